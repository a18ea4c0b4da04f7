/*
 * onReceive ignores every other action, makes sure the notification channel exists, builds a
 * pending intent that opens home inside this package, and posts one notification under a fixed id.
 */
package com.raltalix.qsapp.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.raltalix.qsapp.HuluNavigator;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.R;

/**
 * Shows the new-message notification when the IM layer reports a message that arrived while the
 * app was in the background ("com.raltalix.qsapp.action.SEND_NOTICE"). Tapping it opens home with
 * "click" = 1, which clears the notifications (MainActivity.onNewIntent).
 */
public class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_SEND_NOTICE = "com.raltalix.qsapp.action.SEND_NOTICE";
    private static final String CHANNEL_ID = "messages";
    /**
     * A fixed id makes each new notice replace the previous one instead of adding another.
     */
    private static final int NOTIFICATION_ID = 1;

    public static NotificationManager getManager() {
        return (NotificationManager) LibApp.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_SEND_NOTICE.equals(intent.getAction())) {
            return;
        }
        NotificationManager manager = getManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O a notification needs a registered channel; creating it on every
            // broadcast is allowed, since an existing channel with the same id is kept.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent open = HuluNavigator.buildHomeIntent(null, false, false);
        // setPackage keeps the intent to this app's own activities.
        open.setPackage(context.getPackageName());
        open.putExtra("click", 1);
        // FLAG_UPDATE_CURRENT makes the pending intent for request code 0 carry the latest extras,
        // and FLAG_IMMUTABLE stops other apps from changing the intent.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pending = PendingIntent.getActivity(context, 0, open, flags);
        // An app icon id of 0 falls back to the platform chat icon, and auto cancel removes the
        // notification once it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.push_new_message))
                .setContentIntent(pending)
                .setAutoCancel(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
