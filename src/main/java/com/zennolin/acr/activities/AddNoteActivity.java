/*
 * The screen opens with the note from the "value" extra, or else the tag AppUtils.getTag reads
 * from the file name. Save trims the text, lets AppUtils.saveNote rename the file and return its
 * new path, then broadcasts locally and returns the path and note before finishing. filePath is
 * reassigned before the result is built so the caller gets the renamed path, not the old one.
 */
package com.zennolin.acr.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zennolin.acr.R;

import h.d.a.util.AppUtils;
import recorder.core.app.base.BaseActivity;

/**
 * Edits the note of a recording. The note lives in the file name, so saving renames the file;
 * the new path and note go back to the caller, and the recording lists hear NOTE_UPDATED.
 */
public class AddNoteActivity extends BaseActivity {
    public static final String NOTE_UPDATED = "NOTE_UPDATED";
    /**
     * The broadcast action and its one extra are both NOTE_UPDATED; receivers register for the
     * action.
     */
    public static final String broadcastAction = NOTE_UPDATED;

    public EditText noteInput;
    public String filePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_note);
        setToolbarTitle(getString(R.string.add_note_notification));
        filePath = getIntent().getStringExtra("PARAM_FILE_PATH");
        // Only the presence of "value" is checked, so an empty "value" extra still wins over the
        // file's tag.
        String note = getIntent().hasExtra("value") ? getIntent().getStringExtra("value") : AppUtils.getTag(filePath);
        noteInput = findViewById(R.id.et_note);
        noteInput.setText(note);
        findViewById(R.id.btn_save).setOnClickListener(v -> saveNote());
    }

    public void saveNote() {
        // Leading and trailing spaces are dropped, so "  call back " is saved as "call back".
        String note = noteInput.getText().toString().trim();
        filePath = AppUtils.saveNote(filePath, note);
        Intent updated = new Intent(broadcastAction);
        updated.putExtra(NOTE_UPDATED, NOTE_UPDATED);
        LocalBroadcastManager.getInstance(this).sendBroadcast(updated);
        setResult(RESULT_OK, new Intent().putExtra("PARAM_FILE_PATH", filePath).putExtra("value", note));
        finish();
    }
}
