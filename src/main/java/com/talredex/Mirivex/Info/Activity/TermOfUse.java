package com.talredex.Mirivex.Info.Activity;

import android.os.Bundle;

import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.WebView.Activity.StaticWebView;

/**
 * The terms of use: a static page from the terms feed, shown as StaticWebView shows any static
 * page. Opened from the Info row "info_termsofuse" and the TERMS module.
 */
public class TermOfUse extends StaticWebView
{
	@Override
	public void onCreate(Bundle icicle) {
		if (getIntent().getStringExtra("Url") == null)
			getIntent().putExtra("Url", Utils.buildFeedUrl(this, R.string.termsofuseFeed));
		super.onCreate(icicle);
	}
}
