/*
 * Drives StartActivity under Robolectric: its layout, its runtime permission request, the feature
 * tiles, the torch, the navigation drawer, Back, ad clean-up and the contacts query. Most tests
 * begin with start, which returns a resumed activity after clearing whatever it started during
 * set-up, so getNextStartedActivity returns only what the test's own actions start. The torch
 * tests read the static StartActivity.camera field, which outlives any single activity, and check
 * it after each click. The contacts test registers the SQLite-backed ContactsProvider under the
 * contacts authority and inserts rows through it before calling getContacts.
 */
package com.jalleria.phone.number.incoming.privatecalls.blocker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;
import android.net.Uri;
import android.provider.AlarmClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.android.providers.contacts.ContactsProvider;
import com.facebook.ads.AdView;
import com.jalleria.phone.number.incoming.privatecalls.blocker.CallBlocker.CallBlockActivity;
import com.jalleria.phone.number.incoming.privatecalls.blocker.CallerId.AppSettings;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private StartActivity start() {
        // setup takes the activity through create, start and resume before any test acts on it.
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(activity).clearNextStartedActivities(); // the permission request and dialog, tested on their own
        return activity;
    }

    private static void assertStarted(Class<?> screen, StartActivity activity) {
        // Takes the next started intent off the queue, so calls must follow the clicks in the
        // order the screens were started.
        assertEquals(screen.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Lets the drawer's slide run to its end: nothing is drawn here, so each frame's step is taken by hand. */
    private static boolean isOpen(DrawerLayout drawer) {
        // Three idles of 500 ms, 1.5 s in all, give the slide time to finish, and computeScroll
        // after each idle moves the drawer to where its scroller now stands.
        for (int frame = 0; frame < 3; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            drawer.computeScroll();
        }
        return drawer.isDrawerOpen(GravityCompat.START);
    }

    @Test
    public void startShowsHomeScreen() {
        StartActivity activity = start();
        // isShown needs the view and all its parents to be visible, not just present in the
        // layout.
        assertTrue(activity.ivCB.isShown() && activity.ivCF.isShown());
        // ivC1's animation must repeat without end, while ivC2 need only have an animation set.
        assertEquals(Animation.INFINITE, activity.ivC1.getAnimation().getRepeatCount());
        assertNotNull(activity.ivC2.getAnimation());
        assertNotNull(((Toolbar) activity.findViewById(R.id.toolbar)).getNavigationIcon());
        // The banner view must be the first child of its container.
        assertTrue(((LinearLayout) activity.findViewById(R.id.banner_container)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void requestsTheFourPermissionsTogetherOnlyWhenOneIsMissing() {
        // start clears started activities but not the recorded permission request, so the request
        // made during set-up can still be read here.
        ShadowActivity.PermissionsRequest request = shadowOf(start()).getLastRequestedPermission();
        assertEquals(4, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);

        // With all four permissions granted, a second home screen must make no request at all.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        assertNull(shadowOf(start()).getLastRequestedPermission());
    }

    @Test
    public void featureTilesOpenTheirScreensWithoutAnAd() {
        StartActivity activity = start();
        // Each click is read back at once, so an ad screen or anything else started before the
        // feature screen would make the next intent fail the check.
        activity.ivCB.performClick();
        assertStarted(CallBlockActivity.class, activity);
        activity.ivHN.performClick();
        assertStarted(HideNumberActivity.class, activity);
        activity.ivCA.performClick();
        assertStarted(AppSettings.class, activity);
        activity.ivCS.performClick();
        assertStarted(CallerScreenActivity.class, activity);
    }

    @Test
    public void alarmTileSetsAnAlarm() {
        StartActivity activity = start();
        activity.ivCR.performClick();
        // Only the action is checked, not any extras of the alarm.
        assertEquals(AlarmClock.ACTION_SET_ALARM, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void flashlightTileTurnsTheTorchOnOffAndOnAgainAndOffWhenClosed() {
        // The controller is kept, not just the activity, so the activity can be destroyed at the
        // end.
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity activity = controller.get();
        activity.ivCF.performClick();
        // The first camera is kept because the static field is cleared when the torch goes off.
        Camera first = StartActivity.camera;
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, first.getParameters().getFlashMode());
        assertTrue(shadowOf(first).isPreviewing());

        // A second click turns the torch off: the preview stops, the camera is released and the
        // field goes back to null.
        activity.ivCF.performClick();
        assertNull(StartActivity.camera);
        assertFalse(shadowOf(first).isPreviewing());
        assertTrue(shadowOf(first).isReleased());

        // A third click must open a fresh camera that is previewing and not released.
        activity.ivCF.performClick();
        assertTrue(shadowOf(StartActivity.camera).isPreviewing());
        assertFalse(shadowOf(StartActivity.camera).isReleased());

        Camera lit = StartActivity.camera;
        // Destroying the activity while the torch is lit must release the camera it holds.
        controller.destroy();
        assertTrue(shadowOf(lit).isReleased());
    }

    /** A camera whose preview will not start, as on a device that refuses the torch. */
    @Implements(Camera.class)
    public static class ShadowRefusingCamera extends ShadowCamera {
        /**
         * Kept in a static field so the test can reach the shadow of the camera that was opened
         * after the activity has dropped its own reference.
         */
        static ShadowRefusingCamera opened;

        @Implementation
        protected void startPreview() {
            opened = this;
            // Fails at the step where the torch would light.
            throw new RuntimeException("startPreview failed");
        }
    }

    @Test
    @Config(shadows = ShadowRefusingCamera.class)
    public void torchThatFailsToLightReleasesTheCamera() {
        start().ivCF.performClick();
        // After the failed preview the camera must be released and the static field cleared, so no
        // half-opened camera is left in it.
        assertTrue(ShadowRefusingCamera.opened.isReleased());
        assertNull(StartActivity.camera);
    }

    @Test
    public void drawerItemsOpenTheirAddressesOrShareAndCloseTheDrawer() {
        StartActivity activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        // The three link items and their expected addresses are paired by index.
        int[] items = {R.id.nav_pp, R.id.nav_ru, R.id.nav_sa};
        String[] addresses = {"http://apps.example/p/privacy-policy.html",
                "https://play.google.com/store/apps/details?id=com.example.hidenumber",
                "https://play.google.com/store/apps/developer?id=Example+Developer"};
        for (int i = 0; i < items.length; i++) {
            // Opened without animation, so the drawer is fully open before the item is chosen.
            drawer.openDrawer(GravityCompat.START, false);
            // Choosing the item by id runs the navigation view's item listener, as a tap on the
            // item would.
            navigation.getMenu().performIdentifierAction(items[i], 0);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(addresses[i], intent.getDataString());
            // Each item must close the drawer; isOpen lets the closing slide finish before the
            // state is read.
            assertFalse(isOpen(drawer));
        }
        drawer.openDrawer(GravityCompat.START, false);
        navigation.getMenu().performIdentifierAction(R.id.nav_s, 0);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared text must end with the same address the second link item opens.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(addresses[1]));
        assertFalse(isOpen(drawer));
    }

    @Test
    public void backClosesAnOpenDrawerElseOpensTheExitDialog() {
        StartActivity activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // With the drawer open, Back must only close it and start nothing.
        activity.onBackPressed();
        assertFalse(isOpen(drawer));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With the drawer closed, Back opens the exit dialog and leaves the home screen running,
        // because closing the app is the dialog's job.
        activity.onBackPressed();
        assertStarted(DialogActivity.class, activity);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void destroyingTheHomeScreenDestroysBothAds() {
        Robolectric.buildActivity(StartActivity.class).setup().destroy();
        // Index 1 is the second entry under each tag: loading the ad at set-up logs the first, so
        // destroy must be the very next call on each ad.
        assertEquals("destroyed YOUR_FB_BANNER_AD_ID", ShadowLog.getLogsForTag("AdView").get(1).msg);
        assertEquals("destroyed YOUR_FB_INTERSTITIAL_AD_ID", ShadowLog.getLogsForTag("InterstitialAd").get(1).msg);
    }

    /**
     * Builds ContentValues from alternating key and value arguments, so the count must be even;
     * byte arrays go in as blobs, and every other value is stored as its String.valueOf text, so
     * the number 7 is put as "7".
     */
    private static ContentValues values(Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] instanceof byte[]) {
                values.put((String) pairs[i], (byte[]) pairs[i + 1]);
            } else {
                values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
            }
        }
        return values;
    }

    @Test
    public void getContactsJoinsEachLiveRawContactsDetails() {
        // Registers ContactsProvider under the contacts authority, so the activity's content
        // resolver reaches its in-memory SQLite tables.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        StartActivity activity = start();
        ContentResolver resolver = activity.getContentResolver();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4 by 4 bitmap compressed to PNG gives photo bytes that can be decoded again.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The photo is a data row; its returned id becomes Ann's photo_id, which links contact 7
        // to the blob.
        Uri photo = resolver.insert(Data.CONTENT_URI, values(Data.CONTACT_ID, 7, Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE, Photo.PHOTO, png.toByteArray()));
        resolver.insert(Contacts.CONTENT_URI, values(Contacts._ID, 7, Contacts.DISPLAY_NAME, "Ann", Contacts.PHOTO_ID, ContentUris.parseId(photo)));
        resolver.insert(Contacts.CONTENT_URI, values(Contacts._ID, 8, Contacts.DISPLAY_NAME, "Bob"));
        // Raw contact 9 is marked deleted and has no contacts row, so only the live raw contacts 7
        // and 8 may yield entries, in that order.
        resolver.insert(RawContacts.CONTENT_URI, values(RawContacts.CONTACT_ID, 7, RawContacts.DELETED, 0));
        resolver.insert(RawContacts.CONTENT_URI, values(RawContacts.CONTACT_ID, 9, RawContacts.DELETED, 1));
        resolver.insert(RawContacts.CONTENT_URI, values(RawContacts.CONTACT_ID, 8, RawContacts.DELETED, 0));
        // Phone and email rows go through their own URIs, and the provider tags each row with the
        // MIME type of the URI used.
        resolver.insert(Phone.CONTENT_URI, values(Phone.CONTACT_ID, 7, Phone.NUMBER, "555-0101"));
        resolver.insert(Phone.CONTENT_URI, values(Phone.CONTACT_ID, 7, Phone.NUMBER, "555-0102"));
        resolver.insert(Phone.CONTENT_URI, values(Phone.CONTACT_ID, 8, Phone.NUMBER, "555-0201"));
        resolver.insert(Email.CONTENT_URI, values(Email.CONTACT_ID, 7, Email.ADDRESS, "ann@example.com"));
        // The postal address goes in as a plain data row with its MIME type set by hand, because
        // the provider has no path for addresses.
        resolver.insert(Data.CONTENT_URI, values(Data.CONTACT_ID, 7, Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE, StructuredPostal.FORMATTED_ADDRESS, "1 Main St"));

        ArrayList<HashMap<String, Object>> contacts = activity.getContacts();
        assertEquals(2, contacts.size());
        HashMap<String, Object> ann = contacts.get(0);
        // Ann's two numbers come back joined with a semicolon after each one, the email the same
        // way, while the address has no separator; every value is a string, isChecked included as
        // the text "false".
        assertEquals(Arrays.asList("7", "Ann", "555-0101;555-0102;", "ann@example.com;", "1 Main St", "false"),
                Arrays.asList(ann.get("contactId"), ann.get("name"), ann.get("phone"), ann.get("email"), ann.get("address"), ann.get("isChecked")));
        // Ann's photo_id leads to the PNG row, whose bytes must come back decoded as a Bitmap.
        assertTrue(ann.get("photo") instanceof Bitmap);
        HashMap<String, Object> bob = contacts.get(1);
        // Bob has no email, address or photo, and each missing field must be an empty string
        // rather than null.
        assertEquals(Arrays.asList("8", "Bob", "555-0201;", "", "", ""),
                Arrays.asList(bob.get("contactId"), bob.get("name"), bob.get("phone"), bob.get("email"), bob.get("address"), bob.get("photo")));
    }
}
