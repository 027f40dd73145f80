/*
 * Looks up a typed phone number. track() checks the field, stores the number with the current date
 * and time through SearchManager2 and shows the loading state. It then hands the number to
 * Calldorado with a callback whose methods hide loading and clear the field. The fragment
 * registers itself with SearchManager2 as a RecordSearchListener in onViewCreated and passes
 * itself again on every save and load. onSearchResults, its listener callback, switches between
 * the result list and the empty-history text. Each track() call also starts a one-second timer
 * that hides loading unless the callback X has set isSearching first.
 */
package app.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zennolin.acr.R;
import com.calldorado.Calldorado;
import com.calldorado.manual_search.CDOPhoneNumber;
import com.calldorado.manual_search.CDOSearchProcessListener;

import app.recording.list.ResultAdapter;
import app.call.recorder.base.BaseFragment;
import app.call.recorder.data.PhoneRecord;
import app.call.recorder.data.SearchManager2;
import h.d.a.listener.RecordSearchListener;

import engine.ads.analytics.AnalyticsTracker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationFragment extends BaseFragment implements RecordSearchListener {
    public EditText numberField;
    public Button trackButton;
    public TextView emptyHistoryView;
    public ListView resultList;
    public ResultAdapter resultAdapter;
    public RelativeLayout searchListLayout, clearHistoryLayout;
    public boolean isSearching = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_location, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        numberField = view.findViewById(R.id.et_number);
        numberField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Both the action id stored in the track integer resource and the keyboard's
                // search action start a lookup. Returning true consumes the event so the IME takes
                // no default action; any other action falls through with false.
                if (actionId == getResources().getInteger(R.integer.track) || actionId == EditorInfo.IME_ACTION_SEARCH
                ) {
                    track();
                    return true;
                }
                return false;
            }
        });
        trackButton = view.findViewById(R.id.btn_track);
        trackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsTracker.trackEvent(getActivity(), "Track_Mobile_Locator",
                        "AN_CLick_on_Mobile_number_Track_Button");
                track();
            }
        });
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            trackButton.setBackgroundColor(ContextCompat.getColor(trackButton.getContext(), R.color.colorAccent));
        }
        emptyHistoryView = view.findViewById(R.id.tv_no_history);
        searchListLayout = view.findViewById(R.id.rl_number_serach_list);
        clearHistoryLayout = view.findViewById(R.id.rl_clear_history);
        clearHistoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadHistory();
            }
        });
        resultList = view.findViewById(R.id.listViewResult);
        resultAdapter = new ResultAdapter(getActivity(), this);
        resultList.setAdapter(resultAdapter);

        // Registers once per view creation; saveHistory and loadHistory pass this fragment again
        // as the listener on each call.
        SearchManager2.getInstance().registerListener(getActivity(),
                this);

    }

    /**
     * Trims the field text first, so input such as "  " becomes empty and gets the
     * error_valid_number_blank error with focus returned to the field. Otherwise it clears the
     * error, shows loading and saves history, and only then starts the Calldorado request and the
     * one-second fallback timer.
     */
    public final void track() {
        final String phoneNumber = numberField.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            numberField.setError(getString(R.string.error_valid_number_blank));
            numberField.requestFocus();
            return;
        }
        if (!isValidNumber(phoneNumber)) {
            numberField.requestFocus();
            return;
        }

        numberField.setError(null);

        final boolean[] found = {false};
        showLoading();
        // History is saved before the request is sent, so the number is recorded even when the
        // error callback h runs later.
        saveHistory(phoneNumber);
        Calldorado.a(getActivity(), new CDOPhoneNumber(phoneNumber),
                new CDOSearchProcessListener() {
                    @Override
                    public void Y() {
                        hideLoading();
                        numberField.setText("");
                        Log.d("LocationFragment", "Test onSearchSent onSearchSuccess......");
                    }

                    @Override
                    public void h(String error) {
                        // Only this error text, compared case-insensitively, opens the dialog with
                        // the mobile_number_tracker_failed message. Every error, this one
                        // included, then hides loading and clears the field.
                        if(error.equalsIgnoreCase("ERROR_SEARCH_LIMIT_PER_MINUTE_REACHED")){
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.MyDialogTheme);
                            builder.setMessage(
                                    getActivity().getResources().getString(R.string.mobile_number_tracker_failed));
                            builder.setPositiveButton("Dismiss", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                            AlertDialog alert = builder.create();
                                    alert.show();
                        }

                        // new Handler() binds to the calling thread's Looper, so hideLoading runs
                        // after this callback has returned rather than inside it.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                            }
                        });
                        numberField.setText("");
                    }

                    @Override
                    public void X() {
                        // Marking the search as in progress makes the delayed check below leave
                        // the loading state up.
                        found[0] = true;
                        isSearching = true;
                    }

                });
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 1000 ms after track() was called; if X has not set isSearching by then,
                // loading is hidden.
                if (!isSearching) {
                    hideLoading();
                }
            }
        }, 1000);

    }

    /**
     * The only check is a length below one, which also sets error_valid_number_10 on the field.
     * track() has already rejected empty trimmed text before calling this, so any text arriving
     * from there passes.
     */
    public final boolean isValidNumber(String phoneNumber) {
        if (phoneNumber.length() < 1) {
            numberField.setError(getString(R.string.error_valid_number_10));
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A number is accepted only for request code 100 with RESULT_OK and a "number" extra. The
        // cursor then moves to the end of the number; for example, "12345" leaves it at index 5.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data.hasExtra("number")) {
            String number = data.getStringExtra("number");
            numberField.setText(number);
            numberField.setSelection(number.length());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        hideLoading();
    }

    @Override
    public void onSearchError(String number) {
        // String concatenation turns a null argument into "null". The full track() flow then runs
        // again, including validation and a new history record.
        numberField.setText("" + number);
        track();
    }

    /**
     * Both formats use the current moment and the default locale: one gives day-month-year and the
     * other 12-hour clock time with an AM/PM marker. The record then goes to SearchManager2 with
     * this fragment as the listener.
     */
    public final void saveHistory(String number) {
        PhoneRecord record = new PhoneRecord();
        Date currentTime = Calendar.getInstance().getTime();
        SimpleDateFormat date = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        String formattedDate = date.format(currentTime);
        SimpleDateFormat time = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        String formattedTime = time.format(currentTime);
        record.setNumber(number);
        record.setDate(formattedDate);
        record.setTime(formattedTime);
        SearchManager2.getInstance().saveRecord(getActivity(),
                record, this);

    }

    public final void loadHistory() {
        SearchManager2.getInstance().loadHistory(getActivity(),
                this);
    }

    @Override
    public void onSearchResults(List<PhoneRecord> records) {
        // A null or empty list shows the empty-history text and hides the list. setItems receives
        // the list in both branches, so the adapter always holds the latest result.
        if (records != null && records.size() > 0) {
            emptyHistoryView.setVisibility(View.GONE);
            resultAdapter.setItems(records);
            searchListLayout.setVisibility(View.VISIBLE);
        } else {
            resultAdapter.setItems(records);
            emptyHistoryView.setVisibility(View.VISIBLE);
            searchListLayout.setVisibility(View.GONE);
        }
    }
}
