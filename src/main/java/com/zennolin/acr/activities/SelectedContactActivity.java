/*
 * Reads every phone number from the contacts provider sorted by display name, shows them in a
 * multiple-choice list and pre-checks the ones already stored. Save walks the checked positions,
 * stores the chosen entries and a plural summary under keys picked by the "isIgnored" extra, and
 * sets SettingsFragment.contactsChanged. loadContacts must run before the adapter and the checks
 * are set, since both rely on positions in contacts.
 */
package com.zennolin.acr.activities;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zennolin.acr.R;

import app.fragment.SettingsFragment;
import h.d.a.model.ContactEntry;
import h.d.a.util.Prefs;
import recorder.core.app.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the phone contacts whose calls are recorded, or with "isIgnored" the ones whose calls are
 * not, into PREF_LIST_SELECTED or PREF_LIST_IGNORED.
 */
public class SelectedContactActivity extends BaseActivity {
    /**
     * Fixed at create time from the intent; it picks both the list key and the summary key.
     */
    public boolean ignored;
    public ListView contactList;
    /**
     * Positions here are the ListView's positions, which the pre-checking and save both rely on.
     */
    public final List<ContactEntry> contacts = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_contact);
        ignored = getIntent().getBooleanExtra("isIgnored", false);
        setToolbarTitle(getString(ignored ? R.string.contacts_not_to_record : R.string.contacts_to_record));
        loadContacts();
        contactList = findViewById(R.id.lv_contacts);
        contactList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        contactList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, contacts));
        List<ContactEntry> stored = Prefs.getContactList(this, listKey());
        for (int i = 0; i < contacts.size(); i++) {
            // Matching uses ContactEntry.equals; a stored entry with no match among the current
            // contacts is dropped at the next save, since save stores only checked current
            // entries.
            contactList.setItemChecked(i, stored.contains(contacts.get(i)));
        }
        findViewById(R.id.btn_save).setOnClickListener(v -> save());
    }

    public String listKey() {
        return ignored ? "PREF_LIST_IGNORED" : "PREF_LIST_SELECTED";
    }

    public void loadContacts() {
        // Only name and number are requested, so column 0 is the name and column 1 the number
        // below; a contact with two numbers gives two rows.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        // A null cursor leaves the list empty and the screen shows no contacts.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            ContactEntry entry = new ContactEntry();
            entry.name = cursor.getString(0);
            entry.number = cursor.getString(1);
            // Rows without a number are skipped, and contains drops an entry equal to one already
            // added.
            if (entry.number != null && !contacts.contains(entry)) {
                contacts.add(entry);
            }
        }
        cursor.close();
    }

    public void save() {
        ArrayList<ContactEntry> chosen = new ArrayList<>();
        // Check states come from the ListView; an unchecked or never-touched position reads false.
        SparseBooleanArray checked = contactList.getCheckedItemPositions();
        for (int i = 0; i < contacts.size(); i++) {
            if (checked.get(i)) {
                chosen.add(contacts.get(i));
            }
        }
        Prefs.putContactList(this, listKey(), chosen);
        // The count picks the plural form and is also its argument, e.g. three chosen contacts use
        // the plural form with 3.
        String summary = getResources().getQuantityString(R.plurals.contacts_chosen, chosen.size(), chosen.size());
        Prefs.putString(this, ignored ? "PREF_IGNORED_CONTACT_TXT" : "PREF_SELECTED_CONTACT_TXT", summary);
        // Static flag for the settings screen, set only after both preferences are written.
        SettingsFragment.contactsChanged = true;
        finish();
    }
}
