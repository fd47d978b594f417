package com.selmelia.app.utils;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selmelia.app.App;
import com.selmelia.app.socket.SocketEventUtil;

/**
 * Passes socket and push events to the open screens as in-process broadcasts. Screens listen for
 * the action "MESSAGE_RECEIVER" and read the extras "message_type" (the event name, e.g.
 * "messagecreate") and "message" (the event's JSON text).
 */
public class NotificationUtils {

    public static void sendBroadcast(String message, String messageType) {
        Context context = App.getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(SocketEventUtil.MESSAGE_RECEIVER);
        intent.putExtra(SocketEventUtil.EVENT_TYPE, messageType);
        intent.putExtra(SocketEventUtil.MESSAGE, message);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
