package com.mirivex.groupchat.ui.activities.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.dependency.FeedDownloader.DownloadOrRetreiveTask;
import com.mirivex.groupchat.dependency.FeedDownloader.OnGsonRetreivedListener;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.Messages;
import com.mirivex.groupchat.mvp.data.Options;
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
 * The members who voted for one option ("key_options_selected", "1" to "4") of a poll
 * ("key_message"), with the comment each sent with the vote.
 */
public class SelectedOptionActivity extends BaseFrameActivity implements OnGsonRetreivedListener {

    /**
     * Reply of the poll-voters feed.
     */
    static class OptionsList {
        int rc;
        String rm;
        List<Options> options;
    }

    private RecyclerView recyclerView;
    private TextView tvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_recycler_list);
        Messages message = getIntent().getParcelableExtra("key_message");
        GroupMember groupMember = getIntent().getParcelableExtra("key_group_members");
        String option = getIntent().getStringExtra("key_options_selected");
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this));
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        tvEmpty.setVisibility(View.GONE);
        if (message == null || TextUtils.isEmpty(option)) {
            finish();
            return;
        }
        setActivityTitle(getOptionText(message, option));
        if (!Constants.isInternetAvailable()) {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(this, "No internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }
        String groupId = groupMember != null ? groupMember.getGroupId() : message.getGroupId();
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("uid", Constants.GroupUID));
        params.add(new BasicNameValuePair("gid", groupId));
        params.add(new BasicNameValuePair("msid", message.getMessageId()));
        params.add(new BasicNameValuePair("optno", option));
        String url = Constants.buildFeedUrl(this, R.string.group_poll_voters_feed, params);
        progressBar.setVisibility(View.VISIBLE);
        new DownloadOrRetreiveTask(this, "poll_voters", null, "poll_voters", url, new OptionsList(),
                OptionsList.class, true, this).execute();
    }

    private static String getOptionText(Messages message, String option) {
        String text;
        switch (option) {
            case "1":
                text = message.getOption1();
                break;
            case "2":
                text = message.getOption2();
                break;
            case "3":
                text = message.getOption3();
                break;
            default:
                text = message.getOption4();
                break;
        }
        return TextUtils.isEmpty(text) ? "Option " + option : text;
    }

    @Override
    public void onGsonReceived(Object modelData, int statusCode) {
        progressBar.setVisibility(View.GONE);
        OptionsList list = statusCode == 200 ? (OptionsList) modelData : null;
        if (list == null || list.rc != 0 || list.options == null || list.options.isEmpty()) {
            tvEmpty.setText(list != null && list.rc != 0 && !TextUtils.isEmpty(list.rm) ? list.rm : "No votes yet.");
            tvEmpty.setVisibility(View.VISIBLE);
            return;
        }
        recyclerView.setAdapter(new VotersAdapter(list.options));
    }

    private class VotersAdapter extends RecyclerView.Adapter<VotersAdapter.ViewHolder> {
        private final List<Options> voters;

        VotersAdapter(List<Options> voters) {
            this.voters = voters;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.groupchat_voter_row, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Options voter = voters.get(position);
            holder.tvName.setText(voter.getFirstName() + " " + voter.getLastName());
            ImageUtils.loadCircleProfileImage(holder.ivAvatar, voter.getmPhoto(), voter.getFirstName(),
                    voter.getLastName(), voter.getUserId(), Constants.minProfile);
            holder.tvAnswer.setVisibility(TextUtils.isEmpty(voter.getAnswer()) ? View.GONE : View.VISIBLE);
            holder.tvAnswer.setText(voter.getAnswer());
        }

        @Override
        public int getItemCount() {
            return voters.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView ivAvatar;
            TextView tvName;
            TextView tvAnswer;

            ViewHolder(View itemView) {
                super(itemView);
                ivAvatar = itemView.findViewById(R.id.iv_avatar);
                tvName = itemView.findViewById(R.id.tv_member_name);
                tvAnswer = itemView.findViewById(R.id.tv_answer);
            }
        }
    }
}
