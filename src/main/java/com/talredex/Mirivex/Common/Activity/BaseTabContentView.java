package com.talredex.Mirivex.Common.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

/**
 * BaseTabContentView is the container which shows the contents for a tab.
 */

public class BaseTabContentView {

	/*
	   * Protected members.
	   */
	protected boolean isInitialized = false;
	/*
	   * Private members.
	   */
	private View view;
	protected int bottomBarType = 0;
	private Context context;

	protected void onCreate(Context context, Bundle savedInstanceState) {
		this.context = context;
		// BaseTabActivity checks this flag to choose between calling onCreate and just onResume.
		// onDestroy clears it.
		this.isInitialized = true;
		bottomBarType = ApplicationController.getBottomBarLayout(Utils.getUIChoice(context));
	}


	protected void onDestroy() {
		this.isInitialized = false;
	}


	protected void onResume() {
	}


	protected void onPause() {
	}


	protected void onStop() {
	}


	/**
	 * Sets the view to be shown as the main view contained
	 * @param view View to be shown as the main view
	 */

	protected final void setContentView(View view) {
		this.view = view;
	}


		/**
		 * Returns the view associated with this activity. This view would be shown as the container for this given activity.
		 * @return View associated with this view.
		 */

	protected final View getContentView() {
		return view;
	}


		/**
		 * Returns the context associated with this activity.
		 * @return Context  associated with this activity.
		 */

	protected final Context getContext() {
		return context;
	}


	protected final void showDialog(int dialogid) {
		// Ids 0 and 1 have default dialogs; for any other id a subclass must return a dialog, or
		// show() fails on null.
		onCreateDialog(dialogid).show();
	}


	/**
	 * A default implementation for this methos which creates a dialog box for the given ID:
	 * 0 = no data, with Retry (onNoDataDialogOKClicked) and Cancel; 1 = network error.
	 * @param dialogID  dialogID of the dialog to be opened.
	 * @return
	 */

	protected Dialog onCreateDialog(int dialogID) {
		switch (dialogID) {
		case 0:
			return new AlertDialog.Builder(context)
					.setMessage(context.getResources().getString(R.string.noDataMessage))
					.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							onNoDataDialogOKClicked();
						}
					})
					.setNegativeButton("Cancel", null)
					.create();
		case 1:
			return new AlertDialog.Builder(context)
					.setMessage(context.getResources().getString(R.string.noNetworkErrorMessage))
					.setPositiveButton("Ok", null)
					.create();
		}
		return null;
	}


	/**
	 * Retry of the no-data dialog. Tabs that can load again override this.
	 */
	protected void onNoDataDialogOKClicked() {
	}
}
