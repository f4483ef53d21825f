/*
 * Shows the details of one place from a mass schedule, or of a single contact passed straight in
 * the intent when no place is given. onCreate reads the intent extras into fields, sets the layout
 * and picks the title. onResume shows the progress bar and calls setDetails on each resume.
 * setDetails fills the name, address, phone, website and email rows, wires taps to the map,
 * dialer, web view and email chooser, builds the timetable through processTimeTable and, with
 * accessibility on, sets the focus order. The fields set in onCreate are read later by setDetails
 * and by the click listeners.
 */
package com.talredex.Mirivex.FaithService.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.mirivex.groupchat.ui.custom.CircleTransform;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FaithService.Model.Schedule;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.ThemeManager.ThemeManager;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.WebView.Activity.URLWebView;

import java.util.ArrayList;

/**
 * Class Name		: FaithScheduleDetails
 * Description		: FaithScheduleDetails class is used display faithservice mass schedule sub module details.
 *					  It describes FaithScheduleDetails if name, address,phone number,email and timing.
 *					  It also describes FaithScheduleDetails details if any of this information is not  updated at server side,
 *					module displays the result accordingly.
 */
public class FaithScheduleDetails extends BaseFrameActivity {
	/**
	 * Holds one inflated block per schedule group plus a trailing spacer; processTimeTable empties
	 * and rebuilds it.
	 */
	private LinearLayout timeTable;
	/**
	 * A null place makes setDetails take the direct-dial branch, which uses the string fields
	 * instead.
	 */
	private Schedule.Places place;
	/**
	 * Filled from the extras in onCreate and read in the title choice and the direct-dial branch.
	 */
	private String title,name,email,phone,dialNumber,imageUrl;

	/**
	 * onCreate		: Initialize the Schedule Details UI view that lists the Mass timing  with in a
	 *				   particular campus with the respective date.
	 * @param		: Bundle savedInstanceState		
	 * @return		: Void
	 *
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		place = (Schedule.Places) getIntent().getExtras().get("place");

		/* For Direct Dial Schedule */
		Intent intent = getIntent();
		Bundle bundle = null;
		if (intent != null && intent.getExtras() != null) {
			bundle = intent.getExtras();
			title = bundle.getString("Title");
			name = bundle.getString("name");
			email = bundle.getString("email");
			phone = bundle.getString("phone");
			dialNumber = bundle.getString("dialnumber");
			imageUrl = bundle.getString("imageurl");
		}
		// The layout must be set before any findViewById call, including the one just below.
		setContentPane(R.layout.faithservice_schedule_details);

		timeTable = (LinearLayout) findViewById(R.id.faithservice_schedule_timetable);

		/**
		 * If Title is null then Default title will be set.
		 */
		String titleExtra = getIntent().getStringExtra("Title");

		// Title priority: no "Title" extra gives the default heading; otherwise the "name" extra,
		// then the place name, then the "Title" extra itself. For example, Title "Mass", empty
		// name and place name "Chapel" gives "Chapel".
		if (titleExtra == null)
		{
			setActivityTitle(R.string.massschedule_heading);
		}
		else if (!TextUtils.isEmpty(name))
		{
			setActivityTitle(name);
		}
		else if(place != null && !TextUtils.isEmpty(place.getPlaceName())){
			setActivityTitle(place.getPlaceName());
		}
		else
		{
			setActivityTitle(titleExtra);
		}
	}

	/**
	 * onResume		: Identify the particular Campus details with actual name,location along with the
	 *				  mass timing details.
	 * @param		: Void
	 * @return		: Void
	 *
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Hidden again at the end of setDetails, which reruns on each resume and refills the
		// views.
		progressBar.setVisibility(View.VISIBLE);
		setDetails();
	}

	/**
	 * setDetails	: Update the campus faith details into the view if the data is available.
	 * @param		: Void
	 * @return		: Void
	 *
	 */
	private void setDetails() {
		if (place!=null) {
			// Don't add the on click listener if path to google map is not available
			Boolean hasLatLong = (place.getLatitude() != null && place.getLongitude() != null);
			setTextView(R.id.faithservice_schedule_placeName, place.getPlaceName(), hasLatLong);
			if(hasLatLong)
			{
            	findViewById(R.id.rlAddress).setOnClickListener(mapListener);
			}
			// Builds "City State Zip" with single spaces between the parts present: "Austin",
			// "TX", "78701" gives "Austin TX 78701"; a null city and zip give just "TX".
			String city = place.getCity() != null ? place.getCity() : "";
			String tempCity = city;
			if (place.getCity() != null && place.getState() != null)
			{
				tempCity += " ";
			}
			tempCity += (place.getState() != null) ? place.getState() : "";

			tempCity += (place.getZip() != null) ? " " + place.getZip() : "";

			ThemeManager.changeImageView((ImageView) findViewById(R.id.faithservice_schedule_cross_new), "faithservice_schedule_cross_new");

			String addText = "";
			if(TextUtils.isEmpty(place.getStreet1()))
				addText+= "";
			else
				addText += place.getStreet1();

			if(TextUtils.isEmpty(place.getStreet2()))
				addText+= "";
			else
				addText += ", " + place.getStreet2();

			// The ", " is added only when both the street part and the city part are non-empty: "1
			// Main St, Suite 2" plus "Austin TX" gives "1 Main St, Suite 2, Austin TX".
			addText += (addText.isEmpty() || tempCity.isEmpty() ? "" : ", ") + tempCity;
			setTextView(R.id.faithservice_schedule_street1,addText , hasLatLong);

			// The whole address row is hidden only when all five address parts are empty.
			if(TextUtils.isEmpty(place.getCity()) && TextUtils.isEmpty(place.getState()) && TextUtils.isEmpty(place.getZip())
					&& TextUtils.isEmpty(place.getStreet1()) && TextUtils.isEmpty(place.getStreet2())
			  )
			{
				findViewById(R.id.rlAddress).setVisibility(View.GONE);
			}


			if (!TextUtils.isEmpty(place.getPhone()))
			{
				setTextView(R.id.faithservice_schedule_phone, place.getPhone());
				((ImageView)findViewById(R.id.ivIconTypePhone)).setImageDrawable(getDrawable(R.drawable.phone_icon));
			}
			else
			{
				findViewById(R.id.rlPhone).setVisibility(View.GONE);
			}



			((ImageView)findViewById(R.id.ivIconTypeAddress)).setImageResource(R.drawable.address_icon);
			// The dial action is attached only when Utils reports the phone as enabled; otherwise
			// the phone row shows text but does nothing on tap.
			if (Utils.isPhoneEnabled(context)) {
				View rLayout = findViewById(R.id.rlPhone);
				rLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					try
					{
						// Strips dashes, spaces and parentheses, so "(555) 123-4567" becomes
						// "tel:5551234567". ACTION_DIAL opens the dialer without placing the call,
						// and any exception is printed so the tap fails quietly.
						String phoneNumber = place.getPhone().replace("-", "");
						phoneNumber = phoneNumber.replace(" ", "");
						phoneNumber = phoneNumber.replace("(", "");
						phoneNumber = phoneNumber.replace(")", "");

						Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
						String telScheme = "tel:";
						// Prevents a second scheme prefix when the stored number already holds
						// one.
						if (!phoneNumber.contains(telScheme)) {
							phoneNumber = telScheme + phoneNumber;
						}
						phoneIntent.setData(Uri.parse(phoneNumber));
						startActivity(phoneIntent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			}

			if( !TextUtils.isEmpty(place.getUrl()) ) {
                RelativeLayout rlWebsite = (RelativeLayout) findViewById(R.id.rlWebsite);
                rlWebsite.setVisibility(View.VISIBLE);
                setTextView(R.id.faithservice_schedule_url,place.getUrl());

			// Opens the site in the app's own URLWebView under the "Link" extra, with request code
			// 0.
			rlWebsite.setOnClickListener(v -> {
					Intent intent = new Intent(this,URLWebView.class);
					intent.putExtra("Link",place.getUrl());
					startActivityForResult(intent,0);
			});

			}
			if( !TextUtils.isEmpty(place.getEmail()) ) {
                RelativeLayout rlEmail = (RelativeLayout) findViewById(R.id.rlEmail);
                rlEmail.setVisibility(View.VISIBLE);
                setTextView(R.id.faithservice_schedule_email,place.getEmail());

			((ImageView)findViewById(R.id.ivIconTypeEmail)).setImageDrawable(getDrawable(R.drawable.email_icon));
			// EXTRA_EMAIL takes an array of addresses. The rfc822 type limits the chooser to apps
			// that handle email.
			rlEmail.setOnClickListener(v -> {
					Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

					String[] mailList = {place.getEmail()};
					emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, mailList);
					emailIntent.setType("message/rfc822");
					startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.sendemail)));

			});

			}


			// Runs after the contact rows so the timetable blocks exist when the focus order below
			// reads them.
			processTimeTable(place);

			// Collects the view ids in reading order (name, street, phone, email, website, first
			// timetable block) and passes them to setFocusFlowToContent.
			if(ApplicationController.isAccessibilityEnabled())
			{
				int id = 0;
				ArrayList<Integer> ids = new ArrayList<Integer>();

				if(place.getPlaceName() != null)
				{
					ids.add(R.id.faithservice_schedule_placeName);
				}

				if(place.getStreet1() != null)
				{
					ids.add(R.id.faithservice_schedule_street1);
				}

				if(place.getPhone() != null)
				{
					ids.add(R.id.faithservice_schedule_phone);
				}

				if(place.getEmail() != null && !place.getEmail().equalsIgnoreCase(""))
				{
					ids.add(R.id.faithservice_schedule_email);
					((RelativeLayout) findViewById(R.id.rlEmail)).setVisibility(View.VISIBLE);
				}

				if(place.getUrl() != null && !place.getUrl().equalsIgnoreCase(""))
				{
					ids.add(R.id.faithservice_schedule_url);
					((RelativeLayout) findViewById(R.id.rlWebsite)).setVisibility(View.VISIBLE);
				}

				if(timeTable.getChildCount() > 0)
				{
					// The first block's id is 0, set by processTimeTable from its index.
					ids.add(timeTable.getChildAt(0).getId());
				}

				// Copies the boxed list into the int array that setFocusFlowToContent takes,
				// keeping the same order.
				int[] nids = new int[ids.size()];

				for(Integer i : ids)
				{
					nids[id] = i;
					id++;
				}

				setFocusFlowToContent(nids);
			}
		}
		else
		{
			// Direct Dial Schedule
			((TextView) findViewById(R.id.faithservice_schedule_placeName)).setText(name);
			((TextView) findViewById(R.id.tvTitle)).setText(title);

			// The shown text comes from the "phone" extra, but a tap dials the separate
			// "dialnumber" extra.
			TextView phoneTextView = ((TextView) findViewById(R.id.faithservice_schedule_phone));
			if (!TextUtils.isEmpty(phone)) {
				phoneTextView.setText(phone);
				((ImageView)findViewById(R.id.ivIconTypePhone)).setImageDrawable(getDrawable(R.drawable.phone_icon));
				findViewById(R.id.rlPhone).setOnClickListener(v -> {
					try
					{
						// Same cleanup and "tel:" prefixing as in the place branch, applied to
						// dialNumber.
						String phoneNumber = dialNumber.replace("-", "");
						phoneNumber = phoneNumber.replace(" ", "");
						phoneNumber = phoneNumber.replace("(", "");
						phoneNumber = phoneNumber.replace(")", "");

						Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
						String telScheme = "tel:";
						if (!phoneNumber.contains(telScheme)) {
							phoneNumber = telScheme + phoneNumber;
						}
						phoneIntent.setData(Uri.parse(phoneNumber));
						startActivity(phoneIntent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				});
			}

			TextView emailTextView = ((TextView) findViewById(R.id.faithservice_schedule_email));
			if (!TextUtils.isEmpty(email)) {
                RelativeLayout rlEmail = (RelativeLayout) findViewById(R.id.rlEmail);
                rlEmail.setVisibility(View.VISIBLE);
                emailTextView.setText(email);
				((ImageView)findViewById(R.id.ivIconTypeEmail)).setImageDrawable(getDrawable(R.drawable.email_icon));
				rlEmail.setOnClickListener(v -> {
					Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

					String[] mailList = {email};
					emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, mailList);
					emailIntent.setType("message/rfc822");
					startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.sendemail)));

				});

			}

			// A direct-dial contact has no address, so that row is always hidden here.
			findViewById(R.id.rlAddress).setVisibility(View.GONE);

			// Set image url
			if(!TextUtils.isEmpty(imageUrl)) {
				ImageView imageView = (ImageView) findViewById(R.id.faithservice_schedule_cross_new);
				// Picasso loads the image asynchronously and crops it to a circle. In the place
				// branch this view gets a theme image instead.
				Picasso.with(getApplicationContext())
					.load(imageUrl)
					.transform(new CircleTransform())
					.into(imageView);
			}
		}

		progressBar.setVisibility(View.GONE);
	}

	/**
	 * Hides the view when the text is null or empty, matched without regard to case. Nothing sets
	 * it visible again, so a hidden view stays hidden on later resumes.
	 */
	private void setTextView(int id, String text){
		TextView textView = (TextView)findViewById(id);
		
		if (text==null || text.equalsIgnoreCase("")){
			textView.setVisibility(View.GONE);
		}else{
			textView.setText(text);
		}
	}

	/**
	 * Same as the two-argument form, but also attaches mapListener to shown text when coordinates
	 * exist.
	 */
	private void setTextView(int id, String text,Boolean hasLatLong){
		TextView textView = (TextView)findViewById(id);

		if (text==null || text.equalsIgnoreCase("")){
			textView.setVisibility(View.GONE);
		}
		else
		{
			textView.setText(text);
			if(hasLatLong)
			{
                textView.setOnClickListener(mapListener);
			}
		}
	}

	private void processTimeTable(Schedule.Places place) {
		// Converts a 40 dp spacer to pixels: at density 2.0 it is 80 px.
		int height = (int) (40 * ApplicationController.density);
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		
		// Clearing first keeps blocks from piling up when onResume calls setDetails again.
		timeTable.removeAllViews();
		
		// Each group becomes one block with an uppercased title and one table row per group time.
		for (Schedule.Groups group : place.getGroups()) {
			View block = layoutInflater.inflate(R.layout.faithservice_schedule_block, null);
			
			((TextView)block.findViewById(R.id.faithservice_schedule_block_title)).setText(group.getTitle().toUpperCase());
			
			TableLayout table = (TableLayout) block.findViewById(R.id.faithservice_schedule_block_tablelayout);
			
			for (Schedule.GroupTimes groupTime : group.getGroupTimes()) {
				View row = layoutInflater.inflate(R.layout.faithservice_schedule_row, null);
				
				TextView dayCell = (TextView)row.findViewById(R.id.faithservice_schedule_row_dayCell);
				    // Joins days and notes, so "Sunday" and "Vigil" give "Sunday, Vigil"; without
				    // notes only the days are shown.
				    if(!TextUtils.isEmpty(groupTime.getNotes())){
				        dayCell.setText(groupTime.getDays() + ", " + groupTime.getNotes());
				    } else {
				        dayCell.setText(groupTime.getDays());
				    }
				    if(!dayCell.getText().equals(""))
				 	{
				 		dayCell.setVisibility(View.VISIBLE);
				 	}else{
				 		dayCell.setVisibility(View.GONE);
				 	}
				
				TextView timeCell = (TextView)row.findViewById(R.id.faithservice_schedule_row_timeCell);
				    // The ", " prefix means the text is never empty, so the cell always ends up
				    // VISIBLE.
				    timeCell.setText(", " + groupTime.getTimes());
				    if(!timeCell.getText().equals(""))
				 	{
				 		timeCell.setVisibility(View.VISIBLE);
				 	}else{
				 		timeCell.setVisibility(View.GONE);
				 	}
				table.addView(row);
			}
			
			timeTable.addView(block);

			// Gives each block its index as id (0, 1, 2 …); the accessibility focus list uses
			// block 0.
			timeTable.getChildAt(timeTable.getChildCount()-1).setId(timeTable.getChildCount()-1);
		}
		
		// Added after all blocks so the last one has 40 dp of space below it.
		View spacer = new View(context);
		spacer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
		timeTable.addView(spacer);
	}

	/**
	 * @Button		: map Button
	 * @Description	: Opens the mass schedule address in Google Maps.
	 *
	 */
	private View.OnClickListener mapListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			try
			{
				// Builds a URI such as "geo:30.1,-97.7?q=Main Chapel". Spaces in the name are left
				// unencoded, and the coordinates are trimmed.
				Uri location = Uri.parse(
						"geo:"+ place.getLatitude().trim()+","+ place.getLongitude().trim()+"?q="+ Uri.encode(place.getPlaceName(), " "));

				Intent mapsApp = new Intent(Intent.ACTION_VIEW, location);
				// Limits the intent to the Google Maps app; if it is absent, startActivity throws,
				// and the catch below prints the error.
				mapsApp.setPackage("com.google.android.apps.maps");
				startActivity(mapsApp);

			} catch (Exception e) {
					e.printStackTrace();
			}
		}
	};

	@Override
	public void onBackButtonPressed(View v) {
		// Returns RESULT_OK with an empty intent to the caller before finishing.
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		finish();
	}
}
