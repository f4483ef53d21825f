/*
 * Shows the members of one group as a list, under a three-tab strip whose middle tab is this
 * screen. onCreate wires the expand button, the tabs and the list listener, then reads username,
 * password and group from the launching intent. Each of those handlers reads the fields when it is
 * clicked, so all of them see the values stored at the end of onCreate. onResume then builds a
 * fresh adapter from group.getMembers() and restores any saved scroll state. The left and right
 * tabs start the sibling screen with the same three extras and finish this one.
 */
package com.talredex.Mirivex.Groups.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.Groups.Model.Group;
import com.talredex.Mirivex.Groups.Model.Member;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.util.List;

public class GroupMember extends BaseFrameActivity {

	/**
	 * Set from the intent in onCreate and dereferenced by setList in onResume, so the launching
	 * intent must carry a group.
	 */
	private Group group;
	private String username = null;
	private String password = null;
	private ListView listView;
	/**
	 * Captured when a row is clicked and restored by setList after the new adapter is set, so the
	 * list keeps its place when the user comes back.
	 */
	protected Parcelable listState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentPane(R.layout.groups_profile_main);

		setActivityTitle(R.string.GroupProfile);

		expandButton.setVisibility(View.VISIBLE);
		expandButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Proceed to GroupReply
				Intent i = new Intent(GroupMember.this, GroupReply.class);
				i.putExtra("username", username);
				i.putExtra("password", password);
				i.putExtra("group", group);
				// Opens the reply screen on top of this one without finishing it, so returning
				// triggers onResume and setList again.
				startActivityForResult(i, 0);

			}
		});

		listView = (ListView) findViewById(R.id.groups_profile_list);

		// For every bottom bar type other than the wheel layout, the list gets 40 dp of bottom
		// padding, converted to pixels by Utils.dipConverter.
		if (bottomBarType != R.layout.ui_bottombar_wheel) {
			int ADPadding = Utils.dipConverter(context, 40);
			listView.setPadding(0, 0, 0, ADPadding);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The state is saved before delegating, so it is already stored by the time any
				// click handling leaves the screen.
				listState = listView.onSaveInstanceState();
				onListItemClick(listView, view, position, id);
			}
		});

		Utils.enableFocusToList(this, listView);

		// set up tab bindings
		findViewById(R.id.groups_profile_left_layout).setBackgroundResource(R.color.hilite_blue);
		// The middle tab gets a different colour from its two neighbours, which marks it as the
		// current tab.
		findViewById(R.id.groups_profile_middle_layout).setBackgroundResource(R.color.mirivex_blue);
		findViewById(R.id.groups_profile_right_layout).setBackgroundResource(R.color.hilite_blue);

		findViewById(R.id.groups_profile_left_layout).setOnClickListener(leftTabClicked);
		findViewById(R.id.groups_profile_middle_layout).setOnClickListener(middleTabClicked);
		findViewById(R.id.groups_profile_right_layout).setOnClickListener(rightTabClicked);

		username = getIntent().getStringExtra("username");
		password = getIntent().getStringExtra("password");
		group = getIntent().getParcelableExtra("group");

	}

	private View.OnClickListener leftTabClicked = new View.OnClickListener() {
		public void onClick(View v) {
			// Proceed to GroupDiscussions
			Intent i = new Intent(GroupMember.this, GroupDiscussions.class);
			i.putExtra("username", username);
			i.putExtra("password", password);
			i.putExtra("group", group);
			startActivity(i);

			// Finishing after the start makes tab switches replace this screen instead of stacking
			// a new one each time.
			finish();
		}
	};

	// members tab is the current screen, nothing to do
	private View.OnClickListener middleTabClicked = new View.OnClickListener() {
		public void onClick(View v) {
		}
	};

	private View.OnClickListener rightTabClicked = new View.OnClickListener() {
		public void onClick(View v) {

			Intent i = new Intent(GroupMember.this, GroupAbout.class);
			i.putExtra("username", username);
			i.putExtra("password", password);
			i.putExtra("group", group);
			startActivity(i);

			finish();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, not just the first, so the list is rebuilt each time the screen
		// comes back into view.
		setList();

	}

	protected void onListItemClick(ListView listView2, View view, int position, long id) {

	}

	private void setList() {

		listView.setAdapter(new GroupMemberAdapter(this, R.layout.groups_groups_row, group.getMembers()));
		// The progress bar and the list visibility come from the base activity's layout and are
		// switched here once the adapter is in place.
		progressBar.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);

		// Stays null until a row has been clicked, so on the first showing the list starts at the
		// top.
		if (listState != null) {
			listView.onRestoreInstanceState(listState);
		}

	}

	public class GroupMemberAdapter extends ArrayAdapter<Member> {

		private int resourceID;

		public GroupMemberAdapter(Context context, int resource, List<Member> objects) {
			super(context, resource, objects);

			resourceID = resource;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = convertView;
			if (view == null) {
				LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflation happens only when there is no recycled row; a recycled row is refilled
				// below, so every branch must reset what the other branch sets.
				view = vi.inflate(resourceID, null);
			}

			if (getItem(position).getUrlToImage() != null) {

				ImageView imageView = (ImageView) view.findViewById(R.id.groups_row_news_image);

				// Unlike the group list adapter, this one has no tag check and calls displayImage
				// on every getView; the tag is set to the URL before loading.
				imageView.setTag(getItem(position).getUrlToImage());

				Utils.displayImage(getItem(position).getUrlToImage(), getContext(), imageView,
						new Utils.ImageConfig() {

							@Override
							public boolean isFixAspect() {
								return false;
							}

							@Override
							public int getWidth() {
								// Width and height are both 63 dp converted to pixels for the
								// current density, e.g. 126 px at a density of 2.0.
								return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 63,
										getResources().getDisplayMetrics());
							}

							@Override
							public int getHeight() {
								return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 63,
										getResources().getDisplayMetrics());
							}
						});
				imageView.setVisibility(View.VISIBLE);
			} else {
				ImageView imageView = (ImageView) view.findViewById(R.id.groups_row_news_image);
				// Clearing the tag and drawable and hiding the view keeps a recycled row from
				// showing the previous member's picture.
				imageView.setTag(null);
				imageView.setImageDrawable(null);
				imageView.setVisibility(View.GONE);
			}

			TextView textView = (TextView) view.findViewById(R.id.groups_row_label);
			textView.setVisibility(View.VISIBLE);
			textView.setText(getItem(position).getName());

			ImageView arrowImage = (ImageView) view.findViewById(R.id.groups_row_arrow);
			// The arrow is hidden on member rows, while the group list shows it.
			arrowImage.setVisibility(View.GONE);

			// The row actually returned is whatever the activity's getCustomRow makes from the
			// filled view.
			return context.getCustomRow(context, view);
		}

	}

}
