package com.talredex.Mirivex.LocationAcquirer;

import android.location.Location;

/**
 * Results of LocationAcquirer: a location, a failure, the user cancelling the wait, or location
 * access not being allowed.
 */
public interface LocationDialogListener {

	void onSuccess(Location location);

	void onError();

	void onCancel();

	void onLocationNotAllowed();
}
