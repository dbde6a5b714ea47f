/*
 * Serves as the app's home screen. onCreate asks for four runtime permissions and opens
 * PermissionDialogActivity when overlay or notification-listener access is missing. It also shows
 * a banner and loads one interstitial ad, which is shared by four of the tiles. Those tiles show
 * the interstitial when it is loaded and open their screen once it is dismissed, and otherwise
 * open the screen at once. The flash tile toggles a torch through the static camera field and
 * clickOn, and the drawer opens links or a share sheet. getContacts builds one map per non-deleted
 * raw contact by calling the private per-field query helpers below it.
 */
package com.jalleria.phone.number.incoming.privatecalls.blocker;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.jalleria.phone.number.incoming.privatecalls.blocker.CallBlocker.CallBlockActivity;
import com.jalleria.phone.number.incoming.privatecalls.blocker.CallerId.AppSettings;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The activity is its own drawer-item listener and the single click listener for all six tiles, so
 * onClick dispatches on the view id.
 */
public class StartActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    /**
     * True means the next flash tap turns the torch on. False means a torch is lit and the next
     * tap turns it off.
     */
    private boolean clickOn = true;
    /**
     * ivC1 and ivC2 only carry the rotating decoration. The other six are tiles wired to onClick.
     */
    ImageView ivCB, ivCR, ivHN, ivCA, ivCF, ivCS, ivC1, ivC2;
    /**
     * A single instance is loaded in onCreate. Every interstitial tile shares it and replaces its
     * listener on each tap.
     */
    private InterstitialAd interstitialAd;
    private AdView adView;

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSIONS = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID",true);
        setContentView(R.layout.activity_start);

        StartAppSDK.setUserConsent(this, "pas", System.currentTimeMillis(), true);
        // Turns off the StartApp splash ad, so StartApp ads appear only through the explicit
        // showAd calls in the error callbacks.
        StartAppAd.disableSplash();
        // The permission dialog is asynchronous, so the rest of onCreate keeps running while it is
        // up.
        checkAndRequestPermissions();

        ivCB = findViewById(R.id.ivCB);
        ivCR = findViewById(R.id.ivCR);
        ivHN = findViewById(R.id.ivHN);
        ivCA = findViewById(R.id.ivCA);
        ivCS = findViewById(R.id.ivCS);
        ivCF = findViewById(R.id.ivCF);

        ivC1 = findViewById(R.id.ivC1);
        ivC2 = findViewById(R.id.ivC2);

        // The pivot is the view's own centre (0.5, 0.5 relative to self). The view makes one
        // clockwise turn every 3000 ms and repeats forever.
        Animation rotateAnimation1 = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation1.setDuration(3000);
        rotateAnimation1.setRepeatCount(Animation.INFINITE);
        ivC1.startAnimation(rotateAnimation1);

        // Runs from 360 to 0, so ivC2 spins counter-clockwise at the same speed as ivC1.
        Animation rotateAnimation2 = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation2.setDuration(3000);
        rotateAnimation2.setRepeatCount(Animation.INFINITE);
        ivC2.startAnimation(rotateAnimation2);

        // The banner is 50 dp high, and its placement id comes from a string resource. It is added
        // to banner_container before loadAd so it has a parent when it fills.
        adView = new AdView(this,getResources().getString(R.string.fb_banner_ad_id), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();

        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial_ad_id));
        // Loaded only here. Each tile handler checks isAdLoaded before showing it and otherwise
        // navigates directly.
        interstitialAd.loadAd();

        ivCB.setOnClickListener(this);
        ivCR.setOnClickListener(this);
        ivHN.setOnClickListener(this);
        ivCA.setOnClickListener(this);
        ivCS.setOnClickListener(this);
        ivCF.setOnClickListener(this);

        // The SDK check short-circuits, so canDrawOverlays, which exists only from API 23, is
        // never reached on older devices. For example, on API 22 with this package listed as an
        // enabled notification listener, both halves are false and no dialog opens. On API 26
        // without overlay access, the first half alone opens it.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !Settings.canDrawOverlays(this))
                || !NotificationManagerCompat.getEnabledListenerPackages(getApplicationContext()).contains(getApplicationContext().getPackageName())) {
            // Permission not granted, start the permission dialog activity.
            startActivity(new Intent(this, PermissionDialogActivity.class));
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        final NavigationView navigationView = findViewById(R.id.nav_view);
        // Links the drawer to the toolbar's hamburger icon. syncState then draws the icon to match
        // the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            startActivity(new Intent(StartActivity.this,DialogActivity.class));
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_pp) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://apps.example/p/privacy-policy.html"));
            startActivity(intent);
        } else if (id == R.id.nav_ru) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.hidenumber"));
            startActivity(intent);
        } else if (id == R.id.nav_sa) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
            startActivity(intent);
        } else if (id == R.id.nav_s) {
            // A plain ACTION_SEND of text/plain with no chooser wrapper, so the system resolves
            // which app receives the text.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey i will recommend this app : https://play.google.com/store/apps/details?id=com.example.hidenumber");
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.ivCB:
                // When the ad is ready it is shown, and navigation waits for
                // onInterstitialDismissed. Otherwise CallBlockActivity opens at once.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    startActivity(new Intent(StartActivity.this, CallBlockActivity.class));
                }
                // Replaces whatever listener an earlier tap installed on the shared ad, so a later
                // dismissal opens the screen of the tile tapped most recently.
                interstitialAd.setAdListener(new InterstitialAdListener() {

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        startActivity(new Intent(StartActivity.this, CallBlockActivity.class));
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {

                        // On an interstitial error the StartApp ad is shown instead, and this
                        // callback starts no activity.
                        StartAppAd.showAd(StartActivity.this);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }
                });
                break;
            case R.id.ivCR:
                // An ACTION_SET_ALARM intent with no extras opens the system alarm app's set-alarm
                // screen. This tile shows no interstitial.
                startActivity(new Intent(AlarmClock.ACTION_SET_ALARM));

                break;
            case R.id.ivHN:
                // Same show-or-navigate pattern as ivCB, targeting HideNumberActivity.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    startActivity(new Intent(StartActivity.this, HideNumberActivity.class));
                }
                interstitialAd.setAdListener(new InterstitialAdListener() {

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        startActivity(new Intent(StartActivity.this, HideNumberActivity.class));
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {

                        StartAppAd.showAd(StartActivity.this);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }
                });
                break;
            case R.id.ivCA:
                // Same show-or-navigate pattern as ivCB, targeting AppSettings.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    startActivity(new Intent(StartActivity.this, AppSettings.class));
                }
                interstitialAd.setAdListener(new InterstitialAdListener() {

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        startActivity(new Intent(StartActivity.this, AppSettings.class));
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {

                        StartAppAd.showAd(StartActivity.this);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }
                });
                break;
            case R.id.ivCS:
                // Same show-or-navigate pattern as ivCB, targeting CallerScreenActivity.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    startActivity(new Intent(StartActivity.this, CallerScreenActivity.class));
                }
                interstitialAd.setAdListener(new InterstitialAdListener() {

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        startActivity(new Intent(StartActivity.this, CallerScreenActivity.class));
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {

                        StartAppAd.showAd(StartActivity.this);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }
                });
                break;
            case R.id.ivCF:
                // Torch through the Camera API: open, set FLASH_MODE_TORCH, then start the
                // preview. clickOn flips only after every step succeeds. A failure is logged and
                // a camera that failed to light is released, so the next tap runs the same branch
                // again.
                try {
                    if (clickOn) {
                        camera = Camera.open();
                        parameters = camera.getParameters();
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        camera.setParameters(parameters);
                        camera.startPreview();
                        clickOn = false;
                    } else {
                        // Reached only after a successful on branch set clickOn to false, so
                        // camera still holds the opened device here.
                        camera.stopPreview();
                        camera.release();
                        camera = null;
                        clickOn = true;
                    }

                } catch (Exception e) {
                    Log.e("Error", e + "");

                    if (clickOn && camera != null) {
                        camera.release();
                        camera = null;
                    }
                }
                break;
        }
    }


    /**
     * Static, so every instance of this activity shares the one open camera, and onDestroy on any
     * instance releases it.
     */
    static Camera camera;
    /**
     * Holds the parameters fetched in the torch-on branch, where they are changed to
     * FLASH_MODE_TORCH and written back.
     */
    Camera.Parameters parameters;


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSIONS:
                if (grantResults.length >= 4) {
                    // Result indices follow the request array in checkAndRequestPermissions: 0 is
                    // CAMERA, 1 is WRITE_EXTERNAL_STORAGE, 2 is READ_CONTACTS and 3 is
                    // RECORD_AUDIO.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED && grantResults[3] == PackageManager.PERMISSION_GRANTED) {

                    } else {

                    }
                } else {

                }
                break;
        }
    }

    public void checkAndRequestPermissions() {
        // Greater than LOLLIPOP_MR1 means API 23 or later, where dangerous permissions are granted
        // at runtime. Earlier versions grant them at install, so nothing is requested there.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS, Manifest.permission.RECORD_AUDIO};
            // If any one of the four is missing, all four are requested together. The system
            // answers any that are already granted without asking the user again.
            if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, permissions[1]) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, permissions[2]) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, permissions[3]) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The torch and both ad objects are released with the activity, before super.onDestroy.
        if (camera != null) {
            // Non-null here only while a torch is lit, because the off branch of the flash tile
            // already nulls the field.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Each non-deleted raw contact becomes one map. The same aggregate CONTACT_ID can belong to
     * several raw contacts, so the list may hold more than one map with the same contactId.
     */
    public ArrayList<HashMap<String, Object>> getContacts() {
        ArrayList<HashMap<String, Object>> mArrContacts = new ArrayList<HashMap<String, Object>>();
        String[] mProjections = {
                ContactsContract.RawContacts.CONTACT_ID,
                ContactsContract.RawContacts.DELETED
        };
        // Only CONTACT_ID and DELETED are read from RawContacts. Every other field comes from its
        // own query in the helpers below.
        Cursor mCursor = managedQuery(ContactsContract.RawContacts.CONTENT_URI, mProjections, null, null, null);
        int mContactIdIdx = mCursor.getColumnIndex(ContactsContract.RawContacts.CONTACT_ID);
        int mDeletedIdx = mCursor.getColumnIndex(ContactsContract.RawContacts.DELETED);
        // An empty cursor skips the loop, so the method returns an empty list.
        if (mCursor.moveToFirst()) {
            while (!mCursor.isAfterLast()) {
                int mContactId = mCursor.getInt(mContactIdIdx);
                // The DELETED column is 1 for rows marked for deletion. Those rows are skipped.
                boolean mDeleted = mCursor.getInt(mDeletedIdx) == 1;
                if (!mDeleted) {
                    // The instance initializer of this anonymous HashMap subclass presets the six
                    // keys to "" before the real values overwrite them.
                    HashMap<String, Object> mMapContact = new HashMap<String, Object>() {
                        {
                            put("contactId", "");
                            put("name", "");
                            put("email", "");
                            put("address", "");
                            put("photo", "");
                            put("phone", "");
                        }
                    };
                    mMapContact.put("contactId", "" + mContactId);
                    mMapContact.put("name", getName(mContactId));
                    mMapContact.put("email", getEmail(mContactId));
                    // getPhoto runs again when the first call is non-null, so the map stores
                    // either a Bitmap or "". Readers of "photo" must handle both types.
                    mMapContact.put("photo", getPhoto(mContactId) != null ? getPhoto(mContactId) : "");
                    mMapContact.put("address", getAddress(mContactId));
                    mMapContact.put("phone", getPhoneNumber(mContactId));
                    // "isChecked" is added as the string "false", not a Boolean.
                    mMapContact.put("isChecked", "false");
                    mArrContacts.add(mMapContact);
                }
                mCursor.moveToNext();
            }
        }
        mCursor.close();
        return mArrContacts;
    }

    /**
     * Looks up the aggregate contact by _ID. It returns "" when no row matches, and may return
     * null when a row exists but its DISPLAY_NAME is null.
     */
    private String getName(int mContactId) {
        String[] mProjections = {ContactsContract.Contacts.DISPLAY_NAME,};
        String mSelection = ContactsContract.Contacts._ID + "=?";
        String[] mSelectionArgs = {String.valueOf(mContactId)};
        String mDisplayName = "";
        Cursor mNameCursor = managedQuery(ContactsContract.Contacts.CONTENT_URI, mProjections, mSelection, mSelectionArgs, null);
        if (mNameCursor.moveToFirst()) {
            mDisplayName = mNameCursor.getString(mNameCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            mNameCursor.close();
        }
        mNameCursor.close();
        return mDisplayName;
    }

    private String getEmail(int mContactId) {
        // Only Email.DATA is read from this cursor.
        String[] mProjections = {ContactsContract.CommonDataKinds.Email.DATA, ContactsContract.CommonDataKinds.Email.TYPE,};
        String mSelection = ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=?";
        String[] mSelectionArgs = {String.valueOf(mContactId)};
        String mEmails = "";
        Cursor mEmailCursor = managedQuery(ContactsContract.CommonDataKinds.Email.CONTENT_URI, mProjections, mSelection, mSelectionArgs, null);
        if (mEmailCursor.moveToFirst()) {
            int mEmailIdx = mEmailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
            while (!mEmailCursor.isAfterLast()) {
                // Every address gets a trailing ";". For example, two addresses a and b give
                // "a;b;", and no rows give "".
                mEmails += (mEmailCursor.getString(mEmailIdx)) + ";";
                mEmailCursor.moveToNext();
            }
        }
        mEmailCursor.close();
        return mEmails;
    }

    /**
     * Returns null when the contact has no row or its PHOTO_ID is null. Otherwise it delegates to
     * getBitmap with that id.
     */
    private Bitmap getPhoto(int mContactId) {
        String[] mProjections = {ContactsContract.Contacts.PHOTO_ID,};
        String mSelection = ContactsContract.Contacts._ID + "=?";
        String[] mSelectionArgs = {String.valueOf(mContactId)};
        Bitmap photo = null;
        Cursor mCursor = managedQuery(ContactsContract.Contacts.CONTENT_URI, mProjections, mSelection, mSelectionArgs, null);
        if (mCursor.moveToFirst()) {
            int mPhotoIdIdx = mCursor.getColumnIndex(ContactsContract.Contacts.PHOTO_ID);
            String mPhotoId = mCursor.getString(mPhotoIdIdx);
            if (mPhotoId != null) {
                photo = getBitmap(mPhotoId);
            }
        }
        mCursor.close();
        return photo;

    }

    private Bitmap getBitmap(String mPhotoId) {
        // PHOTO_ID is the _ID of a Data row, so the photo blob is fetched from
        // ContactsContract.Data by that id.
        Cursor mCursor = managedQuery(ContactsContract.Data.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Photo.PHOTO,}, ContactsContract.Data._ID + "=?", new String[]{mPhotoId}, null);
        Bitmap photo = null;
        if (mCursor.moveToFirst()) {
            byte[] mPhotoBinary = mCursor.getBlob(mCursor.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO));
            // decodeByteArray returns null when the bytes are not a decodable image, so the method
            // can return null even when a row exists.
            photo = BitmapFactory.decodeByteArray(mPhotoBinary, 0, mPhotoBinary.length);
        }
        mCursor.close();
        return photo;
    }

    private String getAddress(int mContactId) {
        String mAddress = "";
        // A null projection returns all columns. The filter keeps only this contact's
        // StructuredPostal rows.
        Cursor addrCur = managedQuery(ContactsContract.Data.CONTENT_URI, null, ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?", new String[]{String.valueOf(mContactId), ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE}, null);
        if (addrCur.moveToFirst()) {
            // Only the first postal row's DATA value is kept. Further addresses are ignored, and
            // no rows leaves "".
            mAddress = addrCur.getString(addrCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.DATA));
        }
        addrCur.close();
        return mAddress;
    }

    private String getPhoneNumber(int mContactId) {
        // Only Phone.DATA, the number itself, is read from this cursor.
        String[] mProjections = {ContactsContract.CommonDataKinds.Phone.DATA, ContactsContract.CommonDataKinds.Phone.TYPE,};
        String mSelection = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?";
        String[] mSelectionArgs = {String.valueOf(mContactId)};
        String mPhoneNumbers = "";
        Cursor mPhoneCursor = managedQuery(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, mProjections, mSelection, mSelectionArgs, null);
        if (mPhoneCursor.moveToFirst()) {
            int mPhoneNumberIdx = mPhoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA);
            while (!mPhoneCursor.isAfterLast()) {
                // Numbers are joined like emails, with a trailing ";" after each one. For example,
                // two numbers give "n1;n2;".
                mPhoneNumbers += (mPhoneCursor.getString(mPhoneNumberIdx)) + ";";
                mPhoneCursor.moveToNext();
            }
        }
        mPhoneCursor.close();
        return mPhoneNumbers;
    }
    }
