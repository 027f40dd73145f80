/*
 * Either button ends the screen with a result for the activity that started it.
 */
package com.zennolin.acr.activities;

import android.os.Bundle;

import com.zennolin.acr.R;

import recorder.core.app.base.BaseActivity;

/**
 * Shown when playback ends: "play again" answers RESULT_OK, closing answers cancelled.
 */
public class CallPlayerComplete extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_player_complete);
        findViewById(R.id.btn_play_again).setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
        // finish() without setResult leaves the default RESULT_CANCELED, as the back key does.
        findViewById(R.id.btn_close).setOnClickListener(v -> finish());
    }
}
