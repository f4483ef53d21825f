/*
 * Shows the "about" tab of a group profile, the third of three tab activities that share one
 * layout pattern. It receives username, password and the Group as Intent extras and passes the
 * same three extras on when it opens GroupReply or switches to the discussions or members tab.
 * Switching tabs starts the other activity and finishes this one. The group's image, name and
 * description are filled in on every resume.
 */
package com.talredex.Mirivex.Groups.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.Groups.Model.Group;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

public class GroupAbout extends BaseFrameActivity {

	private String username;
	private String password;

	private Group group;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.groups_groupabout_main);
		setActivityTitle(R.string.GroupProfile);
		// expandButton comes from BaseFrameActivity; here it opens the reply screen.
		expandButton.setVisibility(View.VISIBLE);		
		
		expandButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Uses request code 0; no onActivityResult override is shown here.
				Intent i = new Intent(GroupAbout.this, GroupReply.class);
				i.putExtra("username", username);
				i.putExtra("password", password);
				i.putExtra("group", group);
				startActivityForResult(i, 0);
				
			}
		});
		
		// The right tab is this screen, so it gets mirivex_blue and the other two get hilite_blue.
		findViewById(R.id.groups_profile_left_layout).setBackgroundResource(R.color.hilite_blue);
		findViewById(R.id.groups_profile_middle_layout).setBackgroundResource(R.color.hilite_blue);
		findViewById(R.id.groups_profile_right_layout).setBackgroundResource(R.color.mirivex_blue);
		
		findViewById(R.id.groups_profile_left_layout).setOnClickListener(leftTabClicked);
		findViewById(R.id.groups_profile_middle_layout).setOnClickListener(middleTabClicked);
		findViewById(R.id.groups_profile_right_layout).setOnClickListener(rightTabClicked);
		
		// The extras are read after the listeners are attached, which is fine because the
		// listeners read these fields only when clicked.
		username = getIntent().getStringExtra("username");
		password = getIntent().getStringExtra("password");
		group = getIntent().getParcelableExtra("group");



	}

	@Override
	protected void onResume() {
		super.onResume();
		// setData runs on every resume and needs the group from the Intent; a missing group extra
		// makes it throw a NullPointerException.
		setData();
	}

	private View.OnClickListener leftTabClicked = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent i = new Intent(GroupAbout.this, GroupDiscussions.class);
			i.putExtra("username", username);
			i.putExtra("password", password);
			i.putExtra("group", group);
			startActivity(i);
			// Finishing keeps only one tab activity for the group on the back stack.
			finish();
		}
	};

	private View.OnClickListener middleTabClicked = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent i = new Intent(GroupAbout.this, GroupMember.class);
			i.putExtra("username", username);
			i.putExtra("password", password);
			i.putExtra("group", group);
			startActivity(i);
			finish();
		}
	};
	
	// The about tab is the current one, so nothing happens
	private View.OnClickListener rightTabClicked = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {

			
		}
	};
	
	private void setData() {
		ImageView groupImage = (ImageView) this.findViewById(R.id.groups_about_imgGroup);
		// The image URL is stored as the view's tag before loading, which is the same tag pattern
		// the discussion rows use.
		groupImage.setTag(group.getUrlToImage());
		Utils.displayImage(group.getUrlToImage(),
						GroupAbout.this, groupImage, new Utils.ImageConfig() {
							
							@Override
							public boolean isFixAspect() {
								return false;
							}
							
							@Override
							public int getWidth() {
								// Converts 93 dp to pixels for the current screen, for example 186
								// px at density 2.0; the cast drops any fraction.
								return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 93, getResources().getDisplayMetrics());
							}
							
							@Override
							public int getHeight() {
								return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 93, getResources().getDisplayMetrics());
							}
						});
		groupImage.setVisibility(View.VISIBLE);
		TextView groupName = (TextView) this.findViewById(R.id.groups_about_tvGroupName);
		groupName.setText(group.getName());
		TextView groupDes = (TextView) this.findViewById(R.id.groups_about_tvGroupDes);
		// When the description is null, the TextView keeps whatever text the layout gives it.
		if (group.getDescription() != null)
			groupDes.setText(group.getDescription());
	}

}
