/*
 * Builds the call-recording settings screen: bindViews finds the controls in the layout that
 * onCreateView inflates, fills them from Prefs values and only then attaches listeners, so
 * restoring saved state does not run save logic. Switch and mode-button changes go through
 * onCheckedChanged, which writes preferences, logs AnalyticsTracker events and starts or stops
 * CallRecordService. Choosing which contacts to record takes two steps: the mode is held in
 * recordMode while a confirmation activity runs under request code 1001, then onActivityResult
 * either commits it to PREF_CONTACT_RECORD_ID or unchecks the button. Turning off the running
 * notification opens a warning dialog whose buttons decide whether the service keeps running, and
 * onResume reloads the contact labels when the static contactsChanged flag is set.
 */
package app.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennolin.acr.R;
import com.zennolin.acr.activities.SelectedContactActivity;
import com.zennolin.acr.activities.ShowChangeSettingActivity;
import com.zennolin.acr.services.CallRecordService;
import com.calldorado.Calldorado;

import app.call.recorder.base.BaseFragment;
import h.d.a.util.AppUtils;
import h.d.a.util.Prefs;

import engine.ads.manager.AdManager;
import engine.ads.analytics.AnalyticsTracker;

/**
 * The fragment is the change listener for its own switches and mode buttons; the item-selection
 * callbacks it also implements are empty.
 */
public class SettingsFragment extends BaseFragment implements
        CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener{

    public CompoundButton runningNotificationSwitch;
    public CompoundButton notificationSwitch;
    public CompoundButton callRecordSwitch;
    public CompoundButton volumeSwitch;
    public TextView callDeleteText;
    public RelativeLayout callDeleteGroup, callDeleteRow;
    public ImageView callDeleteArrow;
    public RadioGroup callDeleteOptions;
    public LinearLayout runningNotificationLayout, recordAllLayout, recordSelectedLayout,
            recordNonSelectedLayout, permanentNotificationSubtext;
    public RadioButton recordAllButton, recordSelectedButton, recordNonSelectedButton;
    public TextView selectedContactsText, ignoredContactsText, timeLimitText;
    public RelativeLayout timeLimitGroup, timeLimitRow;
    public ImageView timeLimitArrow;
    public RadioGroup timeLimitOptions;
    public boolean suppressToggle;
    /**
     * Static, so one flag is shared by every instance of this fragment; onResume clears it after
     * reloading the contact labels.
     */
    public static boolean contactsChanged = false;
    public TextView recordingDescText;
    public LinearLayout manageCallerIdLayout, contactsLayout;
    public ImageView callerIdButton;
    /**
     * Pending contact mode waiting for the confirmation result: 1 = all calls, 2 = selected only,
     * 3 = all but ignored, 0 = none yet. These run one higher than the values stored in
     * PREF_CONTACT_RECORD_ID (0, 1, 2), and applyContactRecordMode does the translation.
     */
    public int recordMode = 0;

    public SettingsFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("SettingsFragment", "Test onViewCreated11111..." + contactsChanged + "   ");
        // The flag is cleared before the reload so a later resume does not repeat it, and each
        // label is set only if bindViews has already assigned it.
        if (contactsChanged) {
            contactsChanged = false;
            if (selectedContactsText != null) {
                String selected = Prefs.getString(getContext(), "PREF_SELECTED_CONTACT_TXT", "" + getResources().getString(R.string.selected_contacts_msg));
                selectedContactsText.setText(selected);
            }
            if (ignoredContactsText != null) {
                String ignoredText = Prefs.getString(getContext(), "PREF_IGNORED_CONTACT_TXT", "" + getResources().getString(R.string.selected_contacts_msg));
                ignoredContactsText.setText(ignoredText);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_settings_new, container, false);
        // All lookups and listener wiring happen during view creation, so the views exist before
        // any stored value is shown.
        bindViews(view);
        return view;
    }


    public void bindViews(View view) {

        contactsLayout = view.findViewById(R.id.ll_cntct_to_record);
        // From API 28 (P) the contact-filter section is hidden and the running-notification row is
        // shown; below 28 it is the other way round. updateRecordingService likewise starts the
        // foreground service only on 28 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            contactsLayout.setVisibility(View.GONE);
        } else {
            contactsLayout.setVisibility(View.VISIBLE);
        }
        callerIdButton = view.findViewById(R.id.btn_caller_id);
        notificationSwitch = view.findViewById(R.id.sw_shownotification);
        permanentNotificationSubtext = view.findViewById(R.id.tv_permanent_notification_subtext);
        // Tapping the subtext only opens the informational dialog and changes no preference.
        permanentNotificationSubtext.setOnClickListener(v -> {
            // Show alert on sub text click...
            showRunningNotificationAlert();
        });

        runningNotificationLayout = view.findViewById(R.id.ll_running_noti);
        runningNotificationSwitch = view.findViewById(R.id.sw_running_notification);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            runningNotificationLayout.setVisibility(View.VISIBLE);
        } else {
            runningNotificationLayout.setVisibility(View.GONE);
        }

        callRecordSwitch = view.findViewById(R.id.sw_callrecord);
        volumeSwitch = view.findViewById(R.id.sw_volume);

        callDeleteText = view.findViewById(R.id.sp_call_delete);
        callDeleteGroup = view.findViewById(R.id.tv_call_delete_group);
        callDeleteRow = view.findViewById(R.id.tv_call_delete);
        callDeleteArrow = view.findViewById(R.id.mg_call_delete);
        callDeleteOptions = view.findViewById(R.id.rg_call_delete);
        // Both option lists start collapsed; their header rows open and close them.
        callDeleteGroup.setVisibility(View.GONE);

        timeLimitText = view.findViewById(R.id.timelimit);
        timeLimitGroup = view.findViewById(R.id.tv_time_group);
        timeLimitRow = view.findViewById(R.id.tv_time_main);
        timeLimitArrow = view.findViewById(R.id.mg_time_limit);
        timeLimitOptions = view.findViewById(R.id.rg_preview);
        timeLimitGroup.setVisibility(View.GONE);

        selectedContactsText = view.findViewById(R.id.tv_selected);
        ignoredContactsText = view.findViewById(R.id.tv_non_selected);
        recordingDescText = view.findViewById(R.id.tv_recording_desc);

        recordAllLayout = view.findViewById(R.id.ll_record_all);
        recordSelectedLayout = view.findViewById(R.id.ll_record_selected);
        recordNonSelectedLayout = view.findViewById(R.id.ll_record_non_selected);

        recordAllButton = view.findViewById(R.id.rbtn_record_all);
        recordSelectedButton = view.findViewById(R.id.rbtn_record_selected);
        recordNonSelectedButton = view.findViewById(R.id.rbtn_record_non_selected);

        // Both labels fall back to the select_contacts_msg string when nothing is stored under
        // their keys.
        String selected = Prefs.getString(getContext(), "PREF_SELECTED_CONTACT_TXT", "" + getResources().getString(R.string.select_contacts_msg));
        selectedContactsText.setText(selected);
        String ignoredText = Prefs.getString(getContext(), "PREF_IGNORED_CONTACT_TXT", "" + getResources().getString(R.string.select_contacts_msg));
        ignoredContactsText.setText(ignoredText);

        // Index into the time-limit arrays and the radio group's children; the default 4 is the
        // no-limit option.
        int timeLimit = Prefs.getInt(getContext(), "PREF_RECORD_DURATION", 4);

        // Listeners are removed before saved states are restored, so the setChecked calls below do
        // not reach onCheckedChanged, which would rewrite prefs, start the service or open the
        // confirmation activity. They are attached again once the restore is done.
        runningNotificationSwitch.setOnCheckedChangeListener(null);
        notificationSwitch.setOnCheckedChangeListener(null);
        callRecordSwitch.setOnCheckedChangeListener(null);
        recordAllButton.setOnCheckedChangeListener(null);
        recordSelectedButton.setOnCheckedChangeListener(null);
        recordNonSelectedButton.setOnCheckedChangeListener(null);
        // The volume switch is the exception: its listener is attached before its state is
        // restored, so restoring may run onCheckedChanged, which only writes the same value back
        // to PREF_INCREASE_CALL_VOLUME.
        volumeSwitch.setOnCheckedChangeListener(this);

        Prefs.getInt(getContext(), "PREF_AUDIO_FORMAT", 0);
        // Index into call_delete_options and the delete radio group's children; default 4.
        int callDelete = Prefs.getInt(getContext(), "PREF_RECORD_DELETE", 4);

        callDeleteText.setTag(callDelete);
        timeLimitText.setTag(timeLimit);

        // The derived limit prefs are rewritten from the stored index on every bind. Index 4 gives
        // PREF_NO_CALL_LIMIT true and limit -1; any other index, for example 2, gives false and
        // the integer parsed from call_time_limit_int[2]. The index must fit both arrays and the
        // radio group's child count.
        if (timeLimit == 4) {
            Prefs.putBoolean(getContext(), "PREF_NO_CALL_LIMIT", true);
            Prefs.putInt(getContext(), "PREF_RECORDING_TIME_LIMIT", -1);

        } else {
            Prefs.putBoolean(getContext(), "PREF_NO_CALL_LIMIT", false);
            Prefs.putInt(getContext(), "PREF_RECORDING_TIME_LIMIT",
                    Integer.parseInt(getResources().getStringArray(R.array.call_time_limit_int)[timeLimit]));
        }

        timeLimitText.setText(getResources().getStringArray(R.array.call_time_limit)[timeLimit]);

        // The header row toggles the option group and swaps the arrow between expand-more and
        // expand-less.
        timeLimitRow.setOnClickListener(v -> {
            if (timeLimitGroup.getVisibility() == View.VISIBLE) {
                timeLimitGroup.setVisibility(View.GONE);
                timeLimitArrow.setBackground(getResources().getDrawable(R.drawable.ic_expand_more_black_24dp));
            } else {
                timeLimitGroup.setVisibility(View.VISIBLE);
                timeLimitArrow.setBackground(getResources().getDrawable(R.drawable.ic_expand_less_black_24dp));

            }
        });

        // The saved option is checked before the change listener is set, so this writes nothing.
        // The group's child order must match the array order, because one index addresses both.
        timeLimitOptions.check(timeLimitOptions.getChildAt(timeLimit).getId());
        timeLimitOptions.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked id is turned back into a child position, and that position is the
                // index stored in PREF_RECORD_DURATION. The no-limit rule from the bind path
                // applies again, and the group collapses after a pick.
                final View radioButton = group.findViewById(checkedId);
                final int index = group.indexOfChild(radioButton);
                Prefs.putInt(getContext(), "PREF_RECORD_DURATION", index);
                if (index == 4) {
                    Prefs.putBoolean(getContext(), "PREF_NO_CALL_LIMIT", true);
                    Prefs.putInt(getContext(), "PREF_RECORDING_TIME_LIMIT", -1);

                } else {
                    Prefs.putInt(getContext(), "PREF_RECORDING_TIME_LIMIT",
                            Integer.parseInt(getResources().getStringArray(R.array.call_time_limit_int)[index]));

                    Prefs.putBoolean(getContext(), "PREF_NO_CALL_LIMIT", false);
                }
                timeLimitText.setText(getResources().getStringArray(R.array.call_time_limit)[index]);
                timeLimitGroup.setVisibility(View.GONE);
                timeLimitArrow.setBackground(getResources().getDrawable(R.drawable.ic_expand_more_black_24dp));
            }
        });


        callDeleteText.setText(getResources().getStringArray(R.array.call_delete_options)[callDelete]);

        callDeleteRow.setOnClickListener(v -> {
            if (callDeleteGroup.getVisibility() == View.VISIBLE) {
                callDeleteGroup.setVisibility(View.GONE);
                callDeleteArrow.setBackground(getResources().getDrawable(R.drawable.ic_expand_more_black_24dp));
            } else {
                callDeleteGroup.setVisibility(View.VISIBLE);
                callDeleteArrow.setBackground(getResources().getDrawable(R.drawable.ic_expand_less_black_24dp));
            }
        });

        // Same index rule as the time limit: child position equals array position and is stored in
        // PREF_RECORD_DELETE. It is checked before the listener exists, so nothing is written
        // here.
        callDeleteOptions.check(callDeleteOptions.getChildAt(callDelete).getId());
        callDeleteOptions.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                final View radioButton = group.findViewById(checkedId);
                final int index = group.indexOfChild(radioButton);
                Log.d("SettingsFragment", "Test onViewCreated time limit111   " + checkedId + "  " + index);
                Prefs.putInt(getContext(), "PREF_RECORD_DELETE", index);
                callDeleteText.setText(getResources().getStringArray(R.array.call_delete_options)[index]);
                callDeleteGroup.setVisibility(View.GONE);
                callDeleteArrow.setBackground(getResources().getDrawable(R.drawable.ic_expand_more_black_24dp));

            }
        });

        // PREF_RECORD_CALLS defaults to true, and both the description text and the recording
        // switch follow it.
        boolean isRecordingCall = Prefs.getBoolean(getContext(),
                "PREF_RECORD_CALLS", true);

        if (isRecordingCall) {
            recordingDescText.setText(getString(R.string.call_recording_msg));
        } else {
            recordingDescText.setText(getString(R.string.call_recording_msg_dis));
        }

        runningNotificationSwitch.setChecked(Prefs.getBoolean(getContext(), "PREF_RUNNING_NOTIFICATION", true));
        notificationSwitch.setChecked(Prefs.getBoolean(getContext(), "PREF_NOTIFICATION", true));
        callRecordSwitch.setChecked(isRecordingCall);

        volumeSwitch.setChecked(Prefs.getBoolean(getContext(), "PREF_INCREASE_CALL_VOLUME", true));

        // Stored mode 0 = all, 1 = selected only, 2 = all but ignored; any other value leaves all
        // three buttons unchecked. Listeners are still detached at this point, so no confirmation
        // activity opens.
        int contactRecord = Prefs.getInt(getContext(), "PREF_CONTACT_RECORD_ID", 0);
        if (contactRecord == 0) {
            recordAllButton.setChecked(true);
        }
        if (contactRecord == 1) {
            recordSelectedButton.setChecked(true);
        }

        if (contactRecord == 2) {
            recordNonSelectedButton.setChecked(true);
        }

        notificationSwitch.setOnCheckedChangeListener(this);
        callRecordSwitch.setOnCheckedChangeListener(this);

        runningNotificationSwitch.setOnCheckedChangeListener(this);
        recordAllButton.setOnCheckedChangeListener(this);
        recordSelectedButton.setOnCheckedChangeListener(this);
        recordNonSelectedButton.setOnCheckedChangeListener(this);

        // Same as the manage row below, plus an ad request through AdManager after the SDK call.
        callerIdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.track(getActivity(), "Setting_Page_Manage_Caller_Id", "AN_SettingPage_Manage_Caller_Id");
                Calldorado.a(SettingsFragment.this.getActivity());
                // show ads on caller id click...
                AdManager.getInstance().showAd(SettingsFragment.this.getActivity(), false);
            }
        });

        manageCallerIdLayout = view.findViewById(R.id.ll_manage_callerid);
        manageCallerIdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.track(getActivity(), "Setting_Page_Manage_Caller_Id", "AN_SettingPage_Manage_Caller_Id");
                Calldorado.a(SettingsFragment.this.getActivity());
            }
        });

        // Both rows open SelectedContactActivity; an isIgnored extra set to true picks the
        // ignore-list variant. Coming back runs onResume, which reloads the labels if
        // contactsChanged has been set.
        recordSelectedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), SelectedContactActivity.class));
            }
        });

        recordNonSelectedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), SelectedContactActivity.class).putExtra("isIgnored", true));
            }
        });

        AppUtils.isOutsideIndia(getActivity());

    }

    /**
     * Informational dialog built from the running notification layout; its own OK text view
     * cancels it, and it changes no preference.
     */
    public final void showRunningNotificationAlert() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.running_notification_alert, null);
        final TextView okBtn = dialogView.findViewById(R.id.tv_ok);
        dialogBuilder.setTitle(null);
        dialogBuilder.setView(dialogView);
        final AlertDialog mAlertDialog = dialogBuilder.create();
        mAlertDialog.show();
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.cancel();
            }
        });
    }

    /**
     * Dispatches by comparing view ids, so each control handled here needs a distinct id. It runs
     * on both checking and unchecking, including setChecked calls made in code while the listener
     * is attached.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (compoundButton.getId() == runningNotificationSwitch.getId()) {
            // Unchecking saves nothing yet; the warning dialog decides. PREF_RUNNING_NOTIFICATION
            // stays true until Disable is chosen.
            if (!isChecked) {
                showRunningNotificationWarning(compoundButton, isChecked, false);
            } else {
                // Checking saves true, then updateRecordingService starts the foreground service
                // if call recording is also on.
                saveRunningNotification(isChecked, compoundButton);
                updateRecordingService(isChecked);
            }
        } else if (compoundButton.getId() == notificationSwitch.getId()) {
            Prefs.putBoolean(getContext(), "PREF_NOTIFICATION", isChecked);

            if (isChecked) {
                AnalyticsTracker.track(getActivity(), "SettingFragments_Show_NotificationSwitch", "AN_SHow_Notification_on");
            } else {
                AnalyticsTracker.track(getActivity(), "SettingFragments_Show_NotificationSwitch", "AN_Show_Notification_off");
            }
        } else if (compoundButton.getId() == callRecordSwitch.getId()) {
            //CallRecord onOff

            Prefs.putBoolean(getContext(), "PREF_RECORD_CALLS", isChecked);

            // The pref is written before this branch, so updateRecordingService, which reads
            // PREF_RECORD_CALLS, sees the new value. Turning recording off stops CallRecordService
            // on any API level.
            if (isChecked) {
                recordingDescText.setText(getString(R.string.call_recording_msg));
                updateRecordingService(isChecked);
                AnalyticsTracker.track(getActivity(), "SettingFragments_Call_RecordingSwitch", "AN_Call_Recording_on");
            } else {
                recordingDescText.setText(getString(R.string.call_recording_msg_dis));
                stopCallRecordService();
                AnalyticsTracker.track(getActivity(), "SettingFragments_Call_RecordingSwitch", "AN_Call_Recording_off");
            }
        } else if (compoundButton.getId() == volumeSwitch.getId()) {
            Prefs.putBoolean(getContext(), "PREF_INCREASE_CALL_VOLUME", isChecked);
        } else if (compoundButton.getId() == recordAllButton.getId()) {
            // Checking a mode button only records a pending mode and opens the confirmation screen
            // under request code 1001; PREF_CONTACT_RECORD_ID changes later, in onActivityResult.
            // Unchecking, including the unchecks done from that result, only logs an event.
            if (isChecked) {
                setRecordMode(1);
                Intent mIntent = new Intent(getContext(), ShowChangeSettingActivity.class);
                mIntent.putExtra("type", "All Calls will be Recorded");
                mIntent.putExtra("sub_type", "All Contacts Selected");
                startActivityForResult(mIntent, 1001);
                AnalyticsTracker.track(getActivity(), "SettingFragments_Record_All_Call", "AN_ALL_Call_Recording_is_on");
            } else {
                AnalyticsTracker.track(getActivity(), "SettingFragments_Record_All_Call", "AN_ALL_Call_Recording_is_off");
            }
        } else if (compoundButton.getId() == recordSelectedButton.getId()) {
            if (isChecked) {
                setRecordMode(2);
                Intent mIntent = new Intent(getContext(), ShowChangeSettingActivity.class);
                mIntent.putExtra("type", "Only Selected Contacts will record");
                mIntent.putExtra("ignore", false);
                // sub_type carries the stored selected-contacts label, or selected_contacts_msg
                // when none is stored; ignore=false marks the selected-only variant.
                mIntent.putExtra("sub_type", "" + Prefs.getString(getContext(), "PREF_SELECTED_CONTACT_TXT", "" + getResources().getString(R.string.selected_contacts_msg)));
                startActivityForResult(mIntent, 1001);
                AnalyticsTracker.track(getActivity(), "SettingFragments_Record_Only_Selected_Contacts", "AN_Recording_only_for_selected_contacts_is_on");

            } else {
                AnalyticsTracker.track(getActivity(), "SettingFragments_Record_Only_Selected_Contacts", "AN_Recording_only_for_selected_contacts_is_off");
            }
        } else if (compoundButton.getId() == recordNonSelectedButton.getId()) {
            if (isChecked) {
                setRecordMode(3);
                Intent mIntent = new Intent(getContext(), ShowChangeSettingActivity.class);
                // ignore=true plus the ignored-contacts label marks the all-but-ignored variant
                // for the confirmation screen.
                mIntent.putExtra("ignore", true);
                mIntent.putExtra("type", "Selected Contacts won't be recorded");
                mIntent.putExtra("sub_type", "" + Prefs.getString(getContext(), "PREF_IGNORED_CONTACT_TXT", "" + getResources().getString(R.string.selected_contacts_msg)));
                startActivityForResult(mIntent, 1001);
                AnalyticsTracker.track(getActivity(), "SettingFragments_IgnoreContacts", "AN_Ignore_contacts_is_on");
            } else {
                AnalyticsTracker.track(getActivity(), "SettingFragments_IgnoreContacts", "AN_Ignore_contacts_is_off");
            }
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        System.out.println("check permission..." + requestCode + "  " + resultCode);

        // Only request code 1001 is handled. Example: recordMode 2 with RESULT_OK leads to
        // applyContactRecordMode(2); any other result unchecks recordSelectedButton.
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {

                applyContactRecordMode(recordMode);
            } else {
                // The previously committed mode's button was never unchecked when the new one was
                // tapped, so reverting the new one leaves the old mode showing.
                uncheckRecordMode(recordMode);
            }
        }
    }

    /**
     * Mode 0 and values outside 1..3 do nothing. Unchecking runs onCheckedChanged with false,
     * which only logs an analytics event.
     */
    public final void uncheckRecordMode(int mode) {
        switch (mode) {
            case 0:
                break;
            case 1:
                recordAllButton.setChecked(false);
                break;
            case 2:
                recordSelectedButton.setChecked(false);
                break;
            case 3:
                recordNonSelectedButton.setChecked(false);
                break;
        }
    }

    public final void setRecordMode(int mode) {
        recordMode = mode;
    }

    /**
     * The three mode buttons are kept exclusive here: after a commit the other two are unchecked
     * in code. Mode values outside 1..3 fall through and change nothing.
     */
    public final void applyContactRecordMode(int mode) {
        switch (mode) {
            case 1:
                Prefs.putInt(getContext(), "PREF_CONTACT_RECORD_ID", 0);
                recordSelectedButton.setChecked(false);
                recordNonSelectedButton.setChecked(false);
                break;
            case 2:
                // Selected-only is stored as 1 only when the selected list holds at least one
                // contact. For an empty list a styled toast is shown, the button is unchecked and
                // PREF_CONTACT_RECORD_ID keeps its old value.
                int selectedCount = Prefs.getContactList(getActivity(), "PREF_LIST_SELECTED").size();
                if(selectedCount > 0){
                    Prefs.putInt(getContext(), "PREF_CONTACT_RECORD_ID", 1);
                    recordAllButton.setChecked(false);
                    recordNonSelectedButton.setChecked(false);
                }else{
                    // The toast's default view is restyled with white text, side padding and the
                    // toast_bg background.
                    Toast mToast = Toast.makeText(getContext(), getResources().getString(R.string.select_one_contact), Toast.LENGTH_SHORT);
                    View mView = mToast.getView();
                    TextView tv_toast = mView.findViewById(android.R.id.message);
                    tv_toast.setTextColor(getResources().getColor(R.color.deep_white));
                    tv_toast.setPadding(15, 0, 15, 0);
                    mView.setBackgroundResource(R.drawable.toast_bg);
                    mToast.show();

                    uncheckRecordMode(2);
                }
                break;
            case 3:
                // Same rule for the ignore list: stored as 2 only when at least one ignored
                // contact exists, otherwise toast and uncheck.
                int ignoredCount = Prefs.getContactList(getActivity(), "PREF_LIST_IGNORED").size();
                if(ignoredCount > 0) {
                    Prefs.putInt(getContext(), "PREF_CONTACT_RECORD_ID", 2);
                    recordAllButton.setChecked(false);
                    recordSelectedButton.setChecked(false);
                }else{
                    Toast mToast = Toast.makeText(getContext(), getResources().getString(R.string.select_one_contact), Toast.LENGTH_SHORT);
                    View mView = mToast.getView();
                    TextView tv_toast = mView.findViewById(android.R.id.message);
                    tv_toast.setTextColor(getResources().getColor(R.color.deep_white));
                    tv_toast.setPadding(15, 0, 15, 0);
                    mView.setBackgroundResource(R.drawable.toast_bg);
                    mToast.show();

                    uncheckRecordMode(3);
                }
                break;
        }
    }

    /**
     * Only writes PREF_RUNNING_NOTIFICATION and logs the event; callers handle starting or
     * stopping the service.
     */
    public final void saveRunningNotification(Boolean isChecked, CompoundButton compoundButton) {
        //RunningNoti onOff
        Prefs.putBoolean(getContext(), "PREF_RUNNING_NOTIFICATION", isChecked);
        if (isChecked) {
            AnalyticsTracker.track(getActivity(), "SettingFragments_Show_NotificationSwitch", "AN_Runnning_Notification_on");

        } else {
            AnalyticsTracker.track(getActivity(), "SettingFragments_Show_NotificationSwitch", "AN_Running_Notification_off");
        }
    }

    /**
     * Called only with restore false in this code, which hides the layout's OK text and adds Okay
     * and Disable dialog buttons in its place.
     */
    public final void showRunningNotificationWarning(CompoundButton compoundButton, boolean isChecked, boolean restore) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.running_notification_alert, null);
        final TextView okBtn = dialogView.findViewById(R.id.tv_ok);
        final TextView subText = dialogView.findViewById(R.id.subtext);
        subText.setText("Warning! " + getResources().getString(R.string.show_running_notfication));
        if (!restore) {
            okBtn.setVisibility(View.GONE);
        }

        dialogBuilder.setTitle(null);
        dialogBuilder.setView(dialogView);

        if (!restore) {
            dialogBuilder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Re-checking the switch runs the checked branch of onCheckedChanged, which
                    // saves true and calls updateRecordingService; the explicit call that follows
                    // asks for the start again.
                    compoundButton.setChecked(true);
                    updateRecordingService(true);
                    dialog.cancel();
                    suppressToggle = false;
                }
            });

            dialogBuilder.setNegativeButton("Disable", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // The service is stopped before the pref is saved. The saved value is
                    // isChecked, which is false on this path.
                    dialog.cancel();
                    stopCallRecordService();
                    suppressToggle = false;
                    saveRunningNotification(isChecked, compoundButton);
                }
            });
        }
        final AlertDialog mAlertDialog = dialogBuilder.create();
        mAlertDialog.show();
        // Outside touches do not close the dialog, so it ends only through Okay, Disable or Back.
        mAlertDialog.setCanceledOnTouchOutside(false);

        // getButton is read after show because AlertDialog creates its buttons when it is shown.
        mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
                getResources().getColor(R.color.dark_grey));

        // Returns true for every key, so the dialog consumes all key events; Back dismisses it and
        // turns the switch back on, the same effect as Okay.
        mAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    mAlertDialog.dismiss();
                    resetRunningNotification();
                }
                return true;
            }
        });

    }

    /**
     * setChecked(true) goes through the listener, which saves true and starts the service; the
     * second call asks for the start again.
     */
    public void resetRunningNotification() {
        runningNotificationSwitch.setChecked(true);
        updateRecordingService(true);
    }

    /**
     * The running argument is only logged. A start needs API 28 or higher and both
     * PREF_RUNNING_NOTIFICATION and PREF_RECORD_CALLS true, each defaulting to true; for example,
     * with recording off, checking the running-notification switch starts nothing. Below API 28
     * this does nothing.
     */
    public final void updateRecordingService(Boolean running) {
        System.out.println("Callrecording service Hello in stopRecordingTask start setting page " + running);
        Intent service = new Intent(getActivity(), CallRecordService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (Prefs.getBoolean(getContext(), "PREF_RUNNING_NOTIFICATION", true) && Prefs.getBoolean(getContext(), "PREF_RECORD_CALLS", true)) {
                getActivity().startForegroundService(service);
            }
        }

    }

    /**
     * Stops CallRecordService with no API-level or preference check.
     */
    public final void stopCallRecordService() {

        Intent service = new Intent(getActivity(), CallRecordService.class);
        getActivity().stopService(service);
    }

    /**
     * Empty: the item-selection callbacks are declared but do nothing.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
