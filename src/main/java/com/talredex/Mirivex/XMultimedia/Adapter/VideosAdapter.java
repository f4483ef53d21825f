package com.talredex.Mirivex.XMultimedia.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.XMultimedia.Model.Videos;

import java.util.List;

/**
 * Rows of the YouTube video list: thumbnail, title, views, likes and dislikes, and a star when the
 * video is rated. Taps are handled by the list's item click listener.
 */
public class VideosAdapter extends RecyclerView.Adapter<VideosAdapter.ViewHolder> {

	private final List<Videos> videos;

	public VideosAdapter(List<Videos> videos) {
		this.videos = videos;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xmultimedia_videolist_row, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		Videos video = videos.get(position);
		holder.name.setText(video.getTitle());
		if (video.getVideoViewCount() != null && !video.getVideoViewCount().isEmpty()) {
			holder.views.setText(video.getVideoViewCount() + " Views");
			holder.views.setVisibility(View.VISIBLE);
		} else {
			holder.views.setVisibility(View.GONE);
		}
		holder.likes.setText(video.getLikeCount());
		holder.dislikes.setText(video.getDislikeCount());
		holder.time.setVisibility(View.GONE);
		holder.star.setVisibility(video.getRating().getAverage().equalsIgnoreCase("NotThere") ? View.INVISIBLE : View.VISIBLE);
		Glide.with(holder.itemView.getContext()).load(video.getVideoThumbnails()).placeholder(R.drawable.thumb_image)
				.fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.icon);
	}

	@Override
	public int getItemCount() {
		return videos.size();
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		final TextView name;
		final ImageView icon;
		final TextView views;
		final TextView likes;
		final TextView dislikes;
		final TextView time;
		final ImageView star;

		ViewHolder(View itemView) {
			super(itemView);
			name = (TextView) itemView.findViewById(R.id.xmultimedia_videolist_name);
			icon = (ImageView) itemView.findViewById(R.id.xmultimedia_videolist_icon);
			views = (TextView) itemView.findViewById(R.id.xmultimedia_videolist_views);
			likes = (TextView) itemView.findViewById(R.id.xmultimedia_videolist_likes);
			dislikes = (TextView) itemView.findViewById(R.id.xmultimedia_videolist_dislikes);
			time = (TextView) itemView.findViewById(R.id.xmultimedia_videolist_time);
			star = (ImageView) itemView.findViewById(R.id.xmultimedia_videolist_star1);
		}
	}
}
