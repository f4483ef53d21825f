package com.talredex.Mirivex.GlobalShare;

import com.talredex.Mirivex.GlobalShare.Model.ShareData;

/**
 * Supplies what ShareDialog shares and which sharing services it offers.
 */
public interface ShareDataProvider {

	ShareData getData();

	String getDialogTitle();

	boolean isFacebookEnabled();

	boolean isEmailEnabled();

	boolean isSMSEnabled();

	boolean isTwitterEnabled();
}
