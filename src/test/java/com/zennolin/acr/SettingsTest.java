/*
 * Robolectric tests that drive the settings screen, the contact picker, the mode confirmation
 * screen and the PIN screen with real clicks, then check what landed in Prefs and which services
 * were started or stopped. setUp runs before each test: it grants permissions, installs the fake
 * contacts and resets the fragment's static flag. open() builds SettingActivity and fetches the
 * fragment from android.R.id.content, and restart() destroys that activity so the next open() has
 * to rebuild from stored preferences. A mode change goes through confirm(), which plays the
 * confirmation screen's result back into the fragment by hand. record() starts CallRecordService
 * for a number to see whether a call would be recorded.
 */
package com.zennolin.acr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zennolin.acr.activities.ChangePasswordActivity;
import com.zennolin.acr.activities.SelectedContactActivity;
import com.zennolin.acr.activities.SettingActivity;
import com.zennolin.acr.activities.ShowChangeSettingActivity;
import com.zennolin.acr.activities.ShowFragmentActivity;
import com.zennolin.acr.receiver.OutgoingReceiver;
import com.zennolin.acr.services.CallRecordService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.fragment.SettingsFragment;
import h.d.a.util.Prefs;

/**
 * LegacyToast replaces Robolectric's ShadowToast for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingsTest.LegacyToast.class)
public class SettingsTest {
    /** An app that targets Android 9 gets text toasts with a view, as on a phone. */
    @Implements(Toast.class)
    public static class LegacyToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            // The shadow's own makeText still records the text, which
            // ShadowToast.getTextOfLatestToast reads in onlySelectedIsRefusedWhileTheListIsEmpty.
            Toast toast = ShadowToast.makeText(context, text, duration);
            TextView view = new TextView(context);
            // android.R.id.message is the id the platform's toast layout gives its text, so code
            // that finds the message view by that id gets this TextView.
            view.setId(android.R.id.message);
            view.setText(text);
            toast.setView(view);
            return toast;
        }
    }

    public Application app;
    /**
     * Kept so restart() and confirm() reach the activity that open() built last.
     */
    public ActivityController<SettingActivity> controller;

    @Before
    public void setUp() {
        app = TestSupport.grantAll();
        TestContacts.install();
        // A static field keeps its value from one test to the next in the same process, so each
        // test starts with it false.
        SettingsFragment.contactsChanged = false;
    }

    public SettingsFragment open() {
        controller = Robolectric.buildActivity(SettingActivity.class).setup();
        // Runs tasks posted while the activity was set up before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return (SettingsFragment) controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    public SettingsFragment restart() {
        // Tearing the first activity down fully means the reopened screen can only show what was
        // saved to preferences.
        controller.pause().stop().destroy();
        return open();
    }

    /**
     * Clicks the child at that index so the group's own listener fires as on a tap; index counts
     * every child, and each is cast to RadioButton.
     */
    public static void check(RadioGroup group, int index) {
        ((android.widget.RadioButton) group.getChildAt(index)).performClick();
    }

    @Test
    public void switchesAndChoicesAreSavedAndRestored() {
        SettingsFragment settings = open();
        settings.callRecordSwitch.performClick();
        // The default is true, so reading false proves the click wrote false.
        assertFalse(Prefs.getBoolean(app, "PREF_RECORD_CALLS", true));
        // Turning recording off is expected to stop CallRecordService.
        assertEquals(CallRecordService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        settings.notificationSwitch.performClick();
        settings.volumeSwitch.performClick();
        assertFalse(Prefs.getBoolean(app, "PREF_NOTIFICATION", true));
        assertFalse(Prefs.getBoolean(app, "PREF_INCREASE_CALL_VOLUME", true));

        settings.timeLimitRow.performClick();
        // Tapping the row opens the options, and picking one closes them again.
        assertEquals(View.VISIBLE, settings.timeLimitGroup.getVisibility());
        check(settings.timeLimitOptions, 1);
        assertEquals(View.GONE, settings.timeLimitGroup.getVisibility());
        // Option 1 stores index 1 and a limit of 10, which shows as "10 minutes" after the restart
        // below, and clears the no-limit flag.
        assertEquals(1, Prefs.getInt(app, "PREF_RECORD_DURATION", 4));
        assertEquals(10, Prefs.getInt(app, "PREF_RECORDING_TIME_LIMIT", 0));
        assertFalse(Prefs.getBoolean(app, "PREF_NO_CALL_LIMIT", true));
        check(settings.callDeleteOptions, 2);
        assertEquals(2, Prefs.getInt(app, "PREF_RECORD_DELETE", 4));

        settings = restart();
        assertFalse(settings.callRecordSwitch.isChecked());
        assertFalse(settings.notificationSwitch.isChecked());
        assertFalse(settings.volumeSwitch.isChecked());
        assertEquals("10 minutes", settings.timeLimitText.getText().toString());
        // Maps the checked id back to a child view and then to its index, so the restored choice
        // must be option 1 again.
        assertEquals(1, settings.timeLimitOptions.indexOfChild(settings.timeLimitOptions.findViewById(settings.timeLimitOptions.getCheckedRadioButtonId())));
        assertEquals("After 15 days", settings.callDeleteText.getText().toString());

        // The last option, index 4, stores -1 as the limit and sets the no-limit flag.
        check(settings.timeLimitOptions, 4);
        assertEquals(-1, Prefs.getInt(app, "PREF_RECORDING_TIME_LIMIT", 0));
        assertTrue(Prefs.getBoolean(app, "PREF_NO_CALL_LIMIT", false));

        settings.callRecordSwitch.performClick();
        assertTrue(Prefs.getBoolean(app, "PREF_RECORD_CALLS", false));
        // Turning recording back on is expected to start the service again.
        assertEquals(CallRecordService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        settings.manageCallerIdLayout.performClick();
        assertEquals("Caller ID settings", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void runningNotificationOffAsksFirst() {
        SettingsFragment settings = open();
        settings.runningNotificationSwitch.performClick();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(warning.isShowing());
        // "Okay" is drawn in the brand colour on the dialog's light background.
        assertEquals(app.getColor(R.color.colorPrimary), warning.getButton(DialogInterface.BUTTON_POSITIVE).getCurrentTextColor());
        // The preference is still true while the warning is open, so nothing is saved before the
        // user answers.
        assertTrue(Prefs.getBoolean(app, "PREF_RUNNING_NOTIFICATION", true));
        // The negative button is the one that confirms switching the notification off.
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets the dialog's click handling and dismissal run before the results are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Prefs.getBoolean(app, "PREF_RUNNING_NOTIFICATION", true));
        assertFalse(settings.runningNotificationSwitch.isChecked());
        assertEquals(CallRecordService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    /**
     * Robolectric does not route an activity result back on its own, so this reads the request,
     * runs ShowChangeSettingActivity with that intent, taps confirm or cancel and hands the result
     * code to onActivityResult under request code 1001 with no data.
     */
    public void confirm(SettingsFragment settings, boolean ok) {
        Intent request = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(ShowChangeSettingActivity.class.getName(), request.getComponent().getClassName());
        ShowChangeSettingActivity screen = Robolectric.buildActivity(ShowChangeSettingActivity.class, request).setup().get();
        screen.findViewById(ok ? R.id.btn_confirm : R.id.btn_cancel).performClick();
        settings.onActivityResult(1001, shadowOf(screen).getResultCode(), null);
    }

    @Test
    public void onlySelectedIsRefusedWhileTheListIsEmpty() {
        SettingsFragment settings = open();
        // With no contact chosen yet, confirming "selected only" must be refused with a toast and
        // leave mode 0 stored.
        settings.recordSelectedButton.performClick();
        confirm(settings, true);
        assertEquals(app.getString(R.string.select_one_contact), ShadowToast.getTextOfLatestToast());
        assertFalse(settings.recordSelectedButton.isChecked());
        assertEquals(0, Prefs.getInt(app, "PREF_CONTACT_RECORD_ID", 0));
    }

    @Test
    public void twoSelectedContactsAreTheOnlyOnesRecorded() {
        SettingsFragment settings = open();
        settings.recordSelectedLayout.performClick();
        Intent pick = shadowOf(controller.get()).getNextStartedActivity();
        SelectedContactActivity contacts = Robolectric.buildActivity(SelectedContactActivity.class, pick).setup().get();
        ListView list = contacts.findViewById(R.id.lv_contacts);
        // The three rows come from TestContacts.CONTACTS.
        assertEquals(3, list.getCount());
        // Positions 0 and 2 pick Asha Rao and Chen Li and leave Ben Ode out.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 2, 2);
        contacts.findViewById(R.id.btn_save).performClick();
        assertEquals(2, Prefs.getContactList(app, "PREF_LIST_SELECTED").size());

        // Pausing and resuming is what makes the fragment show the new count, here 2.
        controller.pause().resume();
        assertEquals("2 contacts chosen", settings.selectedContactsText.getText().toString());
        settings.recordSelectedButton.performClick();
        confirm(settings, true);
        // Mode 1 is stored once the user confirms "selected only".
        assertEquals(1, Prefs.getInt(app, "PREF_CONTACT_RECORD_ID", 0));
        assertTrue(settings.recordSelectedButton.isChecked());
        assertFalse(settings.recordAllButton.isChecked());

        // A spaced form of Chen Li's number still counts as chosen, while Ben Ode, who was not
        // picked, is not recorded.
        assertTrue(record("+1 555 0303"));
        assertFalse(record("+15550202"));
    }

    @Test
    public void cancelledModeChangeIsUndone() {
        SettingsFragment settings = open();
        // Cancelling must uncheck the button again and keep mode 0.
        settings.recordNonSelectedButton.performClick();
        confirm(settings, false);
        assertFalse(settings.recordNonSelectedButton.isChecked());
        assertEquals(0, Prefs.getInt(app, "PREF_CONTACT_RECORD_ID", 0));
    }

    /**
     * Builds the intent with the number and outgoing type under OutgoingReceiver's keys, then
     * creates the service and sends it start id 1. It reads isRecording and stops the recording
     * before returning, so no recording carries on past the call.
     */
    public boolean record(String number) {
        Intent intent = new Intent(app, CallRecordService.class)
                .putExtra(OutgoingReceiver.mobNoKey, number).putExtra(OutgoingReceiver.callTypeKey, OutgoingReceiver.outgoingType);
        CallRecordService service = Robolectric.buildService(CallRecordService.class, intent).create().startCommand(0, 1).get();
        boolean recording = service.isRecording;
        service.stopRecording();
        return recording;
    }

    /**
     * The keypad is taken as the last child of the PIN field's parent, and every child of it must
     * be a Button. A missing label throws, so a removed or renamed key fails the test instead of
     * being skipped.
     */
    public static void key(Activity activity, String label) {
        ViewGroup pad = (ViewGroup) ((EditText) activity.findViewById(R.id.etv_pin)).getParent();
        ViewGroup grid = (ViewGroup) pad.getChildAt(pad.getChildCount() - 1);
        for (int i = 0; i < grid.getChildCount(); i++) {
            Button button = (Button) grid.getChildAt(i);
            if (button.getText().toString().equals(label)) {
                button.performClick();
                return;
            }
        }
        throw new AssertionError("no key " + label);
    }

    public static void type(Activity activity, String pin) {
        // One key press per character, so "12" taps "1" then "2".
        for (char digit : pin.toCharArray()) {
            key(activity, String.valueOf(digit));
        }
    }

    public ChangePasswordActivity openPin() {
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // Runs work posted during setup before the test types.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void pinEnteredTwiceIsSavedAndRecoveryFollows() {
        ChangePasswordActivity pin = openPin();
        RoboMenuItem next = new RoboMenuItem(R.id.menu_next);
        type(pin, "1234567");
        // The seventh digit is dropped, because the field holds at most six.
        assertEquals("123456", pin.pinInput.getText().toString());
        // Two presses of the back key take "123456" down to "1234".
        key(pin, "\u2190");
        key(pin, "\u2190");
        // The first Next keeps the PIN and switches the prompt to confirmation.
        pin.onOptionsItemSelected(next);
        assertEquals(app.getString(R.string.confirm_password), pin.messageView.getText().toString());
        type(pin, "1234");
        // The PIN is saved only when the second entry matches the first.
        pin.onOptionsItemSelected(next);
        assertEquals("1234", Prefs.getString(app, "PREF_SAVE_PASSWORD", null));

        // Saving the PIN is followed by the recovery e-mail step.
        Intent recovery = shadowOf(pin).getNextStartedActivity();
        assertEquals(ShowFragmentActivity.class.getName(), recovery.getComponent().getClassName());
        ShowFragmentActivity step = Robolectric.buildActivity(ShowFragmentActivity.class, recovery).setup().get();
        ((EditText) step.findViewById(R.id.et_recovery_email)).setText("me@example.org");
        step.findViewById(R.id.btn_save).performClick();
        assertEquals("me@example.org", Prefs.getString(app, "PREF_PASSWORD_RECOVERY_EMAIL", null));
        assertTrue(step.isFinishing());
    }

    @Test
    public void wrongPinsAreRefused() {
        ChangePasswordActivity pin = openPin();
        RoboMenuItem next = new RoboMenuItem(R.id.menu_next);
        // An empty field gets please_enter_pin as its error.
        pin.onOptionsItemSelected(next);
        assertEquals(app.getString(R.string.please_enter_pin), pin.pinInput.getError().toString());
        // Two digits are too few for the minimum length, but the four digits of "1234" pass.
        type(pin, "12");
        pin.onOptionsItemSelected(next);
        assertEquals(app.getString(R.string.password_minimum_characters), pin.pinInput.getError().toString());
        // "34" is appended to "12", so "1234" becomes the first PIN.
        type(pin, "34");
        pin.onOptionsItemSelected(next);
        // "1235" does not match "1234", so nothing is saved.
        type(pin, "1235");
        pin.onOptionsItemSelected(next);
        assertEquals(app.getString(R.string.password_not_matched), pin.pinInput.getError().toString());
        assertNull(Prefs.getString(app, "PREF_SAVE_PASSWORD", null));

        // The clear key drops the first PIN, empties the field and brings back the first prompt.
        key(pin, "\u00d7");
        assertNull(pin.firstPin);
        assertEquals("", pin.pinInput.getText().toString());
        assertEquals(app.getString(R.string.enter_password), pin.messageView.getText().toString());
    }
}
