package com.jalleria.phone.number.incoming.privatecalls.blocker;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The way out of the app, opened by Back on the home screen. Exit closes this dialog and the home
 * screen behind it; Stay closes only the dialog.
 */
public class DialogActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        findViewById(R.id.btnExit).setOnClickListener(this);
        findViewById(R.id.btnStay).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnExit) {
            // Finishes every activity below this one in the task that shares its affinity.
            finishAffinity();
        } else {
            finish();
        }
    }
}
