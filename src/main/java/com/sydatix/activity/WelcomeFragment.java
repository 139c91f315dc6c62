/*
 * Plays a video into a SurfaceView centered in a full-size FrameLayout, sizing the surface to
 * cover or fit the container. Playback needs both a video Uri and a SurfaceHolder. startPlayback
 * is tried from setVideoUri and onResume and creates a fresh MediaPlayer each time, releasing any
 * previous one. onPause saves the position, and PlayerEventListener seeks back to it once the new
 * player is prepared, or to 70% of the duration if the last run reached its end. Changes in video
 * size call adjustVideoSize.
 */
package com.sydatix.activity;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cymetro.common.util.LogUtils;
import com.sydatix.util.DebugLog;

import java.io.IOException;

public class WelcomeFragment extends Fragment {

    private MediaPlayer mediaPlayer;
    private SurfaceView surfaceView;
    private FrameLayout container;
    private Uri videoUri;
    private int savedPosition;
    /**
     * While this is null, startPlayback does nothing.
     */
    SurfaceHolder surfaceHolder;
    private boolean playbackCompleted;

    private final AudioManager.OnAudioFocusChangeListener focusListener =
            new WelcomeAudioFocusListener(this);
    private final View.OnLayoutChangeListener layoutChangeListener =
            new LayoutChangeListener(this);
    private AudioManager audioManager;

    /**
     * When true, a replay after completion starts at 70% of the duration instead of at the start.
     */
    private boolean seekNearEnd = true;
    /**
     * True scales the surface to cover the container and crops the overflow; false fits it inside
     * the container.
     */
    private boolean cropToFill = true;
    /**
     * False by default, so no audio focus is requested or abandoned.
     */
    private boolean requestAudioFocus = false;

    /**
     * Resets the position and the completion state so the new video plays from its start.
     */
    public void setVideoUri(Uri videoUri) {
        this.videoUri = videoUri;
        savedPosition = 0;
        playbackCompleted = false;
        startPlayback();
    }

    /**
     * Picks one scale for both axes. For a 1280x720 video in a 1080x1920 container, scaleX is
     * 0.84375 and scaleY is about 2.667; cropping uses the larger and gives 3413x1920, while
     * fitting uses the smaller and gives 1080x608.
     */
    final void adjustVideoSize() {
        if (mediaPlayer != null) {
            int videoWidth = mediaPlayer.getVideoWidth();
            int videoHeight = mediaPlayer.getVideoHeight();
            int viewHeight = container.getHeight();
            int viewWidth = container.getWidth();
            // Skips when both video dimensions or both container dimensions are 0, such as before
            // the player knows the size or before layout.
            if ((videoWidth != 0 || videoHeight != 0) && (viewHeight != 0 ||
                    viewWidth != 0)) {
                float scaleX = viewWidth * 1f / videoWidth;
                float scaleY = viewHeight * 1f / videoHeight;
                float scale = cropToFill ? Math.max(scaleX, scaleY) :
                        Math.min(scaleX, scaleY);
                // Adding 0.5 before the int cast rounds to the nearest pixel.
                int adjustedHeight = (int) (videoHeight * scale + 0.5f);
                int adjustedWidth = (int) (videoWidth * scale + 0.5f);
                ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
                layoutParams.height = adjustedHeight;
                layoutParams.width = adjustedWidth;
                surfaceView.requestLayout();
                surfaceView.getHolder().setFixedSize(adjustedWidth, adjustedHeight);
            }
        }
    }

    private PlayerEventListener playerEventListener = new PlayerEventListener();

    final void startPlayback() {
        if (videoUri != null && surfaceHolder != null) {
            DebugLog.logInfo(videoUri);
            // Any existing player is released first, so only one player exists after each call.
            releasePlayer();
            if (requestAudioFocus) {
                audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
            }
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnErrorListener(playerEventListener);
                mediaPlayer.setOnPreparedListener(playerEventListener);
                mediaPlayer.setOnCompletionListener(playerEventListener);
                mediaPlayer.setOnSeekCompleteListener(playerEventListener);
                mediaPlayer.setOnVideoSizeChangedListener(playerEventListener);
                mediaPlayer.setOnInfoListener(playerEventListener);
                mediaPlayer.setDataSource(getContext(), videoUri);
                mediaPlayer.setDisplay(surfaceHolder);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // Preparation runs asynchronously, and playback starts in
                // PlayerEventListener.onPrepared.
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                // On a data source failure the half-built player is released, so mediaPlayer is
                // null again.
                e.printStackTrace();
                releasePlayer();
            }
        }
    }

    final void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            // Focus is abandoned under the same flag that requested it, keeping the two paired.
            if (requestAudioFocus) {
                audioManager.abandonAudioFocus(focusListener);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        audioManager =
                (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // Runs before onCreateView, so no holder exists yet and startPlayback returns without a
        // player; onResume tries again later.
        setVideoUri(Uri.parse("android.resource://" + getActivity().getPackageName() + ""));
    }

    private final SurfaceHolder.Callback surfaceCallback
            = new WelcomeSurfaceCallback(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        surfaceView = new SurfaceView(getContext());
        surfaceView.getHolder().addCallback(surfaceCallback);
        this.container = new FrameLayout(getContext());
        this.container.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        this.container.addView(surfaceView, layoutParams);
        this.container.addOnLayoutChangeListener(layoutChangeListener);
        return this.container;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recreates the player on every resume; onPrepared then seeks back to savedPosition.
        startPlayback();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            // Saved so the next prepared player resumes from this point.
            savedPosition = mediaPlayer.getCurrentPosition();
        }
    }

    private class PlayerEventListener
            implements MediaPlayer.OnErrorListener,
            MediaPlayer.OnPreparedListener,
            MediaPlayer.OnCompletionListener,
            MediaPlayer.OnSeekCompleteListener,
            MediaPlayer.OnVideoSizeChangedListener,
            MediaPlayer.OnInfoListener {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            DebugLog.logInfo(LogUtils.findConstantName(MediaPlayer.class, what,
                    "MEDIA_ERROR_"));
            // Returning false leaves the error unhandled, so MediaPlayer then calls onCompletion,
            // which marks playback as completed.
            return false;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            DebugLog.logInfo();
            // Makes the next onPrepared start near the end instead of at savedPosition.
            playbackCompleted = true;
        }

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            DebugLog.logInfo();
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            DebugLog.logInfo(LogUtils.findConstantName(MediaPlayer.class, what,
                    "MEDIA_INFO_"));
            return false;
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            DebugLog.logInfo(width, height);
            adjustVideoSize();
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            DebugLog.logInfo("start>", "completed:" + playbackCompleted,
                    savedPosition, mp.getDuration(), mp.getVideoWidth(),
                    mp.getVideoHeight());
            if (playbackCompleted) {
                // For example, a 10000 ms video restarts at 7000 ms after completion; with
                // seekNearEnd false it restarts at 0.
                savedPosition = seekNearEnd ?
                        mp.getDuration() * 70 / 100 : 0;
            }
            // Cleared so only the first preparation after a completion uses the near-end position.
            playbackCompleted = false;
            mp.seekTo(savedPosition);
            mp.start();
        }
    }
}
