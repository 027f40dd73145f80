/*
 * Adapts a MediaPlayer for one file to MediaController's control interface. The constructor loads
 * the path and starts asynchronous preparation, and the player activity receives prepared, info,
 * error and completion events. start should wait for onPrepared. When PREF_INCREASE_CALL_VOLUME is
 * on (default true), start saves the music stream level and raises it to maximum; pause and
 * release set the saved level back. After release the player is null, and the queries return 0 or
 * false.
 */
package h.d.a.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.MediaController;

import com.zennolin.acr.activities.CallPlayerActivityNew;

import java.io.IOException;

public class MediaPlayerWrapper implements MediaController.MediaPlayerControl {
	public Context context;
	public MediaPlayer mediaPlayer = null;
	public AudioManager audioManager;
	/**
	 * -1 means no level has been saved, so nothing is restored.
	 */
	public int savedVolume = -1;
	
    public MediaPlayerWrapper(Context context, String fileName, CallPlayerActivityNew listener) throws IOException {
    	this.context = context;
    	mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(fileName);
        } catch (IOException e) {
            // No wrapper is left to release it, so the player is released here.
            mediaPlayer.release();
            throw e;
        }
        mediaPlayer.setOnPreparedListener(listener);
        mediaPlayer.setOnInfoListener(listener);
		mediaPlayer.setOnErrorListener(listener);
        mediaPlayer.setOnCompletionListener(listener);
        mediaPlayer.prepareAsync();
    }
    
    /**
     * Stops, resets and frees the player once; a later call skips that part because the field is
     * null, but still restores the volume.
     */
    public void release() {
		if(mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}

    	try {
			if (audioManager != null && savedVolume != -1)
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    public boolean canPause() {
        return true;
    }

    public boolean canSeekBackward() {
        return true;
    }

    public boolean canSeekForward() {
        return true;
    }

    public int getAudioSessionId() {
        return 0;
    }

    /**
     * Always reports the source as fully buffered.
     */
    public int getBufferPercentage() {
        return 100;
    }

    public int getCurrentPosition() {
        if(mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public int getDuration() {
        if(mediaPlayer != null)
            return mediaPlayer.getDuration();
        return 0;
    }

    public boolean isPlaying() {
        if(mediaPlayer != null)
            return mediaPlayer.isPlaying();
        return false;
    }

    public void pause() {
        if(mediaPlayer != null) {
        	mediaPlayer.pause();
        }
		try {
			if (audioManager != null && savedVolume != -1)
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    public void seekTo(int pos) {
    	if(mediaPlayer != null) {
			mediaPlayer.seekTo(pos);
	    }
    }

    public void start() {
		if(Prefs.getBoolean(context, "PREF_INCREASE_CALL_VOLUME", true)) {
			audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			// Keeps the level from before raising it, so pause and release can restore it.
			savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			audioManager.setStreamVolume(
					AudioManager.STREAM_MUSIC,
					audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
					0);
		}

        if(mediaPlayer != null) {
			mediaPlayer.start();
        }
    }
}
