/*
 * Handles incoming Firebase push messages and token updates. onNewToken stores the token in shared
 * preferences. onMessageReceived takes the notification tag as the message type. When isAppRunning
 * finds the app in the foreground, it opens ODCompletedActivity for "K2" or DialogActivity for
 * "K3". It then calls sendNotification for every non-null message, which posts a tray notification
 * whose tap opens ODCompletedActivity for "K2" and SplashActivity for anything else.
 */
package com.obteren.network.notification

import android.app.ActivityManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.net.Uri
import android.support.v4.app.NotificationCompat
import android.util.Log

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.obteren.network.R
import com.obteren.network.ui.dialog.DialogActivity
import com.obteren.network.ui.odcompleted.ODCompletedActivity
import com.obteren.network.ui.splash.SplashActivity
import com.obteren.network.utils.Constants
import com.obteren.network.utils.SharedPrefsUtils

class FirebaseMsgService : FirebaseMessagingService() {

    val TAG: String = FirebaseMsgService::class.java.simpleName
    override fun onNewToken(token: String?) {
        super.onNewToken(token)
        Log.d(TAG, "FirebaseMsgService : Refreshed token : " + token)
        // Overwrites any token FirebaseIDServic stored under the same key.
        SharedPrefsUtils.putString(Constants.KEY_FIREBASE_TOKEN, token!!, this)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        remoteMessage?.let {
            // The notification tag decides the routing. A message without a notification payload
            // gets the type "null", opens no screen, and posts no notification.
            val type = remoteMessage.notification?.tag.toString()
            Log.w(
                TAG,
                "remoteMessage : " + remoteMessage.data.toString() + "    " + remoteMessage.messageType
            )
            Log.d(TAG, "TYPE: $type")
            Log.d(
                TAG,
                "Notification Message Body: " + remoteMessage.notification?.body
            )
            // Screens open only while the app's process is in the foreground.
            if (isAppRunning(this)) {
                Log.v(
                    TAG, "background running True"
                )
                if ("K2" == type) {
                    val intent = Intent(this, ODCompletedActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // CLEAR_TASK together with NEW_TASK empties the existing task, so
                    // ODCompletedActivity becomes its only activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    intent.putExtra("notification", true)
                    // These are the same two extras sendNotification attaches, so the screen gets
                    // the same data whether it is opened here or from the notification tap.
                    intent.putExtra("type", remoteMessage.notification!!.tag)
                    startActivity(intent)
                } else if ("K3" == type) {
                    // A service context needs NEW_TASK to start an activity; any failure from
                    // startActivity is caught and only logged.
                    try {
                        val intent = Intent(
                            this, DialogActivity::class.java
                        )
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.putExtra("notification", true)
                        intent.putExtra("type", remoteMessage.notification!!.tag)
                        startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else {
                Log.v(
                    TAG, "background running False"
                )
            }


            // This runs after any direct launch, so a K2 or K3 message both opens a screen and
            // leaves a notification in the tray.
            sendNotification(remoteMessage, type)
        }
    }

    internal fun sendNotification(remoteMessage: RemoteMessage, type: String) {
        try {
            BitmapFactory.decodeResource(
                this.resources, R.mipmap.ic_launcher
            )
            var intent: Intent? = null
            // Every tag other than "K2", including "K3", leads to SplashActivity on tap.
            intent = if ("K2" == type) {
                Intent(this, ODCompletedActivity::class.java)
            } else {
                Intent(this, SplashActivity::class.java)
            }
            // If the target activity is already in the task, the activities above it are removed
            // instead of a new copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("notification", true)
            intent.putExtra("type", remoteMessage.notification!!.tag)
            val pendingIntent: PendingIntent
            // Casting the millisecond clock to Int keeps its low 32 bits. Calls a millisecond
            // apart therefore get different request codes, and each notification keeps its own
            // PendingIntent and extras instead of sharing one.
            pendingIntent = PendingIntent.getActivity(
                this, System.currentTimeMillis().toInt(), intent, 0
            )
            val alarmSound: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            val notificationBuilder: NotificationCompat.Builder =
                NotificationCompat.Builder(this).setContentTitle(remoteMessage.notification!!.title)
                    .setContentText(remoteMessage.notification!!.body).setAutoCancel(true)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setSound(alarmSound)
                    .setContentIntent(pendingIntent)
            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The id is fixed at 0, so each new notification replaces the previous one rather than
            // adding another.
            notificationManager.notify(0, notificationBuilder.build())
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
            Log.d(TAG, "" + ex.message)
        }
    }


    /**
     * Matches the process name against the app package, in the foreground; returns false when the
     * process list is null.
     */
    fun isAppRunning(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val procInfos: List<ActivityManager.RunningAppProcessInfo>?
        procInfos = activityManager.getRunningAppProcesses()
        if (procInfos != null) {
            for (processInfo in procInfos) {
                // Only the main process, whose name equals the package, counts.
                // IMPORTANCE_FOREGROUND excludes processes that are merely visible or running
                // services.
                if (processInfo.processName == "com.obteren.network"
                        && processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true
                }
            }
        }
        return false
    }
}
