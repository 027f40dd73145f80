/*
 * Collects a PIN twice through an on-screen keypad, and once both entries match it stores it under
 * "PREF_SAVE_PASSWORD" and opens the password-recovery screen. The entry must have at least four
 * characters, and keypad presses add digits only while fewer than six are shown. firstPin carries
 * the first entry into the confirmation round. The message text and the menu item's title show
 * which round is active, and the clear button resets all three together.
 */
package com.zennolin.acr.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zennolin.acr.R;

import recorder.core.app.base.BaseActivity;
import app.type.FragmentType;
import h.d.a.util.Prefs;

public class ChangePasswordActivity extends BaseActivity {

    /**
     * Null while the first entry is being typed; it holds that entry during the confirmation
     * round.
     */
    public String firstPin = null;
    public TextView messageView;
    public EditText pinInput;
    /**
     * Kept so the clear button can restore its title; it is assigned only after the options menu
     * has been created.
     */
    public MenuItem nextMenuItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        setToolbarTitle(getResources().getString(R.string.change_password));


        pinInput = findViewById(R.id.etv_pin);
        messageView = findViewById(R.id.tv_msg);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cml_change_password, menu);
        nextMenuItem = menu.findItem(R.id.menu_next);
        return true;
    }

    /**
     * Checks run in order: empty, shorter than four, first round, then mismatch. A first valid
     * "1234" is kept, the field is emptied and the title becomes done, and only a second "1234"
     * saves it. A mismatch keeps firstPin, so the user can retry the confirmation or clear to
     * start over.
     */
    public final void onNextPressed(MenuItem item) {
        String enteredPin = pinInput.getText().toString();
        if (TextUtils.isEmpty(enteredPin)) {
            pinInput.setError(getResources().getString(R.string.please_enter_pin));
            return;
        } else if (enteredPin.length() < 4) {
            pinInput.setError(getResources().getString(R.string.password_minimum_characters));
            return;
        } else if (firstPin == null) {
            firstPin = enteredPin;
            messageView.setText(getResources().getString(R.string.confirm_password));
            item.setTitle(getResources().getString(R.string.done));
            pinInput.setText("");
            return;
        } else if (!firstPin.equals(enteredPin)) {
            pinInput.setError(getResources().getString(R.string.password_not_matched));
            return;
        } else {
            Prefs.putString(this, "PREF_SAVE_PASSWORD", enteredPin);
            ShowFragmentActivity.open(ChangePasswordActivity.this, FragmentType.SET_PASSWORD_RECOVERY);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;

            case R.id.menu_next:
                onNextPressed(item);

            default:
        }
        return super.onOptionsItemSelected(item);

    }

    public void onClickKeyPadButton(View view) {

        // With "12345" shown, one more press makes six characters and any further presses are
        // ignored.
        if (pinInput.length() < 6) {
            Button button = (Button) view;
            StringBuffer pressedDigit = new StringBuffer();
            pressedDigit.append(pinInput.getText().toString()).append(button.getText().toString());
            pinInput.setText(pressedDigit.toString());
        }
        // Any keypress removes the error set by onNextPressed, even when the digit was ignored.
        pinInput.setError(null);
    }

    public void onClickKeyPadButtonBack(View view) {
        if (pinInput.length() > 0) {
            StringBuffer pressedDigit = new StringBuffer();
            pressedDigit.append(pinInput.getText().toString());
            if (pressedDigit.length() > 0) {
                pressedDigit.deleteCharAt(pressedDigit.length() - 1);
                pinInput.setText(pressedDigit);
            }
        }
        pinInput.setError(null);
    }

    /**
     * Returns to the first round: firstPin is dropped and the prompt and the "next" title are
     * restored.
     */
    public void onClickKeyPadButtonCross(View view) {
        pinInput.setText("");
        messageView.setText(getResources().getString(R.string.enter_password));
        firstPin = null;
        nextMenuItem.setTitle(getResources().getString(R.string.next));
        pinInput.setError(null);
    }
}
