package com.talredex.Mirivex.UI.TabUI;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Utils.Utils;

/**
 * TabContentView is the container which shows the contents for a tab.
 */

public class TabContentView {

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
		// TabActivity checks this flag to choose between calling onCreate and just onResume.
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
		// Subclasses must return a dialog for every id passed here. The default onCreateDialog
		// returns null, and show() would then fail.
		onCreateDialog(dialogid).show();
	}


	/**
	 * A default implementation for this methos which creates a dialog box for the given ID.
	 * @param dialogID  dialogID of the dialog to be opened.
	 * @return
	 */

	protected Dialog onCreateDialog(int dialogID) {
		return null;
	}
}
