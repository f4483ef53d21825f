package com.talredex.Mirivex.Social.Linkedin.Fragments;

/**
 * Shows the school's LinkedIn job listings: when it comes on screen it hands its link to a WebViewFragment.
 */
public class JobFragment extends BaseFragment {

	@Override
	public void onResume() {
		super.onResume();
		jobsClick();
	}
}
