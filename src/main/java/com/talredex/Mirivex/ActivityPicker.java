/*
 * Maps numeric module IDs to Android Intents that open the matching screen. Callers use a
 * pickActivity overload; the versions that take duplicateID build PHONE and SMS intents straight
 * from the url, and for other IDs they put extras on a new Intent and ask getModuleClass for the
 * Activity class, returning null when none comes back. getModuleClass picks a default class per
 * ID, sometimes from resource flags or stored chat state, and hands it with the ID and intent to
 * the application's getCustomClasses, whose result is used. Four static flags, set by callers and
 * kept across calls, steer the choice: group mode sends every ID to one login screen, and the
 * others force the directory login. isModuleAccessible separately blocks a fixed ID list when the
 * app's accessibility flag is on.
 */
package com.talredex.Mirivex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.ui.activities.group.GroupListActivity;
import com.mirivex.groupchat.ui.activities.group.GroupWelcome;
import com.talredex.Mirivex.Admissions.Activity.AdmissionsLanding;
import com.talredex.Mirivex.Alumni.Activity.AlumniLanding;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Blog.Activity.Blog;
import com.talredex.Mirivex.Bulletins.Activity.Bulletins;
import com.talredex.Mirivex.Calendar.Activity.Calendar;
import com.talredex.Mirivex.Call.ActivityDirectCall;
import com.talredex.Mirivex.CampusAccess.Activity.CampusAccessLanding;
import com.talredex.Mirivex.CampusTour.Activity.CampusTour;
import com.talredex.Mirivex.Checklist.Activity.CheckListActivity;
import com.talredex.Mirivex.Common.Activity.CommonGroupLogin;
import com.talredex.Mirivex.Contact.Activity.ContactFormActivity;
import com.talredex.Mirivex.Course.Activity.CourseList;
import com.talredex.Mirivex.CustomModule.Activity.CustomModule;
import com.talredex.Mirivex.Custom_Login.CustomDirectoryLogin;
import com.talredex.Mirivex.Debate.Activity.DebateLanding;
import com.talredex.Mirivex.Dining.Activity.DiningLanding;
import com.talredex.Mirivex.Directory.Activity.Directory;
import com.talredex.Mirivex.Directory.Activity.DirectoryLogin;
import com.talredex.Mirivex.Discussion.Activity.DiscussionLogin;
import com.talredex.Mirivex.Emergency.Activity.EmergencyLanding;
import com.talredex.Mirivex.FAQ.Activity.FAQCategory;
import com.talredex.Mirivex.FaithService.Activity.FaithServiceLanding;
import com.talredex.Mirivex.Featurelink.activity.FeatureLinkActivity;
import com.talredex.Mirivex.Groups.Activity.GroupLogin;
import com.talredex.Mirivex.HtmlReferences.Activity.HtmlReferencesActivity;
import com.talredex.Mirivex.Info.Activity.Info;
import com.talredex.Mirivex.Info.Activity.TermOfUse;
import com.talredex.Mirivex.Library.Activity.LibraryLanding;
import com.talredex.Mirivex.Links.Activity.Links;
import com.talredex.Mirivex.Notifications.Activity.NotificationLanding;
import com.talredex.Mirivex.Polls.Activity.QuestionsWindow;
import com.talredex.Mirivex.Radio.Activity.RadioActivity;
import com.talredex.Mirivex.Settings.Activity.SettingActivity;
import com.talredex.Mirivex.Social.Linkedin.Activity.LinkedInLanding;
import com.talredex.Mirivex.Social.fb.FacebookWallActivity;
import com.talredex.Mirivex.SubModuleConfig.Activity.SubModuleGeneric;
import com.talredex.Mirivex.Twitter.Activity.TwitterMain;
import com.talredex.Mirivex.Weather.Activity.Weather;
import com.talredex.Mirivex.WebView.Activity.StaticWebView;
import com.talredex.Mirivex.WebView.Activity.URLWebView;
import com.talredex.Mirivex.XAthletics.Activity.Athletics;
import com.talredex.Mirivex.XAthletics.Nuo.Activity.AthleticsLanding;
import com.talredex.Mirivex.XCampusMap.Activity.CampusMap;
import com.talredex.Mirivex.XCampusNews.Activity.Campusnews;
import com.talredex.Mirivex.XCampusNews.Activity.NewsCategories;
import com.talredex.Mirivex.XMultimedia.Activity.ImageGrid;
import com.talredex.Mirivex.XMultimedia.Activity.Multimedia;
import com.talredex.Mirivex.XMultimedia.Activity.Photostream;
import com.talredex.Mirivex.XMultimedia.Activity.VideoList;
import com.talredex.Mirivex.calculator.activity.PFT_Calculator;
import com.talredex.Mirivex.orientation.activity.OrientationActivity;
import com.talredex.Mirivex.tipline.TiplineLanding;

public final class ActivityPicker {

	/**
	 * Module IDs are plain ints matched against the incoming moduleID. The numbering has gaps and
	 * mixes low IDs with values near 1000 and 2000, and any ID without its own case in
	 * getModuleClass falls through to the generic submodule screen.
	 */
	public static final int CAMPUS_NEWS = 1;
	public static final int ATHLETICS = 2;
	public static final int CALENDAR = 3;
	public static final int DISCUSSION = 4;
	public static final int GROUPS = 5;
	public static final int CHECKLIST = 6;
	public static final int CAMPUS_MAP = 7;
	public static final int TWITTER = 8;
	public static final int POLL = 9;
	public static final int MULTIMEDIA = 10;
	public static final int COURSES = 11;
	public static final int BULLETIN = 12;
	public static final int CHAT = 13;
	public static final int WEATHER = 14;
	public static final int DIRECTORY = 15;
	public static final int LINKS = 16;
	public static final int REFERENCES = 17;
	public static final int SETTINGS = 18;
	public static final int TOUR = 19;
	public static final int ALUMNI = 20;
	public static final int RADIO = 21;
	public static final int ADMISSIONS = 22;
	public static final int LIBRARY = 23;
	public static final int CUSTOMMODULE = 24;
	public static final int CAMPUSACCESS = 59;
	public static final int EMERGENCY = 26;
	public static final int INFO = 28;
	public static final int SUBMODULE1 = 29;
	public static final int BLOG = 30;
	public static final int BACKPACK = 34;
	public static final int FAITHSERVICE = 35;
	public static final int SUBMODULE2 = 36;
	public static final int SUBMODULE3 = 37;
	public static final int SUBMODULE4 = 39;
	public static final int CUSTOMMODULE2 = 39;
	public static final int DINING = 31;
	public static final int CUSTOMMODULE101 = 101;
	public static final int FAQ = 44;
	public static final int DEBATE = 47;
	public static final int HANDBOOK = 55;

	/**
	 * URL_DISPLAY is also the customization key that getModuleClass passes for DONATION_LINK and
	 * YOUTUBEVIDEO, not only for its own ID.
	 */
	public static final int URL_DISPLAY = 1001;
	public static final int CONTACT = 1008;
	public static final int DONATION_LINK = 1010;

	public static final int COUNTDOWN = 2004;

	public static final int STATIC_PAGE = 1003;

	public static final int IMAGE_GRID = 1004;
	public static final int FLICKR = 1005;
	public static final int YOUTUBE = 1006;
	public static final int MEDIA_RSS = 1007;
	public static final int INSTAGRAM = 1102;
	public static final int WALLPAPER= 1009;

	public static final int CALCULATOR = 77;
	public static final int HTML_REFERENCE = 78;
	public static final int ORIENTATION= 79;
	public static final int FEATURElINK= 80;
	public static final int GROUP_CHAT = 82;
	public static final int ISSUE_REPORTING = 85;
	public static final int NOTIFICATIONS = 86;
	public static final int DIRECT_CALL = 87;
	public static final int TERMS = 2007;

	public static final int SUB_MODULE_CONFIG = 2000;

	public static final int CUSTOM = 2001;
	/**
	 * PHONE and SMS never reach getModuleClass: the pickActivity versions that take duplicateID
	 * build a dial or view intent from the url before any lookup.
	 */
	public static final int PHONE = 2002;
	public static final int SMS = 2003;

	public static final int CUSTOM_LOGIN=84;

	public static final int EMAIL = 2005;

	public static final int SHARE_APP = 2006;

	public static final int BOTTOMBAR_DIRECT_CALL=56;

	public static final int FACEBOOK=57;

	public static final int LINKEDIN=58;

	public static final int DESIRE2LEARN=54;



	public static final int CHANT_ACCESSIBILITY=6222;


	/** Marker value meaning no duplicate module ID was given **/
	public static final int NOT_VALID = 9999;


	/**
	 * Routed to VideoList but keyed as URL_DISPLAY when getCustomClasses is called.
	 */
	public static final int YOUTUBEVIDEO=2008;
	private static final String TAG = "ActivityPicker";

	/**
	 * Read by getModuleClass when choosing the directory screen; true sends DIRECTORY to
	 * DirectoryLogin instead of Directory.
	 */
	public static boolean isProtected() {
		return isProtected;
	}

	public static void setProtected(boolean isProtected1) {
		isProtected = isProtected1;
	}

	/**
	 * Static, so a value set by one caller stays in effect for every later pick until it is set
	 * again; starts false.
	 */
	private static boolean isProtected=false;


	public static boolean isPrivate() {
		return isPrivate;
	}

	public static void setPrivate(boolean isPrivate1) {
		isPrivate = isPrivate1;
	}

	private static boolean isPrivate=false;


	/**
	 * When true, getModuleClass skips its switch entirely and offers CommonGroupLogin as the
	 * default class for every module ID.
	 */
	public static boolean isGroup() {
		return isGroup;
	}

	public static void setGroup(boolean isGroup1) {
		isGroup = isGroup1;
	}

	private static boolean isGroup=false;


	public static boolean isIsPrivateBlackBoard() {
		return isPrivateBlackBoard;
	}

	public static void setIsPrivateBlackBoard(boolean isPrivateBlackBoard1) {
		isPrivateBlackBoard = isPrivateBlackBoard1;
	}

	private static boolean isPrivateBlackBoard=false;


	/**
	 * Only static members are used, so the private constructor keeps the class from being
	 * instantiated.
	 */
	private ActivityPicker() {

	}

	/**
	 * Lets callers pass IDs in either arrangement; the result then goes through the seven-argument
	 * pickActivity, so PHONE, SMS and the null return behave the same.
	 */
	public static Intent pickActivity(final Context context,
			final int submoduleId, final int duplicateID, final int moduleID,
			final String url, final String title, final String subscriptionId,final boolean isDistrict) {
		// Example: submoduleId 15, duplicateID 9999, moduleID 0 gives module 15 with duplicate
		// 9999; with moduleID 5 the call passes module 5 and duplicate 15, and duplicateID is
		// dropped.
		int retModuleID = moduleID;
		int retSubmoduleID = submoduleId;

		// Without a base module ID, the first ID is taken as the module and the second as its duplicate.
		if (moduleID == 0) {
			retModuleID = submoduleId;
			retSubmoduleID = duplicateID;
		}

		final Intent intent = pickActivity(context, retModuleID, retSubmoduleID, url, title, subscriptionId,isDistrict);
		return intent;
	}

	/**
	 * urlType must be non-null because equals is called on it; only the exact, case-sensitive
	 * value URLExt adds useBrowser=true, and nothing is added when no intent was built.
	 */
	public static Intent pickActivity(final Context context,
			final int moduleID, final int duplicateID, final String url,
			final String title, final String subscriptionId, final String urlType,final boolean isDistrict) {

		final Intent intent = pickActivity(context, moduleID, duplicateID, url,
				title, subscriptionId,isDistrict);
		if (intent != null) {
			if (urlType.equals("URLExt")) {
				intent.putExtra("useBrowser", true);
			}
		}
		return intent;
	}

	/**
	 * Takes isDistrict from the application-wide ApplicationController.isDistrictApp flag, so
	 * callers without a district value get the app's setting.
	 */
	public static Intent pickActivity(final Context context,
			final int moduleID, final int duplicateID, final String url,
			final String title, final String subscriptionId) {

		return pickActivity(context, moduleID, duplicateID, url,
				title, subscriptionId, ApplicationController.isDistrictApp);
	}

	/**
	 * This function returns the appropriate Intent for the given moduleID.
	 *
	 * @param context
	 * @param moduleID
	 * @param duplicateID This parameter determines 2 things: 1. A submodule is present in this module. 2. This is a Duplicate Module of other Module.
	 * @param url
	 * @param title
	 * @param subscriptionId
	 * @return This function returns null if the moduleID passed to this function is not valid. 
	 */
	public static Intent pickActivity(final Context context,
			final int moduleID, final int duplicateID, final String url,
			final String title, final String subscriptionId,final boolean isDistrict) {

		
		Intent intent = null;

		// PHONE opens the dialer and SMS a view action, each with url as the intent data; both
		// return before any extras are added, so receivers get no ModuleID, Title or Param.
		if (moduleID == PHONE) {
			intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(Uri.parse(url));
			return intent;
		} else if (moduleID == SMS) {
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			return intent;

		}
		
		// dup_mid is put before getModuleClass runs, so the intent it receives already carries the
		// duplicate ID alongside any extras it adds itself.
		intent = new Intent();
		intent.putExtra("dup_mid", duplicateID);

		// With group mode off, BACKPACK always yields null here; any other ID yields whatever
		// getCustomClasses returns for its default class.
		Class<? extends Activity> className = getModuleClass(context, moduleID, intent);

		if(className != null){
			intent.setClass(context, className);
			// ModuleID prefers the duplicate: moduleID 1001 with duplicateID 9999 gives ModuleID
			// 1001, while duplicateID 250 gives ModuleID 250, and BaseModuleID stays 1001 either
			// way.
			if(duplicateID != NOT_VALID){
				// Written after getModuleClass, so this replaces the ModuleID extra that group
				// mode puts on the intent.
				intent.putExtra("ModuleID", duplicateID);
			}else{
				intent.putExtra("ModuleID", moduleID);
			}

			intent.putExtra("isDistrict", isDistrict);

			intent.putExtra("BaseModuleID", moduleID);

			// Null url, title or subscriptionId are simply left off; subscriptionId travels under
			// the Param key.
			if (url != null) {
				intent.putExtra("Url", url);
			}
			if (title != null) {
				intent.putExtra("Title", title);
			}
			if (subscriptionId != null) {
				intent.putExtra("Param", subscriptionId);
			}

		} else {
			// We get here if it is a malformed moduleID, or it's not yet implemented
			Log.e(TAG, "Invalid ModuleID Passed/Module not yet implemented..");
			// Callers must check for null before starting the activity; the error log is the only
			// other signal.
			return null;
		}
		return intent;
	}

	/**
	 * This function returns the appropriate Intent for the given moduleID.
	 * 
	 * @return This function returns null if the moduleID passed to this function is not valid. 
	 */
	public static Intent pickActivity(final Context context,
			final int moduleID, final int duplicateID, final String url,
			final String title, final String subscriptionId, final int subModuleID,final boolean isDistrict) {

		if (moduleID == PHONE) {
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse(url));
				return intent;
		} else if (moduleID == SMS) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			return intent;
		}
		

		final Intent intent = new Intent();
		// Same order as the seven-argument version: dup_mid first, then the class lookup, then the
		// remaining extras.
		intent.putExtra("dup_mid", duplicateID);
		
		Class<? extends Activity> className = getModuleClass(context, moduleID, intent);

		if(className != null){
			intent.setClass(context, className);
			if(duplicateID != NOT_VALID){
				intent.putExtra("ModuleID", duplicateID);
			}else{
				intent.putExtra("ModuleID", moduleID);
			}

			intent.putExtra("isDistrict", isDistrict);

			intent.putExtra("BaseModuleID", moduleID);
			// The only difference from the seven-argument version is this SubModuleID extra; every
			// other extra and the null return match it.
			intent.putExtra("SubModuleID", subModuleID);

			if (url != null) {
				intent.putExtra("Url", url);
			}
			if (title != null) {
				intent.putExtra("Title", title);
			}
			if (subscriptionId != null) {
				intent.putExtra("Param", subscriptionId);
			}

		} else { // We get here if it is a malformed moduleID, or it's not yet implemented
			Log.e(TAG, "Invalid ModuleID Passed/Module not yet implemented..");
			return null;
		}

		return intent;
	}


	@SuppressWarnings("unchecked")
    public static Class<? extends Activity> getModuleClass(final Context context, final int moduleID, final Intent intent){
		// Requires the application object to be an ApplicationController; any other Application
		// subclass makes this cast throw ClassCastException.
		final ApplicationController appController = (ApplicationController) context.getApplicationContext();
		Class<? extends Activity> className = null;
		final Resources res = context.getResources();
		// Group mode overrides every module choice below, including the resource flags and the
		// directory login rules.
		if(isGroup()){
			intent.putExtra("ModuleID", moduleID);
			className = appController.getCustomClasses(moduleID, CommonGroupLogin.class, intent);
			return className;
		}
		switch(moduleID){
		case CAMPUS_NEWS:
			// showCategoryFirst is a boolean resource: true opens the news category list first,
			// false the news feed directly.
			if(res.getBoolean(R.bool.showCategoryFirst)){
				className = appController.getCustomClasses(CAMPUS_NEWS, NewsCategories.class, intent);
			}else{
				className = appController.getCustomClasses(CAMPUS_NEWS, Campusnews.class, intent);
			}
			break;

		case ATHLETICS:
			// Compared case-sensitively, so only the exact string true selects the enhanced
			// athletics landing; True or TRUE fall back to Athletics.
			if(res.getString(R.string.useEnhanceAthletics).equals("true")){
				className = appController.getCustomClasses(ATHLETICS, AthleticsLanding.class, intent);	
			} else {
				className = appController.getCustomClasses(ATHLETICS, Athletics.class, intent);
			}
			break;
		case CALENDAR:
			if(ApplicationController.isAccessibilityEnabled()){

			}
			
			className = appController.getCustomClasses(CALENDAR, Calendar.class, intent);
			break;
		case DISCUSSION:
			className = appController.getCustomClasses(DISCUSSION, DiscussionLogin.class, intent);
			break;
		case GROUPS:
			className = appController.getCustomClasses(GROUPS, GroupLogin.class, intent);			
			break;
		case CHECKLIST: 
			className = appController.getCustomClasses(CHECKLIST, CheckListActivity.class, intent);
			break;
		
		case CAMPUS_MAP:
			if(context.getString(R.string.searchMapList).equalsIgnoreCase("true")){
				className = appController.getCustomClasses(CAMPUS_MAP, CampusMap.class, intent);				
			}else{
				className = appController.getCustomClasses(CAMPUS_MAP, CampusMap.class, intent);
			}
			break;
		case TWITTER:
			className = appController.getCustomClasses(TWITTER, TwitterMain.class, intent);
			break;
		case POLL:
				
			className = appController.getCustomClasses(POLL, QuestionsWindow.class, intent);
			break;
		case MULTIMEDIA:			
			className = appController.getCustomClasses(MULTIMEDIA, Multimedia.class, intent);
			break;
		case COURSES:
			// COURSES, REFERENCES and HANDBOOK all open CourseList and differ only by these header
			// and feed resource IDs, which are passed as int extras, not resolved strings.
			intent.putExtra("header",R.string.course);;
			intent.putExtra("feed", R.string.coursesFeed);
			className = appController.getCustomClasses(COURSES, CourseList.class, intent);
			break;
		case BULLETIN:
			className = appController.getCustomClasses(BULLETIN, Bulletins.class, intent);	

			break;
		case CHAT:
			// CHAT has no screen of its own and is shown through the generic URL web view.
			className = appController.getCustomClasses(CHAT, URLWebView.class, intent);
			break;
		case WEATHER:
			className = appController.getCustomClasses(WEATHER, Weather.class, intent);
			break;
		case DIRECTORY:
			// The login screen wins if the requireDirectoryLogin string equals true, ignoring
			// case, or if any of the static access flags is set; only when all are off does the
			// plain directory open.
			if(context.getString(R.string.requireDirectoryLogin).equalsIgnoreCase("true") || isProtected() || isPrivate() || isGroup() || isIsPrivateBlackBoard()){
				className = appController.getCustomClasses(DIRECTORY, DirectoryLogin.class, intent);
			}else{
				className = appController.getCustomClasses(DIRECTORY, Directory.class, intent);
			}

			break;
		case LINKS:
			className = appController.getCustomClasses(LINKS, Links.class, intent);
			break;
		case REFERENCES:
			intent.putExtra("header",R.string.referencesheading);;
			intent.putExtra("feed", R.string.referenceFeed);
			className = appController.getCustomClasses(REFERENCES, CourseList.class, intent);
			break;
		case SETTINGS:
			className = appController.getCustomClasses(SETTINGS, SettingActivity.class, intent);
			break;
		case TOUR:		
			className = appController.getCustomClasses(TOUR, CampusTour.class, intent);
			break;
		case ALUMNI:
			className = appController.getCustomClasses(ALUMNI, AlumniLanding.class, intent);
			break;
		case RADIO:		
			className = appController.getCustomClasses(RADIO, RadioActivity.class, intent);
			break;
		case ADMISSIONS:
			className = appController.getCustomClasses(ADMISSIONS, AdmissionsLanding.class, intent);
			break;
		case LIBRARY:
			className = appController.getCustomClasses(LIBRARY, LibraryLanding.class, intent);
			break;
		case CUSTOMMODULE:
			// CUSTOMMODULE and DINING share DiningLanding as default, but each passes its own ID
			// as the key to getCustomClasses.
			className = appController.getCustomClasses(CUSTOMMODULE, DiningLanding.class, intent);
			break;
		// With no class set, pickActivity logs an error and returns null for this ID.
		case BACKPACK:
			// No screen exists for this module
			className = null;
			break;
		case FAITHSERVICE:
			className = appController.getCustomClasses(FAITHSERVICE, FaithServiceLanding.class, intent);	
			break;
		case EMERGENCY: 
			className = appController.getCustomClasses(EMERGENCY, EmergencyLanding.class, intent);			
			break;
		case INFO: 
			className = appController.getCustomClasses(INFO, Info.class, intent);			
			break;
		case BLOG:
			className = appController.getCustomClasses(BLOG, Blog.class, intent);
			break;
		case DINING:
			className = appController.getCustomClasses(DINING, DiningLanding.class, intent);	
			break;
		case FAQ: 
			className = appController.getCustomClasses(FAQ, FAQCategory.class, intent);
			break;

		case STATIC_PAGE: 
			className = appController.getCustomClasses(STATIC_PAGE, StaticWebView.class, intent);
			break;


		case IMAGE_GRID: 
			className = appController.getCustomClasses(IMAGE_GRID, ImageGrid.class, intent);
			break;

		case FLICKR: 
			// FLICKR reuses the ImageGrid screen of IMAGE_GRID, keyed by its own ID.
			className = appController.getCustomClasses(FLICKR, ImageGrid.class, intent);
			break;

		case YOUTUBE: 
			className = appController.getCustomClasses(YOUTUBE, VideoList.class, intent);
			break;

		case YOUTUBEVIDEO:
			className = appController.getCustomClasses(URL_DISPLAY, VideoList.class, intent);
			break;

		case INSTAGRAM:
			// Photostream gets its source type from this extra, so this must be set before the
			// intent is used.
			intent.putExtra("categoryType", "Instagram");
			className = appController.getCustomClasses(INSTAGRAM, Photostream.class, intent);
			break;
		case URL_DISPLAY:
			className = appController.getCustomClasses(URL_DISPLAY, URLWebView.class, intent);
			break;
		case CUSTOMMODULE101:
			className = appController.getCustomClasses(CUSTOMMODULE101, CustomModule.class, intent);
			break;

		case CALCULATOR:
			className = appController.getCustomClasses(CALCULATOR, PFT_Calculator.class, intent);
			break;

		case HTML_REFERENCE:
			className = appController.getCustomClasses(HTML_REFERENCE, HtmlReferencesActivity.class, intent);
			break;

		case ORIENTATION:
			className = appController.getCustomClasses(ORIENTATION, OrientationActivity.class, intent);
			break;	
		case FEATURElINK:
			className = appController.getCustomClasses(FEATURElINK, FeatureLinkActivity.class, intent);
			break;

		case GROUP_CHAT:
			// A non-empty stored key_uid leads to the group list, while a missing or empty one,
			// since isEmpty treats null as empty, leads to the welcome screen.
			if(!TextUtils.isEmpty(DataManager.getInstance().getString("key_uid",null))) {
				className = appController.getCustomClasses(GROUP_CHAT, GroupListActivity.class, intent);
			} else {
				className = appController.getCustomClasses(GROUP_CHAT, GroupWelcome.class, intent);
			}
			break;

		case CUSTOM_LOGIN: 
			className = appController.getCustomClasses(CUSTOM_LOGIN, CustomDirectoryLogin.class, intent);
			break;
		case ISSUE_REPORTING: 
			className = appController.getCustomClasses(ISSUE_REPORTING, TiplineLanding.class, intent);
			break;	
		case NOTIFICATIONS: 
			className = appController.getCustomClasses(NOTIFICATIONS, NotificationLanding.class, intent);
			break;
		case CONTACT: 
			className = appController.getCustomClasses(CONTACT, ContactFormActivity.class, intent);
			break;
		case DONATION_LINK: 
			// DONATION_LINK is shown in URLWebView and keyed as URL_DISPLAY, so it gets any
			// customization set for URL display.
			className = appController.getCustomClasses(URL_DISPLAY, URLWebView.class, intent);
			break;
		case DIRECT_CALL: 
			className = appController.getCustomClasses(DIRECT_CALL, ActivityDirectCall.class, intent);
			break;
		case TERMS: 
			className = appController.getCustomClasses(TERMS, TermOfUse.class, intent);
			break;
		case LINKEDIN:
			className = appController.getCustomClasses(LINKEDIN, LinkedInLanding.class, intent);
			break;

		case DEBATE:
			className = appController.getCustomClasses(DEBATE, DebateLanding.class, intent);
			break;
			
		case FACEBOOK:
			className = appController.getCustomClasses(FACEBOOK, FacebookWallActivity.class, intent);
			break;	
		case CAMPUSACCESS:
			className = appController.getCustomClasses(CAMPUSACCESS, CampusAccessLanding.class, intent);
			break;	
		case HANDBOOK:
			intent.putExtra("header",R.string.handbook);
			intent.putExtra("feed", R.string.handbookfeed);
			className = appController.getCustomClasses(HANDBOOK, CourseList.class, intent);
			break;	
			
		// Every ID without a case, such as SUBMODULE1 (29) or 0, goes to SubModuleGeneric with its
		// own ID as the key.
		default:			
			className = appController.getCustomClasses(moduleID, SubModuleGeneric.class, intent);
			break;

		}

		return className;
	}


	/**
	 * Module IDs that isModuleAccessible rejects while the app's accessibility flag is on.
	 */
	private static final int[] disabledIds =
		{
		CUSTOMMODULE,
		CHAT,
		GROUPS,
		DISCUSSION,
		DINING,
		DEBATE
		};

	/**
	 * Example: with ApplicationController.isAccessible true, 31 (DINING) returns false and 15
	 * (DIRECTORY) returns true; with the flag false every ID returns true.
	 */
	public static boolean isModuleAccessible(int moduleId){
		if(ApplicationController.isAccessible){

			for(int id : disabledIds){
				if(id == moduleId){
					return false;
				}
			}
		}
		return true;
	}

}
