/*
 * Stand-in for Firebase Cloud Messaging: one received message. fromIntent(Intent) reads it
 * from the intent's string extras:
 *   "tag", "title", "body"  -> the notification part (no notification if none of them is set)
 *   "message_type"          -> getMessageType()
 *   every other string extra -> getData()
 * Extras that are not strings are ignored.
 */
package com.google.firebase.messaging;

import android.content.Intent;
import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private static final String EXTRA_TAG = "tag";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_BODY = "body";
    private static final String EXTRA_MESSAGE_TYPE = "message_type";

    public static class Notification {

        private final String tag;
        private final String title;
        private final String body;

        /**
         * The constructor is public here, whereas Firebase does not let apps build a Notification
         * themselves.
         */
        public Notification(String tag, String title, String body) {
            this.tag = tag;
            this.title = title;
            this.body = body;
        }

        public String getTag() {
            return tag;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }

    private final Notification notification;
    private final Map<String, String> data;
    private final String messageType;

    /**
     * Firebase's public constructor takes the message Bundle instead. This stub takes the parts
     * directly and keeps an unmodifiable copy of data, which is empty for null.
     */
    public RemoteMessage(Notification notification, Map<String, String> data, String messageType) {
        this.notification = notification;
        this.data = data == null
                ? Collections.<String, String>emptyMap()
                : Collections.unmodifiableMap(new HashMap<>(data));
        this.messageType = messageType;
    }

    /**
     * Firebase offers no such public factory.
     */
    @SuppressWarnings("deprecation")
    public static RemoteMessage fromIntent(Intent intent) {
        String tag = null;
        String title = null;
        String body = null;
        String messageType = null;
        Map<String, String> data = new HashMap<>();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (!(value instanceof String)) {
                    continue;
                }
                String text = (String) value;
                if (EXTRA_TAG.equals(key)) {
                    tag = text;
                } else if (EXTRA_TITLE.equals(key)) {
                    title = text;
                } else if (EXTRA_BODY.equals(key)) {
                    body = text;
                } else if (EXTRA_MESSAGE_TYPE.equals(key)) {
                    messageType = text;
                } else {
                    data.put(key, text);
                }
            }
        }
        Notification notification = tag == null && title == null && body == null
                ? null
                : new Notification(tag, title, body);
        return new RemoteMessage(notification, data, messageType);
    }

    public Notification getNotification() {
        return notification;
    }

    public Map<String, String> getData() {
        return data;
    }

    public String getMessageType() {
        return messageType;
    }
}
