/*
 * Shows a popup listing action items near an anchor view, with an arrow pointing at it. Items are
 * collected with addActionItem and become rows only when show runs. show rebuilds and measures the
 * rows, then picks a horizontal position that keeps the popup on screen. It places the popup above
 * or below the anchor, whichever side has more room, and shortens the scroller when the list would
 * not fit. Last it shows the arrow that matches that side, centred on the anchor. A touch outside
 * the popup dismisses it, and the screen size is read once in the constructor.
 */
package com.talredex.Mirivex.UI.QuickAction;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talredex.Mirivex.R;

import java.util.ArrayList;

public class QuickActionBar extends PopupWindow {
	private View anchor;

	private ViewGroup containerView;

	private ImageView imgArrowUp;

	private ImageView imgArrowDown;

	private ScrollView scroller;

	private LayoutInflater inflater;

	private ViewGroup groupContainer;

	private Context context;

	private int screenWidth;

	private int screenHeight;

	/**
	 * Kept across shows; each show builds rows from the whole list, so items added later appear on
	 * the next show.
	 */
	private ArrayList<ActionItem> actionList;

	public QuickActionBar(View anchor) {
		super(anchor.getContext());
		actionList = new ArrayList<ActionItem>();
		this.anchor = anchor;
		context = anchor.getContext();

		WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		// Read once here and used by every later show.
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		screenHeight = windowManager.getDefaultDisplay().getHeight();

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		containerView = (ViewGroup) inflater.inflate(R.layout.ui_quickaction_quickactionbar_quickactionvertical_popup, null);

		imgArrowUp = (ImageView) containerView.findViewById(R.id.ui_quickaction_actionpopup_arrow_up);
		imgArrowDown = (ImageView) containerView.findViewById(R.id.ui_quickaction_actionpopup_arrow_down);
		groupContainer = (ViewGroup) containerView.findViewById(R.id.ui_quickaction_actionpopup_tracks);
		scroller = (ScrollView) containerView.findViewById(R.id.ui_quickaction_actionpopup_scroller);

		// Outside touches dismiss the popup and are consumed; any other touch returns false so it
		// is handled normally.
		setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					dismiss();
					return true;
				}
				return false;
			}
		});
	}

	public void addActionItem(ActionItem action) {
		actionList.add(action);
	}

	@SuppressWarnings("deprecation")
	public void show() {
		setBackgroundDrawable(new BitmapDrawable());
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setTouchable(true);
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(containerView);

		int[] location = new int[2];
		anchor.getLocationOnScreen(location);

		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());

		// we need to measure the container view just to get
		// the width and height
		
		groupContainer.removeAllViews();
		// Together with the clear just above, each show rebuilds the rows from actionList, so
		// repeated calls do not stack duplicate rows.
		createActionList();
		containerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		containerView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		int rootHeight = containerView.getMeasuredHeight();
		int rootWidth = containerView.getMeasuredWidth();

		int xPos;
		
		// If the popup would run past the right edge, its right edge is lined up with the
		// anchor's: screenWidth 1080, anchor left 900 and width 100, popup 300 gives 1200 > 1080,
		// so xPos = 900 - 200 = 700. Otherwise it is centred under a wider anchor or left-aligned
		// with a narrower one.
		if ((anchorRect.left + rootWidth) > screenWidth) {
			xPos = anchorRect.left - (rootWidth - anchor.getWidth());
		} else {
			if (anchor.getWidth() > rootWidth) {
				xPos = anchorRect.centerX() - (rootWidth / 2);
			} else {
				xPos = anchorRect.left;
			}
		}

		int yPos = 0;
		int arrowPos = 0;
		boolean onTop = false;
		
		int dyTop = anchorRect.top;
		int dyBottom = screenHeight - anchorRect.bottom;

		// Goes above only when there is strictly more room above; a tie places it below.
		onTop = (dyTop > dyBottom) ? true : false;

		if (onTop) {
			// Too tall for the space above, the popup is placed at y 15 and the scroller is
			// capped: dyTop 600 and anchor height 80 give a scroller height of 520.
			if (rootHeight > dyTop) {
				yPos = 15;
				ViewGroup.LayoutParams l = scroller.getLayoutParams();
				l.height = dyTop - anchor.getHeight();
			} else {
				yPos = anchorRect.top - rootHeight;
			}
		} else {
			// Below the anchor, the scroller is limited to the space left under it.
			yPos = anchorRect.bottom;
			
			if (rootHeight > dyBottom) { 
				ViewGroup.LayoutParams l = scroller.getLayoutParams();
				l.height = dyBottom;
			}
		}

		int arrowId;
		
		if (onTop) {
			arrowId = R.id.ui_quickaction_actionpopup_arrow_down;
		} else {
			arrowId = R.id.ui_quickaction_actionpopup_arrow_up;
		}

		// The offset is measured from the popup's left edge: anchor centre 750 and xPos 700 give
		// 50.
		arrowPos = anchorRect.centerX() - xPos;

		showArrow(arrowId, arrowPos);
		showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
	}

	/**
	 * Separators get only their title; regular items also get icon and listener and are made
	 * focusable and clickable.
	 */
	private void createActionList() {
		View view;
		String title;
		Drawable icon;
		View.OnClickListener listener;

		for (ActionItem action: actionList){

			title 	 = action.getTitle();
			icon 	 = action.getIcon();
			listener = action.getListener();

			if (!action.isSeperator()) {
				view = getActionItem(title, icon, listener);
				view.setFocusable(true);
				view.setClickable(true);
			} else {
				view = getActionSeperator(title);
			}

			groupContainer.addView(view);
		}
	}

	/**
	 * A null icon, title or listener leaves that part of the inflated row as it is.
	 */
	private View getActionItem(String title, Drawable icon, View.OnClickListener listener) {
		LinearLayout container = (LinearLayout) inflater.inflate(R.layout.ui_quickaction_quickactionbar_actionitem, null);

		ImageView img = (ImageView) container.findViewById(R.id.ui_quickaction_item_icon);
		TextView text = (TextView) container.findViewById(R.id.ui_quickaction_item_title);

		if (icon != null) {
			img.setImageDrawable(icon);
		}

		if (title != null) {
			text.setText(title);
		}

		if (listener != null) {
			container.setOnClickListener(listener);
		}

		return container;
	}

	private View getActionSeperator(String title) {
		LinearLayout container = (LinearLayout) inflater.inflate(R.layout.ui_quickaction_quickactionbar_actionitem_seperator, null);

		TextView txt = (TextView) container.findViewById(R.id.ui_quickaction_itemseperator_title);

		if (title != null) {
			txt.setText(title);
		}

		return container;
	}

	private void showArrow(int whichArrow, int requestedX) {
		int arrowId;
		View showArrow;

		if (whichArrow == R.id.ui_quickaction_actionpopup_arrow_up) {
			arrowId = R.id.ui_quickaction_actionpopup_arrow_up;
			showArrow = imgArrowUp;
		} else {
			arrowId = R.id.ui_quickaction_actionpopup_arrow_down;
			showArrow = imgArrowDown;
		}

		// The up arrow's measured width is used for both arrows and comes from the measure pass in
		// show.
		final int arrowWidth = imgArrowUp.getMeasuredWidth();

		showArrow.setVisibility(View.VISIBLE);

		ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) showArrow.getLayoutParams();
		// Centres the arrow on requestedX: 50 with an arrow 30 wide gives a left margin of 35.
		param.leftMargin = requestedX - arrowWidth / 2;
		View hideArrow = (arrowId == R.id.ui_quickaction_actionpopup_arrow_up) ? imgArrowDown : imgArrowUp;

		hideArrow.setVisibility(View.INVISIBLE);
	}
}
