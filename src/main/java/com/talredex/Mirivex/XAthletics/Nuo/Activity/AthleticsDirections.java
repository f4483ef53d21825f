/*
 * Lists athletics directions, one school name per row, from the feed URL passed in the intent, and
 * opens a map at the chosen school's coordinates once the user confirms. Each resume calls
 * retreiveFeed, which downloads only while the parser is empty and otherwise reports success at
 * once. onFeedRetrevied then shows a dialog or calls setList, which binds the parser's list to the
 * row adapter.
 */
package com.talredex.Mirivex.XAthletics.Nuo.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.XAthletics.Model.Direction;
import com.talredex.Mirivex.XAthletics.Parser.DirectionsParser;

import java.util.ArrayList;

public class AthleticsDirections extends BaseRetrieveListActivity {

    private String feedUrl;
    private String title;
    private int moduleID;
    private String param;
    public DirectionsParser dirParser = new DirectionsParser();
    ArrayList<Direction> dirs = new ArrayList<Direction>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        feedUrl = getIntent().getStringExtra("feedUrl");
        // ModuleID falls back to 16 when the extra is missing.
        moduleID = getIntent().getIntExtra("ModuleID", 16);
        title = getIntent().getStringExtra("Title");
        param = getIntent().getStringExtra("Param");
        
        // Uses "Directions" as the screen title when no "Title" extra is given.
        setText((title==null) ? "Directions" : title);
        
    }
    
    @Override
	protected void onResume() {
    	super.onResume();
    	retreiveFeed();
	}

	@Override
    public void onFeedRetrevied(int statusCode) {

        if (statusCode == 200) {
            // A successful but empty feed shows dialog 0, while a failed load shows dialog 1, so
            // the two cases get different dialogs.
            if (dirParser.getDirections().size() == 0) {
                progressBar.setVisibility(View.INVISIBLE);
                showDialog(0);
            } else {
                // Keeps a reference to the parsed list in dirs, but setList reads from the parser
                // directly.
                dirs = dirParser.getDirections();
                setList();
            }
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            showDialog(1);
        }
    }
	
	@Override
	protected void retreiveFeed() {
        // Downloads only when nothing has been parsed yet. The cache key names the feedUrl.
        if (dirParser.getDirections().size() == 0) {
            progressBar.setVisibility(View.VISIBLE);
            
            downloadTask = new DownloadOrRetrieveTask(AthleticsDirections.this, "DirectionSearch_" + feedUrl.hashCode(), null, feedUrl,
                    dirParser, false, this);
            downloadTask.execute();
        } else {
            onFeedRetrevied(200);
        }	
	}
	
	@Override
    protected void setList() {
        ArrayList<Direction> directions = dirParser.getDirections();
        listView.setAdapter(new CustomAdapter(this, directions, R.layout.links_links_row));
        listView.setVisibility(View.VISIBLE);
        // Focus moves to the list so key and D-pad navigation start there.
        listView.requestFocus();
        progressBar.setVisibility(View.GONE);

        // Called after the adapter is set, so the saved position applies to the new rows.
        setListPositon();
    }
	
	@Override
    protected void onListItemClick(ListView l, View v, final int pos, long id) {
		// The map opens only after Allow is chosen; Disallow just lets the dialog close.
		AlertDialog.Builder builder = new AlertDialog.Builder(AthleticsDirections.this)
		.setMessage("Open direction using Google map?")
		.setPositiveButton("Allow",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						// pos indexes the parser's list, the same list the adapter shows, so the
						// tapped row and its coordinates match.
						String lat = dirParser.getDirections().get(pos)
								.getLatitude();
						String lon = dirParser.getDirections().get(pos)
								.getLongitude();
						String schoolname = dirParser.getDirections().get(pos)
								.getSchoolname();        
						// Uri.encode(schoolname, " ") keeps spaces and escapes other reserved
						// characters, so "North Hall & Gym" becomes "North Hall %26 Gym" in the
						// query.
						Intent intent = new Intent(
								Intent.ACTION_VIEW, Uri.parse("geo:"
										+ lat + "," + lon + "?q="
										+ Uri.encode(schoolname, " ")));
						// this is the general geo: format...
						// "geo:LAT,LONG?q=ADDRESS"
						// google maps recognizes this geo: style
						// format to put a pin in the map at those
						// coords
						startActivity(intent);

					}
				})
		.setNegativeButton("Disallow",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int id) {
						// Action for 'NO' Button
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
    }
	
	class CustomAdapter extends ArrayAdapter<Direction> {

        int resourceID = 0;

        CustomAdapter(Context context, ArrayList<Direction> list, int resourceID) {
            super(context, resourceID, list);
            this.resourceID = resourceID;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            View view = convertView;

            // A row is inflated only when no recycled view is available; the inflater comes from
            // the application context.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getApplicationContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                view = inflater.inflate(resourceID, null);
            }

            TextView label = (TextView) view.findViewById(R.id.links_row_title);
            label.setText(getItem(pos).getSchoolname());
            // Only the school name is shown, and the row passes through the activity's
            // getCustomRow before display.
            return context.getCustomRow(context, view);
        }
    }
}
