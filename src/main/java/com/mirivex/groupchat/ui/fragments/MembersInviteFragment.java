/*
 * Shows the ways to invite people to a group and sends the invite by email, text, tweet or the
 * system share sheet, or opens the quick-add and non-SP user screens. onCreate must run first: it
 * reads the GroupMember from the arguments under "key_group_members" and configures the Twitter
 * SDK. onCreateView uses that member for the group code label and the leader-only link, and
 * onResume shows or hides the tweet icon from the stored group settings. Each share action calls
 * getData again, which builds the invite texts from the member, the saved user name and resource
 * values. onActivityResult can replace the group code used by later shares.
 */
package com.mirivex.groupchat.ui.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ShareCompat;
import androidx.fragment.app.Fragment;

import com.mirivex.groupchat.dependency.GlobalShare.Model.ShareData;
import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.mvp.data.GroupConfig;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.security.FeedSecurity;
import com.mirivex.groupchat.ui.activities.TabActivity;
import com.mirivex.groupchat.ui.activities.member.MembersInviteActivity;
import com.mirivex.groupchat.ui.activities.user.NonSPUserActivity;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.talredex.Mirivex.R;

public class MembersInviteFragment extends Fragment implements View.OnClickListener
{

    /**
     * Set in onCreate from the fragment arguments; it supplies the group name, code, id and role,
     * and onActivityResult may change its code.
     */
    private GroupMember groupMember;
    private TextView tvGroupId;
    private ImageView layoutEmail, layoutText, layoutTwitter;
    private RelativeLayout layoutGroupCode, layoutQuickAdd;
    private TextView tvMemberInviteGroupId,tvNonSPUsers,tvName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.groupchat_members_invite, null);
        tvMemberInviteGroupId = (TextView) view.findViewById(R.id.tv_invite_group_id);
        tvNonSPUsers = (TextView) view.findViewById(R.id.tv_non_sp_users);
        layoutGroupCode = (RelativeLayout)view.findViewById(R.id.share_group_code);
        layoutQuickAdd = (RelativeLayout)view.findViewById(R.id.share_quick_add);
        layoutEmail = (ImageView)view.findViewById(R.id.layout_email);
        layoutText = (ImageView)view.findViewById(R.id.layout_text);
        layoutTwitter = (ImageView)view.findViewById(R.id.layout_twitter);

        // Shows the member's current group code; onActivityResult updates this label when the code
        // changes.
        tvMemberInviteGroupId.setText(groupMember.getGroupIdentifier());

        // Only a member whose role label equals "Leader", ignoring case, sees the non-SP users
        // link; for anyone else it is removed from the layout and gets no listener, so onClick
        // never sees that id.
        if(groupMember.getRoleLabel().equalsIgnoreCase("Leader"))
        {
            tvNonSPUsers.setVisibility(View.VISIBLE);
            tvNonSPUsers.setOnClickListener(this);
        }
        else
        {
            tvNonSPUsers.setVisibility(View.GONE);
        }

        // All five invite targets share this fragment's onClick, which tells them apart by view
        // id.
        layoutEmail.setOnClickListener(this);
        layoutText.setOnClickListener(this);
        layoutTwitter.setOnClickListener(this);
        layoutGroupCode.setOnClickListener(this);
        layoutQuickAdd.setOnClickListener(this);

        return view;
    }



    /**
     * Runs before onCreateView in the fragment lifecycle, so groupMember is ready when the views
     * are filled. The arguments must hold a parcelable under "key_group_members".
     */
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        groupMember = getArguments().getParcelable("key_group_members");

        // The Twitter key and secret sit in string resources and pass through FeedSecurity.decrypt
        // before they go into the auth config.
        String consumerKey = FeedSecurity.decrypt(getResources().getString(R.string.twitter_consumer_key));
        String consumerSecret = FeedSecurity.decrypt(getResources().getString(R.string.twitter_consumer_secret));

        TwitterConfig config = new TwitterConfig.Builder(getActivity())
                .logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(new TwitterAuthConfig(consumerKey, consumerSecret))
                .debug(true)
                .build();
        // Initializing here, on each creation, means the SDK is configured before the tweet icon
        // can be tapped in onClick.
        Twitter.initialize(config);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The settings are read on every resume, so a group type change made on another screen
        // takes effect on return. Type "2" hides the tweet icon. A missing config or a null type
        // leaves it visible.
        GroupConfig groupConfig  =GroupDB.getInstance().getGroupSettings(groupMember.getGroupId());
        if(groupConfig!=null && groupConfig.getGroupType()!=null && groupConfig.getGroupType().equals("2"))
        {
            layoutTwitter.setVisibility(View.GONE);
        }
        else {
            layoutTwitter.setVisibility(View.VISIBLE);
        }
    }

    public void onClick(View view)
    {
        if (view.getId() == R.id.tv_non_sp_users)
        {
            // The non-SP and quick-add screens receive the same member under the key this fragment
            // reads from its own arguments.
            Intent intent=new Intent(getActivity(),NonSPUserActivity.class);
            intent.putExtra("key_group_members",groupMember);
            startActivity(intent);
        }
        else if (view.getId() == R.id.layout_email)
        {
            onEmailClicked();
        }
        else if (view.getId() == R.id.layout_text)
        {
            onSMSClicked();
        }
        else if (view.getId() == R.id.layout_twitter)
        {
            // Opens the tweet composer with the short twitterMessage text from getData.
            new TweetComposer.Builder(getActivity())
                    .text(getData().getTwitterMessage())
                    .show();
        }
        else if(view.getId()==R.id.share_group_code)
        {
            // Html.fromHtml followed by toString drops the markup, so the share sheet gets the
            // email body as plain text.
            ShareCompat.IntentBuilder.from(getActivity())
                    .setText(Html.fromHtml(getData().getEmailBody()).toString())
                    .setType("text/plain")
                    .setChooserTitle("Share")
                    .startChooser();
        }
        else if(view.getId()==R.id.share_quick_add)
        {
            Intent intent=new Intent(getActivity(),MembersInviteActivity.class);
            intent.putExtra("key_group_members",groupMember);
            getActivity().startActivity(intent);
        }
    }


    /**
     * Sends an ACTION_SEND with type message/rfc822 through a chooser, so email apps are offered.
     * The body is the Spanned result of Html.fromHtml, which keeps formatting in apps that read
     * it. A missing handler shows the no-email toast, and any other exception shows the generic
     * one.
     */
    private void onEmailClicked() {
        try
        {
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getData().getEmailSubject());
            emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(getData().getEmailBody()));
            emailIntent.setType("message/rfc822");
            getActivity().startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        }
        catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), "No Email client found to share via Email.", Toast.LENGTH_SHORT).show();
        }
        catch (Exception e) {
            Toast.makeText(getActivity(), "Something went wrong, try later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * From KITKAT onward it sends the caption as plain-text ACTION_SEND. Older versions open an
     * ACTION_VIEW on "sms:" with the caption in the "sms_body" extra. In both cases the caption is
     * the plain message that getData builds.
     */
    private void onSMSClicked() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                String smsText = getData().getCaption().toString();
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, smsText);
                getActivity().startActivity(sendIntent);
            } else {
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                sendIntent.setData(Uri.parse("sms:"));
                sendIntent.putExtra("sms_body", getData().getCaption());
                getActivity().startActivity(sendIntent);
            }
        }
        catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), "No SMS client found to share via SMS.", Toast.LENGTH_SHORT).show();
        }
        catch (Exception e) {
            Toast.makeText(getActivity(), "Something went wrong, try later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a fresh ShareData on every call. The user name is first name, a space and last name
     * from DataManager, so with neither saved it is a single space. The boolean resource
     * is_teamreach picks one of two text sets. Name, caption and description all get the same
     * plain message, and the URL fields stay empty. For group "Hawks" and user "Ann Lee" the
     * subject is "Hawks - Group Invite from Ann Lee".
     */
    public ShareData getData()
    {
        String groupName="";
        String groupCode="";
        String userName="";
        String appName=getResources().getString(R.string.app_label);
        String emailBody="";
        String message="";
        String twitterMessage="";
        String urlResource="";
        String urlImgThumbnail="";

        groupName=groupMember.getName();
        groupCode=groupMember.getGroupIdentifier();
        userName=DataManager.getInstance().getString("key_first_name","")+" "+DataManager.getInstance().getString("key_last_name","");
        groupMember.getIcon();


        // First text set: the email has fixed download links, and the plain and tweet texts give
        // the install step and the group code.
        if(getResources().getBoolean(R.bool.is_teamreach))
        {
            emailBody="<html><body><p>"+userName+" wants you to join the group, <strong>"+groupName+"</strong> in the "+appName+" app using the group code below.</p></br>"+
                    "<p> - Group Code: <strong>"+groupCode+"</strong></p></br><p> - Download <i>"+appName+"</i> from the <a href=https://itunes.apple.com/us/app/teamreach-team-management/id1101253705?mt=8>App Store</a> or"+
                    " <a href=https://play.google.com/store/apps/details?id=com.teamreach.app>Play Store</a></p></br>"+
                    "<p><i>"+appName+" is a free App that will be a central place to keep everyone up to date with messages, schedules, event details, photos, instant notifications, and more!<i></p></body></html>";
            message=userName + " wants you to join the group, "+groupName+" in the "+appName +".\n\nInstructions: \n"+"Install: " +appName + "(http://groupapp.example/)\nEnter Group Code: "+groupCode;
            twitterMessage=userName + " wants you to join the group, "+groupName+" in "+appName +" app.\n"+"Install: " +appName + " app\nEnter Code: "+groupCode;
        }
        else
        {


            // Both links join the playstore string with instanceName, and only the Android one
            // adds "/android". With prefix P and instance "abc" they are "Pabc/android" and
            // "Pabc". This set also tells the reader to select Groups before entering the code.
            String googleLink = getString(R.string.playstore) + getString(R.string.instanceName) + "/"+"android";
            String appleStoreLink = getString(R.string.playstore) + getString(R.string.instanceName);
            emailBody="<html><body><p>"+userName+" wants you to join the group, <strong>"+groupName+"</strong> in the "+appName+" app."+
                    "</p></br><p><strong>Instructions:</strong></p></br></br><p>Install "+appName+" App here.</a></p></br><p> For Android: "+googleLink+"</p></br><p> For IOS: "+appleStoreLink+"</p>" +
                    "</br></br><p>Select: <strong>Groups</strong></p></br></br><p>Enter the Group Code: <strong>"+groupCode+"</strong></p></body></html>";
            message=userName + " wants you to join the group, "+groupName+" in "+appName +" app.\n\nInstructions: \n"+"Install: " +appName + "(http://appvendor.example/"+getActivity().getString(R.string.instanceName)+")\nSelect: Groups\nEnter the Group Code: "+groupCode;
            twitterMessage=userName + " wants you to join the group, "+groupName+" in "+appName +" app. "+"Install: " +appName + " Select: Groups. Enter Group Code: "+groupCode;
        }


        ShareData shareData = new ShareData();
        shareData.setName(message);
        shareData.setCaption(message);
        shareData.setDescription(message);
        shareData.setUrlResource(urlResource);
        shareData.setUrlImgThumbnail(urlImgThumbnail);
        shareData.setTwitterMessage(twitterMessage);
        shareData.setEmailBody(emailBody);
        shareData.setEmailSubject(groupName+" - Group Invite from "+userName);

        return shareData;
    }
    /**
     * Acts only on RESULT_OK for REQUEST_SETTINGS. A non-empty "group_code" extra replaces the
     * code both in the member and on screen, so later getData calls use the new code. A null or
     * empty value changes nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode== Activity.RESULT_OK)
        {
            switch (requestCode) {
                case TabActivity.REQUEST_SETTINGS:
                    if (resultCode == Activity.RESULT_OK) {
                        String groupCode=data.getStringExtra("group_code");
                        if(groupCode!=null && !groupCode.isEmpty())
                        {
                            groupMember.setGroupIdentifier(groupCode);
                            tvMemberInviteGroupId.setText(groupCode);
                        }

                    }
            }
        }

    }


}
