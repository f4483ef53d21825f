package com.mirivex.groupchat.ui.activities.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.dependency.FeedDownloader.DownloadOrRetreiveTask;
import com.mirivex.groupchat.dependency.FeedDownloader.OnGsonRetreivedListener;
import com.mirivex.groupchat.mvp.data.MessageLikes;
import com.mirivex.groupchat.mvp.data.Messages;
import com.mirivex.groupchat.ui.adapters.MessageAttachment;
import com.mirivex.groupchat.ui.custom.DividerItemDecoration;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.ImageUtils;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Who reacted to a message ("message") and with which emoji, with the count per emoji on top.
 */
public class MessageLikeActivity extends BaseFrameActivity implements OnGsonRetreivedListener {

    private RecyclerView recyclerView;
    private TextView tvEmpty;
    private LinearLayout layoutEmojiCounts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_message_likes);
        setActivityTitle("Reactions");
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this));
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        tvEmpty.setVisibility(View.GONE);
        layoutEmojiCounts = (LinearLayout) findViewById(R.id.layout_emoji_counts);

        Messages message = getIntent().getParcelableExtra("message");
        if (message == null) {
            finish();
            return;
        }
        if (!Constants.isInternetAvailable()) {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(this, "No internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("uid", Constants.GroupUID));
        params.add(new BasicNameValuePair("gid", message.getGroupId()));
        params.add(new BasicNameValuePair("msid", message.getMessageId()));
        String url = Constants.buildFeedUrl(this, R.string.group_message_likes_list_feed, params);
        progressBar.setVisibility(View.VISIBLE);
        new DownloadOrRetreiveTask(this, "message_likes", null, "message_likes", url, new MessageLikes(),
                MessageLikes.class, true, this).execute();
    }

    @Override
    public void onGsonReceived(Object modelData, int statusCode) {
        progressBar.setVisibility(View.GONE);
        MessageLikes likes = statusCode == 200 ? (MessageLikes) modelData : null;
        if (likes == null || likes.getRc() != 0 || likes.getMessageLikesInfo() == null || likes.getMessageLikesInfo().isEmpty()) {
            tvEmpty.setText(likes != null && !TextUtils.isEmpty(likes.getRm()) && likes.getRc() != 0 ? likes.getRm() : "No reactions yet.");
            tvEmpty.setVisibility(View.VISIBLE);
            return;
        }
        int[] counts = {likes.getEmoji1Count(), likes.getEmoji2Count(), likes.getEmoji3Count(),
                likes.getEmoji4Count(), likes.getEmoji5Count(), likes.getEmoji6Count()};
        layoutEmojiCounts.removeAllViews();
        TextView tvAll = new TextView(this);
        tvAll.setText("All " + likes.getEmojiAllCount() + "   ");
        layoutEmojiCounts.addView(tvAll);
        for (int i = 0; i < counts.length; i++) {
            if (counts[i] <= 0)
                continue;
            TextView tvCount = new TextView(this);
            tvCount.setCompoundDrawablesWithIntrinsicBounds(MessageAttachment.getEmojiIcon(this, i + 1), null, null, null);
            tvCount.setCompoundDrawablePadding(4);
            tvCount.setText(counts[i] + "   ");
            layoutEmojiCounts.addView(tvCount);
        }
        recyclerView.setAdapter(new LikesAdapter(likes.getMessageLikesInfo()));
    }

    private class LikesAdapter extends RecyclerView.Adapter<LikesAdapter.ViewHolder> {
        private final List<MessageLikes.MessageLikesInfo> likes;

        LikesAdapter(List<MessageLikes.MessageLikesInfo> likes) {
            this.likes = likes;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.groupchat_like_row, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            MessageLikes.MessageLikesInfo like = likes.get(position);
            holder.tvName.setText(like.getFirstName() + " " + like.getLastName());
            holder.ivAvatar.setImageBitmap(ImageUtils.getAvatarBitmap(like.getFirstName(), like.getLastName(),
                    like.getUserId(), Constants.minProfile));
            int emojiId = 0;
            try {
                emojiId = Integer.parseInt(like.getEmojiIconId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.ivEmoji.setImageDrawable(MessageAttachment.getEmojiIcon(holder.ivEmoji.getContext(), emojiId));
        }

        @Override
        public int getItemCount() {
            return likes.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView ivAvatar;
            TextView tvName;
            ImageView ivEmoji;

            ViewHolder(View itemView) {
                super(itemView);
                ivAvatar = itemView.findViewById(R.id.iv_avatar);
                tvName = itemView.findViewById(R.id.tv_member_name);
                ivEmoji = itemView.findViewById(R.id.iv_emoji);
            }
        }
    }
}
