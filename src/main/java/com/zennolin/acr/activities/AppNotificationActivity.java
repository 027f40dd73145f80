/*
 * Forwards to CallPlayerActivityNew with all of its own extras and finishes at once, so it never
 * shows a screen of its own.
 */
package com.zennolin.acr.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Target of the "new recording" notification: opens the player on the notified file.
 */
public class AppNotificationActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // putExtras(getIntent()) copies every extra of the incoming intent, whatever the
        // notification put there.
        startActivity(new Intent(this, CallPlayerActivityNew.class).putExtras(getIntent()));
        finish();
    }
}
