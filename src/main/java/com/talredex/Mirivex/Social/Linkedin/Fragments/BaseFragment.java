/*
 * Base for the LinkedIn fragments. onCreate captures the host's support FragmentManager, which
 * replaceFragment then uses to swap the content_frament container. showProgress forwards to the
 * LinkedInLanding host, and getDiffTime formats relative ages. Each of the four click handlers
 * reads a link from SocialRequests.linkedindata: a non-empty link opens a WebViewFragment, and a
 * null or empty one shows a toast.
 */
package com.talredex.Mirivex.Social.Linkedin.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.code.linkedinapi.client.LinkedInApiClient;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Social.Linkedin.Activity.LinkedInLanding;
import com.talredex.Mirivex.Social.Linkedin.LinkedInClient;
import com.talredex.Mirivex.Social.Linkedin.SocialRequests;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class BaseFragment extends Fragment {

	/**
	 * Set in onCreate, so replaceFragment works only after onCreate has run.
	 */
	FragmentManager supportFragmentManager;

	protected LinkedInApiClient client = null;

	protected LinkedInClient linkedinClient;

	private ClassmatesFragment clsfrag;
	private JobFragment jobfrag;
	private JoinFragment joinfrag;
	private CompanyFragment companyfrag;
	private WebViewFragment webfrag;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return super.onCreateView(inflater, container, savedInstanceState);

	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentActivity fragmentActivityObj = getActivity();
		// Requires the fragment to be attached to a FragmentActivity when onCreate runs.
		supportFragmentManager = fragmentActivityObj.getSupportFragmentManager();

	}
	
	protected LinkedInClient getLinkedInClient() {
		return linkedinClient;
	}

	protected void showProgress(boolean show) {


		// The host must be a LinkedInLanding, or the cast throws. While detached, getActivity
		// returns null and the call does nothing.
		LinkedInLanding parentObj = (LinkedInLanding)getActivity();
		if( parentObj != null ) {
			parentObj.setProgressBar(show);
		}

	}

	public void onResume() {
		super.onResume();
		
	}
	
	/**
	 * Same bucketing as the post adapter, but with a local Calendar. For example, 259,200 s gives
	 * "3 days", and 45 days gives months = 1, so "1 mon".
	 */
	public String getDiffTime(long createdAt, SimpleDateFormat sdf) {
		StringBuilder sb = new StringBuilder();
		try {
			Calendar currentCalendar = Calendar.getInstance();
			long seconds = (currentCalendar.getTimeInMillis() - createdAt) / 1000;
			long minutes = seconds / 60;
			long hours = minutes / 60;
			long days = hours / 24;
			long months = days / 30;
			if (seconds < 60) {
				sb.append(seconds).append(" sec");
				if (seconds > 1) {
					sb.append('s');
				}
			} else if (seconds < 60 * 60) {
				sb.append(minutes).append(" min");
				if (minutes > 1) {
					sb.append('s');
				}
			} else if (seconds < 60 * 60 * 24) {
				sb.append(hours).append(" hr");
				if (hours > 1) {
					sb.append('s');
				}
			} else if (seconds < 60 * 60 * 24 * 30) {
				sb.append(days).append(" day");
				if (days > 1) {
					sb.append('s');
				}
			} else {
				sb.append(months).append(" mon");
				if (months > 1) {
					sb.append('s');
				}
			}
			return sb.toString();
		} catch (Exception e) {
			return "--";
		}
	}
	
	
	
	/**
	 * Opens the job link in a WebViewFragment, passing it under the "Link" key. replaceFragment is
	 * called without a label, so the new fragment takes the place of the current top entry.
	 */
	public void jobsClick() {
		
		if(SocialRequests.linkedindata.getJobLink() != null && !SocialRequests.linkedindata.getJobLink().isEmpty())
		{
			webfrag = new WebViewFragment();
			Bundle bundle = new Bundle();
			bundle.putString("Link", SocialRequests.linkedindata.getJobLink());		
			webfrag.setArguments(bundle);
			replaceFragment(webfrag);
		}
		else
		{
			Toast.makeText(getActivity(), "Job details not found", Toast.LENGTH_LONG).show();
		}
	}

	public void companyClick() {

		if(SocialRequests.linkedindata.getCompanyLink() != null && !SocialRequests.linkedindata.getCompanyLink().isEmpty())
		{
			webfrag = new WebViewFragment();
			Bundle bundle = new Bundle();
			bundle.putString("Link", SocialRequests.linkedindata.getCompanyLink());
			webfrag.setArguments(bundle);
			replaceFragment(webfrag);
		}
		else
		{
			Toast.makeText(getActivity(), "Company details not found", Toast.LENGTH_LONG).show();
		}
	}
	public void joinClick() {
		
		if(SocialRequests.linkedindata.getJoinLink() != null && !SocialRequests.linkedindata.getJoinLink().isEmpty())
		{
			webfrag = new WebViewFragment();
			Bundle bundle = new Bundle();
			bundle.putString("Link", SocialRequests.linkedindata.getJoinLink());		
			webfrag.setArguments(bundle);
			replaceFragment(webfrag);
		}
		else
		{
			Toast.makeText(getActivity(), "Group details not found", Toast.LENGTH_LONG).show();
		}
	
	}
	
	public void classmatesClick() {

		if(SocialRequests.linkedindata.getClassmatesLink() != null && !SocialRequests.linkedindata.getClassmatesLink().isEmpty())
		{
			webfrag = new WebViewFragment();
			Bundle bundle = new Bundle();
			bundle.putString("Link", SocialRequests.linkedindata.getClassmatesLink());
			webfrag.setArguments(bundle);
			replaceFragment(webfrag);
		}
		else
		{
			Toast.makeText(getActivity(), "Classmates details not found", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Without a label, the top back stack entry is popped and the replacement is not added to the
	 * stack, so Back skips the current screen. With a label, the replacement is pushed under that
	 * label.
	 */
	protected void replaceFragment(Fragment fragment) {

		replaceFragment(fragment, null);
	}

	protected void replaceFragment(Fragment fragment, String backStackLabel) {

		if(backStackLabel==null){
			supportFragmentManager.popBackStack();
		}

		FragmentTransaction ft = supportFragmentManager.beginTransaction();
		ft.replace(R.id.content_frament, fragment);

		if (backStackLabel != null) {
			ft.addToBackStack(backStackLabel);
		}
		ft.commit();

	}
	
	
}
