/*
 * Shows a flipper of HTML quotes passed in the intent and lets the user pick a Bible book and
 * chapter, then opens that chapter's link in a web view. Each resume calls retreiveFeed, which
 * either starts a DownloadOrRetrieveTask or reuses the loaded bible; the result arrives in
 * onGsonReceived, which calls setData or shows an error dialog. setData builds the flattened book
 * spinner, whose selection listener calls updateChapterBook to fill the chapter spinner.
 * prevBookPosition and prevChapterPosition are shared by the listeners and setData so that a
 * rebuilt spinner gets its earlier selection back.
 */
package com.talredex.Mirivex.FaithService.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.StyleSpan;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FaithService.Model.Bible;
import com.talredex.Mirivex.FaithService.Model.Bible.Book;
import com.talredex.Mirivex.FaithService.Model.Bible.BookGroup;
import com.talredex.Mirivex.FaithService.Model.Bible.Chapter;
import com.talredex.Mirivex.FaithService.Model.Bible.Testament;
import com.talredex.Mirivex.FaithService.Utils.QuoteGestures;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.ThemeManager.ThemeManager;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.WebView.Activity.URLWebView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The Class FaithBible.
 */
public class FaithBible extends BaseFrameActivity implements OnGsonRetreivedListener {

	/** The DI p_10. */
	private int DIP_10;

	/** The DI p_15. */
	private int DIP_15;

	/** The DI p_45. */
	private int DIP_45;

	/** The spinner adapter. */
	private BookSpinnerAdapter spinnerAdapter;

	/** The chapter adapter. */
	private ChapterAdapter chapterAdapter = null;

	/** The bible. */
	private Bible bible;

	/** The book spinner. */
	private Spinner bookSpinner;

	/** The selected book. */
	private Book selectedBook;

	/** The quote list. */
	private ArrayList<String> quoteList = new ArrayList<String>();

	/** The quote flipper. */
	private ViewFlipper quoteFlipper;

	/** The chapter spinner. */
	private Spinner chapterSpinner;

	/** The gestures listener. */
	private GestureDetector gestureDetector;

	/** The submit image. */
	private ImageView submitImage;

	/** The prev book position. */
	private int prevBookPosition;

	/** The task. */
	private DownloadOrRetrieveTask task;

	/** The prev chapter position. */
	private int prevChapterPosition;
	
	/**
	 * Read in onCreate from a boolean resource; when true, the quote flipper is hidden.
	 */
	private boolean militaryheader=false;
	
	/* (non-Javadoc)
	 * @see com.talredex.Mirivex.Common.Activity.BaseFrameActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// A "Title" intent extra overrides the default Bible heading.
		final String activityTitleExtra = getIntent().getStringExtra("Title");

		if (activityTitleExtra == null) {
			setActivityTitle(getResources().getString(R.string.bible_heading));
		} else {
			setActivityTitle(activityTitleExtra);
		}

		setContentPane(R.layout.faithservice_bible_main);

		// Density-scaled pixel paddings used by both adapters' rows; at density 2.0 these are 20,
		// 30 and 90 px.
		DIP_10 = (int) (ApplicationController.density * 10.0F);
		DIP_15 = (int) (ApplicationController.density * 15.0F);
		DIP_45 = (int) (ApplicationController.density * 45.0F);

		quoteFlipper = (ViewFlipper) findViewById(R.id.faithservice_quote_quoteflipper);
		// Touches on the flipper reach this detector through fliperTouchListener, and
		// QuoteGestures gets the flipper so gestures can act on it.
		gestureDetector = new GestureDetector(context, new QuoteGestures(context, quoteFlipper));
		quoteFlipper.setOnTouchListener(fliperTouchListener);

		// Replaces the initial empty list; onResume builds one flipper row per entry.
		this.quoteList = this.getIntent().getStringArrayListExtra("quotes");

		bookSpinner = (Spinner) findViewById(R.id.faithservice_biblepicker_bookSpinner);
		// Only the book spinner gets a listener here; the chapter spinner's listener is attached
		// when updateChapterBook first creates the chapter adapter.
		bookSpinner.setOnItemSelectedListener(spinnerSelector);

		chapterSpinner = (Spinner) findViewById(R.id.faithservice_biblepicker_chapterSpinner);

		submitImage = (ImageView) findViewById(R.id.faithservice_biblepicker_submitImage);
		submitImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// chapterAdapter stays null until a book row has been selected; without one, the
				// else branch shows a dialog whose Ok button finishes the activity.
				if (chapterAdapter != null) {
					int position = chapterSpinner.getSelectedItemPosition();
					// The link comes from the chapter at the spinner's selected position; a null
					// link makes the tap do nothing.
					String linkId = chapterAdapter.getItemLink(position);
					if (linkId != null) {
						Intent intent = new Intent(FaithBible.this, URLWebView.class);
						intent.putExtra("Url", linkId);
						// Casts the book spinner's current item to Book, so this relies on the
						// selection being a book row rather than a header string.
						String bibleBook = ((Book) spinnerAdapter.getItem(bookSpinner.getSelectedItemPosition())).getTitle();
						String bibleChapter = chapterAdapter.getItem(position).getTitle();
						// Tracker label has the form "book title - chapter title".
						ApplicationController.sendTrackerEvent("FaithService", "Bible Chapter Selected", bibleBook + " - " + bibleChapter, 0);
						startActivityForResult(intent, 0);
					}
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(FaithBible.this);
					builder.setCancelable(false);
					builder.setMessage(R.string.faithservice_message_selectbook).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							FaithBible.this.finish();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
		});

		// With accessibility enabled, the quote flipper becomes focusable and focus follows the
		// listed view order from the top-bar arrow to the submit image.
		if (ApplicationController.isAccessibilityEnabled()) {

			Utils.enableFocus(context, quoteFlipper);
			setFocusFlowToContent(new int[] { R.id.common_topbar_leftarrow, R.id.faithservice_quote_quoteflipper,
					R.id.faithservice_biblepicker_bookText, R.id.faithservice_biblepicker_bookSpinner, R.id.faithservice_biblepicker_chapterText,
					R.id.faithservice_biblepicker_chapterSpinner, R.id.faithservice_biblepicker_submitImage });
			setFocusFlowRightToBB(submitImage, R.id.faithservice_biblepicker_submitImage);

		}
		
		militaryheader =  getResources().getBoolean(R.bool.militaryfaithheader);
		if(!militaryheader){
		quoteFlipper.setVisibility(View.VISIBLE);
		}else{
		quoteFlipper.setVisibility(View.GONE);	
		}
		
		 // The theme manager swaps the logo image by key.
		 ImageView logoImage =(ImageView) findViewById(R.id.chaplain_landing_logo_new);
		  ThemeManager.changeImageView(logoImage, "chaplain_landing_logo_new");
		  

	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The feed is requested on every resume, so a resume after returning from the web view
		// rebuilds the spinners through setData.
		retreiveFeed();
		// Clearing first keeps repeated resumes from stacking duplicate quote rows.
		quoteFlipper.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(this);
		for (String quote : quoteList) {
			TextView quoteRow = (TextView) inflater.inflate(R.layout.faithservice_bible_quote_row, null);
			quoteRow.setText(processQuote(quote));
			quoteRow.setGravity(Gravity.END);
			quoteFlipper.addView(quoteRow);
		}
	}

	/**
	 * Process quote.
	 * 
	 * @param rawQuote
	 *            the raw quote
	 * @return the char sequence
	 */
	private CharSequence processQuote(String rawQuote) {
		// Parses the quote as HTML, appends a space, and right-aligns the first styled run. For
		// "Text <b>John 3:16</b>" the text becomes "Text John 3:16 ", the bold span covers 5 to
		// 14, and the alignment span covers 5 to 15. The appended space keeps end + 1 inside the
		// text when the styled run ends the quote. Only the first StyleSpan is aligned; with none,
		// the text is returned with only the extra space.
		Spanned html_text = Html.fromHtml(rawQuote);
		SpannableStringBuilder spanString = new SpannableStringBuilder(html_text);
		spanString.append(" ");
		StyleSpan[] styleSpans = spanString.getSpans(0, spanString.length(), StyleSpan.class);
		if (styleSpans.length >= 1) {
			int start = spanString.getSpanStart(styleSpans[0]);
			int end = spanString.getSpanEnd(styleSpans[0]);
			spanString.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE), start, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spanString;
	}

	/**
	 * Retreive feed.
	 */
	protected void retreiveFeed() {
		// progressBar is hidden again in setData on success.
		progressBar.setVisibility(View.VISIBLE);
		// A bible that is already loaded is not fetched again; it goes straight to onGsonReceived
		// with status 200.
		if (bible == null || bible.getTestaments().isEmpty()) {
			String url = Utils.buildFeedUrl(this, R.string.faithbible);
			// Passes the current bible, which may be null, and this activity as the listener that
			// receives the result.
			task = new DownloadOrRetrieveTask(FaithBible.this, "bible", null, "bible", url, bible, Bible.class, false, this);
			task.execute();
		} else {
			onGsonReceived(bible, 200);
		}
	}

	/**
	 * Sets the data.
	 */
	protected void setData() {
		spinnerAdapter = null;
		// A fresh adapter is built on each load, so positions are recomputed from the current
		// testaments.
		spinnerAdapter = new BookSpinnerAdapter(context, bible.getTestaments());
		bookSpinner.setAdapter(spinnerAdapter);
		bookSpinner.setVisibility(View.VISIBLE);

		chapterSpinner.setVisibility(View.VISIBLE);

		progressBar.setVisibility(View.GONE);
		// Position 0 is a header whenever any book group exists, so with no earlier choice the
		// first book at position 1 is selected.
		if (prevBookPosition == 0 && spinnerAdapter.getCount() > 1) {
			bookSpinner.setSelection(1, false);
		}

		// Restores the previous book. spinnerSelector ignores a position equal to
		// prevBookPosition, so the chapter adapter keeps its book.
		if (prevBookPosition != 0) {
			bookSpinner.setSelection(prevBookPosition, false);
		}

		if (prevChapterPosition != 0) {
			chapterSpinner.setSelection(prevChapterPosition, false);
		}
	}

	/* (non-Javadoc)
	 * @see com.talredex.Mirivex.FeedDownloader.OnGsonRetreivedListener#onGsonReceived(java.lang.Object, int)
	 */
	@Override
	public void onGsonReceived(Object object,int status) {
		// A non-200 status shows dialog 1; a 200 status with a null bible or no testaments shows
		// dialog 0.
		if(status==200){	
			bible = (Bible) object;
			if (bible != null && !bible.getTestaments().isEmpty()) {
				setData();
			} else {
				showDialog(0);
			}
		}else{
			showDialog(1);
		}
	}

	/**
	 * ChapterAdapter.
	 */
	private class ChapterAdapter extends ArrayAdapter<Chapter> {

		private List<Chapter> chapters;
		private int count;

		public ChapterAdapter(Context context, int textViewResourceId, List<Chapter> objects) {
			super(context, textViewResourceId, objects);
			this.chapters = objects;
			this.count = objects.size();
		}

		/**
		 * Swaps the chapter list in place, so one adapter instance can serve every book.
		 */
		public void setBook(Book book) {
			this.chapters = book.getChapters();
			this.count = chapters.size();
		}

		@Override
		public int getCount() {
			return count;
		}

		public String getItemLink(int position) {
			return chapters.get(position).getLink();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;

			if (view == null) {
				LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = li.inflate(android.R.layout.simple_spinner_item, null);
			}
			TextView tv = (TextView) view.findViewById(android.R.id.text1);
			tv.setText(chapters.get(position).getTitle());
			tv.setDuplicateParentStateEnabled(true);
			view.setPadding(DIP_15, DIP_10, DIP_45, DIP_10);
			// The row's tag carries the chapter link, as in getDropDownView.
			view.setTag(chapters.get(position).getLink());

			return view;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			LayoutInflater li;
			if (row == null) {
				li = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = li.inflate(R.layout.directory_common_listrow, null);
			}
			TextView tv = (TextView) row.findViewById(R.id.directory_listrow_entry);
			tv.setText(chapters.get(position).getTitle());
			row.setTag(chapters.get(position).getLink());

			return row;
		}

		@Override
		public Chapter getItem(int position) {
			return chapters.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}

	/**
	 * The Class BookSpinnerAdapter.
	 */
	private class BookSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

		private ArrayList<Testament> testaments;
		private LinkedHashMap<Integer, Integer[]> headerPositions;
		private int listSize = 0;

		public static final int TYPE_SECTION = 1;
		public static final int TYPE_TEXT = 2;

		public BookSpinnerAdapter(Context context, List<Testament> testaments) {
			this.headerPositions = new LinkedHashMap<Integer, Integer[]>();
			Integer testamentCounter = 0;
			Integer bookGroupCounter = 0;
			// The cast requires the caller to pass an ArrayList.
			this.testaments = (ArrayList<Testament>) testaments;
			for (Testament testament : this.testaments) {
				bookGroupCounter = 0;
				for (BookGroup bookGroup : testament.getBookGroups()) {
					Integer[] indexs = { testamentCounter, bookGroupCounter };
					headerPositions.put(listSize, indexs);
					bookGroupCounter++;
					listSize++;
					listSize += bookGroup.getBooks().size();

				}
				testamentCounter++;
			}

		}

		@Override
		public int getCount() {
			return listSize;
		}

		@Override
		public Object getItem(int position) {
			if (headerPositions != null && headerPositions.containsKey(position)) {
				Integer[] indexs = headerPositions.get(position);
				// A header item is the string "testament title : group title", not a Book.
				return testaments.get(indexs[0]).getTitle() + " : " + testaments.get(indexs[0]).getBookGroups().get(indexs[1]).getTitle();
			} else {
				// For a book row, scans every earlier position for the last header and takes the
				// book at offset position minus (header + 1). Position 6 in the example above
				// finds header 4 ({0, 1}), so headerCount is 5 and the result is book 1 of that
				// group.
				Integer[] indexs = { 0, 0 };
				int headerCount = 0;
				for (int i = 0; i < position; i++) {
					if (headerPositions != null && headerPositions.containsKey(i)) {
						indexs = headerPositions.get(i);
						headerCount = i + 1;
					}
				}
				return testaments.get(indexs[0]).getBookGroups().get(indexs[1]).getBooks().get(position - headerCount);
			}
		}

		@Override
		public boolean isEnabled(int position) {

			int type;
			if (headerPositions != null && headerPositions.containsKey(position)) {
				type = TYPE_SECTION;
			} else {
				type = TYPE_TEXT;
			}
			switch (type) {
			case TYPE_SECTION:
				return false;

			case TYPE_TEXT:
				return true;
			}
			return true;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		public int getItemViewType(int position) {
			if (headerPositions != null && headerPositions.containsKey(position)) {
				return TYPE_SECTION;
			}
			return TYPE_TEXT;
		}

		/**
		 * Inflates a new row on each call, ignoring convertView. Header rows show the group
		 * string, and book rows get padding.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final int type = getItemViewType(position);
			LayoutInflater li = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View mview = li.inflate(android.R.layout.simple_spinner_item, null);

			TextView tv = (TextView) mview.findViewById(android.R.id.text1);

			switch (type) {
			case TYPE_SECTION:
				tv.setText((String) getItem(position));
				break;
			case TYPE_TEXT:
				Book book = (Book) getItem(position);
				if (book != null) {
					tv.setText(book.getTitle());
				} else {
					tv.setText("");
				}
				tv.setPadding(DIP_15, DIP_10, DIP_45, DIP_10);
				tv.setDuplicateParentStateEnabled(true);
				break;
			}
			// Both view methods pass their row through context.getCustomRow before returning it.
			return context.getCustomRow(context, mview);
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			// As in getView, each call inflates a fresh layout, chosen by row type: a header
			// layout or a book row layout.
			View view = convertView;
			LayoutInflater li = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final int type = getItemViewType(position);

			switch (type) {
			case TYPE_SECTION:
				view = li.inflate(R.layout.faithservice_bible_listheader, null);
				TextView tv = (TextView) view.findViewById(R.id.faithservice_listheader_header);
				if (tv != null) {
					tv.setText((String) getItem(position));
				}
				break;
			case TYPE_TEXT:
				view = li.inflate(R.layout.faithservice_bible_listrow, null);
				TextView textView = (TextView) view.findViewById(R.id.faithservice_listrow_entry);
				Book book = (Book) getItem(position);
				if (book != null && textView != null) {
					textView.setText(book.getTitle());
				} else if (textView != null) {
					textView.setText("");
				}

				break;

			}
			return context.getCustomRow(context, view);
		}
	}

	/** The fliper touch listener. */
	private OnTouchListener fliperTouchListener = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			return gestureDetector.onTouchEvent(event);
		}
	};

	/** The chapter selector. */
	private OnItemSelectedListener chapterSelector = new OnItemSelectedListener() {

		// Records the chapter position so setData can restore it after the next feed load.
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if (chapterAdapter != null) {
				prevChapterPosition = position;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	/** The spinner selector. */
	private OnItemSelectedListener spinnerSelector = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> spinner, View view, int position, long id) {
			// Ignores position 0 (always a header when groups exist) and a reselection of the
			// current book, so reselecting keeps the chosen chapter.
			if (spinnerAdapter != null && position != 0 && position != prevBookPosition) {
				selectedBook = (Book) spinnerAdapter.getItem(position);
				updateChapterBook(selectedBook);
				prevBookPosition = position;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> spinner) {

		}
	};

	/**
	 * Update chapter book.
	 * 
	 * @param book
	 *            the book
	 */
	protected void updateChapterBook(Book book) {
		// The first call creates the adapter and attaches chapterSelector; later calls reuse it.
		// setAdapter is called again after setBook so the spinner picks up the new chapter list.
		if (chapterAdapter == null) {
			chapterAdapter = new ChapterAdapter(context, android.R.layout.simple_spinner_item, book.getChapters());
			chapterSpinner.setOnItemSelectedListener(chapterSelector);
		}
		chapterAdapter.setBook(book);
		chapterSpinner.setAdapter(chapterAdapter);

		// A new book starts from its first chapter, so the stored chapter position is reset.
		prevChapterPosition = 0;
	}

}
