/*
 * Shows library search results for the query passed in the launching intent and lets the user
 * search again from the text box. performSearch starts a download that fills the shared parser. It
 * reports back through onFeedRetrevied, which builds the list, shows a toast when nothing matches,
 * or opens a no-network dialog. Repeating the last sent query skips the download and redisplays
 * what the parser already holds. Tapping a row opens the book details screen and saves the list's
 * scroll state, which the next setList call restores.
 */
package com.talredex.Mirivex.Library.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseActivity;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.Library.Model.Record;
import com.talredex.Mirivex.Library.Parser.SearchFeedParser;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class LibrarySearchResults extends BaseFrameActivity implements OnFeedRetreivedListener {

    /**
     * Dialog id passed to showDialog on a failed download and matched in onCreateDialog.
     */
    private static final int DIALOG_NO_NET = 0;
	private ListView list;
    private EditText searchtext;
    private ImageView deletetext, searchicon;
    /**
     * 40 dp converted to pixels in onCreate; the adapter's footer row uses it for its size.
     */
    private static int DIP_40;
    private DownloadOrRetrieveTask downloadTask;
    /**
     * Last query sent for download; it starts as "", so an empty first query is never downloaded
     * and goes straight to onFeedRetrevied.
     */
    private String previousSearch = "";
    private boolean isLookUpEnabled;
    
    /**
     * Scroll state saved when a row is tapped and reapplied by setList after the next search
     * completes.
     */
    protected Parcelable listState;
    
    /**
     * Shared between the download task, which fills it, and onFeedRetrevied, setList and the
     * adapter, which read getData().
     */
    private SearchFeedParser parser = new SearchFeedParser();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.library_librarysearchresults_main);
        list = (ListView) findViewById(R.id.library_searchresults_main_list);
        // Kept hidden until setList has results to show.
        list.setVisibility(View.INVISIBLE);
        list.setSelector(R.drawable.selector_background);
        list.setDrawSelectorOnTop(true);
        Utils.enableFocusToList(this, list);
        setFocusFlowToBB(list, R.id.library_searchresults_main_list);
        
        // -- set activity title
        setActivityTitle(R.string.libraryheading);
        
        // -- put search query in search box
        searchtext = (EditText) findViewById(R.id.library_searchresults_main_searchtext);
        // The same intent query is searched at the end of onCreate.
        searchtext.setText(getIntent().getStringExtra("query"));
        deletetext = (ImageView) findViewById(R.id.library_searchresults_main_delete);
        
        searchicon = (ImageView) findViewById(R.id.library_searchresults_main_searchicon);
        searchtext.setCursorVisible(true);
        searchtext.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchtext.setInputType(InputType.TYPE_CLASS_TEXT);
        searchtext.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
			    // Only the search action is consumed; other editor actions fall through to default
			    // handling.
			    boolean handled = false;
			    if (actionId == EditorInfo.IME_ACTION_SEARCH){
			    	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			    	imm.hideSoftInputFromWindow(searchtext.getWindowToken(), 0);
			    	performSearch(searchtext.getText().toString());
			        handled = true;
			    }
			    return handled;
			}
        });
        searchicon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
		    	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    	imm.hideSoftInputFromWindow(searchtext.getWindowToken(), 0);
				performSearch(searchtext.getText().toString());
			}
        });
        
        // -- set up look up enabled flag
        isLookUpEnabled = getIntent().getBooleanExtra("isLookupEnabled", false);

        // Initial search; the keyboard-search and icon-click paths both call performSearch with
        // the box text.
        performSearch(getIntent().getStringExtra("query"));
        DIP_40 = Utils.dipConverter(context, 40);
        
        Utils.enableFocus(context, searchicon);
    }

    /**
     * Sends a query to the feed or, when it equals the last one sent, reuses the parser's data
     * through a direct onFeedRetrevied(200) call.
     */
    private void performSearch(String search) {
        // Stays disabled until setList runs, so after an empty or failed search the old rows
        // cannot be tapped.
        list.setEnabled(false);
        if(!previousSearch.equals(search)) {
        	progressBar.setVisibility(View.VISIBLE);
	        ArrayList<NameValuePair> postData = new ArrayList<NameValuePair>();
	        // The query goes in as the q parameter of the URL built from librarySearchSubmit.
	        postData.add(new BasicNameValuePair("q", search));
	        String url = Utils.buildFeedUrl(this, R.string.librarySearchSubmit, postData);
	        
	        // Cancels the earlier download before a new one replaces it, so the two downloads do
	        // not overlap.
	        if (downloadTask != null)
	            downloadTask.cancel(true);
	        downloadTask = new DownloadOrRetrieveTask(this, "Library_Search", null, url, parser, true, this);
	        downloadTask.setCacheMode(false);
	        downloadTask.execute();
	        // Recorded as soon as the download starts, not when it succeeds, so the same query
	        // entered again skips the network whatever the outcome.
	        previousSearch = search;
        } else {
        	onFeedRetrevied(200);
        }
    }

    /**
     * Code 200 with data shows the list, and 200 with none shows a toast. Any other code hides the
     * progress bar and opens the dialog whose button closes the activity.
     */
    @Override
    public void onFeedRetrevied(int code) {
        if (code == 200) {
            if (parser.getData().isEmpty()) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(this, "No Results Found", Toast.LENGTH_SHORT).show();
            } else {
                setList();
            }
        } else {
        	progressBar.setVisibility(View.GONE);
            showDialog(DIALOG_NO_NET);
        }
    }
    
    /**
     * Builds a new adapter over the parser's current data on each call, so the row count matches
     * the latest search.
     */
    private void setList() {
    	list.setEnabled(true);
        list.setAdapter(new SearchAdapter(this, R.layout.library_librarysearchresults_row, parser.getData()));
        
        if (this.listState != null) {
            list.onRestoreInstanceState(this.listState);
        }
        
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(LibrarySearchResults.this, LibraryBookDetails.class);
				// Passes the record itself as a Parcelable extra, together with the lookup flag
				// from this activity's intent.
				i.putExtra("record", (Parcelable) parser.getData().get(position));
				i.putExtra("isLookUpEnabled", isLookUpEnabled);
				startActivityForResult(i, 0);
				// Saved after launching the details screen; setList reapplies it after the next
				// search completes.
				LibrarySearchResults.this.listState = list.onSaveInstanceState();
                ApplicationController.sendTrackerEvent("Book Selected", getActivityTitle().toString(), 
                        parser.getData().get(position).getBookTitle(), 0);
			}
		});
        list.setVisibility(View.VISIBLE);
        list.requestFocus();
        progressBar.setVisibility(View.GONE);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(downloadTask != null)
            downloadTask.cancel(true);
    }
    
    /**
     * Adds one non-clickable footer row after the records, using a second view type so recycled
     * views are kept apart.
     */
    class SearchAdapter extends ArrayAdapter<Record> {

        private Activity context;
        private int size, textViewResourceId;
        private static final int LAST_ROW = 0, NORMAL_ROW = 1;

        public SearchAdapter(Context context, int textViewResourceId, List<Record> data) {
            super(context, textViewResourceId, data);
            this.textViewResourceId = textViewResourceId;
            // getCount works from this size captured at construction plus one for the footer.
            this.size = data.size();
            this.context = (Activity) context;
        }

        @Override
        public int getCount() {
            return size + 1; // one extra for the footer
        }

        @Override
        public int getViewTypeCount() {
            return 2; // 0 for last row, 1 otherwise
        }

        @Override
        public int getItemViewType(int position) {
            // Example: with 3 records getCount is 4, so position 3 is the footer and positions 0
            // to 2 are records.
            if (position == getCount() - 1) {
                return LAST_ROW;
            } else {
                return NORMAL_ROW; // all rows, except the last one
            }
        }

        @Override
        public boolean isEnabled(int position) {
            // The footer cannot be clicked, so the click listener never asks parser data for the
            // position equal to its size.
            if (position == getCount() - 1) {
                return false;
            } else {
                return true;
            }
        }
        
        /**
         * Image target size scaled by screen density, for example density 2 gives 160 by 220
         * pixels, with aspect ratio not fixed.
         */
        private Utils.ImageConfig librarySize = new Utils.ImageConfig() {
			
			@Override
			public boolean isFixAspect() {
				return false;
			}
			
			@Override
			public int getWidth() {
				return (int) (80 * ApplicationController.density);
			}
			
			@Override
			public int getHeight() {
				return (int) (110 * ApplicationController.density);
			}
		};

        @Override
        public View getView(int position, View v, ViewGroup parent) {

            int type = getItemViewType(position);
            switch (type) {
                case NORMAL_ROW:
                    // Because there are two view types, a recycled view passed in here is a record
                    // row that can be refilled in place.
                    if (v == null) {
                        LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        v = vi.inflate(textViewResourceId, null);
                    }

                    TextView bookTitle = (TextView) v.findViewById(R.id.library_searchresults_row_bookTitle);
                    TextView bookAuthor = (TextView) v.findViewById(R.id.library_searchresults_row_bookAuthor);
                    TextView publisher = (TextView) v.findViewById(R.id.library_searchresults_row_bookPublisher);
                    TextView status = (TextView) v.findViewById(R.id.library_searchresults_row_bookStatus);
                    // Keeps the row's original text colors in the tag the first time, so a
                    // recycled row that was green can go back to them.
                    if (status.getTag() == null)
                        status.setTag(status.getTextColors());

                    bookTitle.setText(getItem(position).getBookTitle());
                    
                    bookAuthor.setText(getItem(position).getAuthor());
                    	// Empty author, publisher or status fields collapse with GONE so they take
                    	// no space.
                    	bookAuthor.setVisibility(bookAuthor.getText().length()==0 ? View.GONE : View.VISIBLE);
                    	
                    publisher.setText(getItem(position).getPublisher());
                    	publisher.setVisibility(publisher.getText().length()==0 ? View.GONE : View.VISIBLE);
                    
                    status.setText(getItem(position).getStatus());
                    	status.setVisibility(status.getText().length()==0 ? View.GONE : View.VISIBLE);
                    	
                    // A status of "available", compared ignoring case, shows in dark green; any
                    // other status uses the saved colors.
                    if(getItem(position).getStatus().equalsIgnoreCase("available")){
                    	status.setTextColor(getResources().getColor(R.color.solid_dark_green));
                    } else {
                    	status.setTextColor((ColorStateList) status.getTag());
                    }
                    
                    ImageView cover = (ImageView) v.findViewById(R.id.library_searchresults_row_bookCover);
                    // The view is tagged with its record's image URL before any loading starts.
                    cover.setTag(getItem(position).getImageURL());

                    if(getItem(position).getImageURL().length() > 0) {
						Utils.displayImage(getItem(position).getImageURL(), LibrarySearchResults.this, cover, librarySize);
                    } else {
                        // With no URL, shows the placeholder background and clears any image left
                        // from a recycled row.
                        cover.setBackgroundResource(R.drawable.librarybooknoimage);
                        cover.setImageDrawable(null);
                    }
                    
                    break;
                case LAST_ROW:
                    // A new spacer view is made only when there is nothing to reuse or the reused
                    // view's tag is not LAST_ROW.
                    if (v == null || ((Integer) v.getTag()) != LAST_ROW) {
                    	v = new View(getContext());
                    	// Minimum size of three by one times DIP_40, that is 120 by 40 dp.
                    	v.setMinimumWidth(DIP_40 * 3);
                    	v.setMinimumHeight(DIP_40);
                    	v.setVisibility(View.VISIBLE);
                        v.setBackgroundDrawable(getResources().getDrawable(R.drawable.librarybook_background));
                        v.setTag(LAST_ROW);
                    }
                    break;
            }

			// Every row, footer included, is passed through the hosting activity's getCustomRow
			// before it is returned.
			return ((BaseActivity) context).getCustomRow(context, v);            
        }
    }
        
        /**
         * Only DIALOG_NO_NET gets a dialog; its Ok button finishes the activity, and any other id
         * returns null.
         */
        protected Dialog onCreateDialog(int id) {
            AlertDialog.Builder builder = new AlertDialog.Builder(LibrarySearchResults.this);

            switch (id) {
                case DIALOG_NO_NET:
                    builder.setMessage(getResources().getString(R.string.noNetworkErrorMessage))
                           .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                               @Override
                               public void onClick(DialogInterface dialog, int which) {
                                    finish();
                               }
                           });
                    AlertDialog dialog = builder.create();
                    return dialog;
                default:
                    return null;
            }
        }
}
