/*
 * Backs a ListView of recordings: setRecords copies the list and resets a parallel array of
 * checks, getView recycles rows through RecordingViewHolder and rebinds them on every call, and
 * each row's tap and long press report the Recording, its index and its holder. Selection mode
 * only shows or hides the check boxes; the checks live in checkedItems and are cleared whenever
 * the list is replaced or a row removed.
 */
package app.recording.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zennolin.acr.R;
import com.zennolin.acr.receiver.OutgoingReceiver;

import app.fragment.RecordingListFragment;
import h.d.a.listener.RecordingStateListener;
import h.d.a.model.Recording;
import h.d.a.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of one recordings tab. Taps and long presses go to the RecordingStateListener with the
 * row's position; checkedItems holds the selection by position.
 */
public class RecordingListAdapter extends BaseAdapter {
    public final RecordingStateListener listener;
    public boolean selectionMode;
    /**
     * Always a copy made by setRecords, so later changes to the caller's list do not reach the
     * adapter.
     */
    public List<Recording> records = new ArrayList<>();
    /**
     * Kept the same length as records by setRecords; index i is the check state of records.get(i),
     * read by getView for every row.
     */
    public boolean[] checkedItems = new boolean[0];

    /** The fragment and its tab position are not needed to draw the rows. */
    public RecordingListAdapter(RecordingListFragment fragment, boolean selectionMode, RecordingStateListener listener, int position) {
        this.selectionMode = selectionMode;
        this.listener = listener;
    }

    public List<Recording> getRecords() {
        return records;
    }

    public void setRecords(List<Recording> list) {
        // The copy and a fresh all-false array go together, so any selection is lost when the list
        // is replaced.
        records = new ArrayList<>(list);
        checkedItems = new boolean[records.size()];
        notifyDataSetChanged();
    }

    public void removeAt(int index) {
        List<Recording> list = new ArrayList<>(records);
        // Going through setRecords clears every check too; later rows shift down by one, e.g.
        // removing index 2 from five rows moves the old row 3 to index 2.
        list.remove(index);
        setRecords(list);
    }

    public void setAllChecked(boolean checked) {
        for (int i = 0; i < records.size(); i++) {
            // Only rows of call type 0 become checked, so placeholder rows stay unchecked even on
            // select-all; passing false clears every row.
            checkedItems[i] = checked && records.get(i).getCallType() == 0;
        }
        notifyDataSetChanged();
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        // Redraws every row so bind shows or hides each check box.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Recording getItem(int index) {
        return records.get(index);
    }

    @Override
    public long getItemId(int index) {
        // Positions serve as ids, so a row's id changes when an earlier row is removed.
        return index;
    }

    @Override
    public View getView(final int index, View convertView, ViewGroup parent) {
        final RecordingViewHolder holder;
        // New rows are inflated once and carry their holder in the tag; recycled rows reuse it, so
        // the view lookups happen only for new rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recording, parent, false);
            holder = new RecordingViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RecordingViewHolder) convertView.getTag();
        }
        final Recording recording = records.get(index);
        // Binding on every call matters: a recycled view still shows the previous row's text and
        // check state until bind overwrites them.
        holder.bind(recording, selectionMode, checkedItems[index]);
        // Listeners are replaced on each call so a recycled row reports its current recording and
        // index; false marks a tap, true a long press.
        convertView.setOnClickListener(v -> listener.onRecordingStateChanged(recording, index, false, holder));
        convertView.setOnLongClickListener(v -> {
            listener.onRecordingStateChanged(recording, index, true, holder);
            // Returning true consumes the long press, so no tap is reported after it.
            return true;
        });
        return convertView;
    }

    /**
     * Caches the six child views of item_recording so rebinding a row needs no lookups.
     */
    public static class RecordingViewHolder {
        public final View rowSelector;
        public final CheckBox checkBox;
        public final TextView nameText, dateText, durationText, directionText;

        public RecordingViewHolder(View view) {
            rowSelector = view.findViewById(R.id.row_selector);
            checkBox = view.findViewById(R.id.check_box);
            nameText = view.findViewById(R.id.tv_name);
            dateText = view.findViewById(R.id.tv_date);
            durationText = view.findViewById(R.id.tv_duration);
            directionText = view.findViewById(R.id.tv_direction);
        }

        public void bind(Recording recording, boolean selectionMode, boolean checked) {
            // The selected state and the check box both mirror checkedItems, whether or not the
            // box is visible.
            rowSelector.setSelected(checked);
            checkBox.setChecked(checked);
            checkBox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
            // Placeholder rows (call type 1) have no file and stay blank.
            if (recording.file == null) {
                nameText.setText("");
                dateText.setText("");
                durationText.setText("");
                directionText.setText("");
                return;
            }
            // The contact name is shown when it is non-empty, otherwise the phone number.
            nameText.setText(android.text.TextUtils.isEmpty(recording.contactName) ? recording.phoneNumber : recording.contactName);
            // Date and time both come from the same recording.date value, formatted separately and
            // joined by a space.
            dateText.setText(AppUtils.formatDate(recording.date) + " " + AppUtils.formatTime(recording.date));
            durationText.setText(recording.durationText);
            // The direction is parsed from the file name and compared with
            // OutgoingReceiver.outgoingType; any other value shows as received.
            boolean dialed = OutgoingReceiver.outgoingType.equals(AppUtils.getDirection(recording.file.getName()));
            directionText.setText(dialed ? R.string.dialed : R.string.received);
        }
    }
}
