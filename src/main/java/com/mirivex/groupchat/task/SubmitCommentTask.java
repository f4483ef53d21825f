/*
 * Sends a comment on a group message to the reply feed on a background thread, then saves a local
 * copy when the server reports success. The caller builds a CommentMessage and passes it to
 * execute. doInBackground posts its non-empty fields as a form, and onPostExecute parses the reply
 * into a Group. On success one MessageComments row goes into GroupDB; a reply that cannot be
 * parsed shows a toast instead.
 */
package com.mirivex.groupchat.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.mvp.data.MessageComments;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.NetworkUtils;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubmitCommentTask extends AsyncTask<SubmitCommentTask.CommentMessage, Void, String>{

    /**
     * Set in doInBackground and read in onPostExecute, which runs after it, so the stored row
     * matches what was sent.
     */
    CommentMessage message;

    public SubmitCommentTask(Context mContext) {

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(CommentMessage... params) {
        // Only the first CommentMessage is used; any further ones passed to execute are ignored.
        message = params[0];
        // Each optional field is added only when non-empty; TextUtils.isEmpty treats null and ""
        // alike, so absent values are left out rather than sent blank.
        Map<String, String> aBody = new HashMap<>();
        aBody.put("uid", Constants.GroupUID);

        if (!TextUtils.isEmpty(message.groupId))
            aBody.put("gid", message.groupId);
        if (!TextUtils.isEmpty(message.comment))
            aBody.put("cmt", message.comment);
        if (!TextUtils.isEmpty(message.messageId))
            aBody.put("msid", message.messageId);
        // A photo takes precedence. With a non-empty image64String, mat is "photo" and the
        // attachment label is not sent even when set.
        if (!TextUtils.isEmpty(message.image64String)) {
            aBody.put("mat", "photo");
            aBody.put("Photo", message.image64String);
        }else if (!TextUtils.isEmpty(message.atachmentLable))
            aBody.put("mat", message.atachmentLable);
        if (!TextUtils.isEmpty(message.option))
            aBody.put("optno", message.option);

        String url = Constants.buildFeedUrl(ApplicationController.getContext(), R.string.group_message_attachment_reply_feed);
        return NetworkUtils.getNetworkResponse(url, NetworkUtils.getEntity(aBody));
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // A null parse result leads to the toast. A parsed group with a non-zero rc or a null rm
        // does nothing, with no message.
        Group group = Group.parse(s);

        if (group != null) {
            // The stored row uses the current user's id and keeps neither the photo nor the
            // attachment label.
            if (group.getRc() == 0 && group.getRm() != null) {
                GroupDB groupDB = GroupDB.getInstance();
                List<MessageComments> commentsList = new ArrayList<>();
                MessageComments messageComments = new MessageComments();
                messageComments.setUserId(Constants.GroupUID);
                messageComments.setGroupId(message.groupId);
                messageComments.setOptionNumber(message.option);
                messageComments.setAnswer(message.comment);
                messageComments.setMessageId(message.messageId);
                commentsList.add(messageComments);
                groupDB.addMessageComments(commentsList);
            }
        }else {
            Toast.makeText(ApplicationController.getContext(),
                    "Unable to update message", Toast.LENGTH_SHORT).show();
        }

    }

    public static class CommentMessage{
        String groupId;
        String atachmentLable;
        String messageId;
        String option;
        String comment;
        String image64String;

        /**
         * Parameter order (group, message, comment, label, option, image) differs from the field
         * order, so callers must follow the parameters.
         */
        public CommentMessage(String mGroupId, String mMessageId, String mComment, String mAtachmentLabel, String mOption, String mImage64String){
            groupId = mGroupId;
            atachmentLable = mAtachmentLabel;
            messageId = mMessageId;
            option = mOption;
            comment = mComment;
            image64String = mImage64String;
        }
    }

}
