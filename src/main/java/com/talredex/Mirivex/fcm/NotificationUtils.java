/*
 * Posts status-bar notifications on one high-importance channel and decides which screen each one
 * opens. The two FCMMessage entry points read the message, pick a target Intent, put it on a
 * TaskStackBuilder behind the app's main screen so Back leads into the app, wrap the stack in a
 * PendingIntent and post it; the title-and-content overload does the same for the group list.
 * Group messages are routed by a GroupDB member lookup and the message type, other messages by the
 * parsed segment id and URL. On Android O and later every call creates the channel before posting,
 * and the FCMMessage methods share two static counters.
 */
package com.talredex.Mirivex.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.mvp.data.GroupConfig;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.ui.activities.TabActivity;
import com.mirivex.groupchat.ui.activities.group.GroupListActivity;
import com.mirivex.groupchat.ui.activities.member.PendingMembersActivity;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Calendar.Activity.CalendarDetails;
import com.talredex.Mirivex.Common.Activity.NewsDetails;
import com.talredex.Mirivex.Notifications.Activity.NotificationLanding;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Mirivex;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.WebView.Activity.URLWebViewAPI;
import com.talredex.Mirivex.XAthletics.Activity.ScheduleEvent;

public class NotificationUtils {

    /**
     * REQUEST_CODE and NOTIFICATION_ID are process-wide counters that each FCMMessage post
     * increments before use, so the first post uses request code 2000 and notification id 1001; a
     * new process starts again from these values.
     */
    public static int REQUEST_CODE = 1999;
    public static int NOTIFICATION_ID = 1000;


    /**
     * Opens GroupListActivity on tap and uses the current time in milliseconds, cast to int, as
     * the notification id, so posts made in different milliseconds normally show separately
     * instead of replacing each other; the shared counters are not touched.
     */
    public static void sendNotification(final Context context, final String title, final String content) {
        Intent intent = new Intent(context, GroupListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists keeps the existing one, so this runs on every
        // post; below O the builder's channel id has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = getNotificationChannel(context);
            mNotificationManager.createNotificationChannel(channel);
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0 /* Request code */, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, context.getResources().getString(R.string.default_notification_channel_id))
                .setSmallIcon(R.drawable.icon)  //a resource for your custom small icon
                .setContentTitle(title) //the "title" value you sent in your notification
                .setContentText(content)
                .setAutoCancel(true)  //dismisses the notification on click
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setSound(defaultSoundUri)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                .setChannelId(context.getResources().getString(R.string.default_notification_channel_id))
                .setContentIntent(pendingIntent);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(intent);


        // Replaces the content intent set on the builder above, so a tap launches through the
        // stack; with request code 0, FLAG_UPDATE_CURRENT and the same Intent each time, every
        // post from this method resolves to one PendingIntent.
        notificationBuilder.setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));
        mNotificationManager.notify((int) System.currentTimeMillis(), notificationBuilder.build());

    }

    /**
     * Returns without posting when the message is null or its subtitle is null or empty, since the
     * subtitle is the only body text shown.
     */
    public static void sendNotification(Context context, FCMMessage message) {

        if (message != null) {
            if (TextUtils.isEmpty(message.getSubtitle())) return;

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // secIdentifier stays -1 unless codesegmentid is non-empty, the URL is not "null"
            // ignoring case, and the id parses; e.g. "7" with URL "x" gives 7, while "7a" throws
            // NumberFormatException, which is caught and leaves -1. Here it only decides whether
            // the guid extra is added.
            int secIdentifier = -1;
            if (message != null && message.getCodesegmentid() != null && !message.getCodesegmentid().equals("") && !message.getUrl().equalsIgnoreCase("null")) {
                try {
                    secIdentifier = Integer.parseInt(message.getCodesegmentid());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Assigned only in the type 1 branch below, so for every other type it stays null and
            // the approve and reject actions are not added.
            GroupConfig groupSettings = null;

            // Default target when gi is empty, no member matches, or the type is not handled; its
            // TitleBarName extra is lost whenever the switch builds a new Intent.
            Intent intent = new Intent(context, GroupListActivity.class);

            intent.putExtra("TitleBarName", message.getTitle());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = getNotificationChannel(context);
                mNotificationManager.createNotificationChannel(channel);
            }


            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

            // Adds the parent chain of GroupListActivity, then that of the current main screen,
            // whose class name comes from Utils.switchMainScreen and is loaded by name; if
            // resolving or loading it throws, the error is printed and the stack keeps what was
            // already added.
            stackBuilder.addParentStack(GroupListActivity.class);
            try {
                Class<?> mainScreenClass = ApplicationController.class.getClassLoader()
                        .loadClass(Utils.switchMainScreen(ApplicationController.getInstance(), context, ApplicationController.isInPrimaryUI()).getComponent().getClassName());
                stackBuilder.addParentStack(mainScreenClass);
            } catch (Exception e) {
                e.printStackTrace();
            }
            GroupDB groupDB = GroupDB.getInstance();

            if (!TextUtils.isEmpty(message.getGi())) {
                GroupMember groupMember = groupDB.getGroupMemberByGI(message.getGi(), Constants.GroupUID);
                if (groupMember != null) {
                    // Types 4 and 5 open TabActivity at fragment 1, 3 at fragment 0 with the
                    // message id, 2 at fragment 0, and 1 either the pending-members screen (group
                    // type "2") or TabActivity at fragment 3; any other type keeps the default
                    // Intent.
                    switch (message.getType()) {
                        case 4:
                        case 5:
                            intent = new Intent(context, TabActivity.class);
                            intent.putExtra("key_fragment", 1);
                            break;
                        case 3:
                            intent = new Intent(context, TabActivity.class);
                            intent.putExtra("key_message_id", message.getMsgId());
                            intent.putExtra("key_fragment", 0);
                            break;
                        case 2:
                            intent = new Intent(context, TabActivity.class);
                            intent.putExtra("key_fragment", 0);
                            break;
                        case 1:
                            groupSettings = groupDB.getGroupSettings(groupMember.getGroupId());
                            if (groupSettings != null && groupSettings.getGroupType() != null && groupSettings.getGroupType().equals("2")) {
                                intent = new Intent(context, PendingMembersActivity.class);
                                intent.putExtra("key_is_notification", true);
                                intent.putExtra("key_member_id", message.getRuid());
                            } else {
                                intent = new Intent(context, TabActivity.class);
                                intent.putExtra("key_fragment", 3);
                            }
                            break;
                    }
                    stackBuilder.addNextIntent(intent);
                    intent.putExtra("key_group_members", groupMember);

                    // Unless the DataManager flag "cg-" plus the group id is true (missing counts
                    // as false), a group with at most one member gets fragment 4, overriding the
                    // switch; e.g. a type 3 message for a one-member group with the flag unset
                    // ends at fragment 4, not 0.
                    if (!DataManager.getInstance().getBoolean("cg-" + groupMember.getGroupId(), false)) {
                        if (groupMember.getMembersCount() <= 1) {
                            intent.putExtra("key_fragment", 4);
                        }
                    }
                } else {
                    stackBuilder.addNextIntent(intent);
                }
            } else {
                stackBuilder.addNextIntent(intent);
            }

            intent.putExtra("SystemTime", System.currentTimeMillis());

            // The request code differs from every earlier post in this process, so
            // FLAG_UPDATE_CURRENT does not overwrite the extras of a PendingIntent an earlier
            // notification still holds; the id put in the extra is the one later passed to notify.
            REQUEST_CODE += 1;
            intent.putExtra("key_notification_id", ++NOTIFICATION_ID);
            // The guid is added only for a parsed, non-zero segment; -1 and 0 both skip it.
            if(secIdentifier != -1 && secIdentifier != 0) {
                intent.putExtra("guid", message.getItemguid());
            }

            PendingIntent pendingIntent = stackBuilder.getPendingIntent(REQUEST_CODE, PendingIntent.FLAG_UPDATE_CURRENT);

            int icon = R.drawable.icon;
            // The is_teamreach boolean resource switches only the small icon; the large icon
            // always comes from R.drawable.icon, which must load as a BitmapDrawable or the cast
            // throws ClassCastException.
            if (context.getResources().getBoolean(R.bool.is_teamreach)) {
                icon = R.drawable.ic_notification;
            }
            Bitmap bitmapIcon = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.icon)).getBitmap();
            // The title is always the app name; the subtitle is both the collapsed text and the
            // expanded BigTextStyle text.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, context.getResources().getString(R.string.default_notification_channel_id))
                    .setContentIntent(pendingIntent)
                    .setLargeIcon(bitmapIcon)
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                    .setSmallIcon(icon)
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentTitle(context.getResources().getString(R.string.app_name))
                    .setContentText(message.getSubtitle())
                    .setChannelId(context.getResources().getString(R.string.default_notification_channel_id))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message.getSubtitle()));

            // Add approve and reject actions for type 1 messages of groups with type "2"
            if (message.getType() == 1 && groupSettings != null && groupSettings.getGroupType() != null && groupSettings.getGroupType().equals("2")) {
                // The same Intent is given status 1 with action APPROVE, then status 2 with action
                // REJECT, each just before a PendingIntent is taken with the current REQUEST_CODE.
                intent.putExtra("key_approval_status", 1);
                intent.setAction("APPROVE");
                PendingIntent approvePendingIntent = stackBuilder.getPendingIntent(REQUEST_CODE, PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationCompat.Action approveAction = new NotificationCompat.Action.Builder(R.drawable.btn_accept, context.getResources().getString(R.string.accept), approvePendingIntent).build();

                intent.putExtra("key_approval_status", 2);
                intent.setAction("REJECT");
                PendingIntent rejectPendingIntent = stackBuilder.getPendingIntent(REQUEST_CODE, PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationCompat.Action rejectAction = new NotificationCompat.Action.Builder(R.drawable.btn_decline, context.getResources().getString(R.string.reject), rejectPendingIntent).build();

                notificationBuilder.addAction(approveAction);
                notificationBuilder.addAction(rejectAction);
            }

            Notification notification = notificationBuilder.build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            mNotificationManager.notify(NOTIFICATION_ID, notification);

            // Only a positive badgecount updates the app badge; 0 or a negative value leaves it as
            // it was.
            if (message.getBadgecount() > 0) {
                ApplicationController.setBadge(message.getBadgecount());
            }

        }

    }

    /**
     * Unlike sendNotification, posts even with an empty subtitle, skips the group lookup, adds no
     * actions and leaves the badge alone.
     */
    public static void sendDenaliNotification(Context context, FCMMessage message) {

        if (message != null) {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Parsed as in sendNotification, but here any value other than -1, including 0, sends
            // the message to ActivityPicker with NOT_VALID, the URL and the title.
            int secIdentifier = -1;
            if (message != null && message.getCodesegmentid() != null && !message.getCodesegmentid().equals("") && !message.getUrl().equalsIgnoreCase("null")) {
                try {
                    secIdentifier = Integer.parseInt(message.getCodesegmentid());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Intent intent;


            // Any parsed segment, including 0, goes through ActivityPicker. Otherwise the URL
            // decides: empty or "null" opens the main Mirivex screen, and anything else opens the
            // web view.
            if (secIdentifier != -1) {
                intent = ActivityPicker.pickActivity(context, secIdentifier, ActivityPicker.NOT_VALID, message.getUrl(), message.getTitle(), null);
            } else {
                // With no segment the URL must be non-null, since its length is read; e.g. "" or
                // "NULL" opens Mirivex, while any other text opens URLWebViewAPI with it as the
                // Url extra.
                if ((message.getUrl().length() == 0) || (message.getUrl().equalsIgnoreCase("null"))) {
                    intent = new Intent(context, Mirivex.class);
                } else {
                    intent = new Intent(context, URLWebViewAPI.class);
                    String notificationURL = message.getUrl();
                    intent.putExtra("Url", notificationURL);
                    intent.putExtra("guid", "gcm");

                }
            }

            // Runs after the Intent is built, so for these four segments setClass swaps the target
            // class while keeping the extras already on it; other segment values keep
            // ActivityPicker's choice.
            if (secIdentifier == ActivityPicker.NOTIFICATIONS) {
                intent.setClass(context, NotificationLanding.class);
                intent.putExtra("Title", context.getString(R.string.notifications));
            } else if (secIdentifier == ActivityPicker.CAMPUS_NEWS) {
                intent.setClass(context, NewsDetails.class);
                intent.putExtra("feedURL", Utils.buildFeedUrl(context, R.string.newsFeed));
                intent.putExtra("TitleBarName", message.getTitle());
            } else if (secIdentifier == ActivityPicker.CALENDAR) {
                intent.setClass(context, CalendarDetails.class);
                intent.putExtra("feedURL", Utils.buildFeedUrl(context, R.string.calendarFeed));
                intent.putExtra("TitleBarName", message.getTitle());
            } else if (secIdentifier == ActivityPicker.ATHLETICS) {
                // codeidentifier must be non-null here because equals is called on it; a value
                // other than athletics_news or athletics_schedule leaves ActivityPicker's Intent
                // unchanged.
                if (message.getCodeidentifier().equals("athletics_news")) {
                    intent.setClass(context, NewsDetails.class);
                    intent.putExtra("feedURL", Utils.buildFeedUrl(context, R.string.athleticsEntryFeed));
                    intent.putExtra("TitleBarName", message.getTitle());
                } else if (message.getCodeidentifier().equals("athletics_schedule")) {
                    intent.setClass(context, ScheduleEvent.class);
                    intent.putExtra("feedURL", Utils.buildFeedUrl(context, R.string.athleticsEntryFeed));
                    intent.putExtra("TitleBarName", message.getTitle());
                }
            }


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = getNotificationChannel(context);
                mNotificationManager.createNotificationChannel(channel);
            }


            // Only the main screen's parent chain goes before the target, with no
            // GroupListActivity entry; if resolving or loading that class throws, the stack holds
            // just the target Intent.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            try {

                Class<?> mainScreenClass = ApplicationController.class.getClassLoader()
                        .loadClass(Utils.switchMainScreen(ApplicationController.getInstance(), context, ApplicationController.isInPrimaryUI()).getComponent().getClassName());
                stackBuilder.addParentStack(mainScreenClass);
            } catch (Exception e) {
                e.printStackTrace();
            }

            stackBuilder.addNextIntent(intent);

            intent.putExtra("SystemTime", System.currentTimeMillis());

            // Steps the same counters as sendNotification, so both methods draw request codes and
            // notification ids from one increasing sequence.
            REQUEST_CODE += 1;
            intent.putExtra("key_notification_id", ++NOTIFICATION_ID);
            if(secIdentifier != -1 && secIdentifier != 0) {
                intent.putExtra("guid", message.getItemguid());
            }

            PendingIntent pendingIntent = stackBuilder.getPendingIntent(REQUEST_CODE, PendingIntent.FLAG_UPDATE_CURRENT);

            int icon = R.drawable.icon;
            if (context.getResources().getBoolean(R.bool.is_teamreach)) {
                icon = R.drawable.ic_notification;
            }
            Bitmap bitmapIcon = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.icon)).getBitmap();
            Notification notification = new NotificationCompat.Builder(context, context.getResources().getString(R.string.default_notification_channel_id))
                    .setContentIntent(pendingIntent)
                    .setLargeIcon(bitmapIcon)
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                    .setSmallIcon(icon)
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentTitle(context.getResources().getString(R.string.app_name))
                    .setContentText(message.getSubtitle())
                    .setChannelId(context.getResources().getString(R.string.default_notification_channel_id))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message.getSubtitle()))
                    .build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            mNotificationManager.notify(NOTIFICATION_ID, notification);

        }

    }

    /**
     * Returns null below O; all three callers call it only behind the same O check, so the null is
     * not passed to createNotificationChannel.
     */
    private static NotificationChannel getNotificationChannel(Context context) {
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = context.getString(R.string.default_notification_channel_id);
            String channelName = context.getString(R.string.channel_name);
            String channelDescription = context.getString(R.string.channel_description);
            // Once the channel exists on a device, the system keeps its importance and user
            // settings, so changing IMPORTANCE_HIGH here only affects devices where the channel
            // has not been created yet.
            NotificationChannel channel = new NotificationChannel(
                    channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(channelDescription);
            return channel;
        }
        return null;
    }
}
