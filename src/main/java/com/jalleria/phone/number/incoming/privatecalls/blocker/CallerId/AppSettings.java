package com.jalleria.phone.number.incoming.privatecalls.blocker.CallerId;

import android.support.v7.app.AppCompatActivity;

/**
 * Caller ID settings screen, opened from its tile on the home screen. It shows only the title
 * that the manifest gives it.
 */
public class AppSettings extends AppCompatActivity {
}
