/*
 * Lists search-history PhoneRecords in the platform's two-line row, number above date and time,
 * and passes a tapped row's number to RecordSearchListener.onSearchError.
 */
package app.recording.list;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.call.recorder.data.PhoneRecord;
import h.d.a.listener.RecordSearchListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The caller-ID search history; a tapped row searches its number again.
 */
public class ResultAdapter extends BaseAdapter {
    public final Activity activity;
    public final RecordSearchListener listener;
    public List<PhoneRecord> items = new ArrayList<>();

    public ResultAdapter(Activity activity, RecordSearchListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setItems(List<PhoneRecord> records) {
        // Null becomes an empty list so getCount never sees null; a non-null list is kept as
        // given, not copied, so changes to it appear after the next notify.
        items = records == null ? new ArrayList<>() : records;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PhoneRecord getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the database id, so an id stays with its record whatever its position.
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The platform two-line layout provides text1 and text2; recycled rows skip the
            // inflate.
            convertView = activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        final PhoneRecord record = items.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(record.getNumber());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(record.getDate() + " " + record.getTime());
        // Replaced on each call so a recycled row hands over the number it shows now.
        convertView.setOnClickListener(v -> listener.onSearchError(record.getNumber()));
        return convertView;
    }
}
