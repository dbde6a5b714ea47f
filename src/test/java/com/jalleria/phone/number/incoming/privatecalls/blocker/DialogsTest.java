/*
 * Checks, under Robolectric, the permission dialog, the exit dialog and how the notification
 * listener is declared in the manifest. Grants are changed through the simulated system: drawing
 * over other apps through ShadowSettings, and listener access by writing the listener's component
 * into the secure setting that NotificationManagerCompat reads. Each check then builds a fresh
 * activity, or resumes one again, so it reads the grants as they stand at that moment. The order
 * of grant changes inside a test therefore decides what each assertion sees.
 */
package com.jalleria.phone.number.incoming.privatecalls.blocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * The application that backs every activity built here; its content resolver and shadow hold
     * the settings and permissions the helpers change.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Records finishAffinity, which Robolectric, having no task, takes as a finish of this activity alone. */
    public static class TaskDialogActivity extends DialogActivity {
        /**
         * Set only by the override below, so the Stay test can show that the exit path was not
         * taken.
         */
        boolean finishedAffinity;

        @Override
        public void finishAffinity() {
            finishedAffinity = true;
            // Calling through keeps the real behaviour, so isFinishing still reports that this
            // activity closed.
            super.finishAffinity();
        }
    }

    /**
     * Writes the listener's flattened component as the only enabled listener;
     * NotificationManagerCompat turns this setting into package names, so the app's package then
     * counts as granted.
     */
    private void grantListenerAccess() {
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, TELNotificationListening.class).flattenToString());
    }

    private boolean homeScreenOpensPermissionDialog() {
        // The four runtime permissions are granted first so that no permission request is queued
        // ahead of the activity being checked.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.RECORD_AUDIO);
        // A new home screen is built on each call, so it sees the grants as the test has just set
        // them.
        Intent started = shadowOf(Robolectric.buildActivity(StartActivity.class).setup().get()).getNextStartedActivity();
        // A null means StartActivity started nothing while it was being set up.
        return started != null && started.getComponent().getClassName().equals(PermissionDialogActivity.class.getName());
    }

    @Test
    public void homeScreenOpensPermissionDialogUntilBothGrantsAreGiven() {
        // Goes through the four cases: no grant, overlay only, both, and listener only; only the
        // case with both grants leaves the dialog unopened.
        assertTrue(homeScreenOpensPermissionDialog());
        ShadowSettings.setCanDrawOverlays(true);
        assertTrue(homeScreenOpensPermissionDialog());
        grantListenerAccess();
        assertFalse(homeScreenOpensPermissionDialog());
        ShadowSettings.setCanDrawOverlays(false);
        assertTrue(homeScreenOpensPermissionDialog());
    }

    @Test
    public void permissionDialogOpensBothSettingsAndClosesOnceBothAreGranted() {
        // setup runs create, start and resume, so onResume has already run once with neither grant
        // given.
        ActivityController<PermissionDialogActivity> controller = Robolectric.buildActivity(PermissionDialogActivity.class).setup();
        PermissionDialogActivity dialog = controller.get();
        dialog.findViewById(R.id.btnOverlay).performClick();
        Intent overlay = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        assertEquals("package:" + app.getPackageName(), overlay.getDataString());
        dialog.findViewById(R.id.btnNotifications).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(dialog).getNextStartedActivity().getAction());

        // With only listener access granted, the recheck must keep the dialog open.
        grantListenerAccess();
        // Pausing and then resuming calls onResume again, which is where the dialog looks at both
        // grants.
        controller.pause().resume();
        assertFalse(dialog.isFinishing());
        // Adding the overlay grant completes the pair, so the next resume finishes the dialog.
        ShadowSettings.setCanDrawOverlays(true);
        controller.pause().resume();
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void exitDialogLeavesTheAppOrOnlyCloses() {
        // The subclass is built in place of DialogActivity so that a call to finishAffinity can be
        // seen.
        TaskDialogActivity exit = Robolectric.buildActivity(TaskDialogActivity.class).setup().get();
        exit.findViewById(R.id.btnExit).performClick();
        assertTrue(exit.finishedAffinity && exit.isFinishing());

        TaskDialogActivity stay = Robolectric.buildActivity(TaskDialogActivity.class).setup().get();
        stay.findViewById(R.id.btnStay).performClick();
        assertTrue(stay.isFinishing());
        assertFalse(stay.finishedAffinity);
    }

    @Test
    public void notificationListenerIsRegisteredForItsAction() {
        // Looks up the services this package declares for the listener binding action, as the
        // system does when it binds, and takes the first match.
        Intent bind = new Intent(NotificationListenerService.SERVICE_INTERFACE).setPackage(app.getPackageName());
        ServiceInfo service = app.getPackageManager().queryIntentServices(bind, 0).get(0).serviceInfo;
        assertEquals(TELNotificationListening.class.getName(), service.name);
        // The system binds a notification listener only when its service is guarded by this
        // permission.
        assertEquals(Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE, service.permission);
    }
}
