/*
 * Plays a single call recording and lets the user pause, seek, step through the recording list,
 * trim, annotate, favorite, share, delete or call back the number. The activity starts in one of
 * two modes. From a notification, it builds a Recording from the file path extra alone. Otherwise
 * it takes the shared list from RecordingManager and locates the passed recording in it. Control
 * then runs onCreate, initViews, prepareMedia and the onPrepared callback, which starts playback,
 * wires the player controls and refreshes the ad banner. The player, the current recording and
 * recordingIndex are shared state that navigation, deletion and the lifecycle callbacks all read
 * and replace.
 */
package com.zennolin.acr.activities;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.zennolin.acr.R;
import com.zennolin.acr.filetrim.TrimActivity;

import engine.ads.manager.AdManager;
import recorder.core.app.base.BaseActivity;
import app.fragment.RecordingListFragment;
import h.d.a.model.Recording;
import h.d.a.util.AppUtils;
import h.d.a.util.MediaPlayerWrapper;
import h.d.a.util.RecordingManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Activity that plays Recorded Calls and allows sharing recordings
 */
public class CallPlayerActivityNew extends BaseActivity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

    /*
     * Media player object that controls playback
     */
    public MediaPlayerWrapper player = null;

    /**
     * Toolbar whose title prepareMedia overwrites with the contact name or phone number of the
     * current recording.
     */
    public Toolbar toolbar;
    /*
     * Color generator used by the avatar icon
     */
    public final ColorGenerator colorPicker = ColorGenerator.MATERIAL;
    /*
     * Avatar builder used by the avatar icon
     */
    public TextDrawable.IBuilder avatarBuilder;
    /*
     * Recording being played
     */
    public Recording recording;
    /**
     * Shared list used for previous/next navigation; it stays empty in notification mode, where no
     * navigation is offered.
     */
    public List<Recording> recordings = new ArrayList<>();
    /**
     * Path of the recording, read from the intent only in notification mode.
     */
    public String filePath;
    /**
     * True when the intent carries PARAM_FROM_NOTI; it selects how the recording is built and
     * suppresses arrows and the full-screen ad.
     */
    public boolean fromNotification = false;
    /**
     * Set once the user taps previous or next; from then on refreshAdBanner skips the full-screen
     * ad and does not pause the newly prepared recording.
     */
    public boolean isNavigating = false;
    /*
     * Text views for the recording label, the date and time and the note
     */
    public TextView appNameText, dateTimeText, noteText;
    /**
     * Shows the total length as mm:ss, set once per prepared recording.
     */
    public TextView totalDurationText;
    public TextView currentDurationText;
    /* SeekBar */
    public SeekBar seekBar;
    /* Media Play Button */
    public ImageButton playButton;

    /**
     * Label of the favorite toggle; its text shows the action the next tap performs, not the
     * current state.
     */
    public TextView favText;
    public LinearLayout noteLayout;
    public Button trimButton;
    public LinearLayout favLayout;

    //to switch recordings
    public int recordingIndex;
    /**
     * Last playback position in milliseconds, refreshed by progressUpdater.
     */
    public int playPosition = 0;
    /**
     * Total length in milliseconds from the prepared player; also used as the seek bar maximum so
     * progress maps one to one to milliseconds.
     */
    public int duration = 0;
    public RelativeLayout playPauseLayout, nextLayout, prevLayout;
    public ImageView prevImage, nextImage;
    public Handler progressHandler;
    public Runnable progressUpdater;
    //Ads
    public LinearLayout adsBannerLayout;
    /**
     * Permissions checked by dialNumber before placing a call.
     */
    public final String[] requiredPermissions;

    public CallPlayerActivityNew() {
        // Handler bound to the creating thread; its reference is not kept
        new Handler();
        // Polls the player every 100 ms and mirrors its position into the time label and seek bar.
        // It keeps rescheduling itself as long as player is non-null. For example, a position of
        // 75300 ms gives 1 minute and 75 - 60 = 15 seconds, shown as "01:15". Minutes are not
        // wrapped at an hour, so 3725000 ms shows "62:05". Exceptions are only printed, so one
        // failed tick ends the polling loop because the repost is skipped.
        progressUpdater = new Runnable() {
            public void run() {
                try {
                    if (player != null) {
                        playPosition = player.getCurrentPosition();
                        String timeStr = String.format(Locale.getDefault(),
                                "%02d:%02d",
                                TimeUnit.MILLISECONDS.toMinutes(playPosition),
                                TimeUnit.MILLISECONDS.toSeconds(playPosition) -
                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(playPosition))
                        );
                        currentDurationText.setText(timeStr);
                        seekBar.setProgress(playPosition);
                        progressHandler.postDelayed(this, 100);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        };
        // Only CALL_PHONE is needed, for the ACTION_CALL intent in dialNumber.
        requiredPermissions = new String[]{"android.permission.CALL_PHONE"};
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call, including those in initViews.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_mod);
        // Setup toolbar
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // setSupportActionBar was just called, so the action bar exists here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes the notification with id 1, which is the one that can open this screen in
        // notification mode.
        notificationManager.cancel(1);
        // Only the presence of the extra matters here, not its value.
        fromNotification = getIntent().hasExtra("PARAM_FROM_NOTI");
        if (fromNotification) {
            if (avatarBuilder == null) {
                // Builds round letter avatars; it is created once and reused for this activity.
                avatarBuilder = TextDrawable.builder().round();
            }

            filePath = getIntent().getStringExtra("PARAM_FILE_PATH");
            /*
             * Checks if file path is not empty
             */
            if (TextUtils.isEmpty(filePath)) {
                // No path means nothing to play, so the player (still null here) is skipped and
                // the activity closes before any view is set up.
                stopAndFinish();
                return;
            }

            /*
             * Creates a recording object and calculates all of its data:
             * - The file object
             * - Phone number
             * - Contact name
             * - Date and time
             * - The recorded time
             * - Avatar icon
             */
            recording = new Recording();
            // Every other field below is derived from this file or from its name, so the file must
            // be set first.
            recording.file = new File(filePath);

            String fileName = recording.file.getName();
            // Date and phone number both come from the file name.
            Date date = AppUtils.parseDate(fileName);
            /*
             * Retrieves phone number from the file name
             */
            recording.phoneNumber = AppUtils.getPhoneNumber(fileName);

            recording.date = date;

            // Looks up the contact by the parsed number; an empty result makes the title fall back
            // to the number in prepareMedia.
            recording.contactName = AppUtils.getContactName(this, recording.phoneNumber);

            // Duration text is computed from the file itself rather than the name.
            recording.durationText = AppUtils.getDurationText(recording.file);

            recording.dateText = AppUtils.formatDate(recording.date);

            recording.timeText = AppUtils.formatTime(recording.date);

            /*
             * Builds the avatar image: a colored image with the first letter of the contact,
             * or a blank one when there is no contact name
             */
            TextDrawable avatar;
            if (!TextUtils.isEmpty(recording.contactName)) {
                String text = String.valueOf(recording.contactName.charAt(0));
                // The color key mixes name and number, so the color is picked per
                // contact-and-number pair rather than per letter.
                String key = recording.contactName + recording.phoneNumber;
                avatar = avatarBuilder.build(text, colorPicker.getColor(key));
            } else {
                // A blank letter is drawn when there is no contact name, and the color is then
                // keyed on the number alone.
                avatar = avatarBuilder.build(" ", colorPicker.getColor(recording.phoneNumber));
            }

            recording.avatar = avatar;
            Log.d("CallPlayerActivity", "Test player..." + recording.file);
        } else {
            // Takes the list that backs the recordings screen, so navigation follows the same
            // order the user saw.
            recordings = RecordingManager.getInstance().getRecordings();

            if (recordings == null) {
                // Without a loaded list there is nothing to locate or navigate, so the activity
                // closes with a message.
                showMessage(getResources().getString(R.string.not_found_msg));
                finish();
                return;
            }

            // The recording passed from the list screen; it may be null if the extra is absent,
            // which initViews then handles.
            recording = (Recording) getIntent().getSerializableExtra("call_data");
            // indexOf matches through Recording.equals and returns -1 when the recording is not in
            // the list; in that case the intent's own object stays in use.
            recordingIndex = recordings.indexOf(recording);
            Log.d("CallPlayerActivity", "Test player..." + recordingIndex +
                    "  " + recordings.size() +
                    "  " + getIntent().getIntExtra("pos", -1));

            // When found, the intent's object is swapped for the list's instance, so later
            // navigation and removal work on the same object the list holds.
            if (recordingIndex >= 0 && recordingIndex <= recordings.size())
                recording = recordings.get(recordingIndex);
        }
        // Runs in both modes; it also rejects a null recording and starts media preparation.
        initViews();


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_call_player_above_10_new, menu);
        // The inflated menu supplies the delete and share items handled in onOptionsItemSelected.
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Sets up object related to view, set listeners and adds the text in the views
     */
    public final void initViews() {

        /*
         * Obtain references to different views
         */
        prevImage = findViewById(R.id.prev_img);
        // Arrow images use the selected state to show whether a neighbor exists in that direction.
        nextImage = findViewById(R.id.next_img);
        nextLayout = findViewById(R.id.next);
        prevLayout = findViewById(R.id.prev);

        if (fromNotification) {
            // In notification mode there is no list, so both arrows are shown unselected.
            prevImage.setSelected(false);
            nextImage.setSelected(false);
        } else {
            // In list mode the arrows reflect where recordingIndex sits within the list.
            updateArrows(recordingIndex);
        }


        favText = findViewById(R.id.tv_fav);
        noteLayout = findViewById(R.id.ll_note_new);
        trimButton = findViewById(R.id.ll_trim);
        favLayout = findViewById(R.id.ll_fav);

        // The click listeners below read the recording field when clicked, so they follow whatever
        // recording navigation has switched to.
        trimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1000 links the trim screen's result to onActivityResult.
                openTrimmer(recording.file);
            }
        });

        noteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNoteEditor();
            }
        });

        favLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current state is read back from storage by absolute path on each tap, not
                // cached, so the toggle always flips the stored value.
                if (AppUtils.isFavorite(recording.file.getAbsolutePath())) {
                    AppUtils.setFavorite(recording, false);
                    favText.setText(getResources().getString(R.string.add_to_fav));
                    Toast.makeText(CallPlayerActivityNew.this, "" + getResources().getString(R.string.remove_to_fav), Toast.LENGTH_SHORT).show();
                } else {
                    AppUtils.setFavorite(recording, true);
                    favText.setText(getResources().getString(R.string.remove_to_fav));
                    Toast.makeText(CallPlayerActivityNew.this, "" + getResources().getString(R.string.add_to_fav), Toast.LENGTH_SHORT).show();
                }
            }
        });
        /*
         * Label of the recording
         */
        appNameText = findViewById(R.id.appname);
        /*
         * Date and time of the recording
         */
        dateTimeText = findViewById(R.id.datatime);
        noteText = findViewById(R.id.tv_note);

        currentDurationText = findViewById(R.id.currentDuration);
        totalDurationText = findViewById(R.id.totalDuration);
        seekBar = findViewById(R.id.mediaSeekBar);
        // The thumb drawable is replaced before any progress is set.
        seekBar.setThumb(ContextCompat.getDrawable(this, R.drawable.thumb));
        /*
         * Play / pause button
         */
        playButton = findViewById(R.id.play);
        /*
         * Set the icon of the playing image
         */
        playButton.setImageDrawable(getResources().getDrawable(R.drawable.bg_audio_play));
        // Click handlers for this layout and the transport controls are attached only in
        // onPrepared, once the player is ready.
        playPauseLayout = findViewById(R.id.playpause);
        /*
         * If the recording is not loaded, finishes the activity and returns
         */
        if (recording == null) {
            // Checked after the views are found, because list mode can reach here with no
            // recording from the intent.
            Toast.makeText(this, getResources().getString(R.string.error_in_file), Toast.LENGTH_LONG).show();
            stopAndFinish();
            return;
        }


        // Loads the recording into a new player; the rest of the screen is filled in from
        // onPrepared.
        prepareMedia();

    }

    public final void prepareMedia() {
        // Falls back to the phone number when the contact name is empty.
        String contactName = (TextUtils.isEmpty(recording.contactName)) ? recording.phoneNumber : recording.contactName;
        toolbar.setTitle(contactName);

        // Releases the previous player before a new one is created, so switching recordings never
        // keeps two players alive.
        if (player != null) {
            player.release();
            player = null;
        }

        Log.d("CallPlayerActivity", "Test player setMediaInfo 222..." + recording.file + "  " + recording.file.toString());
        try {
            // This activity is passed in because it implements the MediaPlayer prepared, info,
            // error and completion listeners.
            player = new MediaPlayerWrapper(CallPlayerActivityNew.this, recording.file.toString(), this);
        } catch (IOException e) {
            Log.e("CallRecorder", "Test player4444", e.fillInStackTrace());
            Toast.makeText(CallPlayerActivityNew.this, getResources().getString(R.string.no_media), Toast.LENGTH_LONG).show();
            // A file that cannot be opened ends the screen; stopAndFinish tolerates the null
            // player left here.
            stopAndFinish();
        }
    }

    /**
     * Alternates the state of the "play" button when the user clicks on it
     *
     * @param playing indicates if it is playing or not
     */
    public final void setPlaybackState(boolean playing) {
        // Clicks can arrive before a player exists or after it is released.
        if (player == null) {
            return;
        }

        // The parameter is the current playing state, so true pauses and false starts. The
        // button's selected state means paused, so the icon shows the action the next tap will
        // take.
        if (playing) {
            playButton.setSelected(true);
            player.pause();

        } else {
            playButton.setSelected(false);
            player.start();
        }
    }

    /**
     * Opens the trim screen on the file; a saved part comes back as RESULT_OK for request 1000.
     */
    public final void openTrimmer(File file) {
        Intent intent = new Intent(this, TrimActivity.class);
        intent.putExtra("PARAM_FILE_PATH", file.getAbsolutePath());
        // The trim screen receives only the absolute path; it reports back through request code
        // 1000.
        startActivityForResult(intent, 1000);
    }

    /**
     * Opens the note activity, and allows the note of the recording to be updated
     */
    public final void openNoteEditor() {
        // Request code 100 ties the note screen's result to onActivityResult, which then reads
        // back the path and tag.
        Intent i = new Intent(CallPlayerActivityNew.this, AddNoteActivity.class);
        /*
         * Sends the file path to the note activity so it can obtain the notes of this file
         */
        i.putExtra("PARAM_FILE_PATH", recording.file.toString());
        // The current tag is passed so the editor starts from the existing note text.
        i.putExtra("value", recording.tag);
        startActivityForResult(i, 100);
    }

    /**
     * Dial number from existing record call
     */
    public final void dialNumber() {
        // Nothing to call without a recording.
        if (recording == null)
            return;

        // Runtime permission checks only exist from API 23; earlier versions grant at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Marshmallow+
            for (String permission : requiredPermissions) {
                // Checks against this process's own pid and uid, which is the app's own permission
                // state.
                int res = CallPlayerActivityNew.this.checkPermission(
                        permission, android.os.Process.myPid(), android.os.Process.myUid());
                if (res != PackageManager.PERMISSION_GRANTED) {
                    // Requests all required permissions and returns; the call is retried in
                    // onRequestPermissionsResult once the user answers.
                    requestPermissions(requiredPermissions, 100);
                    return;
                }
            }

        }


        // ACTION_CALL dials straight away without the dialer's confirmation, which is why
        // CALL_PHONE must be granted first.
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + recording.phoneNumber));
        startActivity(callIntent);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 100 here is the permission request from dialNumber; it does not clash with the note
        // screen's 100 because that arrives through onActivityResult.
        if (requestCode == 100) {
            // An empty result array means the request was interrupted; only the first permission
            // is checked, matching the single entry in requiredPermissions.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                dialNumber();
            }
        }
    }

    /**
     * Delete the recording
     */
    public final void deleteRecording() {
        // Deleting needs a recording whose file can be removed.
        if (recording == null) {
            return;
        }

        // Only a successful file delete triggers the follow-up steps; a failed delete leaves all
        // state untouched and only shows a toast.
        if (recording.file.delete()) {
            AppUtils.normalizeFileName(recording.file);
            Toast.makeText(CallPlayerActivityNew.this, getResources().getString(R.string.deleted), Toast.LENGTH_SHORT).show();
            /*
             * Returns the deletion and the position of the recording to the caller
             */
            Intent intent = new Intent();
            // The caller gets the action type and the list position so it can drop the row without
            // reloading.
            intent.putExtra("type", "delete");
            intent.putExtra("pos", recordingIndex);
            // The result must be set before finish, or it would not reach the caller.
            setResult(RESULT_OK, intent);
            /*
             * Broadcasts the change on the action of the note activity
             */
            Intent noteIntent = new Intent(AddNoteActivity.broadcastAction);
            // Notifies listeners of the note screen's broadcast action so that views showing this
            // recording refresh.
            noteIntent.putExtra(AddNoteActivity.broadcastAction, AddNoteActivity.broadcastAction);
            // LocalBroadcastManager delivers only inside this app's process.
            LocalBroadcastManager.getInstance(this).sendBroadcast(noteIntent);
            /*
             * Closes the activity
             */
            stopAndFinish();
            // finish does not stop this method, so the recording is still removed from the shared
            // list after the activity has begun closing.
            RecordingManager.getInstance().removeRecording(recording);

        } else {
            Toast.makeText(CallPlayerActivityNew.this, getResources().getString(R.string.unable_deleted), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Shares the recording file.
     */
    public final void shareRecording() {
        if (recording == null) {
            return;
        }

        // Only the file itself is handed on; the sharing intent is built by AppUtils.
        AppUtils.shareRecording(this, recording.file);
    }

    /**
     * Returns the result of the note activity
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result codes: 100 is the note editor, 200 the completion screen and 1000 the trimmer.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                // Raising this flag makes the recordings list reload the next time it is shown, as
                // the note may have renamed the file.
                RecordingListFragment.sRefreshNeeded = true;
                // The note screen returns the file's possibly new path, so the recording is
                // pointed at it to keep later actions on the right file.
                recording.file = new File(data.getStringExtra("PARAM_FILE_PATH"));
                recording.tag = data.getStringExtra("value");
            }
        } else if (requestCode == 200) {
            if (resultCode == RESULT_OK) {
                // Passing false starts playback; since onCompletion rewound to 0, this replays the
                // recording from the start.
                setPlaybackState(false);
            }
        } else if (requestCode == 1000 && resultCode == RESULT_OK) {
            // A saved trim only marks the list for refresh; this player keeps playing the
            // untrimmed file.
            RecordingListFragment.sRefreshNeeded = true;
        } else if (requestCode == 1000 && resultCode == RESULT_OK) {

            // Reports a delete to the caller and closes the screen.
            Intent intent = new Intent();
            intent.putExtra("type", "delete");
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // super already finishes by default; the extra finish just makes sure the activity closes.
        super.onBackPressed();
        finish();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // what and extra are the MediaPlayer error codes, logged as they are.
        Log.e("CallRecorder", "CallPlayer onError with what " + what + " extra " + extra);
        Toast.makeText(CallPlayerActivityNew.this, getResources().getString(R.string.no_media), Toast.LENGTH_LONG).show();
        stopAndFinish();

        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback starts as soon as the file is ready. With ads on, refreshAdBanner at the end of
        // this method may pause it again.
        player.start();
        // Marked state and tag are read fresh from storage by path each time a recording is
        // prepared.
        recording.marked = AppUtils.isMarked(recording.file.getAbsolutePath());

        // The label shows the date and time rather than the app name.
        appNameText.setText(recording.dateText + "  " + recording.timeText);
        recording.tag = AppUtils.getTag(recording.file.getAbsolutePath());

        // The empty listener only makes the label clickable without doing anything.
        appNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        // Both values are in milliseconds; the formatting below is the same mm:ss arithmetic used
        // by progressUpdater.
        duration = player.getDuration();
        playPosition = player.getCurrentPosition();

        String totalDurationStr = String.format(Locale.getDefault(),
                "%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(duration),
                TimeUnit.MILLISECONDS.toSeconds(duration) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration))
        );

        // Total Duration
        totalDurationText.setText(totalDurationStr);
        // Normally 00:00 right after preparing.
        String currentDurationStr = String.format(Locale.getDefault(),
                "%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(playPosition),
                TimeUnit.MILLISECONDS.toSeconds(playPosition) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(playPosition))
        );

        currentDurationText.setText(currentDurationStr);
        // The seek bar range equals the length in milliseconds, so progress values can go straight
        // to seekTo.
        seekBar.setMax(duration);
        seekBar.setProgress(playPosition);
        // Every preparation, including each navigation step, creates a new handler and queues a
        // new polling loop 200 ms later.
        progressHandler = new Handler();
        // The first tick comes 200 ms later; each tick after that comes every 100 ms.
        progressHandler.postDelayed(progressUpdater, 200);

        // Adding Listener to play pause layout
        playPauseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the live playing state, so a tap pauses when playing and starts when
                // paused.
                setPlaybackState(player.isPlaying());
            }
        });

        // Adding Listener to play button / play pause
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unselected means playing, so the negation gives the current playing state that
                // setPlaybackState expects.
                boolean playing = !v.isSelected();
                setPlaybackState(playing);
            }
        });

        // Start Listinger to seekbar
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Only drags by the user seek; updates from progressUpdater also fire this
                    // callback but have fromUser false, which avoids seeking in a loop.
                    player.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // These listeners are attached again on every preparation, and each replaces the last, so
        // only one handler per control is active.
        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stepping forward requires a later item; at the end the arrow is only shown
                // unselected.
                if (recordingIndex < recordings.size() - 1) {
                    isNavigating = true;
                    // Status 1 marks recordings that cannot be played. The scan stops at the last
                    // index even when that one also has status 1. For example, with six items at
                    // index 2 and statuses 1 at 3 and 4, the index moves 3, 4, 5 and stops at 5.
                    recordingIndex++;
                    /*
                     * skip recordings that can not be played when navigating
                     */
                    while (recordingIndex < recordings.size() - 1)
                        if (recordings.get(recordingIndex).getStatus() == 1)
                            recordingIndex++;
                        else
                            break;
                    // Arrows and the current recording follow the new index before any
                    // preparation.
                    updateArrows(recordingIndex);
                    recording = recordings.get(recordingIndex);
                    // A new player is built only when the recording has status 0; otherwise the
                    // recording changes while the old player keeps its file.
                    if (recording.getStatus() == 0)
                        prepareMedia();
                } else {
                    nextImage.setSelected(false);
                }
            }
        });

        prevLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of next: stepping back needs an earlier item, and the skip loop cannot
                // pass index 0.
                if (recordingIndex > 0) {
                    isNavigating = true;
                    recordingIndex--;
                    /*
                     * skip recordings that can not be played when navigating
                     */
                    while (recordingIndex > 0)
                        if (recordings.get(recordingIndex).getStatus() == 1)
                            recordingIndex--;
                        else
                            break;
                    // Index 0 is taken even when it has status 1, in which case no new player is
                    // prepared.
                    updateArrows(recordingIndex);
                    recording = recordings.get(recordingIndex);
                    if (recording.getStatus() == 0)
                        prepareMedia();
                } else {
                    prevImage.setSelected(false);
                }
            }
        });
        // Runs after every preparation, so navigation also goes through the ad and pause logic.
        refreshAdBanner();
    }


    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Returning false leaves every info event unhandled.
        return false;
    }

    /**
     * Closes the current activity
     */
    public final void stopAndFinish() {

        // Release is guarded because this method also runs from error paths where the player may
        // be half built or missing.
        try {
            /*
             * Releases the media player
             */
            if (player != null)
                player.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The player field is not cleared here; onDestroy releases it again if it is still set.
        finish();
    }

    public final void updateArrows(int index) {

        // The images are looked up again here because onCreate calls this method before they are
        // assigned.
        prevImage = findViewById(R.id.prev_img);
        nextImage = findViewById(R.id.next_img);
        // Checks run in order: first of a longer list, then a one-item list, then the last item,
        // then any middle item. For example, index 0 in a list of 1 gives neither arrow selected,
        // and index 4 in a list of 5 selects prev only.
        if (index == 0 && recordings.size() > 1) {
            // first item of a longer list: select next only
            prevImage.setSelected(false);
            nextImage.setSelected(true);
        } else
        //list of one item: select neither
        if (recordings.size() == 1 && index == 0) {
            prevImage.setSelected(false);
            nextImage.setSelected(false);
        } else if (index == recordings.size() - 1) {
            //last item of list: select prev only
            prevImage.setSelected(true);
            nextImage.setSelected(false);
        } else {
            //select prev & next
            prevImage.setSelected(true);
            nextImage.setSelected(true);
        }
    }

    @Override
    public void onResume() {
        // The ad hooks are empty here and run only when shouldShowAds allows them.
        super.onResume();
        // Resume Ads
        if (shouldShowAds()) onResumeAds();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (player != null) {
                // Leaving the screen pauses playback and shows the paused look; any error from the
                // player is ignored so the pause path always continues.
                playButton.setSelected(true);
                player.pause();
            }
        } catch (Exception e) {
        }
        if (shouldShowAds()) onPauseAds();
    }

    /**
     * Empty hooks that subclasses can override to resume or pause ad views.
     */
    public void onResumeAds() {
    }

    public void onPauseAds() {
    }


    @Override
    public void onDestroy() {
        // The player is released and cleared before the base class tears down the activity.
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        // Rewinds and pauses so that a replay from the completion screen starts at 0.
        if (player != null) {
            player.seekTo(0);
            player.pause();
        }
        // Shows the paused look because playback has stopped.
        playButton.setSelected(true);
        //call completion activity
        Intent in = new Intent(CallPlayerActivityNew.this, CallPlayerComplete.class);
        // Request code 200 brings the completion screen's answer back; RESULT_OK restarts
        // playback.
        startActivityForResult(in, 200);
        // The completion ad is requested right after the completion screen is launched.
        AdManager.getInstance().showCompletionAd(this, true);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only delete and share are handled; every item is still passed to the base class, which
        // handles the home-as-up arrow.
        int id = item.getItemId();

        switch (id) {

            case R.id.menu_delete:
                showDeleteDialog();
                break;

            case R.id.menu_share:
                shareRecording();
                break;

        }
        return super.onOptionsItemSelected(item);
    }


    public void showDeleteDialog() {
        // Pauses before asking, so audio does not keep playing behind the confirmation.
        if (player != null && player.isPlaying()) {
            playButton.setSelected(true);
            player.pause();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(CallPlayerActivityNew.this);
        builder.setMessage("" + getResources().getString(R.string.delete_item));
        builder.setCancelable(true);
        builder.setPositiveButton(getResources().getString(R.string.yes),
                (dialogInterface, i) -> {
                    // Delete runs only after confirmation; the null check guards the dismiss call.
                    if (dialogInterface != null) {
                        dialogInterface.dismiss();
                    }
                    deleteRecording();
                });

        builder.setNegativeButton(getResources().getString(R.string.no),
                (dialogInterface, i) -> {
                    if (dialogInterface != null)
                        dialogInterface.dismiss();
                });

        AlertDialog alert = builder.create();
        try {
            // Touching outside will not cancel the dialog, but the back key still can because it
            // is cancelable.
            alert.setCanceledOnTouchOutside(false);
            // Showing a dialog on a finishing activity fails, so it is skipped then; any other
            // exception while showing is printed.
            if (!isFinishing()) {
                alert.show();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void refreshAdBanner() {
        if (shouldShowAds()) {
            // The condition reduces to: not opened from a notification, ads not suppressed and not
            // navigating, so the full-screen ad appears only on the first load from the list.
            if ((!fromNotification || isAdSuppressed()) && !isAdSuppressed() && !isNavigating)
                AdManager.getInstance().showFullScreenAd(CallPlayerActivityNew.this, false);

            //Pause playback unless the user is navigating between recordings
            if (!isNavigating)
                if (player != null && player.isPlaying()) {
                    // onPrepared has just started playback; here it is paused again on the first
                    // load, so the user must press play.
                    playButton.setSelected(true);
                    player.pause();
                }


            if (isNavigating)
                if (player != null) {
                    // While navigating the button is shown as playing because onPrepared has
                    // already started the new recording.
                    playButton.setSelected(false);
                    player.isPlaying();
                }

            adsBannerLayout = findViewById(R.id.adsbanner);
            // The old banner is removed first so repeated calls, one per preparation, do not stack
            // banners.
            adsBannerLayout.removeAllViews();
            if (adsBannerLayout != null) {
                // The banner is added on a later pass of the main loop rather than in this call.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adsBannerLayout.addView(getBannerView());

                    }
                });
            }
        }
    }
}
