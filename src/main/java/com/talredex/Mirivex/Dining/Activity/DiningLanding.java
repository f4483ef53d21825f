/*
 * Shows a dining menu together with account balances. onCreate wires the views, reads the saved
 * auto-login flag and optionally takes a Balance from the intent. onResume either starts a
 * background login with the stored credentials or hides the login progress, and then downloads the
 * dining feed if no places are parsed yet. When the feed arrives, setData fills a spinner with the
 * first place's folders and lists the selected folder's subfolders through DiningAdapter, which
 * flattens folders, subfolders and recipe items into one list. The isAutoLogin flag is shared by
 * the login callback, the logout button and onResume, and it decides whether a login runs on each
 * resume.
 */
package com.talredex.Mirivex.Dining.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseActivity;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.Dining.LoginListener;
import com.talredex.Mirivex.Dining.Model.Balance;
import com.talredex.Mirivex.Dining.Model.Dining;
import com.talredex.Mirivex.Dining.Model.Dining.Folder;
import com.talredex.Mirivex.Dining.Model.Dining.RecipeItem;
import com.talredex.Mirivex.Dining.Parser.DiningBalanceParser;
import com.talredex.Mirivex.Dining.Parser.DiningParser;
import com.talredex.Mirivex.Dining.Tasks.LoginTask;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.WebView.Activity.URLWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

import org.xml.sax.ContentHandler;

public class DiningLanding extends BaseFrameActivity implements
		OnFeedRetreivedListener {

	private String title;
	private ListView listView;
	private DiningAdapter adapter;
	private DiningParser diningParser;
	private Dining dining;
	private Spinner daysSpinner;
	private String feedUrl;
	private RelativeLayout balanceLayout;
	private TextView sudexhoBalance;
	private TextView eagleBalance;
	private TextView mealsBalance;
	private ImageView getButton;
	private ImageView logoutButton;
	private DownloadOrRetrieveTask downloadTask;
	private ImageView loginButton;
	/**
	 * True when stored credentials should be used to log in on the next onResume. Logout, a failed
	 * login or a Balance in the intent set it false; a successful login sets it true, so every
	 * later resume logs in again.
	 */
	private boolean isAutoLogin;
	private DiningBalanceParser balanceParser;
	private RelativeLayout loginMain;
	private RelativeLayout logintopLayout;
	private TextView loginLoading;
	private TableLayout balanceView;
	private ProgressBar loginLoadingProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.dining_landing_main);
		// The intent's title wins; when the extra is missing, the default string resource is used.
		title = getIntent().getStringExtra("Title");
		if (title == null) {
			title = getString(R.string.dining_title);
		}
		setActivityTitle(title);

		Context applicationcontext = context.getApplicationContext();
		SharedPreferences autoOnOff = applicationcontext.getSharedPreferences(
				"u360prefs", Context.MODE_PRIVATE);
		// Defaults to false, so with no saved preference no automatic login is tried.
		isAutoLogin = autoOnOff.getBoolean("autoLogin", false);

		// A Balance handed in by the caller is shown at once, and it turns off the automatic login
		// in onResume.
		Balance balanceData = ((Balance) getIntent().getParcelableExtra(
				"balancedata"));

		listView = (ListView) findViewById(R.id.dining_items_list);
		logintopLayout = (RelativeLayout) findViewById(R.id.dining_login_toplayout);
		daysSpinner = (Spinner) findViewById(R.id.dining_daylist);
		loginLoading = (TextView) findViewById(R.id.dining_login_loading);
		loginLoadingProgress = (ProgressBar) findViewById(R.id.dining_login_loadingprogress);
		loginButton = (ImageView) findViewById(R.id.dining_login_btn);
		loginButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(DiningLanding.this, DiningLogin.class);
				startActivity(i);
				// finish() closes this screen once the login screen has been started.
				finish();
			}
		});
		loginMain = (RelativeLayout) findViewById(R.id.dining_login_layout);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		balanceLayout = (RelativeLayout) findViewById(R.id.dining_balance_layout);
		balanceView = (TableLayout) findViewById(R.id.dining_balance_table);
		sudexhoBalance = (TextView) balanceView
				.findViewById(R.id.dining_sudexo_value);
		eagleBalance = (TextView) balanceView
				.findViewById(R.id.dining_eaglebucks_value);
		mealsBalance = (TextView) balanceView
				.findViewById(R.id.dining_meals_value);
		getButton = (ImageView) findViewById(R.id.dining_get);
		logoutButton = (ImageView) findViewById(R.id.dining_logout);
		logoutButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Wipes the stored credentials and the flag, so the next onResume shows the login
				// button instead of logging in.
				clearCredentials();
				isAutoLogin = false;
				balanceLayout.setVisibility(View.INVISIBLE);
				loginMain.setVisibility(View.VISIBLE);
				loginButton.setVisibility(View.VISIBLE);
				loginLoadingProgress.setVisibility(View.INVISIBLE);
				loginLoading.setVisibility(View.INVISIBLE);
			}
		});
		// With a passed balance, the login panel is hidden and auto-login is turned off, so
		// onResume does not start a new login over these values.
		if (balanceData != null) {
			setBalanceData(balanceData);
			loginMain.setVisibility(View.INVISIBLE);
			balanceLayout.setVisibility(View.VISIBLE);
			isAutoLogin = false;
		}
		// Repeats the visibility choice so that the balance panel is also hidden when no balance
		// was passed.
		balanceLayout
				.setVisibility((balanceData == null) ? View.INVISIBLE : View.VISIBLE);

		balanceParser = new DiningBalanceParser();

	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// During auto-login the login button is hidden while the background login runs; the login
		// panel stays visible until loginListener swaps it for the balance panel.
		if (isAutoLogin) {
			loginMain.setVisibility(View.VISIBLE);
			loginButton.setVisibility(View.GONE);
			reteriveBalance();

		}else{
			loginLoadingProgress.setVisibility(View.INVISIBLE);
			loginLoading.setVisibility(View.INVISIBLE);
		}
		// Runs on every resume, but reteriveFeed returns without downloading once parsed places
		// exist.
		reteriveFeed();
	
	}

	private void reteriveBalance() {

		// The balance panel stays hidden until loginListener reports success.
		balanceLayout.setVisibility(View.INVISIBLE);
		doAutoLogin();
	}

	void reteriveFeed() {
		// A download starts only when there is no parser yet, or when its parsed data has no
		// places, and only when the feed resource is non-empty. A parser with no places is
		// replaced by a new one.
		if (diningParser == null || ((Dining) diningParser.getModelData()).getPlaces().isEmpty()) {
			// If feed data is empty
			if (getString(R.string.diningfeed) != null
					&& getString(R.string.diningfeed).length() > 0) {
				progressBar.setVisibility(View.VISIBLE);
				diningParser = new DiningParser();
				feedUrl = Utils.buildFeedUrl(context, R.string.diningfeed);

				// This activity is the listener argument, so the result comes back through
				// onFeedRetrevied.
				downloadTask = new DownloadOrRetrieveTask(DiningLanding.this,
						"Dining", null, feedUrl, diningParser,
						false, this);
				downloadTask.execute();
			}
		}
	}

	@Override
	public void onFeedRetrevied(int statusCode) {
		// Status 200 with at least one place fills the list. Status 200 with no places shows
		// dialog 0, and any other status shows dialog 1.
		if (statusCode == 200) {
			dining = diningParser.getDiningData();
			if (dining != null && !dining.getPlaces().isEmpty()) {
				setData();
			} else {
				showDialog(0);
			}
		} else {
			showDialog(1);
		}

	}

	private void clearCredentials() {
		Context applicationcontext = context.getApplicationContext();
		SharedPreferences usrNpwd = applicationcontext.getSharedPreferences(
				"u360prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = usrNpwd.edit();
		// The keys are overwritten with empty strings rather than removed; loadCredentials then
		// returns empty values, and doAutoLogin skips the login.
		editor.putString("usr", "");
		editor.putString("pwd", "");
		editor.putBoolean("autoLogin", false);
		editor.commit();
	}

	/**
	 * Callback from LoginTask, which was given balanceParser. On 200, the Balance read from that
	 * parser is shown and auto-login stays on. On any other status, the stored credentials are
	 * wiped so later resumes do not retry.
	 */
	private LoginListener loginListener = new LoginListener() {

		@Override
		public void onLoginReterived(ContentHandler parser, int statuscode) {
			if (statuscode == 200) {
				Toast.makeText(context, "Login Success", Toast.LENGTH_SHORT)
						.show();
				isAutoLogin = true;
				setBalanceData(((Balance) balanceParser.getModelData()));
				balanceLayout.setVisibility(View.VISIBLE);
				loginMain.setVisibility(View.GONE);
			} else {
				Toast.makeText(context, "Login Failed", Toast.LENGTH_SHORT)
						.show();
				clearCredentials();
				isAutoLogin = false;
				loginMain.setVisibility(View.VISIBLE);
				loginButton.setVisibility(View.VISIBLE);
			}
		}
	};

	private void doAutoLogin() {
		String[] credentials = loadCredentials();
		Log.d("DiningLogin", "credentials loaded");
		// A login runs only when both the user name and the password are non-empty and the login
		// URL resource is set. The task gets the URL, the user and the password, in that order.
		if (!((credentials[0].equals("")) || (credentials[1].equals("")))
				&& getResources().getString(R.string.dining_login).length() > 0) {
			// usr has value
			new LoginTask(balanceParser, loginListener)
					.execute(new String[] {
							getResources().getString(R.string.dining_login),
							credentials[0], credentials[1] });
		}
	}

	private String[] loadCredentials() {
		Context applicationcontext = context.getApplicationContext();
		SharedPreferences usrNpwd = applicationcontext.getSharedPreferences(
				"u360prefs", Context.MODE_PRIVATE);

		String tmpuser = usrNpwd.getString("usr", "");// "" is default value
		String tmppwd = usrNpwd.getString("pwd", "");// "" is default value
		// The key is set on the shared Utils.Encryptor before decrypting; it must equal the key
		// that was used when the values were saved.
		Utils.Encryptor
				.setXorKey(getResources().getString(R.string.dining_error));

		// Empty values skip decryption, so a missing credential stays empty.
		tmpuser = (tmpuser.length() > 0) ? Utils.Encryptor
				.decryptString(tmpuser) : tmpuser;
		tmppwd = (tmppwd.length() > 0) ? Utils.Encryptor.decryptString(tmppwd)
				: tmppwd;
		return new String[] { tmpuser, tmppwd };
	}

	/**
	 * A null balance leaves the three values and the get button unchanged.
	 */
	void setBalanceData(Balance balance) {
		if (balance != null) {
			sudexhoBalance.setText(balance.getSodexoBucks());
			eagleBalance.setText(balance.getEagleBucks());
			mealsBalance.setText(balance.getMeals());

			getButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the balance web page only when the URL resource is non-empty.
					if (getResources().getString(R.string.balanceurl).length() > 0) {

						Intent i = new Intent(DiningLanding.this,
								URLWebView.class);
						i.putExtra("Link", getResources().getString(
								R.string.balanceurl));
						i.putExtra("Title", "Balance");
						startActivity(i);
					}
				}
			});
		}
	}

	/**
	 * Only the first place is used: its folders feed the spinner, and the selected folder's
	 * subfolders feed the list.
	 */
	private void setData() {

		if (!dining.getPlaces().isEmpty()) {
			ArrayAdapter<Folder> spAdapter = new ArrayAdapter<Folder>(context,
					R.layout.common_dropdown_item, dining.getPlaces().get(0)
							.getFolders()) {
				// Drop-down rows are inflated from the platform one-line layout with a fixed
				// height of 64 times ApplicationController.density, e.g. 128 px at density 2.
				// Recycled views keep the size they were given.
				public View getDropDownView(int position, View convertView,
						ViewGroup parent) {
					View view = convertView;
					if (view == null) {
						LayoutInflater inflater = (LayoutInflater) getApplicationContext()
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

						view = inflater.inflate(
								android.R.layout.simple_dropdown_item_1line,
								null);
						AbsListView.LayoutParams params = new AbsListView.LayoutParams(
								LayoutParams.FILL_PARENT,
								(int) (64 * ApplicationController.density));
						view.setLayoutParams(params);
					}

					TextView tv = (TextView) view
							.findViewById(android.R.id.text1);
					// The row text comes from the Folder's toString().
					tv.setText(getItem(position).toString());
					return view;
				}
			};
			daysSpinner.setAdapter(spAdapter);
			daysSpinner
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> arg0,
								View arg1, int itemPosition, long arg3) {

							// Each selection builds a new adapter, because DiningAdapter computes
							// its flattened row table only in its constructor.
							adapter = null;
							adapter = new DiningAdapter(context, dining
									.getPlaces().get(0).getFolders()
									.get(itemPosition).getSubfolders());
							adapter.notifyDataSetChanged();
							listView.setAdapter(adapter);
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {

						}
					});
			// The list is also filled directly for the initial position 0; the selection listener
			// may then rebuild the same adapter again.
			daysSpinner.setSelection(0);
			adapter = new DiningAdapter(this, dining.getPlaces().get(0)
					.getFolders().get(daysSpinner.getSelectedItemPosition())
					.getSubfolders());
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> listView, View view,
						int position, long row) {

				}
			});
		}
		// The progress bar is hidden even when there are no places.
		progressBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * Flattens a folder tree into list rows. sections maps each row position to {folder index,
	 * subfolder index, item index}, with -1 for the levels the row does not reach: a folder header
	 * is {f,-1,-1}, a subfolder is {f,s,-1} and a recipe item is {f,s,i}.
	 */
	class DiningAdapter extends BaseAdapter {

		private static final int TYPE_ROW = 0;
		public static final int TYPE_BOLDROW = 1;
		private static final int TYPE_HEADER = 2;

		public int count;

		/**
		 * Counters used while building sections. folderCount is never reset, and createItemTable
		 * runs only once, from the constructor.
		 */
		private int folderCount = 0;
		private int subFolderCount = -1;
		private int itemPos = -1;

		private LinkedHashMap<Integer, Integer[]> sections = new LinkedHashMap<Integer, Integer[]>();

		private ArrayList<Folder> items;

		private int itemsCount;
		private android.app.Activity context;

		public DiningAdapter(Context context, List<Folder> objects) {
			this.context = (android.app.Activity) context;
			// The cast requires the caller to pass an ArrayList.
			this.items = (ArrayList<Folder>) objects;
			itemsCount = createItemTable(items);
		}

		/**
		 * Example: folder A with subfolder B holding items x and y, followed by folder C with no
		 * subfolders, gives rows 0 {0,-1,-1}, 1 {0,0,-1}, 2 {0,0,0}, 3 {0,0,1} and 4 {1,-1,-1},
		 * and returns 5.
		 */
		private int createItemTable(ArrayList<Folder> folders) {
			int count = 0;
			for (Folder Folder : folders) {
				subFolderCount = -1;
				itemPos = -1;
				this.sections.put(count, new Integer[] { folderCount,
						subFolderCount, itemPos });
				// Subfolders are visited only when isHasSubFolder() is true, and items only when
				// isHasItems() is true, so lists behind a false flag add no rows.
				if (Folder.isHasSubFolder()) {
					for (Folder subFolder : Folder.getSubfolders()) {
						subFolderCount++;
						itemPos = -1;
						count++;
						this.sections.put(count, new Integer[] { folderCount,
								subFolderCount, itemPos });
						if (subFolder.isHasItems())
							for (RecipeItem item : subFolder.getItems()) {
								itemPos++;
								count++;
								this.sections.put(count, new Integer[] {
										folderCount, subFolderCount, itemPos });
							}

					}
				}
				folderCount++;
				count++;

			}
			return count;
		}

		@Override
		public int getCount() {
			return itemsCount;
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		@Override
		public int getItemViewType(int position) {
			// The deepest index that is not -1 decides the type. For rows built by createItemTable
			// the folder index is never -1, so -1 is not returned for them.
			Integer[] typeInfo = sections.get(position);
			if (typeInfo[2] != -1) {
				return TYPE_ROW;
			} else if (typeInfo[1] != -1) {
				return TYPE_BOLDROW;
			} else if (typeInfo[0] != -1) {
				return TYPE_HEADER;
			}

			return -1;
		}

		@Override
		public Object getItem(int position) {
			// Uses the same index rule as getItemViewType to return the Folder, the subfolder or
			// the RecipeItem at that row.
			Integer[] typeInfo = sections.get(position);
			if (typeInfo[2] != -1) {
				return items.get(typeInfo[0]).getSubfolders()
						.get(typeInfo[1] /* SubFolder position */).getItems()
						.get(typeInfo[2] /* item position */);
			} else if (typeInfo[1] != -1) {
				return items.get(typeInfo[0]).getSubfolders()
						.get(typeInfo[1] /* SubFolder position */);
			} else if (typeInfo[0] != -1) {
				return items.get(typeInfo[0]);
			}

			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Integer[] typeInfo = sections.get(position);
			int type = TYPE_ROW;
			LayoutInflater inflater = (LayoutInflater) getApplicationContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			type = getItemViewType(position);
			// A recycled convertView only ever comes from the same type, because getItemViewType
			// and getViewTypeCount tell the ListView how to pool rows.
			switch (type) {
			case TYPE_HEADER: {
				if (convertView == null) {
					convertView = inflater.inflate(
							R.layout.directory_common_listheader, null);
				}
				TextView textView = (TextView) convertView
						.findViewById(R.id.directory_listheader_header);
				if (textView != null) {
					textView.setText(items.get(typeInfo[0]).getFolderName()
							.trim());
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView
							.getLayoutParams();
					// Header text is left-aligned with a 5 px left margin.
					params.leftMargin = 5;
					textView.setGravity(Gravity.LEFT);
				}
			}
				break;
			case TYPE_BOLDROW: {
				if (convertView == null) {
					convertView = inflater.inflate(
							R.layout.dining_common_listrow, null);
				}
				TextView textView = (TextView) convertView
						.findViewById(R.id.dining_listrow_entry);
				textView.setSingleLine(true);
				// Subfolder rows are single-line, 18 sp, black and bold; item rows use the same
				// layout but belong to a different view type, so they never receive these views.
				textView.setTextSize(18);
				textView.setTextColor(context.getResources().getColor(
						R.color.black));
				textView.setTypeface(null, Typeface.BOLD);
				textView.setText(items.get(typeInfo[0]).getSubfolders()
						.get(typeInfo[1] /* SubFolder position */)
						.getFolderName().trim());
			}
				break;
			case TYPE_ROW: {
				if (convertView == null) {
					convertView = inflater.inflate(
							R.layout.dining_common_listrow, null);
				}
				TextView textView = (TextView) convertView
						.findViewById(R.id.dining_listrow_entry);
				textView.setSingleLine(true);
				textView.setText(items.get(typeInfo[0]).getSubfolders()
						.get(typeInfo[1] /* SubFolder position */).getItems()
						.get(typeInfo[2] /* item position */).getName().trim());
			}
				break;
			}

			// Extra bottom padding on the last row, unless the wheel bottom bar is used

			if ((type == TYPE_BOLDROW || type == TYPE_ROW)
					&& bottomBarType != R.layout.ui_bottombar_wheel) {

				// Other rows are reset to zero padding because a recycled view may still carry the
				// last row's padding. The extra padding is 40 times density, e.g. 80 px at density
				// 2. Header rows are left untouched.
				if (position == getCount() - 1) {
					convertView.setPadding(0, 0, 0,
							(int) (40 * ApplicationController.density));
				} else {
					convertView.setPadding(0, 0, 0, 0);
				}
			}

			// The row is passed through the host activity's getCustomRow, and its result is what
			// the list shows; context must therefore be a BaseActivity.
			return ((BaseActivity) context).getCustomRow(context, convertView);

		}

	}

	/**
	 * Spinner adapter over folders sorted by ascending getFolderSort(). The sort runs on the list
	 * that was passed in, so the caller's list is reordered too.
	 */
	private class DiningSpinnerAdapter implements SpinnerAdapter {
		private Context context;
		private ArrayList<Folder> folders;

		public DiningSpinnerAdapter(Context context, ArrayList<Folder> folders) {
			this.context = context;
			this.folders = folders;
			Collections.sort(this.folders, new Comparator<Folder>() {

				@Override
				public int compare(Folder lhs, Folder rhs) {
					// Equal sort values compare as 0, and because Collections.sort is stable they
					// keep their original order.
					if (lhs.getFolderSort() == rhs.getFolderSort()) {
						return 0;
					} else if (lhs.getFolderSort() > rhs.getFolderSort()) {
						return 1;
					} else {
						return -1;
					}
				}

			});
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {

		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {

		}

		@Override
		public int getCount() {

			return folders.size();
		}

		@Override
		public Object getItem(int position) {

			return folders.get(position);
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public boolean hasStableIds() {

			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView;
			// A new TextView is created when nothing is recycled; a recycled view is cast straight
			// to TextView.
			if (convertView == null) {
				textView = new TextView(context);
			} else {
				textView = (TextView) convertView;
			}
			textView.setText(folders.get(position).getFolderName());
			return textView;
		}

		@Override
		public int getItemViewType(int position) {

			return 0;
		}

		@Override
		public int getViewTypeCount() {

			return 1;
		}

		@Override
		public boolean isEmpty() {

			return false;
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {

			return null;
		}

	}

}
