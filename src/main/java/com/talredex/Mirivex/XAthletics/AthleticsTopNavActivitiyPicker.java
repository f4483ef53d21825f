/*
 * Maps a top-nav submodule's code identifier to one of four sport screens and builds an Intent for
 * it. The intent carries the nav list, the game name and the sport ID. The string constants are
 * the same identifiers Athletics uses to tag the entries it builds and to match the entries it
 * filters. An identifier that matches none of the four gives null, so callers must check the
 * result before starting it.
 */
package com.talredex.Mirivex.XAthletics;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.talredex.Mirivex.SubModuleConfig.Model.SubModuleData;
import com.talredex.Mirivex.XAthletics.Nuo.Activity.SportsImageGrid;
import com.talredex.Mirivex.XAthletics.Nuo.Activity.SportsNews;
import com.talredex.Mirivex.XAthletics.Nuo.Activity.SportsRoster;
import com.talredex.Mirivex.XAthletics.Nuo.Activity.SportsSchedule;

import java.util.ArrayList;

public class AthleticsTopNavActivitiyPicker
{
	public static final String NEWS = "athletics_news";
	public static final String ROSTER = "athletics_roster";
	public static final String PHOTOS = "athletics_photos";
	public static final String SCHEDULE = "athletics_schedule";

	/**
	 * Method returns the Intent Object of the required activity.
	 *
	 * @param activity
	 *            activity reference.
	 * @param item
	 *            Sub Module Item Object.
	 * @return Intent Object to start the activity.
	 */
	public static Intent pickActivity(Activity activity, SubModuleData.SubModule item,
			ArrayList<SubModuleData.SubModule> topNavData, String strGameName, String strSportID)
	{
		Intent intent = null;
		// Compared with equals, so case matters, and the first match wins.
		if (item.getCodeIdentifier().equals(NEWS))
		{
			intent = new Intent(activity, SportsNews.class);
		}
		else if (item.getCodeIdentifier().equals(SCHEDULE))
		{
			intent = new Intent(activity, SportsSchedule.class);
		}
		else if (item.getCodeIdentifier().equals(ROSTER))
		{
			intent = new Intent(activity, SportsRoster.class);
		}
		else if (item.getCodeIdentifier().equals(PHOTOS))
		{
			intent = new Intent(activity, SportsImageGrid.class);
		}
		Log.d("TAG", topNavData.size() + "");
		Log.d("TAG", item.getSubModuleID() + "");
		// Extras are added only when a screen was found; a null result carries nothing.
		if (intent != null)
		{
			// Passes on the same list under "topNavModules", the key Athletics also uses, so the
			// next screen gets the same navigation entries.
			intent.putParcelableArrayListExtra("topNavModules", topNavData);
			intent.putExtra("GameName", strGameName);
			intent.putExtra("SportID", strSportID);
		}
		return intent;
	}
}
