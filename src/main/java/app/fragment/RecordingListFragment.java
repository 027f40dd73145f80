/*
 * Shows the call recordings for one tab as a list that can be filtered, sorted and searched, and
 * lets the user select recordings to share or delete. On the first tab (position 0) the first run
 * scans external storage for files whose path holds a fixed marker and moves them into the
 * recording folder. It then asks RecordingManager to load records. Other tabs copy the manager's
 * records and only filter them. Scanning, moving, filtering, sharing and deleting run in static
 * AsyncTask subclasses that hold the fragment through a WeakReference and reach its fields through
 * the static forwarders near the end. The fields recordings, recordCount, movedFiles, loading and
 * selectedCount are the state these tasks and the fragment's callbacks share.
 */
package app.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zennolin.acr.R;
import com.zennolin.acr.activities.AddNoteActivity;
import com.zennolin.acr.activities.CallPlayerActivityNew;
import com.zennolin.acr.activities.MainActivity;
import com.zennolin.acr.activities.ShowFragmentActivity;

import app.call.recorder.base.BaseFragment;
import app.type.FragmentType;
import app.type.SortOrder;
import h.d.a.listener.RecordListListener;
import h.d.a.listener.RecordingCallback;
import h.d.a.listener.RecordingStateListener;
import h.d.a.model.Recording;
import h.d.a.util.AppUtils;
import h.d.a.util.Prefs;
import h.d.a.util.RecordingManager;
import engine.ads.analytics.AnalyticsTracker;
import app.recording.list.RecordingListAdapter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class RecordingListFragment extends BaseFragment implements SearchView.OnQueryTextListener, RecordingCallback, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, RecordingStateListener {

    /**
     * Static, so every instance shares it. resumeRefresh clears it before calling onRefresh, so a
     * flag that is set causes exactly one refresh on the next resume.
     */
    public static boolean sRefreshNeeded;
    /**
     * The single colour handed to the swipe-refresh spinner in initViews.
     */
    public final int[] colors = new int[]{Color.parseColor("#0068C1")};
    /**
     * Set just before the permission dialog sends the user to the app's settings screen, and
     * cleared on every onResume.
     */
    public boolean sortPending = false;
    /**
     * Reloads the list on a local note-updated broadcast. It is registered in onCreate and
     * unregistered in onDestroy, so the two must stay paired.
     */
    public BroadcastReceiver receiver;
    /**
     * Turned on in loadRecordings when any record is past the auto-delete age, using |= so one
     * expired record is enough. confirmDelete shows the old-recordings prompt while it is true,
     * and only that prompt's OK button clears it.
     */
    public boolean askDeletePermission = false;
    /**
     * True from the first long click until exitSelectionMode. While it is true, a long click does
     * nothing and a plain click toggles the row, provided the action mode is live.
     */
    public boolean selectionMode = false;

    /**
     * Non-null only while the contextual bar is shown. ShareTask and DeleteTask finish it, and
     * exitSelectionMode drops the reference.
     */
    public ActionMode actionMode;
    public SelectionActionCallback selectionCallback;
    public SwipeRefreshLayout swipeRefresh;
    public RecordingListAdapter adapter;
    public ListView listView;
    public TextView emptyText;
    public TextView timeText;
    public ProgressDialog progressDialog;
    /**
     * Master list that every FilterTask snapshots. loadRecordings fills it on tab 0,
     * showFilterMenuState copies the manager's records into it on other tabs, and RefreshTask
     * replaces its contents after expired files are deleted. The adapter shows a filtered copy,
     * not this list.
     */
    public List<Recording> recordings = new ArrayList<>();
    /**
     * Size of the last loaded record list. It is decremented when the player reports a delete, and
     * reaching 0 triggers a full refresh.
     */
    public int recordCount = 0;
    public Spinner sortSpinner;
    /**
     * Index of the checked item in the filter popup. It is also used as the SortOrder ordinal that
     * the popup applies, and 0 is labelled as recent call.
     */
    public int filterIndex = 0;
    public TextView callText;
    public TextView dialText;
    public MenuItem searchMenuItem;
    /**
     * Tab index read from the KEY_POSITION argument. searchRecordings, applyFilter and the
     * search-collapse handler also use it as a SortOrder ordinal, so it must stay below the number
     * of SortOrder constants.
     */
    public int position = 0;
    /**
     * Set by showLoading and checkMovedFiles and cleared by hideLoading. A plain click in
     * selection mode with no action mode shows a wait toast while it is true.
     */
    public boolean loading = false;
    public SearchView searchView;
    /**
     * Number of rows counted as selected. toggleSelection changes it by one and selectAll
     * recomputes it; the action-mode title and the select-all box read it.
     */
    public int selectedCount;
    public TextView sortButton;
    /**
     * Files whose absolute path holds the marker substring. The storage scan appends them on a
     * background thread, and MoveTask moves them. When the list is empty, moveFiles goes straight
     * to loading.
     */
    public List<File> movedFiles = new ArrayList<>();
    public RelativeLayout headerLayout;
    public ImageView filterIcon;
    public TextView filterText;
    public View noDataView;

    /**
     * Only builds the receiver here. Registering it needs the activity, so that waits until
     * onCreate.
     */
    public RecordingListFragment() {

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // Refreshes only when the extra carries the same string as the filter's action
                // name.
                if (intent.getStringExtra(AddNoteActivity.NOTE_UPDATED).equals(AddNoteActivity.NOTE_UPDATED)) {

                    onRefresh();
                }
            }
        };

    }

    /**
     * Stores the tab index under KEY_POSITION. initViews reads it from the arguments, so fragments
     * are expected to be built through this factory.
     */
    public static RecordingListFragment newInstance(int position) {

        RecordingListFragment fragment = new RecordingListFragment();
        Bundle b = new Bundle();
        b.putInt("KEY_POSITION", position);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1001 matches the one playRecording uses to start the player.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            String intentType = data.getStringExtra("type");
            // A "delete" result removes the adapter row at pos and decrements recordCount. When no
            // records remain, onRefresh reloads so the empty view and header update. For example,
            // with recordCount 1 and pos 0 the row is removed, the count becomes 0, and a refresh
            // runs.
            if ("delete".equals(intentType)) {
                int pos = data.getIntExtra("pos", -1);
                if (pos > -1) {
                    adapter.removeAt(pos);
                    recordCount--;
                }

                if (recordCount == 0) {
                    onRefresh();
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
        // Uses the local broadcast manager, so only broadcasts sent inside this app with the
        // NOTE_UPDATED action reach the receiver.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter(AddNoteActivity.NOTE_UPDATED));


    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates the search menu and wires this fragment as the query listener. Collapsing the
        // search view refilters the list, which removes the search results.
        inflater.inflate(R.menu.search_new, menu);
        searchMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setIconifiedByDefault(true);
        final AutoCompleteTextView searchTextView = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        try {


            // Makes the search text white; any failure while resolving the colour is only printed.
            searchTextView.setTextColor(getResources().getColor(android.R.color.white));
        } catch (Exception e) {

            e.printStackTrace();
        }


        searchView.setOnQueryTextListener(this);
        searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {

                // Uses the tab position, not filterIndex. On tab 0 collapsing therefore applies
                // ordinal 0, whatever the popup had chosen.
                SortOrder sortOrder = SortOrder.values()[position];

                filterBy(sortOrder);
                return true;
            }
        });


        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // initViews receives the root_layout child rather than the inflated root, and finishes by
        // starting the first load or filter.
        View view = inflater.inflate(R.layout.activity_main, container, false);

        initViews(view.findViewById(R.id.root_layout));
        return view;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Resets the stored notification count to 0 when the fragment is destroyed.
        Prefs.putInt(getContext(), "PREF_NOTICICATION_COUNT", 0);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles request code 100 when the grant array is empty (as when the request was
        // interrupted) or its first entry is denied. It shows a dialog that cannot be cancelled:
        // Enable opens the app details screen and Not Now finishes the activity.
        if (requestCode == 100 && (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setTitle("Required Permissions").setMessage("Please allow required permissions to use call recorder.\nGo to App->Permissions and then enable all permissions.").setPositiveButton("Enable", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sortPending = true;
                    dialog.dismiss();

                    Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    // Builds the package: URI that the application details settings screen expects
                    // for this app.
                    Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                }
            }).setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                    getActivity().finish();
                }
            });
            builder.setCancelable(false);
            builder.show();
        }
    }

    @Override
    public void onResume() {

        super.onResume();

        sortPending = false;
        // Refreshes only when something set the static flag while the fragment was away.
        resumeRefresh();
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Runs on every keystroke. Each call queues a FilterTask on the serial executor, so
        // results are applied in typing order.
        searchRecordings(newText);
        return true;
    }

    /**
     * Reads the tab position, sets the tab-specific empty message, finds the views, creates the
     * adapter for this tab and wires the controls. The showFilterMenuState call at the end starts
     * the load or filter, which needs every view and the adapter assigned first.
     */
    public final void initViews(View view) {

        position = getArguments().getInt("KEY_POSITION");
        selectionMode = false;
        emptyText = view.findViewById(R.id.tv_no_list);

        // Tabs 2 and 3 get their own empty-list messages; other tabs keep the layout's text.
        if (position == 2) {
            emptyText.setText(getResources().getString(R.string.no_fav_recording));
        } else if (position == 3) {
            emptyText.setText(getResources().getString(R.string.no_trim_recording));

        }

        callText = view.findViewById(R.id.calltextv);
        dialText = view.findViewById(R.id.dial);
        sortButton = view.findViewById(R.id.btn_sort_recording);
        filterIcon = view.findViewById(R.id.iv_filter);
        filterText = view.findViewById(R.id.tv_filter);

        if (filterIndex == 0)
            filterText.setText(getString(R.string.recent_call));

        initSpinner(view);

        filterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterMenu();
            }
        });

        filterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterMenu();
            }
        });




        noDataView = view.findViewById(R.id.rl_no_data);
        timeText = view.findViewById(R.id.tv_time);
        listView = view.findViewById(R.id.play_file_list);
        swipeRefresh = view.findViewById(R.id.swipe_container);
        headerLayout = view.findViewById(R.id.rl_header);
        // Pull-to-refresh calls onRefresh. enterSelectionMode disables it and exitSelectionMode
        // enables it again.
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeColors(colors);
        adapter = new RecordingListAdapter(this, false, this, position);
        listView.setAdapter(adapter);
        // Scroll callbacks keep timeText showing the date of the first visible row.
        listView.setOnScrollListener(this);

        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selectionMode && loading) {

                }
            }
        });

        dialText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    hideKeyboard();
                    // Opens the dialer with no number, after hiding the keyboard; any failure to
                    // start it is only printed.
                    Intent i = new Intent(Intent.ACTION_DIAL);
                    startActivity(i);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Must stay last, because the load or filter it starts touches the views assigned above.
        showFilterMenuState();
    }

    // First tab scans and loads from storage, the other tabs filter the loaded records
    public final void showFilterMenuState() {
        // Tab 0 shows the filter controls, starts the scan or load through checkMovedFiles, resets
        // filterIndex to 0 and labels it recent call. Any other tab hides the controls and filters
        // a fresh copy of the manager's records by the tab's ordinal, with no storage access.
        if (position == 0) {
            filterIcon.setVisibility(View.VISIBLE);
            filterText.setVisibility(View.VISIBLE);
            checkMovedFiles();
            filterIndex = 0;
            setSortLabel(SortOrder.RECENT_CALL, 0);
        } else {
            filterIcon.setVisibility(View.GONE);
            filterText.setVisibility(View.GONE);
            recordings.clear();
            recordings.addAll(RecordingManager.getInstance().getRecords());
            applyFilter(position);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Dropping focus before searching keeps the submitted query from leaving the soft keyboard
        // up.
        clearSearchFocus();
        searchRecordings(query);
        return true;
    }

    public final void initSpinner(View view) {

        // Only the entries are set here. setupSortSpinner attaches the selection listener after
        // the first load.
        sortSpinner = view.findViewById(R.id.spinner1);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(), R.array.sort_recording, R.layout.spinner_items);
        adapter.setDropDownViewResource(R.layout.select_dialog_singlechoice);
        sortSpinner.setAdapter(adapter);
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    public void deleteRecording(Recording item) {

        // Records without a file are skipped. The file is deleted, then passed to
        // AppUtils.normalizeFileName. This runs on DeleteTask's background thread.
        if (item.file != null) {
            item.file.delete();
            AppUtils.normalizeFileName(item.file);
        }
    }

    @Override
    public void onRefresh() {
        // While the search view is expanded with non-empty text, a refresh re-runs that search, so
        // the user's results stay on screen. Otherwise showFilterMenuState reloads tab 0 or
        // refilters other tabs.
        if (searchMenuItem != null) {
            SearchView searchView = (SearchView) searchMenuItem.getActionView();
            String query = String.valueOf(searchView.getQuery());
            if (!TextUtils.isEmpty(query) && searchMenuItem.isActionViewExpanded()) {
                onQueryTextSubmit(query);
                return;
            }
        }
        showFilterMenuState();
    }

    public final void updateList(List<Recording> result) {

        // Nothing happens before initViews has created the adapter.
        if (adapter != null) {

            adapter.setRecords(result);
            // emptyText shows only when the result is empty and the no-data view is hidden, so the
            // two empty messages never show together. For example, a search with no hits over
            // existing records shows emptyText, while with no records at all noDataView shows and
            // emptyText stays hidden.
            if (result.size() <= 0 && noDataView.getVisibility() == View.GONE) {
                emptyText.setVisibility(View.VISIBLE);
            } else {
                emptyText.setVisibility(View.GONE);
            }
        }
    }

    public final void applyFilter(int position) {

        // Maps the index to a SortOrder by ordinal. setSortLabel also stores the index in
        // sortButton's tag, where confirmDelete later reads it back.
        SortOrder sortOrder = SortOrder.values()[position];
        setSortLabel(sortOrder, position);
        filterBy(sortOrder);
    }

    /**
     * Uses the row selector's selected state as the source of truth. The flipped value is copied
     * into adapter.checkedItems and the checkbox, and selectedCount moves by one.
     */
    public final void toggleSelection(RecordingListAdapter.RecordingViewHolder holder, int position) {
        boolean checked = holder.rowSelector.isSelected();
        boolean newChecked = !checked;
        adapter.checkedItems[position] = newChecked;
        holder.checkBox.setChecked(newChecked);
        holder.rowSelector.setSelected(newChecked);
        if (newChecked) {
            selectedCount = selectedCount + 1;
        } else {
            selectedCount = selectedCount - 1;
        }
        updateSelectedTitle(selectedCount);

        // The select-all box ends up checked only when the count reaches adapter.getCount(). For
        // example, with 5 rows and 4 selected, selecting the fifth checks it.
        if (selectedCount > 0 && actionMode != null && selectionCallback != null && selectionCallback.selectAllBox != null) {
            // Set so the box's listener skips selectAll. It is reset again here because
            // CompoundButton notifies only when the state changes, so the listener may never run
            // to reset it.
            selectionCallback.ignoreCheckChange = true;
            selectionCallback.selectAllBox.setChecked(selectedCount < adapter.getCount() ? false : true);
            selectionCallback.ignoreCheckChange = false;
        }
    }

    public final void updateSelectedTitle(int count) {
        if (actionMode != null) {
            // Shows the selectedCount field, for example "3 Selected". Nothing happens without an
            // action mode.
            actionMode.setTitle(String.valueOf(selectedCount) + " Selected");
        }
    }


    /**
     * Row-click callback from the adapter. Rows with call type 1 are ignored. A long click outside
     * selection mode starts it and selects the row. A plain click in selection mode toggles the
     * row if the action mode is live; otherwise it shows a wait toast while loading, or else falls
     * through to the player. A plain click outside selection mode opens the player.
     */
    @Override
    public void onRecordingStateChanged(Recording item, int position, boolean isLongClick, RecordingListAdapter.RecordingViewHolder holder) {
        Log.d("AppListAdaptor", "1092 MainActivity.selectRowplay Test onClick fragment..." + item + "  " + position + "  " + isLongClick + "  " + selectionMode + "  " + holder);
        if (item.getCallType() == 1) {
            return;
        }
        if (isLongClick && selectionMode) {
            return;
        }
        if (isLongClick && !selectionMode) {
            selectionMode = true;
            enterSelectionMode();
            toggleSelection(holder, position);
            // Redraws every row so all of them reflect the adapter's new selection mode, not only
            // the toggled one.
            adapter.notifyDataSetChanged();
            return;
        }
        if (!isLongClick && selectionMode) {
            if (actionMode != null) {
                toggleSelection(holder, position);
                return;
            }
            if (loading) {
                AppUtils.showToast(callText, "Please wait...");
                return;
            }
            AnalyticsTracker.logEvent(getActivity(), "RecordingFragment_List_Itemclcik", "AN_Recorded_list_item_click_for_play");
        }
        openPlayer(item, position, false);
    }

    public void openPlayer(Recording item, int position, boolean isLongClick) {
        // The isLongClick argument is not passed on.
        playRecording(item, position);
    }

    public final void playRecording(Recording item, int position) {
        // Make sure to update Records before opening player
        if (adapter != null) {
            RecordingManager.getInstance().updateRecords(adapter.getRecords());
        }



        // Request code 1001 pairs with onActivityResult, which removes the row at pos when the
        // player reports a delete. pos is therefore the adapter index of the clicked row.
        Intent intent = new Intent(getActivity(), CallPlayerActivityNew.class);

        intent.putExtra("call_data", item);
        intent.putExtra("pos", position);
        startActivityForResult(intent, 1001);

    }

    public final void addRecordingFile(File f) {
        String path = f.getAbsolutePath();
        Log.d("RecordingListFragment", "Test addFile..." + path + "  ZennoLin_ACRcall-channel1-");
        // Called for every file the storage scan finds, on the scan's background thread. Only
        // paths holding the fixed marker substring are kept for moving.
        if (path.contains("ZennoLin_ACRcall-channel1-")) {
            movedFiles.add(f);
        }
    }

    public final void selectAll(boolean checked) {
        // Checking counts only records with call type 0, the ones DeleteTask acts on. For example,
        // 10 rows of which 2 have call type 1 give "8 Selected". Unchecking resets the count to 0,
        // and the adapter is then told to check or clear its rows.
        if (checked) {
            selectedCount = 0;
            List<Recording> records = adapter.getRecords();
            for (Recording rec : records) {
                if (rec.getCallType() == 0) {
                    selectedCount = selectedCount + 1;
                }
            }
        } else {
            selectedCount = 0;
        }
        updateSelectedTitle(selectedCount);
        adapter.setAllChecked(checked);
    }

    @Override
    public void onRecordingUpdated(Recording recording) {
        // Only tab 0 reruns the scan or load when a recording changes; other tabs ignore it.
        if (position == 0) {
            checkMovedFiles();
        }

    }

    /**
     * Compares year and day of year in the default time zone. Yesterday comes from a cloned
     * calendar moved back one day, so on the first day of a year a time on the previous year's
     * last day still reads "Yesterday". Older times use the "dd MMM yyyy" pattern.
     */
    public String formatDate(long timeInMillis) {
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(timeInMillis);
        Calendar today = Calendar.getInstance();
        if (today.get(Calendar.YEAR) == date.get(Calendar.YEAR) && today.get(Calendar.DAY_OF_YEAR) == date.get(Calendar.DAY_OF_YEAR)) {
            return "Today";
        }
        Calendar yesterday = (Calendar) today.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (yesterday.get(Calendar.YEAR) == date.get(Calendar.YEAR) && yesterday.get(Calendar.DAY_OF_YEAR) == date.get(Calendar.DAY_OF_YEAR)) {
            return "Yesterday";
        }
        return DateFormat.format("dd MMM yyyy", date).toString();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (adapter.getCount() > 0) {
            // firstVisibleItem is an index into the rows the list shows.
            Recording item = adapter.getItem(firstVisibleItem);
            String time = formatDate(item.date.getTime());
            Log.d("RecordingList", "" + formatDate(item.date.getTime()));
            // The TextView is updated only when the label actually changes, because this runs on
            // every scroll frame.
            if (timeText.getText().toString().isEmpty() || !timeText.getText().toString().equals(time)) {
                timeText.setText(time);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    public void filterBy(SortOrder sortOrder) {
        // The serial executor runs filter tasks one at a time in submission order, so the latest
        // request's result is the last one applied to the list.
        new FilterTask(this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, sortOrder);
    }

    /**
     * The button text is the sort_by string drawn in black, and filterText gets the label for the
     * order. Constants without a case here, such as ONLY_FAVORITE_CALL and ONLY_TRIM_FILE, leave
     * filterText empty. Any exception, for example from resources while detached, is printed and
     * ignored.
     */
    public final void setSortLabel(SortOrder sortOrder, int position) {
        try {
            SpannableString spannableHeader;
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            spannableHeader = new SpannableString(getResources().getString(R.string.sort_by));
            spannableHeader.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spannableHeader.length(), 0);
            stringBuilder.append(spannableHeader);

            String label = "";
            switch (sortOrder) {
                case RECENT_CALL:
                    label = getString(R.string.recent_call);
                    break;
                case OLDEST_CALL:
                    label = getString(R.string.oldest_call);
                    break;
                case ONLY_RECEIVED_CALL:
                    label = getString(R.string.only_received_call);
                    break;
                case ONLY_DIALED_CALL:
                    label = getString(R.string.only_dialed_call);
                    break;
                default:
                    break;
            }
            filterText.setText(label);
            // The index is stored as the tag that confirmDelete unboxes, so this must run before
            // any confirmDelete.
            sortButton.setTag(position);
            sortButton.setText(stringBuilder, TextView.BufferType.SPANNABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void searchRecordings(String query) {
        Log.d("RecordingListFragment", "Test searchRecordings...." + query);

        // If nothing is loaded yet, the manager's records are copied in first, so a search can run
        // before the first load finishes.
        if (recordings.size() == 0) {
            recordings.clear();
            recordings.addAll(RecordingManager.getInstance().getRecords());
        }
        // The search always uses the tab's ordinal, not filterIndex. The query is trimmed here,
        // and FilterTask lowercases it.
        SortOrder sortOrder = SortOrder.values()[position];
        if (position == 0) {
            setSortLabel(SortOrder.RECENT_CALL, 0);
        }
        new FilterTask(this, query.trim()).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, sortOrder);
    }


    public final void resumeRefresh() {
        if (sRefreshNeeded) {
            sRefreshNeeded = false;
            onRefresh();
        }
    }

    // Deletes the checked recordings in the background
    public void deleteSelected() {
        // Runs on the thread pool, not the serial filter queue. DeleteTask does not read the
        // string argument.
        new DeleteTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    public final void deleteExpired() {
        // RefreshTask deletes the files of records marked expired, then calls confirmDelete to
        // update the view and refilter.
        new RefreshTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    /**
     * Undoes enterSelectionMode: clears the count, the adapter's mode and checks, drops the action
     * mode and re-enables pull-to-refresh. The action mode's destroy callback calls it.
     */
    public final void exitSelectionMode() {
        selectedCount = 0;
        adapter.setSelectionMode(false);
        adapter.setAllChecked(false);
        selectionMode = false;
        actionMode = null;
        swipeRefresh.setEnabled(true);
    }

    public final void enterSelectionMode() {
        adapter.setSelectionMode(true);
        selectionCallback = new SelectionActionCallback(this, R.menu.contextual_list_view);
        // The cast requires the host activity to be a MainActivity. The title is set with the
        // current count before toggleSelection adds the first row.
        actionMode = ((MainActivity) getActivity()).startActionMode(selectionCallback);
        swipeRefresh.setEnabled(false);
        updateSelectedTitle(selectedCount);
    }

    public final void updateEmptyView() {
        // The no-data view is tied to the master list, not to the filtered result, so an empty
        // filter alone never shows it.
        if (recordings != null && recordings.size() > 0) {
            noDataView.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    public final void loadRecordings() {

        // The spinner and the loading flag stay on until confirmDelete calls hideLoading.
        showLoading();
        RecordingManager.getInstance().load(getContext());
        // The listener copies the records into recordings, marks each one as expired or not by
        // age, and then calls confirmDelete and setupSortSpinner.
        RecordingManager.getInstance().addListener(new RecordListListener() {
            @Override
            public void onRecordsLoaded(List<Recording> recordList, boolean firstFetch) {

                recordCount = recordList.size();
                if (recordCount > 0) {
                    AppUtils.populateList(recordList, recordings, Recording.class);
                    // Recordings older than the auto-delete choice are marked, and the prompt
                    // offers to delete them.
                    int days = getResources().getIntArray(R.array.call_delete_days)[Prefs.getInt(getContext(), "PREF_RECORD_DELETE", 4)];
                    // days is the call_delete_days entry at the saved preference index, which
                    // defaults to 4. Each record is checked against it, and askDeletePermission
                    // only ever turns on here.
                    for (Recording rec : recordings) {
                        rec.expired = AppUtils.isOlderThanDays(rec.date, days);
                        askDeletePermission |= rec.expired;
                    }
                } else {
                    // An empty load clears the old rows so the no-data view shows.
                    recordings.clear();
                }
                confirmDelete(null);
                setupSortSpinner();

                // Inside the anonymous class this is the listener, so it unsubscribes after its
                // first delivery and each load registers a new one.
                RecordingManager.getInstance().removeListener(this);
            }
        });


    }

    public final void moveFiles() {
        // With nothing to move it goes straight to loading, but only when READ_CONTACTS is
        // granted.
        if (movedFiles.size() <= 0 && getActivity() != null) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            loadRecordings();
            return;
        }
        // The folder is the saved recording path plus "Recordings". The name gets a leading dot
        // unless PREF_SHOW_SOUND_FILE is true, so by default it is a dot-hidden folder such as
        // <path>/.Recordings.
        String path = Prefs.getString(getContext(), "PREF_RECORDING_PATH", AppUtils.recordingDirectory);
        boolean showSoundfile = Prefs.getBoolean(getContext(), "PREF_SHOW_SOUND_FILE", false);
        boolean silent = !showSoundfile;
        // The dialog shows the base path, not the Recordings subfolder. MoveTask creates the
        // dialog later if this call could not.
        showMoveProgress(path);
        new MoveTask(this, path).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, path + File.separator + (silent ? "." : "") + "Recordings");
    }

    public void showFilterMenu() {
        // getItem(filterIndex) needs the popup menu to have at least filterIndex + 1 items.
        final PopupMenu popup = new PopupMenu(getActivity(), filterText);
        popup.inflate(R.menu.poupup_menu);
        popup.getMenu().getItem(filterIndex).setChecked(true);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                int position = 0;
                // Item ids map to positions 1 to 5, and any other id leaves 0. The position
                // becomes filterIndex, which pre-checks that item next time, and it is applied as
                // a SortOrder ordinal.
                switch (item.getItemId()) {
                    case R.id.two:
                        position = 1;
                        break;
                    case R.id.three:
                        position = 2;
                        break;
                    case R.id.four:
                        position = 3;
                        break;
                    case R.id.five:
                        position = 4;
                        break;
                    case R.id.six:
                        position = 5;
                        break;
                }

                filterIndex = position;
                applyFilter(filterIndex);
                item.setCheckable(true);
                AnalyticsTracker.logEvent(getActivity(), "RecordingFragment_Filter", "AN_Recording_sorting");
                return true;
            }
        });
        popup.show();
    }

    public final void confirmDelete(final String result) {
        // Closes a load or expiry pass: stops the spinner, updates the no-data view and reapplies
        // the order stored in sortButton's tag.
        hideLoading();
        updateEmptyView();
        applyFilter((Integer) sortButton.getTag());
        // Shown only while expired records are known. Settings leaves the flag set, so the prompt
        // comes back on the next confirmDelete. OK clears the flag and starts the expiry delete.
        if (askDeletePermission) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage(getResources().getString(R.string.delete_old_Recording)).setCancelable(false).setNegativeButton(getResources().getString(R.string.settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                        // Open Settings page to go further
                        launchSettings();
                    }
                }).setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                        askDeletePermission = false;
                        deleteExpired();
                    }
                });
                final AlertDialog alert = builder.create();
                // This overrides the builder's setCancelable(false), so Back can dismiss the
                // dialog, while a touch outside still cannot.
                alert.setCancelable(true);
                alert.setCanceledOnTouchOutside(false);
                alert.show();

            } catch (Exception e) {
            }
        }
    }

    public void checkMovedFiles() {
        // Set first so that clicks made during the scan or load see the list as busy.
        loading = true;
        // After the first run the saved flag is true and only the load runs, which needs
        // READ_CONTACTS.
        boolean movedAlready = Prefs.getBoolean(getContext(), "IS_FILE_MOVED", false);
        if (movedAlready) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            loadRecordings();
            return;
        }
        // The flag is saved before the scan starts, so the scan is attempted on one run only, even
        // if that run does not finish.
        Prefs.putBoolean(getContext(), "IS_FILE_MOVED", true);
        movedFiles.clear();
        new ScanStorageTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    public final void setupSortSpinner() {

        // Each load's callback replaces the listener. A selection applies the spinner index as a
        // SortOrder ordinal.
        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                applyFilter(pos);

                AnalyticsTracker.logEvent(getActivity(), "RecordingFragment_Filter", "AN_Recording_sorting");
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    public final void shareSelected() {
        // Runs on the thread pool. ShareTask does not read the string argument.
        new ShareTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");


    }

    public final void showDeleteDialog() {
        // Needs at least one selected row. Otherwise a toast says nothing is selected.
        if (selectedCount > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.MyDialogTheme);
            // The delete_item string is parsed as HTML so its markup shows as formatting.
            builder.setMessage(Html.fromHtml(getResources().getString(R.string.delete_item)));
            builder.setCancelable(true);
            builder.setPositiveButton("Delete", (dialog, id) -> {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Delete starts DeleteTask; the task, not this dialog, ends the action mode.
                deleteSelected();
            });
            builder.setNegativeButton("Cancel", (dialog, id) -> {
                if (dialog != null) {
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        } else {
            Toast.makeText(getContext(), "No Item Selected", Toast.LENGTH_SHORT).show();
        }
    }

    public final void launchSettings() {
        ShowFragmentActivity.open(getContext(), FragmentType.SETTING);
    }

    public void showLoading() {
        loading = true;

        if (swipeRefresh == null) {
            return;
        }
        // Posting defers the change to the view's message queue, which avoids toggling the spinner
        // before layout. If the view is not assigned yet, only the flag changes.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
            }
        });
    }

    public void hideLoading() {
        loading = false;
        if (swipeRefresh == null) {
            return;
        }
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    public void showMoveProgress(String path) {

        int count = movedFiles.size();
        // No dialog is created when nothing is waiting to move or the fragment has no activity.
        if (count <= 0) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle(null);
        progressDialog.setMessage(getResources().getString(R.string.moving) + " " + path);
        // A horizontal bar with max set to the file count. MoveTask adds 1 per file, so 3 files
        // give 3 of 3.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgress(0);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMax(count);
        progressDialog.show();
    }

    public static class ShareTask extends AsyncTask<String, Void, ArrayList<Uri>> {


        public final WeakReference<RecordingListFragment> fragmentRef;

        public ShareTask(RecordingListFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public ArrayList<Uri> doInBackground(final String... toUpdate) {
            ArrayList<Uri> files = new ArrayList<>();
            RecordingListFragment fragment = fragmentRef.get();
            RecordingListAdapter adapter = fragment.adapter;

            final List<Recording> records = adapter.getRecords();
            for (int i = 0; i < records.size(); i++) {
                // Index i must line up between adapter.getRecords() and checkedItems, so the
                // adapter's list must not change while the task runs.
                if (!adapter.checkedItems[i]) {
                    continue;
                }
                final Recording item = records.get(i);
                if (item != null && item.file != null) {
                    final Uri uri = Uri.fromFile(item.file);
                    files.add(uri);
                }
            }
            return files;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showProgress(fragmentRef.get());
        }

        @Override
        public void onPostExecute(ArrayList<Uri> files) {
            super.onPostExecute(files);
            hideProgress(fragmentRef.get());
            if (fragmentRef.get().actionMode != null) {
                fragmentRef.get().actionMode.finish();
            }
            AppUtils.shareRecordings(fragmentRef.get().getActivity(), files);
        }
    }

    /**
     * Deletes expired recordings. onPreExecute snapshots fragment.recordings into kept on the UI
     * thread, the background step deletes the expired files, and onPostExecute copies kept back
     * into the fragment's list before confirmDelete refilters.
     */
    public static class RefreshTask extends AsyncTask<String, Recording, String> {

        public final WeakReference<RecordingListFragment> fragmentRef;
        public final List<Recording> kept = new ArrayList<>();

        public RefreshTask(RecordingListFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public String doInBackground(String... strings) {
            // kept is moved into temp and emptied, so the loop can rebuild kept while it walks
            // temp.
            List<Recording> temp = new ArrayList<>();
            temp.addAll(kept);
            kept.clear();
            // The list is rebuilt apart from the fragment's, which is replaced on the UI thread.
            // The file of each record marked expired is deleted, and only the other records are
            // put back.
            for (Recording rec : temp) {
                if (rec.expired) {
                    rec.file.delete();
                    kept.remove(rec);
                } else {
                    kept.add(rec);
                }
            }
            temp.clear();
            // The returned string is passed to confirmDelete as its result argument.
            return "delete";
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            fragmentRef.get().showLoading();
            kept.addAll(fragmentRef.get().recordings);
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            fragmentRef.get().recordings.clear();
            fragmentRef.get().recordings.addAll(kept);
            confirmDelete(fragmentRef.get(), s);
        }
    }

    /**
     * Deletes the files of checked rows that have call type 0, in the background with progress
     * shown. Afterwards it ends the action mode, shows a toast, scrolls to the top and calls
     * checkMovedFiles to load again.
     */
    public static class DeleteTask extends AsyncTask<String, Void, String> {

        public final WeakReference<RecordingListFragment> fragmentRef;

        public DeleteTask(RecordingListFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public String doInBackground(final String... toUpdate) {
            RecordingListFragment fragment = fragmentRef.get();
            RecordingListAdapter adapter = fragment.adapter;
            final List<Recording> records = adapter.getRecords();
            for (int i = 0; i < records.size(); i++) {
                if (!adapter.checkedItems[i]) {
                    continue;
                }
                final Recording item = records.get(i);
                if (item.getCallType() == 0) {
                    fragmentRef.get().deleteRecording(item);
                }
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showProgress(fragmentRef.get());
        }

        @Override
        public void onPostExecute(String unused) {
            super.onPostExecute(unused);
            hideProgress(fragmentRef.get());
            if (fragmentRef.get().actionMode != null) {
                fragmentRef.get().actionMode.finish();
            }

            // The toast is anchored to the callText view.
            AppUtils.showToastResource(getCallText(fragmentRef.get()), R.string.item_deleted);
            getListView(fragmentRef.get()).setSelection(0);
            // This runs on every tab, so non-first tabs also go through the load path here.
            fragmentRef.get().checkMovedFiles();
        }
    }

    /**
     * Walks the external storage root recursively in the background, collecting marker files into
     * movedFiles. Once finished it calls moveFiles on the UI thread. If the root cannot be listed
     * nothing is collected, and moveFiles then just loads.
     */
    public static class ScanStorageTask extends AsyncTask<String, Void, String> {

        public final WeakReference<RecordingListFragment> fragmentRef;

        public ScanStorageTask(RecordingListFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (fragmentRef.get() == null) {
                return;
            }

            if (getSwipeRefresh(fragmentRef.get()) == null) {
                return;
            }
            // The spinner start is posted like showLoading, but onPostExecute stops it directly.
            getSwipeRefresh(fragmentRef.get()).post(new Runnable() {
                @Override
                public void run() {
                    getSwipeRefresh(fragmentRef.get()).setRefreshing(true);
                }
            });
        }

        @Override
        public void onPostExecute(String files) {
            super.onPostExecute(files);
            if (getSwipeRefresh(fragmentRef.get()) != null) {
                getSwipeRefresh(fragmentRef.get()).setRefreshing(false);
            }
            moveFiles(fragmentRef.get());

        }

        @Override
        public String doInBackground(String... url) {
            File[] files = new File(Environment.getExternalStorageDirectory().getAbsolutePath()).listFiles();
            if (files != null) {
                for (final File f : files) {

                    if (f.isDirectory()) {
                        scanDirectory(fragmentRef.get(), f);
                    } else {
                        addRecordingFile(fragmentRef.get(), f);

                    }
                }
            }

            return null;
        }
    }

    /**
     * A call back for the selection action mode. Selected recordings can be
     * shared or deleted.
     *
     */
    public static class SelectionActionCallback implements ActionMode.Callback {

        /**
         * Menu resource inflated into the contextual bar.
         */
        public final int menuRes;
        /**
         * The select-all item's action view, which must be a CheckBox. toggleSelection updates it
         * when single rows change.
         */
        public CheckBox selectAllBox;
        /**
         * True while toggleSelection sets the box itself. The listener then skips selectAll and
         * resets the flag.
         */
        public boolean ignoreCheckChange = false;
        public RecordingListFragment fragment;

        public SelectionActionCallback(RecordingListFragment fragment, int menuRes) {
            this.fragment = fragment;
            ignoreCheckChange = false;
            this.menuRes = menuRes;
        }

        @Override
        public boolean onCreateActionMode(final ActionMode mode, final Menu menu) {
            // The menu must contain a select_all item whose action view is a CheckBox, or this
            // cast fails.
            mode.getMenuInflater().inflate(menuRes, menu);
            MenuItem item = menu.findItem(R.id.select_all);
            selectAllBox = (CheckBox) item.getActionView();
            selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {

                    // A tap by the user checks or clears every row through selectAll. Changes made
                    // by toggleSelection are skipped.
                    if (!ignoreCheckChange) {
                        selectAll(fragment, isChecked);
                    }
                    ignoreCheckChange = false;


                }
            });

            return true;
        }

        @Override
        public boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Share starts ShareTask. select_all does nothing here because its checkbox handles
            // it. Any other item opens the delete confirmation.
            if (item.getItemId() == R.id.action_share) {
                shareSelected(fragment);
            } else if (item.getItemId() == R.id.select_all) {
            } else {
                showContextMenuDialog(fragment);
            }

            return false;
        }

        /**
         * Runs however the mode ends: by Back, or by ShareTask or DeleteTask finishing it. It
         * shows the activity's support action bar and calls exitSelectionMode.
         */
        @Override
        public void onDestroyActionMode(final ActionMode mode) {
            ((MainActivity) fragment.getActivity()).getSupportActionBar().show();
            stopSelection(fragment);
        }

    }

    /**
     * Moves each file in movedFiles into the folder given as url[0], creating it with mkdirs.
     * renameTo is tried first, and AppUtils.moveFile is used when renaming fails, as it does
     * across mount points. After each file it publishes progress and sleeps 10 ms. When done it
     * dismisses the dialog and loads records if the context exists and READ_CONTACTS is granted.
     */
    public static class MoveTask extends AsyncTask<String, Integer, String> {

        public final WeakReference<RecordingListFragment> fragmentRef;
        /**
         * The base recording path, used only for the dialog message. The actual target folder
         * comes in url[0] with the Recordings name appended.
         */
        public final String targetPath;

        public MoveTask(RecordingListFragment fragment, String path) {
            fragmentRef = new WeakReference<>(fragment);
            this.targetPath = path;
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // The dialog is created here if moveFiles could not make one. Each update adds 1
            // whatever value was published.
            if (getProgressDialog(fragmentRef.get()) == null) {
                fragmentRef.get().showMoveProgress(targetPath);
            }
            if (getProgressDialog(fragmentRef.get()) != null) {
                getProgressDialog(fragmentRef.get()).incrementProgressBy(1);
            }
        }

        @Override
        public String doInBackground(String... url) {
            int processed = 0;
            if (getMovedFiles(fragmentRef.get()).size() > 0) {
                String path = url[0];
                new File(path).mkdirs();
                for (File existing : getMovedFiles(fragmentRef.get())) {
                    // The file keeps its name in the target folder.
                    File newFile = new File(path + File.separator + existing.getName());
                    boolean moved = existing.renameTo(newFile);
                    if (!moved) {
                        AppUtils.moveFile(existing, newFile);
                    }
                    processed++;
                    publishProgress(processed);
                    try {
                        Thread.sleep(10);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
            return null;
        }

        @Override
        public void onPostExecute(String files) {
            super.onPostExecute(files);
            // Dismiss failures are ignored, including when no dialog was ever created.
            try {
                getProgressDialog(fragmentRef.get()).dismiss();
            } catch (Exception e) {
            }
            if (fragmentRef.get().getContext() == null) {
                return;
            }
            if (ContextCompat.checkSelfPermission(fragmentRef.get().getContext(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            loadRecordings(fragmentRef.get());
        }
    }

    /**
     * Filters a snapshot of fragment.recordings by one SortOrder and an optional query, on a
     * background thread. onPostExecute hands the result to updateList and shows or hides the
     * header. Callers queue it on the serial executor.
     */
    public static class FilterTask extends AsyncTask<SortOrder, Integer, List<Recording>> {

        public final WeakReference<RecordingListFragment> fragmentRef;
        /**
         * Null unless the second constructor ran; TextUtils.isEmpty treats null as empty.
         */
        public String query;
        /** Taken on the UI thread, so a reload there cannot change it while it is filtered. */
        public final List<Recording> recordings;

        public FilterTask(RecordingListFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
            recordings = new ArrayList<>(fragment.recordings);
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            if (progress[0] == -10) {
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The spinner shows from the UI thread while the filter runs.
            fragmentRef.get().showLoading();
        }

        public FilterTask(RecordingListFragment fragment, String query) {
            this(fragment);
            // Lowercased here so the matching below only has to lowercase the record text. Callers
            // pass a query that is already trimmed.
            this.query = query.toLowerCase();
        }

        /**
         * The received and dialed cases ignore the query. The favorite, trimmed, oldest and
         * default cases branch on whether a query was given.
         */
        @Override
        public List<Recording> doInBackground(SortOrder... params) {
            RecordingListFragment fragment;
            fragment = fragmentRef.get();
            List<Recording> filtered = new ArrayList<>();
            System.out.println("jncksdncksjnd.." + params[0]);
            switch (params[0]) {
                case ONLY_RECEIVED_CALL:
                    for (Recording rec : recordings) {
                        if (rec.getCallType() == 0) {
                            // This case keeps the call-type-0 records for which
                            // AppUtils.isIncoming is true for the file name. The result is stored
                            // back into rec.incoming.
                            rec.incoming = AppUtils.isIncoming(rec.file.getName());
                            if (rec.incoming) {
                                filtered.add(rec);
                            }
                        }
                    }
                    break;
                // Dialed means call type 0 with incoming false.
                case ONLY_DIALED_CALL:
                    for (Recording rec : recordings) {
                        if (rec.getCallType() == 0) {
                            // Deleted records keep whatever incoming value they already had. Only
                            // records that are not deleted are re-read from the file name.
                            if (!rec.deleted) {
                                rec.incoming = AppUtils.isIncoming(rec.file.getName());
                            }
                            if (!rec.incoming) {
                                filtered.add(rec);
                            }
                        }
                    }
                    break;
                case ONLY_FAVORITE_CALL:
                    // With no query, it keeps the call-type-0 records whose file name
                    // AppUtils.isFavorite accepts, storing that flag on the record. It returns at
                    // once, skipping the copy at the end.
                    if (TextUtils.isEmpty(query)) {
                        for (Recording rec : recordings) {
                            if (rec.getCallType() == 0) {
                                Log.d("SearchdingAncTask", "Test doInBackground isFav.." + rec.deleted + "  " + rec.file.getName() + "  " + filtered + "  " + AppUtils.isFavorite(rec.file.getName()));
                                rec.favorite = AppUtils.isFavorite(rec.file.getName());
                                if (rec.favorite) {
                                    filtered.add(rec);
                                }
                            }
                        }
                        return filtered;
                    }

                    // With a query, the same word search as the default case runs over every
                    // call-type-0 record.
                    for (Recording rec : recordings) {
                        if (rec.getCallType() == 0) {
                            StringBuilder queryString = new StringBuilder();
                            if (!rec.deleted) {
                                // Records not marked deleted are filled in by
                                // AppUtils.populateRecording before their name, number and tag are
                                // read. Deleted records keep their current values.
                                AppUtils.populateRecording(fragment.getActivity(), rec);

                            }
                            queryString.append(rec.contactName);
                            queryString.append(rec.phoneNumber);
                            queryString.append(rec.tag);
                            // The query has already been trimmed and lowercased. It is split on
                            // single spaces, and a record matches if any one word occurs in its
                            // contact name, phone number and tag joined with no separator. For
                            // example, name "bob" and number "123" give "bob123", so the word "b1"
                            // matches.
                            for (String text : query.split(" ")) {
                                if (queryString.toString().toLowerCase().contains(text)) {
                                    filtered.add(rec);
                                    break;
                                }
                            }
                        }
                    }
                    break;
                case ONLY_TRIM_FILE:
                    // With no query, it keeps the call-type-0 records whose file name
                    // AppUtils.isMarked accepts, storing that flag. With a query, the word search
                    // below runs instead.
                    if (TextUtils.isEmpty(query)) {
                        for (Recording rec : recordings) {
                            if (rec.getCallType() == 0) {
                                Log.d("SearchdingAncTask", "Test doInBackground isTRim.." + rec.deleted + "  " + rec.file.getName());
                                rec.marked = AppUtils.isMarked(rec.file.getName());
                                if (rec.marked) {
                                    filtered.add(rec);
                                }
                            }
                        }
                        return filtered;
                    }

                    for (Recording rec : recordings) {
                        if (rec.getCallType() == 0) {
                            StringBuilder queryString = new StringBuilder();
                            if (!rec.deleted) {
                                AppUtils.populateRecording(fragment.getActivity(), rec);
                            }
                            queryString.append(rec.contactName);
                            queryString.append(rec.phoneNumber);
                            queryString.append(rec.tag);
                            for (String text : query.split(" ")) {
                                if (queryString.toString().toLowerCase().contains(text)) {
                                    filtered.add(rec);
                                    break;
                                }
                            }
                        }
                    }
                    break;
                case OLDEST_CALL:
                    // With no query, it returns the snapshot in reverse order, so [c, b, a]
                    // becomes [a, b, c]. The copy at the end still applies.
                    if (TextUtils.isEmpty(query)) {
                        filtered.addAll(recordings);
                        Collections.reverse(filtered);
                        break;
                    }
                    // With a query the search below runs, as for the other orders.
                default:
                    Log.d("SearchRecordyncTask", "Test doInBackground---" + TextUtils.isEmpty(query) + " " + fragment.adapter);
                    // This is true only when the query is empty and the fragment is present. The
                    // task's recordings list is then returned as is, without the copy made below.
                    if (!(!TextUtils.isEmpty(query) || fragment == null)) {
                        // recordCount is published first. With an empty query, every order that
                        // reaches this case returns the snapshot unchanged. RECENT_CALL has no
                        // case above, so it lists records in their loaded order.
                        publishProgress(getRecordCount(fragment));
                        return recordings;
                    }

                    // With a query, any order without its own case, RECENT_CALL included, keeps
                    // the call-type-0 records matching any query word.
                    for (Recording rec : recordings) {
                        if (rec.getCallType() == 0) {
                            StringBuilder queryString = new StringBuilder();
                            if (!rec.deleted) {
                                AppUtils.populateRecording(fragment.getActivity(), rec);
                            }
                            queryString.append(rec.contactName);
                            queryString.append(rec.phoneNumber);
                            queryString.append(rec.tag);
                            for (String text : query.split(" ")) {
                                if (queryString.toString().toLowerCase().contains(text)) {
                                    filtered.add(rec);
                                    break;
                                }
                            }
                        }
                    }
                    break;
            }
            int size = filtered.size();
            // The size is published, plus -10 when it is 0.
            publishProgress(size);
            if (size == 0) {
                publishProgress(-10);
            }

            // Non-empty results are copied into a new list through AppUtils.populateList, the
            // helper loadRecordings also uses.
            List<Recording> temp = new ArrayList<>();
            if (filtered.size() > 0) {
                AppUtils.populateList(filtered, temp, Recording.class);
            }
            return temp;
        }

        @Override
        public void onPostExecute(List<Recording> result) {
            super.onPostExecute(result);
            RecordingListFragment fragment = fragmentRef.get();
            fragment.hideLoading();
            updateList(fragment, result);
            // The header is hidden only when both the result and the master list are empty. A
            // search with no hits over existing records keeps it visible.
            if (result.size() == 0 && fragment.recordings.size() <= 0) {
                getHeaderLayout(fragment).setVisibility(View.GONE);
            } else {
                getHeaderLayout(fragment).setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * The static helpers below let the nested static tasks and the action-mode callback reach the
     * fragment's fields and methods. Each one forwards to the instance it is given.
     */
    public static TextView getCallText(RecordingListFragment fragment) {
        return fragment.callText;
    }

    public static ProgressDialog getProgressDialog(RecordingListFragment fragment) {
        return fragment.progressDialog;
    }

    public static void showContextMenuDialog(RecordingListFragment fragment) {
        fragment.showDeleteDialog();
    }

    public static ListView getListView(RecordingListFragment fragment) {
        return fragment.listView;
    }

    public static void stopSelection(RecordingListFragment fragment) {
        fragment.exitSelectionMode();
    }

    public static SwipeRefreshLayout getSwipeRefresh(RecordingListFragment fragment) {
        return fragment.swipeRefresh;
    }

    public static int getRecordCount(RecordingListFragment fragment) {
        return fragment.recordCount;
    }

    public static void loadRecordings(RecordingListFragment fragment) {
        fragment.loadRecordings();
    }

    public static void moveFiles(RecordingListFragment fragment) {
        fragment.moveFiles();
    }

    public static List<File> getMovedFiles(RecordingListFragment fragment) {
        return fragment.movedFiles;
    }

    public static void showProgress(RecordingListFragment fragment) {
        fragment.showProgress();
    }

    public static void hideProgress(RecordingListFragment fragment) {
        fragment.hideProgress();
    }

    public static RelativeLayout getHeaderLayout(RecordingListFragment fragment) {
        return fragment.headerLayout;
    }

    public static void selectAll(RecordingListFragment fragment, boolean checked) {
        fragment.selectAll(checked);
    }

    public static void confirmDelete(RecordingListFragment fragment, String result) {
        fragment.confirmDelete(result);
    }

    public static void shareSelected(RecordingListFragment fragment) {
        fragment.shareSelected();
    }

    public static void addRecordingFile(RecordingListFragment fragment, File f) {
        fragment.addRecordingFile(f);
    }

    public static void scanDirectory(RecordingListFragment fragment, File f) {
        fragment.scanDirectory(f);
    }

    /**
     * Depth-first walk over a directory tree: subdirectories recurse and files go to
     * addRecordingFile. A null directory, or one whose listFiles returns null or nothing, is
     * skipped. It runs in ScanStorageTask's doInBackground, and AsyncTask orders that before
     * onPostExecute, so movedFiles is complete when moveFiles reads it.
     */
    public final void scanDirectory(File directory) {
        if (directory != null) {
            File[] listFiles = directory.listFiles();
            if (listFiles != null && listFiles.length > 0) {

                for (final File file : listFiles) {

                    if (file.isDirectory()) {
                        scanDirectory(file);
                    } else {
                        addRecordingFile(file);

                    }

                }
            }
        }
    }

    /**
     * Forwards FilterTask's result to the adapter and the empty message.
     */
    public static void updateList(RecordingListFragment fragment, List<Recording> result) {
        fragment.updateList(result);
    }

}
