package com.talredex.Mirivex.Twitter.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.talredex.Mirivex.Common.Activity.BaseActivity;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Twitter.Model.Tweet;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Tweet rows (profile image, name, @screen name, text, age, retweet line) for TwitterFeedList. The
 * filter keeps the tweets whose text or name contains the search text (ignoring case); positions
 * and getItem refer to the filtered tweets.
 */
public class TweetAdapter extends BaseAdapter implements Filterable {

	private final Context context;
	private final int rowLayout;
	private final List<Tweet> tweets;
	private List<Tweet> filtered;
	private Filter filter;

	public TweetAdapter(Context context, int rowLayout, List<Tweet> tweets) {
		this.context = context;
		this.rowLayout = rowLayout;
		this.tweets = tweets;
		this.filtered = tweets;
	}

	@Override
	public int getCount() {
		return filtered.size();
	}

	public int getFilteredItemsCount() {
		return filtered.size();
	}

	@Override
	public Tweet getItem(int position) {
		return filtered.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null)
			view = LayoutInflater.from(context).inflate(rowLayout, parent, false);

		Tweet tweet = getItem(position);
		((TextView) view.findViewById(R.id.twitter_row_name)).setText(tweet.getUserName());
		((TextView) view.findViewById(R.id.twitter_row_screenname)).setText("@" + tweet.getScreenName());
		((TextView) view.findViewById(R.id.twitter_row_text)).setText(tweet.getText());
		((TextView) view.findViewById(R.id.twitter_row_time)).setText(tweet.getDiffTime());

		TextView retweetView = (TextView) view.findViewById(R.id.twitter_row_retweet);
		if (!TextUtils.isEmpty(tweet.getRetweetName())) {
			retweetView.setText("Retweeted by @" + tweet.getRetweetName());
			retweetView.setVisibility(View.VISIBLE);
		} else {
			retweetView.setVisibility(View.GONE);
		}

		ImageView image = (ImageView) view.findViewById(R.id.twitter_row_image);
		if (!TextUtils.isEmpty(tweet.getProfileURL())) {
			Utils.displayImage(tweet.getProfileURL(), context, image, new Utils.ImageConfig() {
				@Override
				public boolean isFixAspect() {
					return false;
				}

				@Override
				public int getWidth() {
					return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
							context.getResources().getDisplayMetrics());
				}

				@Override
				public int getHeight() {
					return getWidth();
				}
			});
		} else {
			image.setImageDrawable(null);
		}

		if (context instanceof BaseActivity)
			view = ((BaseActivity) context).getCustomRow(context, view);
		return view;
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults results = new FilterResults();
					List<Tweet> list;
					if (constraint == null || constraint.length() == 0) {
						list = tweets;
					} else {
						String search = constraint.toString().toLowerCase(Locale.getDefault());
						list = new ArrayList<Tweet>();
						for (Tweet tweet : tweets) {
							if (contains(tweet.getText(), search) || contains(tweet.getUserName(), search)
									|| contains(tweet.getScreenName(), search))
								list.add(tweet);
						}
					}
					results.values = list;
					results.count = list.size();
					return results;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					filtered = (List<Tweet>) results.values;
					notifyDataSetChanged();
				}
			};
		}
		return filter;
	}

	private static boolean contains(String value, String search) {
		return value != null && value.toLowerCase(Locale.getDefault()).contains(search);
	}
}
