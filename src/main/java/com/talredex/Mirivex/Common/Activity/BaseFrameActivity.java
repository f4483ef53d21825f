package com.talredex.Mirivex.Common.Activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.UI.BottomBar;
import com.talredex.Mirivex.Utils.Utils;

/**
 * The standard screen: a top bar (back arrow, title, and optional forward arrow/text, share,
 * expand and arrow buttons), a content pane filled with setContentPane, a progress spinner and
 * the bottom bar.
 */
public class BaseFrameActivity extends BaseActivity {

	protected ProgressBar progressBar;
	protected TextView titleTextView;
	protected View leftarrow;
	protected TextView backwardTextView;
	protected ImageView forwardButton;
	protected TextView forwardTextView;
	protected View shareButton;
	protected View expandButton;
	protected int bottomBarType;

	private FrameLayout contentPane;
	private BottomBar bottomBar;
	private final View.OnClickListener forwardListener = new View.OnClickListener() {
		public void onClick(View v) {
			onForwardButtonPressed(v);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_baseframe_main);

		contentPane = (FrameLayout) findViewById(R.id.common_baseframe_content);
		progressBar = (ProgressBar) findViewById(R.id.common_baseframe_Progress);
		titleTextView = (TextView) findViewById(R.id.common_topbar_title);
		leftarrow = findViewById(R.id.common_topbar_leftarrow);
		backwardTextView = (TextView) findViewById(R.id.common_topbar_lefttext);
		forwardButton = (ImageView) findViewById(R.id.common_topbar_rightarrow);
		forwardTextView = (TextView) findViewById(R.id.common_topbar_righttext);
		shareButton = findViewById(R.id.common_topbar_sharebutton);
		expandButton = findViewById(R.id.common_topbar_expand);
		bottomBarType = ApplicationController.getBottomBarLayout(Utils.getUIChoice(this));

		View.OnClickListener backListener = new View.OnClickListener() {
			public void onClick(View v) {
				onBackButtonPressed(v);
			}
		};
		leftarrow.setOnClickListener(backListener);
		backwardTextView.setOnClickListener(backListener);
		forwardButton.setOnClickListener(forwardListener);
		forwardTextView.setOnClickListener(forwardListener);

		Utils.setTopBarStyle(this, R.id.common_topbar_halftone, R.id.common_topbar_halfshine);

		bottomBar = new BottomBar(this);
		bottomBar.setupBottomBarResources();
		bottomBar.setBottomBarListener(ApplicationController.customListener);
		((ViewGroup) findViewById(R.id.common_baseframe_bottombar)).addView(bottomBar,
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Replaces the content pane with the given layout.
	 */
	protected void setContentPane(int layoutResId) {
		contentPane.removeAllViews();
		LayoutInflater.from(this).inflate(layoutResId, contentPane, true);
	}

	protected void setContentPane(View view) {
		contentPane.removeAllViews();
		contentPane.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setActivityTitle(CharSequence title) {
		titleTextView.setText(title);
	}

	public void setActivityTitle(int resId) {
		titleTextView.setText(resId);
	}

	public String getActivityTitle() {
		return titleTextView.getText().toString();
	}

	public BottomBar getBottomBar() {
		return bottomBar;
	}

	/**
	 * The top bar's back arrow (and back text).
	 */
	protected void onBackButtonPressed(View v) {
		onBackPressed();
	}

	/**
	 * The top bar's forward arrow and forward text, hidden unless a screen shows them.
	 */
	protected void onForwardButtonPressed(View v) {
	}

	/**
	 * The click listener of the forward arrow and text, for other views that should act the same.
	 */
	protected View.OnClickListener getForwardListener() {
		return forwardListener;
	}

	public void showSnackBar(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	public void showAlert(String message) {
		new AlertDialog.Builder(this)
				.setMessage(message)
				.setPositiveButton("Ok", null)
				.show();
	}

	/**
	 * With accessibility on, D-pad down from v (whose id is viewId) goes to the bottom bar, and up
	 * from the bottom bar comes back to v.
	 */
	public void setFocusFlowToBB(View v, int viewId) {
		if (v == null || !ApplicationController.isAccessibilityEnabled()) {
			return;
		}
		v.setNextFocusDownId(R.id.bottombar_mainapp_icon);
		View home = bottomBar.findViewById(R.id.bottombar_mainapp_icon);
		if (home != null) {
			home.setNextFocusUpId(viewId);
		}
	}

	public void setFocusFlowToBB(View v) {
		if (v != null) {
			setFocusFlowToBB(v, v.getId());
		}
	}

	/**
	 * Like setFocusFlowToBB, for a view whose next item is to its right.
	 */
	public void setFocusFlowRightToBB(View v, int viewId) {
		if (v == null || !ApplicationController.isAccessibilityEnabled()) {
			return;
		}
		v.setNextFocusRightId(R.id.bottombar_mainapp_icon);
		v.setNextFocusDownId(R.id.bottombar_mainapp_icon);
		View home = bottomBar.findViewById(R.id.bottombar_mainapp_icon);
		if (home != null) {
			home.setNextFocusLeftId(viewId);
			home.setNextFocusUpId(viewId);
		}
	}

	/**
	 * With accessibility on, D-pad focus moves through the views with these ids in the given
	 * order (down/right to the next, up/left to the previous).
	 */
	public void setFocusFlowToContent(int[] ids) {
		if (ids == null || !ApplicationController.isAccessibilityEnabled()) {
			return;
		}
		for (int i = 0; i < ids.length; i++) {
			View view = findViewById(ids[i]);
			if (view == null) {
				continue;
			}
			view.setFocusable(true);
			if (i < ids.length - 1) {
				view.setNextFocusDownId(ids[i + 1]);
				view.setNextFocusRightId(ids[i + 1]);
			}
			if (i > 0) {
				view.setNextFocusUpId(ids[i - 1]);
				view.setNextFocusLeftId(ids[i - 1]);
			}
		}
	}
}
