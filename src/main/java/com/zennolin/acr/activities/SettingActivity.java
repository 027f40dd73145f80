/*
 * Fixes the fragment type to SETTING, so ShowFragmentActivity shows the settings without the
 * intent extra.
 */
package com.zennolin.acr.activities;

import app.type.FragmentType;

/**
 * The settings screen on its own, as MainActivity opens it.
 */
public class SettingActivity extends ShowFragmentActivity {
    @Override
    public FragmentType getFragmentType() {
        return FragmentType.SETTING;
    }
}
