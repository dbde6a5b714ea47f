/*
 * Empty notification listener, so the package can appear among the enabled listeners StartActivity
 * checks for.
 */
package com.jalleria.phone.number.incoming.privatecalls.blocker;

import android.service.notification.NotificationListenerService;

public class TELNotificationListening extends NotificationListenerService {
}
