package com.jalleria.phone.number.incoming.privatecalls.blocker.CallBlocker;

import android.support.v7.app.AppCompatActivity;

/**
 * Call blocker screen, opened from its tile on the home screen. It shows only the title
 * that the manifest gives it.
 */
public class CallBlockActivity extends AppCompatActivity {
}
