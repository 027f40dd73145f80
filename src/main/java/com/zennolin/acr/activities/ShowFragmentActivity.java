/*
 * open starts the activity with the type as a serializable extra; onCreate reads it back through
 * getFragmentType, which subclasses may override, sets the title and puts the matching fragment
 * into the content view. Any type other than SET_PASSWORD_RECOVERY, a missing extra included,
 * shows the settings.
 */
package com.zennolin.acr.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.zennolin.acr.R;

import app.fragment.SettingsFragment;
import app.type.FragmentType;
import h.d.a.util.Prefs;
import recorder.core.app.base.BaseActivity;

/**
 * Shows one screen named by a FragmentType: the settings, or the PIN-recovery step.
 */
public class ShowFragmentActivity extends BaseActivity {

    public static void open(Context context, FragmentType type) {
        context.startActivity(new Intent(context, ShowFragmentActivity.class).putExtra("fragment_type", type));
    }

    public FragmentType getFragmentType() {
        return (FragmentType) getIntent().getSerializableExtra("fragment_type");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean recovery = getFragmentType() == FragmentType.SET_PASSWORD_RECOVERY;
        setToolbarTitle(getString(recovery ? R.string.password_recovery : R.string.settings));
        // Only on first creation: after a rotation the fragment manager restores the existing
        // fragment, and replacing it again would discard that restored state.
        if (savedInstanceState == null) {
            // The fragment replaces whatever is in the activity's root content view.
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content,
                    recovery ? new PasswordRecoveryFragment() : new SettingsFragment()).commit();
        }
    }

    /**
     * Saves the e-mail address that a forgotten PIN is recovered through.
     */
    public static class PasswordRecoveryFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_password_recovery, container, false);
            final EditText emailInput = view.findViewById(R.id.et_recovery_email);
            view.findViewById(R.id.btn_save).setOnClickListener(v -> {
                String email = emailInput.getText().toString().trim();
                // The test only asks for non-empty text containing @, e.g. "a@b" passes and "ab"
                // is refused with an error on the field.
                if (TextUtils.isEmpty(email) || !email.contains("@")) {
                    emailInput.setError(getString(R.string.error_recovery_email));
                    return;
                }
                Prefs.putString(getContext(), "PREF_PASSWORD_RECOVERY_EMAIL", email);
                // Saving closes the whole activity, not just the fragment.
                getActivity().finish();
            });
            return view;
        }
    }
}
