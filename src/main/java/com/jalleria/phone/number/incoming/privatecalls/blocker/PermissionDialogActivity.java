package com.jalleria.phone.number.incoming.privatecalls.blocker;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Asks for the two grants that StartActivity checks at start: drawing over other apps and
 * notification listener access. Each button opens the system screen for a grant that is still
 * missing; the dialog closes once both are given, checked again whenever it comes back to the front.
 */
public class PermissionDialogActivity extends AppCompatActivity implements View.OnClickListener {
    View btnOverlay, btnNotifications;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_dialog);
        btnOverlay = findViewById(R.id.btnOverlay);
        btnNotifications = findViewById(R.id.btnNotifications);
        btnOverlay.setOnClickListener(this);
        btnNotifications.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same checks as StartActivity's: drawing over other apps only on API 23 and up.
        boolean overlay = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this);
        boolean listener = NotificationManagerCompat.getEnabledListenerPackages(getApplicationContext()).contains(getPackageName());
        if (overlay && listener) {
            finish();
            return;
        }
        btnOverlay.setVisibility(overlay ? View.GONE : View.VISIBLE);
        btnNotifications.setVisibility(listener ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == btnOverlay) {
            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
        } else {
            startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
        }
    }
}
