package com.talredex.Mirivex.Social.Linkedin.Fragments;

/**
 * Shows the school's LinkedIn company page: when it comes on screen it hands its link to a WebViewFragment.
 */
public class CompanyFragment extends BaseFragment {

	@Override
	public void onResume() {
		super.onResume();
		companyClick();
	}
}
