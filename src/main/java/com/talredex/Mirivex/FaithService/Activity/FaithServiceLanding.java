package com.talredex.Mirivex.FaithService.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AlignmentSpan;
import android.text.style.StyleSpan;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Bulletins.Activity.Bulletins;
import com.talredex.Mirivex.Contact.Activity.ContactFormActivity;
import com.talredex.Mirivex.FaithService.Utils.QuoteGestures;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.SubModuleConfig.Activity.AbstractFramedSubModule;
import com.talredex.Mirivex.SubModuleConfig.Model.SubModuleData;
import com.talredex.Mirivex.ThemeManager.ThemeManager;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.WebView.Activity.URLWebViewAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Class Name		: FaithServiceLanding
 * Description		: FaithServiceLanding class is used to display faith service main menu sub modules.
 *                   It displays faith service landing menu choices like  Env service id, Prayers, Daily readings,
 *                   Mass schedule etc. It displays quotes from faith service in a rotational way.
 *
 */
public class FaithServiceLanding extends AbstractFramedSubModule {
	/**
	 * Maps a code identifier to the activity that opens it. containsKey is case-sensitive, so
	 * codes must match the keys in setActivities exactly.
	 */
	protected HashMap<String,Class<? extends Activity>> activites = new HashMap<String,Class<? extends Activity>>();
    private RecyclerView faithservice_landing_listlayout;
	private ViewFlipper quoteFlipper;
	private GestureDetector gestureDetector;
	private boolean militaryheader;
	/**
	 * Filled from "faith_service_quote" entries in setList. It is passed to the bible screen and
	 * used to build the flipper views.
	 */
	private final ArrayList<String> quoteList = new ArrayList<String>();

	/**
	 * onCreate		: Called when activity is first created.
	 * @param		: Bundle savedInstanceState		
	 * @return		: Void
	 *
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentPane(R.layout.faithservice_faithservicelanding_main);

        faithservice_landing_listlayout = (RecyclerView) findViewById(R.id.faithservice_landing_listlayout);
        faithservice_landing_listlayout.setLayoutManager(new LinearLayoutManager(this));
		quoteFlipper = (ViewFlipper) findViewById(R.id.faithservice_quote_quoteflipper);
		// The gesture detector drives quote flipping; touches on the flipper are forwarded to it
		// by fliperTouchListener.
		gestureDetector = new GestureDetector(context, new QuoteGestures(context, quoteFlipper));
		quoteFlipper.setOnTouchListener(fliperTouchListener);
		ThemeManager.changeImageView((ImageView) findViewById(R.id.chaplain_landing_logo_new),
				"chaplain_landing_logo_new");
		Utils.enableFocus(context,quoteFlipper);
		// The flag is stored in militaryheader and also decides visibility: true hides the quotes.
		if(!(militaryheader = getResources().getBoolean(R.bool.militaryfaithheader)))
		{
			quoteFlipper.setVisibility(View.VISIBLE);
		}
		else{
			quoteFlipper.setVisibility(View.GONE);
		}


		// The map must be filled before any row click, because onItemClickListener looks codes up
		// in it.
		setActivities();
	}

	/**
	 * FaithListAdapter	: Defining Faith list adapter for Admission List adapter
	 * @param			: FaithListAdapter(List<SubModule> items)
	 * @return			: Single List Item
	 * @throws			: NA
	 *
	 */
	private class FaithListAdapter extends RecyclerView.Adapter<FaithListAdapter.ItemView> {
		protected List<SubModuleData.SubModule> items;
		protected boolean isThemesEnabled = false;

		private FaithListAdapter(List<SubModuleData.SubModule> items) {
			this.items = items;
		}

		/**
		 * Get Count					: Method to get count of the List
		 * @param						: void
		 * @return						: int
		 *
		 */
		public int getCount() {
			// Null-safe like getItemCount: a null list counts as 0.
			return items ==null ? 0: items.size();
		}

		@Override
		public ItemView onCreateViewHolder(ViewGroup parent, int viewType) {
			Context context = parent.getContext();
			LayoutInflater inflater = LayoutInflater.from(context);

			View rowView = inflater.inflate(R.layout.faithservice_faithservicelanding_row, parent, false);
			return new ItemView(rowView);
		}

		/**
		 * <p>Description    : ItemView class holds the icon and title views of a list row
		 *
		 */
		private class ItemView extends RecyclerView.ViewHolder {
			private ImageView icon;
			private TextView title;
			private ItemView(View itemView) {
				super(itemView);
				icon = (ImageView) itemView.findViewById(R.id.ui_curvedlist_icon);
				title = (TextView) itemView.findViewById(R.id.ui_curvedlist_title);
			}
		}

		@Override
		public void onBindViewHolder( ItemView holder, final int position) {
			SubModuleData.SubModule subModule = items.get(position);
			// An icon URL from the server takes precedence; otherwise a bundled icon is chosen by
			// code identifier.
			if(!TextUtils.isEmpty(subModule.getIcon()))
				Utils.displayImage(items.get(position).getIcon(),context, holder.icon, null);
			else
				holder.icon.setImageDrawable(getListIcons(subModule.getCodeIdentifier()));
			holder.title.setText(subModule.getTitle());
			holder.itemView.setOnClickListener(view -> onItemClickListener(position));
		}

		@Override
		public int getItemCount() {
			return items ==null ? 0: items.size();
		}

		private void onItemClickListener(int position) {
			Intent individualActivity = null;
			SubModuleData.SubModule subModule = items.get(position);

			// Registered codes open their class with Title and Url extras, and the bible screen
			// also gets the quotes. Other PDF feeds are downloaded and no activity starts.
			// Everything else goes through parseItemClick.
			if (activites.containsKey(subModule.getCodeIdentifier())) {
				individualActivity = new Intent(FaithServiceLanding.this,activites.get(subModule.getCodeIdentifier()));
				individualActivity.putExtra("Title", subModule.getTitle());
				individualActivity.putExtra("Url", subModule.getFeedURL());
				if (subModule.getCodeIdentifier().equalsIgnoreCase("faith_service_the_bible")) {
					individualActivity.putExtra("quotes", quoteList);
				}
			} else {

				/*
				 * This condition is added to check whether the subModule is a PDF doc or not.
				 */
				if (isPdf(subModule.getFeedURL(),false)) {
					Utils.downloadPdf(context,subModule.getFeedURL());
					return;
				}
				individualActivity = parseItemClick(subModule);

			}
			// 35 matches the value returned by getDefaultParam.
			individualActivity.putExtra("ModuleID",35);
			individualActivity.putExtra("SubModuleID",subModule.getSubModuleID());
			startActivityForResult(individualActivity, 0);

			ApplicationController.sendTrackerEvent("FaithService", "Selected Module", subModule.getTitle(), 0);

		}
	}

	/**
	 * getListIcons		: Method to get the icons for each item in
	 *                    the list.
	 * @param			: String
	 * @return			: Drawable
	 *
	 */
	protected Drawable getListIcons(String codeIdentifier) {

		Drawable icon = null;
		// Any code not matched below, including "faith_service_prayers", falls back to the links
		// icon.
		if (codeIdentifier.equalsIgnoreCase("admissions_find")) {
			icon = Utils.getDrawable(context, null, R.drawable.faithservice_prayer);
		}
		else if(codeIdentifier.equalsIgnoreCase("faith_service_saint")) {
			icon = Utils.getDrawable(context, null, R.drawable.faithservice_saint);
		} else if(codeIdentifier.equalsIgnoreCase("faith_service_daily_readings")) {
			icon = Utils.getDrawable(context, null, R.drawable.faithservice_readings);
		} else if(codeIdentifier.equalsIgnoreCase("faith_service_the_bible")) {
			icon = Utils.getDrawable(context, null, R.drawable.faithservice_bible);
		} else if(codeIdentifier.equalsIgnoreCase("faith_service_mass_schedule")) {
			icon = Utils.getDrawable(context, null, R.drawable.faithservice_mass);
		} else if(codeIdentifier.equalsIgnoreCase("faith_service_contact_campus_ministries")) {
			icon = Utils.getDrawable(context, null, R.drawable.faithservice_contact);
		} else if(codeIdentifier.equalsIgnoreCase("faith_service_resources")) {
			icon = Utils.getDrawable(context, null, R.drawable.faithservice_resources);
		} else if(codeIdentifier.equalsIgnoreCase("faith_service_video")) {
			icon = Utils.getDrawable(context, null, R.drawable.videos_icon);
		} else {
			icon = Utils.getDrawable(context, null, R.drawable.faithservice_links);
		}

		return icon;
	}

	/**
	 * setActivities	: Sets activates and the respective action for the list items.
	 * @param			: Void
	 * @return			: Void
	 * @throws			: NA
	 *
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected void setActivities() {

		// Each entry uses whatever class the application returns for the code, given the built-in
		// default.
		ApplicationController app = (ApplicationController) getApplication();

		// Registering activities for the list item actions
		activites.put("faith_service_prayers", app.getCustomClasses("faith_service_prayers", FaithPrayer.class));
		activites.put("faith_service_saint", app.getCustomClasses("faith_service_saint", FaithSaintLanding.class));
		activites.put("faith_service_daily_readings", app.getCustomClasses("faith_service_daily_readings", DailyReadings.class));
		activites.put("faith_service_the_bible", app.getCustomClasses("faith_service_the_bible", FaithBible.class));
		activites.put("faith_service_mass_schedule", app.getCustomClasses("faith_service_mass_schedule", FaithSchedule.class));
		activites.put("faith_service_contact_campus_ministries", app.getCustomClasses("faith_service_contact_campus_ministries", FaithContactList.class));
		// Both contact-form codes open ContactFormActivity by default.
		activites.put("admissions_contact_form", app.getCustomClasses("admissions_contact_form", ContactFormActivity.class));
		activites.put("faith_contact_form", app.getCustomClasses("faith_contact_form", ContactFormActivity.class));
		activites.put("faith_service_religiousbooks", app.getCustomClasses("faith_service_religiousbooks", ReligiousBooksActivity.class));
		activites.put("faith_service_bulletins", app.getCustomClasses("faith_service_bulletins", Bulletins.class));
		activites.put("faith_service_links", app.getCustomClasses("faith_service_links", URLWebViewAPI.class));

	}

	/**
	 * getDefaultTitle		: Gets the default title from the resources.
	 * @param				: void
	 * @return				: String
	 * @throws				: NA
	 *
	 */
	@Override
	protected String getDefaultTitle() {
		return this.getResources().getString(R.string.faithservice_heading);
	}

	/**
	 * setList		: This method implements the parsing of the data receive from Feeds.
	 * @param		: SubModuleData subModuleData.
	 * @return		: Void
	 * @throws		: NA
	 *
	 */
	@Override
	protected void setList(SubModuleData subModuleData) {
		// Quote entries never become list rows and are collected whether enabled or not. Other
		// entries are listed only when enabled.
		List<SubModuleData.SubModule> subModules = new ArrayList<>();
		quoteList.clear();

		for(Object o: subModuleData.getSubModules())
		{
			SubModuleData.SubModule subModule = (SubModuleData.SubModule) o;
			if (subModule.getCodeIdentifier().equalsIgnoreCase("faith_service_quote"))
			{
				quoteList.add(subModule.getTitle());
			}
			else if(subModule.isEnabled())
			{
				subModules.add(subModule);
			}
		}

		LayoutInflater inflater = LayoutInflater.from(this);
		// Old quote views are removed before the current list is re-added.
		quoteFlipper.removeAllViews();

		for (String item: quoteList){
			TextView tvView = (TextView)inflater.inflate(R.layout.faithservice_bible_quote_row,null);
			CharSequence quote = processQuote(item);
			tvView.setText(quote);
			tvView.setGravity(Gravity.RIGHT);
			quoteFlipper.addView(tvView);
		}

		faithservice_landing_listlayout.setAdapter(new FaithListAdapter(subModules));
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * Right aligned the Author name field on the quotes section on the landing page
	 * @param quote
	 * @return CharSequence
	 */
	private CharSequence processQuote(String quote)
	{
		// The trailing space lets end + 1 stay within the text. "Love is patient <i>Paul</i>"
		// gives an italic span over 16 to 20, and alignment is applied over 16 to 21, which
		// includes the space.
		SpannableStringBuilder builder = new SpannableStringBuilder(Html.fromHtml(quote));
		builder.append(" ");

		// The first styled span (the author) is aligned to the opposite side
		StyleSpan[] styles = builder.getSpans(0, builder.length(), StyleSpan.class);
		// With no styled span, the quote is returned unaligned.
		if (styles.length >= 1) {
			StyleSpan italicSpan = styles[0];
			int start = builder.getSpanStart(italicSpan);
			int end = builder.getSpanEnd(italicSpan) + 1;
			builder.setSpan(
					new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE),
					start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}

	/**
	 * getDefaultParam		: Gets the SubModuleID from the declared Integer.
	 * @param				: void
	 * @return				: String
	 * @throws				: NA
	 *
	 */
	@Override
	protected String getDefaultParam()
	{
		// The same 35 is sent as ModuleID when a row is opened.
		return Integer.toString(35);
	}

	/**
	 * Returns the detector's result, so a touch is consumed only when a gesture was handled.
	 */
	private final View.OnTouchListener fliperTouchListener = (v, event) -> gestureDetector.onTouchEvent(event);
}
