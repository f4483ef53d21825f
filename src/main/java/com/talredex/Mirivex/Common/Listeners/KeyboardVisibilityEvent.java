package com.talredex.Mirivex.Common.Listeners;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Reports when the soft keyboard opens or closes in an activity. The keyboard counts as open when
 * the visible part of the window is more than 15% shorter than the content root.
 */
public class KeyboardVisibilityEvent {

	private static final float KEYBOARD_MIN_HEIGHT_RATIO = 0.15f;

	public interface KeyboardVisibilityEventListener {
		void onVisibilityChanged(boolean isOpen);
	}

	public static void setEventListener(final Activity activity, final KeyboardVisibilityEventListener listener) {
		if (activity == null || listener == null) {
			return;
		}
		final View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		if (root == null) {
			return;
		}
		root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			private boolean wasOpened = false;

			@Override
			public void onGlobalLayout() {
				Rect visible = new Rect();
				root.getWindowVisibleDisplayFrame(visible);
				int screenHeight = root.getRootView().getHeight();
				int hidden = screenHeight - visible.height();
				boolean isOpen = hidden > screenHeight * KEYBOARD_MIN_HEIGHT_RATIO;
				if (isOpen == wasOpened) {
					return;
				}
				wasOpened = isOpen;
				listener.onVisibilityChanged(isOpen);
			}
		});
	}
}
