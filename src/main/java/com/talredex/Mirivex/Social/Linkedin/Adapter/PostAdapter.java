/*
 * Binds discussion posts to rows, reading each Post by position straight from postList, the same
 * list given to the superclass. getView fills the creator's name, title and summary, tints the
 * like and comment icons blue beside their counts, loads the creator's picture or a default face,
 * and shows the post's age. getDiffTime turns the gap between now and a millisecond timestamp into
 * a short "sec/min/hr/day/mon" string.
 */
package com.talredex.Mirivex.Social.Linkedin.Adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.code.linkedinapi.schema.Post;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class PostAdapter extends ArrayAdapter<Post> {

	private Context context;
	private List<Post> postList;
	/**
	 * Static and overwritten on each getDiffTime call, so every instance shares whichever "now"
	 * was read last.
	 */
	private static Calendar currentCalendar;
	private SimpleDateFormat sdf;
	private int bottomBarType;
	private static final String TAG = "JobAdapter";
	/**
	 * Reassigned on every getView call, so these hold the drawables of the most recently bound
	 * row.
	 */
	private Drawable likeIcon, commentIcon;

	public PostAdapter(Context context, List<Post> objects) {
		super(context, R.layout.linkedin_join_discussion_row, objects);
		this.context = context;
		postList = objects;
		this.bottomBarType = ApplicationController.getBottomBarLayout(Utils.getUIChoice(context));
		sdf = new SimpleDateFormat("yyyy-MM-dd");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.linkedin_join_discussion_row, null);
		}

		// Same rule as the people list: unless the bottom bar is the wheel layout, the last row
		// gets 40 dp of bottom padding and every other row gets 0.
		if ( bottomBarType != R.layout.ui_bottombar_wheel ) {
		    if ( position == getCount() - 1 ) {
                convertView.setPadding(0, 0, 0, (int) (ApplicationController.density * 40));
            } else {
                convertView.setPadding(0, 0, 0, 0);
            }
		}

		TextView nameTextView = (TextView) convertView
				.findViewById(R.id.linkedin_join_row_Name);
		TextView titleTextView = (TextView) convertView
				.findViewById(R.id.linkedin_join_row_Title);
		TextView summaryTextView = (TextView) convertView
				.findViewById(R.id.linkedin_join_row_Summary);
		
		TextView likesTextView = (TextView) convertView
				.findViewById(R.id.linkedin_join_row_likes);
		TextView commentsTextView = (TextView) convertView
				.findViewById(R.id.linkedin_join_row_cmts);
		TextView postTimeView = (TextView) convertView
				.findViewById(R.id.linkedin_join_row_joinpost_time);

		// Takes the left compound drawable and mutates it so the SRC_IN tint, which paints the
		// icon's shape in mirivex_blue, does not spread to other users of the same resource. The
		// drawable keeps the bounds it already had, which setCompoundDrawables requires.
		likeIcon =  likesTextView.getCompoundDrawables()[0];
		likeIcon = likeIcon.mutate();
		likeIcon.setColorFilter(context.getResources().getColor(R.color.mirivex_blue), PorterDuff.Mode.SRC_IN);
		likesTextView.setCompoundDrawables(likeIcon, null,null,null);

		commentIcon =  commentsTextView.getCompoundDrawables()[0];
		commentIcon = commentIcon.mutate();
		commentIcon.setColorFilter(context.getResources().getColor(R.color.mirivex_blue), PorterDuff.Mode.SRC_IN);
		commentsTextView.setCompoundDrawables(commentIcon, null,null,null);

        nameTextView.setText(postList.get(position).getCreator().getFirstName()
				+ " "
				+ postList.get(position).getCreator().getLastName());
		titleTextView.setText(postList.get(position).getTitle());
		summaryTextView.setText(postList.get(position).getSummary());

		ImageView joinImageView = (ImageView) convertView.findViewById(R.id.linkedin_join_row_cover_image);
		// Stores the creator's picture URL as the view's tag and passes it to Utils.displayImage
		// with a 60 dp square config. Without a URL, the default face is shown and the tag is
		// cleared.
		if (joinImageView != null && postList.get(position).getCreator().getPictureUrl() != null)
		{
			joinImageView.setTag(postList.get(position).getCreator().getPictureUrl());

			Utils.displayImage(postList.get(position).getCreator().getPictureUrl(), getContext(), joinImageView, new Utils.ImageConfig() {
    				@Override
    				public int getWidth() {
    					return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, context.getResources().getDisplayMetrics());
    				}
    
    				@Override
    				public int getHeight() {
    					return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, context.getResources().getDisplayMetrics());
    				}
    
    				@Override
    				public boolean isFixAspect() {
    					return false;
    				}
    			});
		}
		else {
			joinImageView.setTag(null);
			joinImageView.setImageDrawable(null);
			joinImageView.setBackgroundResource(R.drawable.defaultface);
		}

		// Counts are the sizes of the like and comment lists, so three likes show as "3 Likes".
		likesTextView.setText(postList.get(position).getLikes().getLikeList().size() + " Likes");
		commentsTextView.setText(postList.get(position).getComments().getCommentList().size() + " Comments");
		// The creation timestamp is treated as epoch milliseconds, since it is subtracted from
		// Calendar.getTimeInMillis.
		postTimeView.setText(getDiffTime(postList.get(position).getCreationTimestamp(), sdf));
		return convertView;
	}
	/**
	 * Buckets use truncated division, and a month counts as 30 days. For 7,500 s: minutes are 125
	 * and hours are 2, which is at least 3,600 and below 86,400, so the result is "2 hrs". An "s"
	 * is appended only when the value is above 1, so "0 sec" and "1 min" stay singular. A future
	 * timestamp yields negative seconds, which fall into the "sec" bucket, and any exception
	 * yields "--".
	 */
	public String getDiffTime(long createdAt, SimpleDateFormat sdf) {
		StringBuilder sb = new StringBuilder();
		try {
			currentCalendar = Calendar.getInstance();
			long seconds = (currentCalendar.getTimeInMillis() - createdAt) / 1000;
			long minutes = seconds / 60;
			long hours = minutes / 60;
			long days = hours / 24;
			long months = days / 30;
			if (seconds < 60) {
				sb.append(seconds).append(" sec");
				if (seconds > 1) {
					sb.append('s');
				}
			} else if (seconds < 60 * 60) {
				sb.append(minutes).append(" min");
				if (minutes > 1) {
					sb.append('s');
				}
			} else if (seconds < 60 * 60 * 24) {
				sb.append(hours).append(" hr");
				if (hours > 1) {
					sb.append('s');
				}
			} else if (seconds < 60 * 60 * 24 * 30) {
				sb.append(days).append(" day");
				if (days > 1) {
					sb.append('s');
				}
			} else {
				sb.append(months).append(" mon");
				if (months > 1) {
					sb.append('s');
				}
			}
			return sb.toString();
		} catch (Exception e) {

			return "--";
		}
	}
}
