package com.talredex.Mirivex.Notifications;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mirivex.groupchat.utilities.ImageUtils;
import com.mirivex.groupchat.utilities.Utils;
import com.talredex.Mirivex.Notifications.Model.Notification;

public class NotificationAttachment {

    /**
     * Delegates with isChatScreen true, so callers of this overload always get the 50dp right
     * margin.
     */
    public static void addPhotoAttachment(LinearLayout layoutMessageAttachment, Notification notification) {

        addPhotoAttachment(layoutMessageAttachment, notification, true);
    }

    public static void addPhotoAttachment(LinearLayout layoutMessageAttachment, Notification notification, boolean isChatScreen) {

        Context context = layoutMessageAttachment.getContext();

        if (notification == null) {

            layoutMessageAttachment.setVisibility(View.GONE);

        } else {

            // Each call appends a new grid and leaves any existing children in place.
            layoutMessageAttachment.addView(ImageUtils.getImageGrid(context, notification.getPhotoList(), null, 0, notification.getMessageId()));
            layoutMessageAttachment.setVisibility(View.VISIBLE);
            if (isChatScreen) {

                // The cast requires the layout's parent to be a RelativeLayout; any other parent
                // throws ClassCastException.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutMessageAttachment.getLayoutParams();
                params.rightMargin = Utils.dipConverter(layoutMessageAttachment.getContext(), 50.0F);
                layoutMessageAttachment.setLayoutParams(params);
            }
        }
    }

}
