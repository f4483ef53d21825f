package com.mirivex.groupchat.ui.activities.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.mvp.data.Comments;
import com.mirivex.groupchat.mvp.data.Messages;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.ui.adapters.CommentsAdapter;
import com.mirivex.groupchat.ui.custom.DividerItemDecoration;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments a leader removed from a message ("key_message"), starting with the one tapped
 * ("key_comment"), as the message's cached comments hold them.
 */
public class RemovedCommentsActivity extends BaseFrameActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_recycler_list);
        setActivityTitle("Removed Comments");
        progressBar.setVisibility(View.GONE);
        Messages message = getIntent().getParcelableExtra("key_message");
        Comments selected = getIntent().getParcelableExtra("key_comment");

        List<Comments> removed = new ArrayList<>();
        if (selected != null) {
            removed.add(selected);
        }
        if (message != null) {
            List<Comments> comments = GroupDB.getInstance().getLeaderComments(message.getMessageId());
            if (comments != null) {
                for (Comments comment : comments) {
                    boolean isSelected = selected != null && !TextUtils.isEmpty(selected.getMessageCommentId())
                            && selected.getMessageCommentId().equals(comment.getMessageCommentId());
                    if ("2".equals(comment.getIsModified()) && !isSelected) {
                        removed.add(comment);
                    }
                }
            }
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this));
        recyclerView.setAdapter(new CommentsAdapter(removed));
        findViewById(R.id.tv_empty).setVisibility(removed.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
