package com.talredex.Mirivex.Social.Linkedin.Fragments;

/**
 * Shows the school's LinkedIn group: when it comes on screen it hands its link to a WebViewFragment.
 */
public class JoinFragment extends BaseFragment {

	@Override
	public void onResume() {
		super.onResume();
		joinClick();
	}
}
