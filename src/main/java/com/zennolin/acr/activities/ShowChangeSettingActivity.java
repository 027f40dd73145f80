/*
 * Shows the "type" and "sub_type" extras as given, and a missing extra shows empty text.
 */
package com.zennolin.acr.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.zennolin.acr.R;

import recorder.core.app.base.BaseActivity;

/**
 * Asks to confirm a change of which calls are recorded: confirming answers RESULT_OK, anything
 * else cancelled.
 */
public class ShowChangeSettingActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_change_setting);
        ((TextView) findViewById(R.id.tv_type)).setText(getIntent().getStringExtra("type"));
        ((TextView) findViewById(R.id.tv_sub_type)).setText(getIntent().getStringExtra("sub_type"));
        findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
        // Cancel finishes without setResult, leaving RESULT_CANCELED for the caller, as the back
        // key does.
        findViewById(R.id.btn_cancel).setOnClickListener(v -> finish());
    }
}
