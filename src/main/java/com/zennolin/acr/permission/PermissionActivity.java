/*
 * Walks the user through granting storage, audio, contacts/phone and overlay permissions before
 * moving on to the launch-ads screen. onCreate reads the current grant state into boolean flags
 * and hides the allow label of each group already granted. Each group's row requests its own
 * permissions, and onRequestPermissionsResult updates the flags and labels from the system's
 * answer. The grant button asks for the first missing group in the order storage, audio, contacts,
 * overlay, and proceeds once all four flags are true. The check methods only ever set a flag to
 * true; flags go back to false only in the result and overlay callbacks.
 */
package com.zennolin.acr.permission;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.zennolin.acr.R;
import com.zennolin.acr.engine.TransLaunchFullAdsActivity;
import com.calldorado.Calldorado;

import recorder.core.app.base.BaseActivity;
import h.d.a.util.Prefs;

/**
 * Implements View.OnClickListener so the grant button can use the activity itself as its listener,
 * wired at the end of onCreate.
 */
public class PermissionActivity extends BaseActivity implements View.OnClickListener {

    public TextView storageButton;
    public TextView contactsButton;
    /**
     * Grant flags start false and are read by the buttons and onResume; they hold the outcome of
     * the last check or result, not a live query.
     */
    public boolean storageGranted = false;
    public boolean contactsGranted = false;
    public boolean audioGranted = false;

    public TextView audioButton;

    public TextView overlayButton;

    /**
     * Set only by the overlay row's click handler and the checkOverlayPermission callback, never
     * in onCreate, so it is false on every new instance.
     */
    public boolean overlayGranted = false;

    public TextView skipButton;

    @Override
    public void onClick(View v) {
        // Only the grant button is routed here; every other view uses its own anonymous listener.
        if (v.getId() == R.id.btn_grant) {
            // With all four groups granted it records PREF_GRANT_PERMISSION as true and leaves;
            // otherwise each tap asks for only the first missing group, so a user with nothing
            // granted needs four taps to get through storage, audio, contacts and overlay.
            if (contactsGranted && storageGranted && audioGranted && overlayGranted) {
                Prefs.putBoolean(this, "PREF_GRANT_PERMISSION", true);
                launchMainScreen();
            } else {
                // These checks re-query the system rather than reading the flags, so grants made
                // outside this screen are picked up.
                if (!checkStoragePermission()) {
                    requestStoragePermission();
                } else if (!checkAudioPermission()) {
                    requestAudioPermission();
                } else if (!checkContactsPermission()) {
                    requestContactsPermission();
                }else if (!Calldorado.a(this, Settings.ACTION_MANAGE_OVERLAY_PERMISSION)) {
                    checkOverlayPermission();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);

        // Called before the views are looked up and only for their side effect of setting the
        // grant flags; the return values are ignored.
        checkStoragePermission();
        checkAudioPermission();
        checkContactsPermission();

        overlayButton = findViewById(R.id.btn_overlay_allow);
        storageButton = findViewById(R.id.btn_storage_allow);
        audioButton = findViewById(R.id.btn_audio_allow);
        contactsButton = findViewById(R.id.btn_contact_allow);

        // Already granted groups hide their allow label; the overlay label is left as laid out
        // because overlayGranted is still false here.
        if (contactsGranted) {
            contactsButton.setVisibility(View.GONE);
        }
        if (audioGranted) {
            audioButton.setVisibility(View.GONE);
        }
        if (storageGranted) {
            storageButton.setVisibility(View.GONE);
        }

        skipButton = findViewById(R.id.tv_skip);

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skip needs only the three runtime groups, not the overlay, unlike the grant
                // button, which requires all four.
                if (!(audioGranted && storageGranted && contactsGranted)) {
                    Toast.makeText(PermissionActivity.this, "Please Allow Permission which is required!!", Toast.LENGTH_SHORT).show();
                } else {
                    Prefs.putBoolean(PermissionActivity.this, "PREF_GRANT_PERMISSION", true);
                    launchMainScreen();
                }
            }
        });

        LinearLayout contactsLayout = findViewById(R.id.layout_contact);
        LinearLayout storageLayout = findViewById(R.id.layout_storage);
        LinearLayout audioLayout = findViewById(R.id.layout_record);
        LinearLayout overlayLayout = findViewById(R.id.layout_overlay);
        // Row taps request only groups still marked ungranted; a tap on a granted row does
        // nothing.
        contactsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!contactsGranted) {
                    requestContactsPermission();
                }
            }
        });

        storageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!storageGranted) {
                    requestStoragePermission();
                }
            }
        });

        audioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!audioGranted) {
                    requestAudioPermission();
                }
            }
        });
        overlayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The overlay row re-tests with the library call instead of trusting
                // overlayGranted, showing the label and calling checkOverlayPermission when the
                // test fails.
                if (Calldorado.a(PermissionActivity.this, Settings.ACTION_MANAGE_OVERLAY_PERMISSION)) {
                    overlayGranted = true;
                    overlayButton.setVisibility(View.GONE);

                } else {
                    overlayButton.setVisibility(View.VISIBLE);
                    checkOverlayPermission();

                }
            }
        });

        findViewById(R.id.btn_grant).setOnClickListener(this);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request codes are 100 for contacts/phone, 101 for storage and 102 for audio, matching
        // the request methods below. Any other code goes only to the superclass and returns early,
        // skipping the audio refresh.
        switch (requestCode) {
            case 100:
                // grantResults only rules out an empty array, which the platform delivers when the
                // request is cancelled; the actual state comes from re-checking the permissions.
                if (grantResults.length > 0 && checkContactsPermission()) {
                    contactsButton.setVisibility(View.GONE);
                    contactsGranted = true;
                } else {
                    contactsButton.setVisibility(View.VISIBLE);
                    contactsGranted = false;
                }
                // falls through to refresh the storage state as well
            case 101:
                if (grantResults.length > 0 && checkStoragePermission()) {

                    storageGranted = true;
                    storageButton.setVisibility(View.GONE);
                } else {
                    storageButton.setVisibility(View.VISIBLE);
                    storageGranted = false;
                }
                break;

            // Audio has no branch of its own; breaking out reaches the audio refresh below, which
            // runs for codes 100, 101 and 102 alike.
            case 102:
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }

        // Re-checks audio after every known request code, so the audio label stays in step even
        // when the result was for another group.
        if (grantResults.length > 0 && checkAudioPermission()) {
            audioGranted = true;
            audioButton.setVisibility(View.GONE);
        } else {
            audioGranted = false;
            audioButton.setVisibility(View.VISIBLE);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume also runs right after onCreate and when the user returns from a permission
        // screen; with all four flags set it proceeds automatically, and with only the three
        // runtime groups the skip label is recolored with R.color.gradient_dark.
        if (audioGranted && storageGranted && contactsGranted && overlayGranted) {
            Prefs.putBoolean(this, "PREF_GRANT_PERMISSION", true);
            launchMainScreen();
        } else if (audioGranted && storageGranted && contactsGranted) {
            skipButton.setTextColor(getResources().getColor(R.color.gradient_dark));
        }
    }

    /**
     * finish() removes this screen from the back stack, so Back from the next screen does not
     * return here.
     */
    public final void launchMainScreen() {
        Intent launchAdsSplashActivity = new Intent(PermissionActivity.this, TransLaunchFullAdsActivity.class);
        launchAdsSplashActivity.putExtra("from_splash", true);
        launchAdsSplashActivity.putExtra("full_ads_type", "Launch");
        startActivity(launchAdsSplashActivity);
        finish();
    }

    /**
     * Hands the library a callback whose boolean argument sets the overlay flag and label; on true
     * the library's b method is also called with this activity.
     */
    public final void checkOverlayPermission() {
        Calldorado.a(this, new Calldorado.CalldoradoOverlayCallback() {
            @Override
            public void a(boolean allowed) {
                if (allowed) {
                    overlayGranted = true;
                    Calldorado.b(PermissionActivity.this);
                    overlayButton.setVisibility(View.GONE);
                } else {
                    overlayButton.setVisibility(View.VISIBLE);
                    overlayGranted = false;
                }
            }
        });
    }

    /**
     * Both RECORD_AUDIO and MODIFY_AUDIO_SETTINGS must be granted. Below API 23 permissions are
     * granted at install, so it returns true without touching audioGranted.
     */
    public final boolean checkAudioPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int recordAudioPermission = checkSelfPermission(android.Manifest.permission.RECORD_AUDIO);
            int audioSettingsPermission = checkSelfPermission(android.Manifest.permission.MODIFY_AUDIO_SETTINGS);
            if ((recordAudioPermission == PackageManager.PERMISSION_GRANTED) && (audioSettingsPermission == PackageManager.PERMISSION_GRANTED)) {
                audioGranted = true;
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Follows the same pattern as the other checks: below API 23 it returns true, otherwise the
     * result comes from the condition below, and only a true result sets contactsGranted.
     */
    public final boolean checkContactsPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionReadContact = checkSelfPermission(android.Manifest.permission.READ_CONTACTS);
            int permissionWriteContact = checkSelfPermission(android.Manifest.permission.WRITE_CONTACTS);
            int permissionCall = checkSelfPermission(Manifest.permission.CALL_PHONE);
            int permissionReadState = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);

            if ((permissionReadContact == PackageManager.PERMISSION_GRANTED) && (permissionWriteContact ==
                    PackageManager.PERMISSION_GRANTED) && (permissionCall == PackageManager.PERMISSION_GRANTED || permissionCall == PackageManager.PERMISSION_DENIED || permissionReadState == PackageManager.PERMISSION_GRANTED || permissionReadState == PackageManager.PERMISSION_DENIED)) {
                contactsGranted = true;
                return true;
            } else {
                return false;
            }
        }
        return true;
    }


    /**
     * Write and read external storage must both be granted; like the other checks it never clears
     * storageGranted.
     */
    public final boolean checkStoragePermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int writePermission = checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readPermission = checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE);

            if ((writePermission == PackageManager.PERMISSION_GRANTED) && (readPermission == PackageManager.PERMISSION_GRANTED)) {
                storageGranted = true;
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Its result, code 102, is handled only by the shared audio refresh in
     * onRequestPermissionsResult.
     */
    public void requestAudioPermission() {
        ActivityCompat.requestPermissions(PermissionActivity.this,
                new String[]{android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.MODIFY_AUDIO_SETTINGS},
                102);
    }

    /**
     * Its result, code 100, also falls through to refresh the storage state.
     */
    public void requestContactsPermission() {
        ActivityCompat.requestPermissions(PermissionActivity.this,
                new String[]{android.Manifest.permission.WRITE_CONTACTS, android.Manifest.permission.READ_CONTACTS,
                        Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE},
                100);
    }

    public void requestStoragePermission() {
        ActivityCompat.requestPermissions(PermissionActivity.this,
                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE},
                101);
    }

}
