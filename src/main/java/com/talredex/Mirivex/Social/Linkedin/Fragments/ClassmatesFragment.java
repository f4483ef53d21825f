package com.talredex.Mirivex.Social.Linkedin.Fragments;

/**
 * Shows the LinkedIn classmates page: when it comes on screen it hands its link to a WebViewFragment.
 */
public class ClassmatesFragment extends BaseFragment {

	@Override
	public void onResume() {
		super.onResume();
		classmatesClick();
	}
}
