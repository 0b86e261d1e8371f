/*
 * Extends VideoView so that each start() and pause() call, after VideoView's own handling, is
 * reported to an optional PlayPauseListener; with no listener set it behaves as a plain VideoView.
 */
package com.ixteza.library.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A video view that tells its listener when playback starts and pauses.
 */
public class CustomVideoView extends VideoView {
    private PlayPauseListener mListener;

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayPauseListener(PlayPauseListener listener) {
        mListener = listener;
    }

    @Override
    public void start() {
        super.start();
        // The listener stays null until setPlayPauseListener is called, and the callback is
        // skipped while it is null.
        if (mListener != null) {
            mListener.onPlay();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (mListener != null) {
            mListener.onPause();
        }
    }

    public interface PlayPauseListener {
        void onPlay();

        void onPause();
    }
}
