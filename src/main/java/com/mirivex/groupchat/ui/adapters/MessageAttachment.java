/*
 * Builds the attachment and reaction views inside a chat message row: comment lists, polls,
 * location maps, file links, photo grids and emoji reactions. Each add method reads a Messages
 * object, inflates or creates child views, appends them to a LinearLayout supplied by the caller
 * and turns any exception into a generic toast. The add methods only append; showEmojy is the one
 * that empties its container first, so a caller reusing a row must clear the other containers
 * itself. User actions either start an activity (vote results, image or video preview, likes list)
 * or start a network task. When that task finishes, it reports back through IRefreshView, with
 * initRefresh before the work and onRefresh with the message id after it, so the caller can reload
 * the row.
 */
package com.mirivex.groupchat.ui.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.mirivex.groupchat.dependency.FeedDownloader.DownloadOrRetreiveTask;
import com.mirivex.groupchat.dependency.FeedDownloader.OnGsonRetreivedListener;
import com.mirivex.groupchat.mvp.data.Comments;
import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.McqReplies;
import com.mirivex.groupchat.mvp.data.MessageComments;
import com.mirivex.groupchat.mvp.data.Messages;
import com.mirivex.groupchat.security.FeedSecurity;
import com.mirivex.groupchat.task.SubmitCommentTask;
import com.mirivex.groupchat.ui.activities.message.MessageLikeActivity;
import com.mirivex.groupchat.ui.activities.message.SelectedOptionActivity;
import com.mirivex.groupchat.ui.activities.photo.ImagePreviewActivity;
import com.mirivex.groupchat.ui.activities.video.VideoViewActivity;
import com.mirivex.groupchat.ui.custom.CustomDrawable;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.DateTimeUtils;
import com.mirivex.groupchat.utilities.FileUtils;
import com.mirivex.groupchat.utilities.ImageUtils;
import com.mirivex.groupchat.utilities.Utils;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.R;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Has no instance state of its own; every public method is static and gets the views it fills, and
 * the data to show, as arguments.
 */
public class MessageAttachment{

    /**
     * Delegates to the five-argument overload with the alignment flag set to false.
     */
    public static void addCommentsViews(final LinearLayout layoutComments, final TextView tvComments, final Messages message, final String newCommentMsgId) {
        addCommentsViews(layoutComments, tvComments, message, newCommentMsgId, false);
    }

    /**
     * Inflates one layout_user_info row for each entry in the message's comment list, fills in
     * avatar, timestamp, text, author name and an optional photo grid, and appends the rows in
     * list order. A null tvComments skips only the count label. A null newCommentMsgId matches no
     * comment, because equalsIgnoreCase(null) returns false.
     */
    public static void addCommentsViews(final LinearLayout layoutComments, final TextView tvComments, final Messages message, final String newCommentMsgId, boolean isAlign) {
        try {
            final Context baseContext = layoutComments.getContext();
            List<Comments> grpmsgcomments = message.getGrpmsgcomments();
            if (grpmsgcomments != null && !grpmsgcomments.isEmpty()) {
                if (tvComments != null) {
                    tvComments.setVisibility(View.VISIBLE);
                    // The label uses the total count from the server, not the size of the list, so
                    // it can show more comments than are rendered. For example, a total of 3 gives
                    // "3 Comments", while a total of 1 or 0 gives the singular "Comment".
                    if (message.getGrpmsgcommentstotal() > 1)
                        tvComments.setText(message.getGrpmsgcommentstotal() + " Comments");
                    else
                        tvComments.setText(message.getGrpmsgcommentstotal() + " Comment");
                }
                layoutComments.setVisibility(View.VISIBLE);
                LayoutInflater inflater = (LayoutInflater) baseContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                boolean isLatestComment = false;
                Iterator<Comments> iterator = grpmsgcomments.iterator();
                while (iterator.hasNext()) {
                    Comments comments = iterator.next();
                    // Inflating with a null parent discards the root's XML layout params, so
                    // addView below gives each row the LinearLayout's default params.
                    View convertLayout = inflater.inflate(R.layout.layout_user_info, null);

                    ImageView ivAvatar = (ImageView) convertLayout.findViewById(R.id.iv_avatar);
                    TextView tvTime = (TextView) convertLayout.findViewById(R.id.tv_time);
                    TextView tvMessageText = (TextView) convertLayout.findViewById(R.id.tv_message_text);
                    TextView tvMemberName = (TextView) convertLayout.findViewById(R.id.tv_member_name);
                    TextView tvCommentTime = (TextView) convertLayout.findViewById(R.id.tv_comment_time);
                    LinearLayout layoutAttachment = (LinearLayout) convertLayout.findViewById(R.id.layout_message_attachment);
                    // Linkify.ALL makes web links, email addresses, phone numbers and map
                    // addresses in the comment clickable, coloured with the blue resource.
                    tvMessageText.setAutoLinkMask(Linkify.ALL);
                    tvMessageText.setLinkTextColor(ContextCompat.getColor(layoutComments.getContext(), R.color.blue));

                    // The flag means only the first comment whose id matches newCommentMsgId gets
                    // the highlight background, even if several match. The match ignores case.
                    if (!isLatestComment && comments.getMessageId().equalsIgnoreCase(newCommentMsgId)) {
                        convertLayout.setBackgroundDrawable(ContextCompat.getDrawable(baseContext, R.drawable.bg_latest_comment));
                        // The padding is in raw pixels, not dp, so its visual size varies with
                        // screen density.
                        convertLayout.setPadding(20, 0, 0, 0);
                        isLatestComment = true;
                    }

                    convertLayout.findViewById(R.id.tv_time).setVisibility(View.GONE);
                    tvCommentTime.setVisibility(View.VISIBLE);
                    // The separate comment-time view takes the place of tv_time, which is hidden
                    // for comment rows.
                    tvCommentTime.setText(DateTimeUtils.formatMessageDateTime(comments.getCreatedOnTimeStamp(), true));

                    // The avatar uses getmPhoto, while the attachment grid further down uses
                    // getPhoto; these are two different fields of the comment.
                    ImageUtils.loadCircleProfileImage(ivAvatar, comments.getmPhoto(), comments.getFirstName(), comments.getLastName(), comments.getUserId(), Constants.verySmallProfile);
                    tvTime.setVisibility(View.GONE);
                    String commentText = comments.getComment();
                    // A comment with no text, such as one that carries only a photo, hides the
                    // text view instead of showing an empty line.
                    if (TextUtils.isEmpty(commentText))
                        tvMessageText.setVisibility(View.GONE);
                    else
                        tvMessageText.setText(commentText);

                    String memberName = comments.getFirstName() + " " + comments.getLastName();
                    if (memberName != null)
                        tvMemberName.setText(memberName);

                    // An image grid is added to the row only when the comment has a photo value.
                    // The false flag is passed through to ImageUtils unchanged.
                    if (!TextUtils.isEmpty(comments.getPhoto())) {
                        View imageGrid = ImageUtils.getImageGrid(baseContext, comments.getPhoto(), false);
                        layoutAttachment.addView(imageGrid);
                    }
                    // Rows are appended after whatever the layout already holds, so calling this
                    // twice on the same layout duplicates every comment.
                    layoutComments.addView(convertLayout);
                }
            } else {
                // With no comments, the label reads "Comment" and the visibility of both the label
                // and the layout is left as it was.
                if (tvComments != null)
                    tvComments.setText("Comment");
            }
        } catch (Exception e) {
            // An exception stops the loop, but the rows already added stay in the layout before
            // the toast appears.
            e.printStackTrace();
            Toast.makeText(layoutComments.getContext(), "Something went wrong, please try later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds the poll card for a message. It shows up to four options and the question. If the
     * current user's vote is found among the message's replies, it also shows vote counts and
     * result bars, and tapping a count opens the results screen. Tapping an option icon picks that
     * option and submits the vote at once through UpdateMessageTask.
     */
    public static void addPollsView(final LinearLayout layoutAttachment, final GroupMember groupMember, final Messages message, final IRefreshView refreshView) {
        try {
            View layoutPolls = LayoutInflater.from(layoutAttachment.getContext()).inflate(R.layout.layout_polls, null);
            layoutAttachment.addView(layoutPolls);
            layoutAttachment.setVisibility(View.VISIBLE);
            // The cast assumes layoutAttachment sits in a RelativeLayout. If it does not, the
            // ClassCastException is caught after the poll layout has already been added. A zero
            // right margin lets the poll use the full width, unlike the 50 dp used for maps and
            // photos.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layoutAttachment.getLayoutParams();
            layoutParams.rightMargin = 0;
            layoutAttachment.setLayoutParams(layoutParams);

            TextView tvRefreshPolls = (TextView) layoutPolls.findViewById(R.id.tv_refresh_polls);
            ImageView ivOne = (ImageView) layoutPolls.findViewById(R.id.iv_option_one);
            ImageView ivTwo = (ImageView) layoutPolls.findViewById(R.id.iv_option_two);
            ImageView ivThree = (ImageView) layoutPolls.findViewById(R.id.iv_option_three);
            ImageView ivFour = (ImageView) layoutPolls.findViewById(R.id.iv_option_four);
            EditText etOptionOne = (EditText) layoutPolls.findViewById(R.id.et_option_one);
            EditText etOptionTwo = (EditText) layoutPolls.findViewById(R.id.et_option_two);
            EditText etOptionThree = (EditText) layoutPolls.findViewById(R.id.et_option_three);
            EditText etOptionFour = (EditText) layoutPolls.findViewById(R.id.et_option_four);
            TextView tvPollsQuestion = (TextView) layoutPolls.findViewById(R.id.tv_polls_question);
            final TextView tvPollsComment = (TextView) layoutPolls.findViewById(R.id.tv_add_polls_comment);
            View layoutPollsComment = layoutPolls.findViewById(R.id.layout_polls_comment);
            TextView tvPollsSend = (TextView) layoutPolls.findViewById(R.id.tv_polls_comment_send);
            final EditText etPollsComment = (EditText) layoutPolls.findViewById(R.id.et_comments);

            ((View) etOptionOne.getParent()).setVisibility((TextUtils.isEmpty(message.getOption1())) ? View.GONE : View.VISIBLE);
            etOptionOne.setText(message.getOption1());

            ((View) etOptionTwo.getParent()).setVisibility((TextUtils.isEmpty(message.getOption2())) ? View.GONE : View.VISIBLE);
            etOptionTwo.setText(message.getOption2());

            ((View) etOptionThree.getParent()).setVisibility((TextUtils.isEmpty(message.getOption3())) ? View.GONE : View.VISIBLE);
            etOptionThree.setText(message.getOption3());

            ((View) etOptionFour.getParent()).setVisibility((TextUtils.isEmpty(message.getOption4())) ? View.GONE : View.VISIBLE);
            etOptionFour.setText(message.getOption4());

            tvPollsQuestion.setText(message.getQuestion());

            // Each reply records a user id and the option number that user picked, and is used
            // here to find the current user's vote.
            List<MessageComments> comments = message.getComments();
            String optionSelected = null;
            if (comments != null && !comments.isEmpty()) {
                tvRefreshPolls.setVisibility(View.VISIBLE);

                // The current user is identified by Constants.GroupUID, compared without case, and
                // the first matching reply wins.
                String myUserId = Constants.GroupUID;
                for (int i = 0; i < comments.size(); i++) {
                    if (myUserId.equalsIgnoreCase(comments.get(i).getUserId())) {
                        optionSelected = comments.get(i).getOptionNumber();
                        comments.get(i).getAnswer();
                        break;
                    }
                }

                // The tags carry the user's earlier choice to the send handler. They stay null
                // when no reply from the current user is found.
                tvPollsComment.setTag(optionSelected);
                tvPollsSend.setTag(optionSelected);

                // Counts, bars and the results-screen clicks appear only after the current user
                // has voted. Before that, the icons remain the only way to vote.
                if (!TextUtils.isEmpty(optionSelected)) {
                    View divOneCount = layoutPolls.findViewById(R.id.div_option_1);
                    View divTwoCount = layoutPolls.findViewById(R.id.div_option_2);
                    View divThreeCount = layoutPolls.findViewById(R.id.div_option_3);
                    View divFourCount = layoutPolls.findViewById(R.id.div_option_4);

                    TextView tvOneCount = (TextView) layoutPolls.findViewById(R.id.tv_option_one_count);
                    TextView tvTwoCount = (TextView) layoutPolls.findViewById(R.id.tv_option_two_count);
                    TextView tvThreeCount = (TextView) layoutPolls.findViewById(R.id.tv_option_three_count);
                    TextView tvFourCount = (TextView) layoutPolls.findViewById(R.id.tv_option_four_count);

                    // show vote counts and result bars
                    McqReplies mcqreplies = message.getMcqreplies();
                    if (mcqreplies != null && !TextUtils.isEmpty(optionSelected)) {
                        // The total is the sum of all four counts. Each bar's layout params come
                        // from Constants.getParamWeight with the total and that option's count.
                        // For example, counts 3, 1, 0 and 0 give a total of 4, so the bars are
                        // built from (4, 3) and (4, 1).
                        int totalCount = mcqreplies.getOption1Count() + mcqreplies.getOption2Count() + mcqreplies.getOption3Count() + mcqreplies.getOption4Count();
                        // An option with a zero count keeps its count text and bar as inflated.
                        // The user's own option gets its colour only when its count is positive.
                        if (mcqreplies.getOption1Count() > 0) {
                            tvOneCount.setText("(" + mcqreplies.getOption1Count() + ")");
                            divOneCount.setLayoutParams(Constants.getParamWeight(totalCount, mcqreplies.getOption1Count()));
                            if (optionSelected.equals("1"))
                                ivOne.setImageResource(R.drawable.orangecircle);
                        }
                        if (mcqreplies.getOption2Count() > 0) {
                            tvTwoCount.setText("(" + mcqreplies.getOption2Count() + ")");
                            divTwoCount.setLayoutParams(Constants.getParamWeight(totalCount, mcqreplies.getOption2Count()));
                            if (optionSelected.equals("2"))
                                ivTwo.setImageResource(R.drawable.bluecircle);

                        }
                        if (mcqreplies.getOption3Count() > 0) {
                            tvThreeCount.setText("(" + mcqreplies.getOption3Count() + ")");
                            divThreeCount.setLayoutParams(Constants.getParamWeight(totalCount, mcqreplies.getOption3Count()));
                            if (optionSelected.equals("3"))
                                ivThree.setImageResource(R.drawable.yellowcircle);
                        }
                        if (mcqreplies.getOption4Count() > 0) {
                            tvFourCount.setText("(" + mcqreplies.getOption4Count() + ")");
                            divFourCount.setLayoutParams(Constants.getParamWeight(totalCount, mcqreplies.getOption4Count()));
                            if (optionSelected.equals("4"))
                                ivFour.setImageResource(R.drawable.greencirlce);
                        }
                    }

                    // All four count labels are made visible, including those of hidden or
                    // zero-count options, so each one can take a tap.
                    tvOneCount.setVisibility(View.VISIBLE);
                    tvTwoCount.setVisibility(View.VISIBLE);
                    tvThreeCount.setVisibility(View.VISIBLE);
                    tvFourCount.setVisibility(View.VISIBLE);

                    // Maps a tapped count label or option field to the option number as a string
                    // from "1" to "4". Any other view id leaves an empty string.
                    View.OnClickListener pollsOnClick = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int id = v.getId();
                            String selectedOption = "";
                            switch (id) {
                                case R.id.tv_option_one_count:
                                case R.id.et_option_one:
                                    selectedOption = "1";
                                    break;

                                case R.id.tv_option_two_count:
                                case R.id.et_option_two:
                                    selectedOption = "2";
                                    break;

                                case R.id.tv_option_three_count:
                                case R.id.et_option_three:
                                    selectedOption = "3";
                                    break;

                                case R.id.tv_option_four_count:
                                case R.id.et_option_four:
                                    selectedOption = "4";
                                    break;
                            }

                            // The results screen receives the whole message, the group member and
                            // the tapped option number as extras.
                            Intent intent = new Intent(v.getContext(), SelectedOptionActivity.class);
                            intent.putExtra("key_message", message);
                            intent.putExtra("key_group_members", groupMember);
                            intent.putExtra("key_options_selected", selectedOption);
                            v.getContext().startActivity(intent);
                        }
                    };
                    tvOneCount.setOnClickListener(pollsOnClick);
                    tvTwoCount.setOnClickListener(pollsOnClick);
                    tvThreeCount.setOnClickListener(pollsOnClick);
                    tvFourCount.setOnClickListener(pollsOnClick);
                    etOptionOne.setOnClickListener(pollsOnClick);
                    etOptionTwo.setOnClickListener(pollsOnClick);
                    etOptionThree.setOnClickListener(pollsOnClick);
                    etOptionFour.setOnClickListener(pollsOnClick);
                }
            } else {
                tvRefreshPolls.setVisibility(View.GONE);
            }

            // The poll comment prompt and comment box are hidden in every case. Voting goes
            // through the send view, which is triggered in code.
            tvPollsComment.setVisibility(View.GONE);
            layoutPollsComment.setVisibility(View.GONE);

            // Reads the chosen option from the send view's tag. It hides the soft keyboard, hides
            // the send view so it cannot be sent twice, then submits a comment carrying the typed
            // comment text and the option number. An empty option shows a toast instead of sending
            // anything.
            View.OnClickListener onPollsClick = v -> {
                Context context = v.getContext();
                String optionSelected1 = v.getTag().toString();
                if (!TextUtils.isEmpty(optionSelected1)) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etPollsComment.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    v.setVisibility(View.GONE);

                    SubmitCommentTask.CommentMessage commentMessage = new SubmitCommentTask.CommentMessage(message.getGroupId(),
                            message.getMessageId(), etPollsComment.getText().toString(),
                            message.getAttachmentTypeLabel(), optionSelected1, null);
                    // The true flag makes the task call onRefresh with isPolls set to true once it
                    // completes, after calling initRefresh before it starts.
                    new UpdateMessageTask(context, refreshView, message.getMessageId(), true).execute(commentMessage);
                } else {
                    Toast.makeText(context, "Please select an option.", Toast.LENGTH_SHORT).show();
                }
            };
            tvPollsSend.setOnClickListener(onPollsClick);

            // Resets all four icons to the question-mark circle and colours only the tapped one:
            // orange for 1, blue for 2, yellow for 3 and green for 4. It then stores the choice in
            // both tags and clicks the send view in code, so a single tap on an icon submits the
            // vote.
            View.OnClickListener OptionImageClick = v -> {
                int id = v.getId();
                String optionSelected1 = null;
                // The same Drawable instance is set on all four icons before the chosen one is
                // replaced.
                Drawable questionCircleDrawable = v.getContext().getResources().getDrawable(R.drawable.questioncircle);
                ivOne.setImageDrawable(questionCircleDrawable);
                ivTwo.setImageDrawable(questionCircleDrawable);
                ivThree.setImageDrawable(questionCircleDrawable);
                ivFour.setImageDrawable(questionCircleDrawable);
                switch (id) {
                    case R.id.iv_option_one:
                    case R.id.et_option_one:
                        ivOne.setImageDrawable(v.getContext().getResources().getDrawable(R.drawable.orangecircle));
                        optionSelected1 = "1";
                        break;

                    case R.id.iv_option_two:
                    case R.id.et_option_two:
                        ivTwo.setImageDrawable(v.getContext().getResources().getDrawable(R.drawable.bluecircle));
                        optionSelected1 = "2";
                        break;

                    case R.id.iv_option_three:
                    case R.id.et_option_three:
                        ivThree.setImageDrawable(v.getContext().getResources().getDrawable(R.drawable.yellowcircle));
                        optionSelected1 = "3";
                        break;

                    case R.id.iv_option_four:
                    case R.id.et_option_four:
                        ivFour.setImageDrawable(v.getContext().getResources().getDrawable(R.drawable.greencirlce));
                        optionSelected1 = "4";
                        break;
                }

                tvPollsComment.setTag(optionSelected1);
                tvPollsSend.setTag(optionSelected1);

                tvPollsSend.performClick();
            };

            // The refresh link is visible only when the message has replies. It asks the host to
            // reload this message in poll mode and does nothing when no refresh callback was
            // given.
            tvRefreshPolls.setOnClickListener(v -> {
                if (refreshView != null) {
                    refreshView.initRefresh();
                    refreshView.onRefresh(message.getMessageId(), true);
                }
            });

            // Only the option icons get the voting handler. The option fields and count labels use
            // the results handler set above, and only after a vote.
            ivOne.setOnClickListener(OptionImageClick);
            ivTwo.setOnClickListener(OptionImageClick);
            ivThree.setOnClickListener(OptionImageClick);
            ivFour.setOnClickListener(OptionImageClick);
        } catch (Exception e) {
            Toast.makeText(layoutAttachment.getContext(), "Something went wrong, please try later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Appends location text to the caller's StringBuilder and, when both coordinates are present,
     * adds a static map image to the container. For example, a builder holding "Hi" with location
     * "Park" and address "Main St" becomes "Hi\n\nLocation: Park\nAddress: Main St". An empty
     * builder gets no leading blank line.
     */
    public static void addLocationView(final LinearLayout layoutAttachment, Messages message, StringBuilder tvMessageText) {
        try {
            String latitude = message.getLatitude();
            String longitude = message.getLongitude();

            tvMessageText.append((tvMessageText.length() > 0) ? "\n\n" : "");
            tvMessageText.append((TextUtils.isEmpty(message.getLocation())) ? "" : "Location: " + message.getLocation());
            tvMessageText.append((TextUtils.isEmpty(message.getAddress())) ? "" : "\nAddress: " + message.getAddress());

            // Without a latitude and a longitude, only the text is added and the container's
            // visibility and margin stay unchanged.
            if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                // Builds a static map image request centred on the coordinates: zoom 16, 1024 by
                // 250 pixels, the message's map type, and a blue marker labelled S. %7C is the
                // URL-encoded "|" that separates the marker fields. The key value is produced at
                // runtime by FeedSecurity.decrypt.
                final String mapUrl = "https://maps.googleapis.com/maps/api/staticmap?" +
                        "center=" + latitude + "," + longitude + "&" +
                        "zoom=16&" +
                        "size=1024x250&" +
                        "maptype=" + message.getMapType() + "&" +
                        "markers=color:blue%7Clabel:S%7C" + latitude + "," + longitude + "&" +
                        "key=" + FeedSecurity.decrypt("pcdeXznLZQV45JkDOBk10ee0GLnAzJBdVuN42rfZB1Z3EDRfMAPg0RCDgUML6Kfi");

                int zoomLevel = 16;
                // Locale.ENGLISH keeps the %d zoom in ASCII digits on every device locale.
                // Uri.encode escapes the location label. For example, 12.5, 77.1 and "Park" give
                // "geo:12.5,77.1?z=16&q=12.5,77.1 (Park)".
                final String mapUri = String.format(Locale.ENGLISH, "geo:%s,%s?z=%d&q=%s,%s (%s)", latitude, longitude, zoomLevel, latitude, longitude, Uri.encode(message.getLocation()));
                // The grid gets both the map image URL to display and the geo URI as a separate
                // argument.
                View imageGrid = ImageUtils.getImageGrid(layoutAttachment.getContext(), mapUrl, true, mapUri);

                layoutAttachment.addView(imageGrid);
                layoutAttachment.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layoutAttachment.getLayoutParams();
                // The 50 dp right margin leaves space beside the map, matching the photo grids
                // below.
                layoutParams.rightMargin = Utils.dipConverter(layoutAttachment.getContext(), 50);
                layoutAttachment.setLayoutParams(layoutParams);
            }
        } catch (Exception e) {
            Toast.makeText(layoutAttachment.getContext(), "Something went wrong, please try later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds a tappable file chip when the message has an attachment string. The chip shows a
     * shortened, URL-decoded file name and an icon chosen by file extension. A tap opens the file
     * by its type: video, image, or any app that can view the URI.
     */
    public static void addAttachmentView(LinearLayout layoutAttachment, final Messages message) {
        try {
            if (message != null && !TextUtils.isEmpty(message.getAttachment())) {
                View layoutParent = LayoutInflater.from(layoutAttachment.getContext()).inflate(R.layout.layout_file_attachment, null);
                LinearLayout base = (LinearLayout) layoutParent.findViewById(R.id.layout_file_attachment_base);
                LinearLayout layoutAtachment = (LinearLayout) layoutParent.findViewById(R.id.layout_file_attachment);
                TextView tvAttachment = (TextView) layoutParent.findViewById(R.id.tv_file_attachment);
                ImageView ivDelete = (ImageView) layoutParent.findViewById(R.id.iv_delete_file);

                base.setVisibility(View.VISIBLE);
                layoutAtachment.setVisibility(View.VISIBLE);
                // The delete icon from the shared file-attachment layout is hidden, because this
                // chip only displays a received file.
                ivDelete.setVisibility(View.GONE);

                // Rounded background in the file_attachment colour, with transparent colours
                // passed in the array argument.
                layoutAtachment.setBackground(CustomDrawable.getGradientRoundRect(CustomDrawable.RowType.SINGLEROW, ContextCompat.getColor(layoutAttachment.getContext(), R.color.file_attachment), 30, new int[]{ContextCompat.getColor(layoutAttachment.getContext(), android.R.color.transparent),
                        ContextCompat.getColor(layoutAttachment.getContext(), android.R.color.transparent),
                        ContextCompat.getColor(layoutAttachment.getContext(), android.R.color.transparent)}, 3));

                // The name shown is the part after the last "_____" separator. For example,
                // "x_____My%20File.pdf" shows "My File.pdf". split drops trailing empty strings,
                // so an attachment made only of separators gives an empty array and falls into the
                // raw-text branch.
                String[] attachments = message.getAttachment().split("_____");
                if (attachments == null || attachments.length <= 0) {
                    tvAttachment.setText(message.getAttachment());
                    tvAttachment.setCompoundDrawablesWithIntrinsicBounds(ImageUtils.getFileAttachmentDrawable(layoutAttachment.getContext(), FileUtils.getFileExtension("")), null, null, null);
                } else {
                    String fileName = attachments[attachments.length - 1];
                    if (!TextUtils.isEmpty(fileName)) {
                        try {
                            // A malformed percent sequence makes decode throw. The name then stays
                            // undecoded and still shows.
                            fileName = URLDecoder.decode(fileName, "UTF-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String extention = FileUtils.getFileExtension(fileName);
                        StringBuilder builder = new StringBuilder();
                        // Names over 30 characters become the first 18, then "...", then the last
                        // 7, which is 28 characters in all. The last 7 usually keep the extension
                        // visible, for example "...ort.pdf".
                        if (fileName.length() > 30) {
                            builder.append(fileName.substring(0, 18)).append("...").append(fileName.substring(fileName.length() - 7));
                        } else
                            builder.append(fileName);
                        tvAttachment.setText(builder.toString());
                        tvAttachment.setCompoundDrawablesWithIntrinsicBounds(ImageUtils.getFileAttachmentDrawable(layoutAttachment.getContext(), extention), null, null, null);
                    }
                }

                tvAttachment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The type check uses the extension of the full attachment string, not the
                        // shortened name. mp4 and mov open the video player; jpg, png and gif open
                        // the image preview; any other type goes to ACTION_VIEW.
                        if (!TextUtils.isEmpty(message.getAttachment())) {
                            if (FileUtils.getFileExtension(message.getAttachment()).equalsIgnoreCase("mp4")
                                    || FileUtils.getFileExtension(message.getAttachment()).equalsIgnoreCase("mov"	)) {
                                Intent intent = new Intent(v.getContext(), VideoViewActivity.class);
                                intent.putExtra("videourl", message.getAttachment());
                                v.getContext().startActivity(intent);
                            } else if (FileUtils.getFileExtension(message.getAttachment()).equalsIgnoreCase("jpg")
                                    || FileUtils.getFileExtension(message.getAttachment()).equalsIgnoreCase("png")
                                    || FileUtils.getFileExtension(message.getAttachment()).equalsIgnoreCase("gif")) {
                                    Intent intent = new Intent(v.getContext(), ImagePreviewActivity.class);
                                    intent.putExtra("image", message.getAttachment());
                                    v.getContext().startActivity(intent);
                            } else {
                                Uri path = Uri.parse(message.getAttachment());
                                v.getContext().getContentResolver().getType(path);
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // The read-grant flag lets the receiving app read a content URI.
                                // If no app can handle the intent, only PDFs show a toast and any
                                // other type does nothing.
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.setData(path);
                                try {
                                    v.getContext().startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    if(FileUtils.getFileExtension(message.getAttachment()).equalsIgnoreCase("pdf"))
                                        Toast.makeText(v.getContext(), "No PDF viewer found. Please install a PDF viewer.", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }
                });

                // The container is made visible before the chip is added. Each call appends
                // another chip.
                layoutAttachment.setVisibility(View.VISIBLE);
                layoutAttachment.addView(layoutParent);
            }
        } catch (Exception e) {
            Toast.makeText(layoutAttachment.getContext(), "Something went wrong, please try later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides the container when there is no message. A direct message, or a message with at least
     * one photo, gets an image grid bound to the group member and message id. Any other message
     * gets a single "photo pending" placeholder image.
     */
    public static void addPhotoAttachment(final LinearLayout layoutAttachment, Messages data, GroupMember groupMember) {
        try {
            Context mContext = layoutAttachment.getContext();
            if (data == null) {
                layoutAttachment.setVisibility(View.GONE);
                return;
            }
            layoutAttachment.setVisibility(View.VISIBLE);
            // The direct-message flag is compared to "1" without case. A direct message gets the
            // grid even when its photo list is empty.
            if (data.getIsDirectMessage().equalsIgnoreCase("1") || data.getPhotoList().size() > 0) {
                View imageGrid = ImageUtils.getImageGrid(mContext, data.getPhotoList(), groupMember, data.getMessageId());
                layoutAttachment.addView(imageGrid);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layoutAttachment.getLayoutParams();
                // The 50 dp right margin is applied only to the grid. The placeholder keeps
                // whatever margin the container already had.
                layoutParams.rightMargin = Utils.dipConverter(layoutAttachment.getContext(), 50);
                layoutAttachment.setLayoutParams(layoutParams);
            } else {
                ImageView pendingView = new ImageView(mContext);
                pendingView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                pendingView.setImageResource(R.drawable.photo_pending);
                layoutAttachment.addView(pendingView);
            }
        } catch (Exception e) {
            Toast.makeText(layoutAttachment.getContext(), "Something went wrong, please try later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Follows addPhotoAttachment step for step: null data hides the container, a direct message or
     * a non-empty photo list adds the grid with a 50 dp right margin, and anything else adds the
     * pending placeholder.
     */
    public static void addSwnPhotoAttachment(final LinearLayout layoutAttachment, Messages data, GroupMember groupMember) {
        try {
            Context mContext = layoutAttachment.getContext();
            if (data == null) {
                layoutAttachment.setVisibility(View.GONE);
                return;
            }
            layoutAttachment.setVisibility(View.VISIBLE);
            if (data.getIsDirectMessage().equalsIgnoreCase("1") || data.getPhotoList().size() > 0) {
                View imageGrid = ImageUtils.getImageGrid(mContext, data.getPhotoList(), groupMember, data.getMessageId());

                layoutAttachment.addView(imageGrid);
                layoutAttachment.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layoutAttachment.getLayoutParams();
                layoutParams.rightMargin = Utils.dipConverter(layoutAttachment.getContext(), 50);
                layoutAttachment.setLayoutParams(layoutParams);
            } else {
                ImageView pendingView = new ImageView(mContext);
                pendingView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                pendingView.setImageResource(R.drawable.photo_pending);
                layoutAttachment.addView(pendingView);
            }
        } catch (Exception e) {
            Toast.makeText(layoutAttachment.getContext(), "Something went wrong, please try later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds the reaction area of a message row. The strip of existing reactions opens the likes
     * screen, and the strip is rebuilt from the message's emoji ids and like total. The smiley
     * opens a picker over a dimmed screen; picking a reaction posts it, closes both popups and, on
     * HTTP 200, asks the host to reload the message.
     */
    public static void showEmojy(View convertLayout, final Messages data, final IRefreshView refreshView) {
        try {
            final Context baseContext = convertLayout.getContext();
            final View iv_smiley = convertLayout.findViewById(R.id.iv_smiley);
            final LinearLayout emjl = (LinearLayout) convertLayout.findViewById(R.id.message_emoji_layout);

            emjl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(v.getContext(), MessageLikeActivity.class);
                    i.putExtra("message", data);
                    v.getContext().startActivity(i);
                }
            });

            // The strip is cleared first, so binding the same row again does not repeat icons. A
            // message with no emoji ids leaves it empty.
            emjl.removeAllViews();
            if (!TextUtils.isEmpty(data.getEmojiId())) {
                // The ids are comma-separated integers; for example, "1,2" shows a heart and a
                // thumbs-up, then the total. A non-numeric id makes parseInt throw, which ends up
                // in the toast. An unknown id gives a null drawable and an empty image.
                String[] emojiId = data.getEmojiId().split(",");
                // The cast applies after the multiply. For example, a density of 2.625 gives 7 px
                // of right padding.
                int padding = (int) (ApplicationController.density * 3);
                for (String id : emojiId) {
                    ImageView iv = new ImageView(baseContext);
                    iv.setAdjustViewBounds(true);
                    iv.setPadding(0, 0, padding, 0);
                    iv.setImageDrawable(getEmojiIcon(baseContext, Integer.parseInt(id)));
                    emjl.addView(iv);
                }
                TextView tv = new TextView(baseContext);
                // The leading space separates the total from the last icon.
                tv.setText(" " + data.getTotalLikes());
                // The dimension is already in pixels, so the px unit keeps it from being scaled
                // again.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseContext.getResources().getDimension(R.dimen.emoji_count));
                tv.setTextColor(ContextCompat.getColor(baseContext, R.color.black));
                emjl.addView(tv);
                // addView gives the TextView default LinearLayout params, so the cast holds and
                // the count can be centred vertically against the icons.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv.getLayoutParams();
                params.gravity = Gravity.CENTER_VERTICAL;
                tv.setLayoutParams(params);
            }
            iv_smiley.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // A full-screen black view at alpha 96 of 255, about 38% opacity, is shown
                    // first in its own popup so the reaction bubble shown later sits above it.
                    View dimBg = new ImageView(v.getContext());
                    dimBg.setBackgroundColor(Color.BLACK);
                    dimBg.getBackground().setAlpha(96);
                    final PopupWindow dim = new PopupWindow(dimBg, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    dim.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);

                    LayoutInflater inflater = LayoutInflater.from(v.getContext());
                    View inflate = inflater.inflate(R.layout.layout_emoji_bubble, null);
                    final PopupWindow reaction = new PopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    View.OnClickListener emojiListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The request names the current user, the group, the message and the
                            // chosen reaction, which is read from the tapped view's tag set in the
                            // bubble layout.
                            ArrayList<NameValuePair> params = new ArrayList<>();
                            params.add(new BasicNameValuePair("uid", Constants.GroupUID));
                            params.add(new BasicNameValuePair("gid", data.getGroupId()));
                            params.add(new BasicNameValuePair("msid", data.getMessageId()));
                            params.add(new BasicNameValuePair("emoji", v.getTag().toString()));
                            String emj = "EMOJI_SEND";
                            String Url = Constants.buildFeedUrl(v.getContext(), R.string.group_message_likes_post, params);
                            Group group = new Group();
                            DownloadOrRetreiveTask getData = new DownloadOrRetreiveTask(v.getContext(), "EMOJI_SEND", null, emj, Url, group, Group.class, true, new OnGsonRetreivedListener() {
                                @Override
                                public void onGsonReceived(Object gsonResponse, int statusCode) {
                                    // Only status 200 triggers the reload, with isPolls set to
                                    // false. Any other status is only logged.
                                    if (statusCode == 200) {
                                        refreshView.onRefresh(data.getMessageId(), false);
                                    } else {
                                        Log.e("EMOJI_SEND", "emojy update Failed");
                                    }
                                }
                            });
                            getData.execute();
                            // Both popups close as soon as the request starts, without waiting for
                            // the response.
                            reaction.dismiss();
                            dim.dismiss();
                        }
                    };
                    inflate.findViewById(R.id.emogi_heart).setOnClickListener(emojiListener);
                    inflate.findViewById(R.id.emoji_thumb_up).setOnClickListener(emojiListener);
                    inflate.findViewById(R.id.emoji_thumb_down).setOnClickListener(emojiListener);
                    inflate.findViewById(R.id.emoji_happy).setOnClickListener(emojiListener);
                    inflate.findViewById(R.id.emoji_sad).setOnClickListener(emojiListener);
                    inflate.findViewById(R.id.emoji_angry).setOnClickListener(emojiListener);
                    int popupHeight = (int) v.getContext().getResources().getDimension(R.dimen.emoji_layout_height);
                    int[] coordinate = new int[2];
                    v.getLocationOnScreen(coordinate);
                    int cordX = coordinate[0];
                    int cordY = coordinate[1];
                    // The bubble's top-left corner sits popupHeight above the smiley, shifted
                    // right by the left padding plus a third of the right padding (integer
                    // division). For example, a smiley at (100, 800) with 12 px padding on each
                    // side and a 150 px bubble goes to (116, 650).
                    reaction.showAtLocation(v, Gravity.NO_GRAVITY, cordX + v.getPaddingLeft() + v.getPaddingRight() / 3, cordY - popupHeight);
                    // Tapping the bubble outside its reaction icons closes both popups.
                    inflate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reaction.dismiss();
                            dim.dismiss();
                        }
                    });
                    // Tapping the dimmed area closes both popups without sending anything.
                    dimBg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dim.dismiss();
                            reaction.dismiss();
                        }
                    });
                }
            });
        } catch (Exception e) {
            Toast.makeText(convertLayout.getContext(), "Something went wrong, please try later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Wraps the comment submission so the host view is told before the request starts and after it
     * ends. The three-argument constructor leaves isPolls false.
     */
    static class UpdateMessageTask extends SubmitCommentTask {
        IRefreshView refreshView;
        String messageId;
        boolean isPolls = false;

        public UpdateMessageTask(Context context, IRefreshView refereshView, String messageId) {
            super(context);
            this.refreshView = refereshView;
            this.messageId = messageId;
        }

        public UpdateMessageTask(Context context, IRefreshView refereshView, String messageId, boolean isPolls) {
            super(context);
            this.refreshView = refereshView;
            this.messageId = messageId;
            this.isPolls = isPolls;
        }

        /**
         * initRefresh runs on the UI thread after the parent's own pre-execute work, before the
         * background request.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (refreshView != null)
                refreshView.initRefresh();
        }

        /**
         * onRefresh is called with the stored message id and poll flag whatever the result string
         * is, so the row reloads even after a failed submission.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (refreshView != null)
                refreshView.onRefresh(messageId, isPolls);
        }
    }

    /**
     * Turns an emoji id from the message's comma-separated list into its icon: 1 heart, 2 thumbs
     * up, 3 clapping, 4 happy, 5 sad, 6 thumbs down. Any other id returns null, which leaves an
     * empty ImageView.
     */
    public static Drawable getEmojiIcon(Context context, int id) {
        switch (id) {
            case 2:
                return ContextCompat.getDrawable(context, R.drawable.thumbsup_emoji);
            case 3:
                return ContextCompat.getDrawable(context, R.drawable.clapping_emoji);
            case 4:
                return ContextCompat.getDrawable(context, R.drawable.happy_emoji);
            case 5:
                return ContextCompat.getDrawable(context, R.drawable.sad_emoji);
            case 6:
                return ContextCompat.getDrawable(context, R.drawable.thumbsdown_emoji);
            case 1:
                return ContextCompat.getDrawable(context, R.drawable.heart_emoji);
            default:
                return null;
        }
    }
}
