package com.talredex.Mirivex.fcm;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.talredex.Mirivex.ApplicationController.ApplicationController;

import java.util.Map;

/**
 * Receives the app's pushes: the data keys become an FCMMessage, shown through NotificationUtils
 * as a group chat notification (keys "gi" or "type") or as an app notification. A group push for
 * the group whose screen is open goes to that screen as the in-app broadcast it listens for.
 */
public class MirivexFirebaseMessagingService extends FirebaseMessagingService
{
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage)
	{
		Map<String, String> data = remoteMessage.getData();
		FCMMessage message = new FCMMessage();
		message.setTitle(data.get("title"));
		message.setSubtitle(data.get("subtitle"));
		message.setCodeidentifier(data.get("codeidentifier"));
		message.setCodesegmentid(data.get("codesegmentid"));
		message.setItemguid(data.get("itemguid"));
		message.setUid(data.get("uid"));
		message.setGi(data.get("gi"));
		message.setBadgecount(toInt(data.get("badgecount")));
		message.setType(toInt(data.get("type")));
		message.setMid(data.get("mid"));
		message.setRuid(data.get("ruid"));
		String url = data.get("url");
		// NotificationUtils reads "null" as no URL.
		message.setUrl(url == null ? "null" : url);
		String action = openScreenAction(message);
		if (action != null)
			sendBroadcast(new Intent(action).setPackage(getPackageName()).putExtra("gid", message.getGi()));
		else if (data.get("gi") != null || data.get("type") != null)
			NotificationUtils.sendNotification(this, message);
		else
			NotificationUtils.sendDenaliNotification(this, message);
	}

	@Override
	public void onNewToken(String token)
	{
		// A new token is sent again if the user has push on.
		if (ApplicationController.getPrefs().getBoolean("isPushEnabled", false)) {
			ApplicationController.isPushCheckDone = false;
			MirivexFCMInstanceIDService.doPushRegistration();
		}
	}

	/**
	 * The broadcast of the screen that shows the push's group, resumed now (the types as
	 * NotificationUtils opens them: 1 members, 2 messages, 3 a message's comments, 4/5 events), or null.
	 */
	private static String openScreenAction(FCMMessage message)
	{
		String gi = message.getGi();
		if (gi == null) return null;
		switch (message.getType()) {
			case 1: return gi.equalsIgnoreCase(ApplicationController.membersGroupId) ? "new_member" : null;
			case 2: return gi.equalsIgnoreCase(ApplicationController.messageListGroupId) ? "message_received" : null;
			case 3: return gi.equalsIgnoreCase(ApplicationController.commentsGroupId) ? "comments_received" : null;
			case 4:
			case 5: return gi.equalsIgnoreCase(ApplicationController.eventsGroupId) ? "new_event" : null;
			default: return null;
		}
	}

	private static int toInt(String value)
	{
		try {
			return value == null ? 0 : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
