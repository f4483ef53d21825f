package com.talredex.Mirivex.UI;

import android.content.Context;

/**
 * Hook for a product that wants to follow the bottom bar of the screen in front. The main screens
 * hand it their BottomBar and themselves on every resume (ApplicationController.customListener).
 */
public interface BottomBarListener {

	void setBB(BottomBar bb);

	void setContext(Context ctx);
}
