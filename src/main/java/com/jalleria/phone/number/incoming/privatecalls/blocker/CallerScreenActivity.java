package com.jalleria.phone.number.incoming.privatecalls.blocker;

import android.support.v7.app.AppCompatActivity;

/**
 * The caller screen, opened from its tile on the home screen. It shows only the title
 * that the manifest gives it.
 */
public class CallerScreenActivity extends AppCompatActivity {
}
