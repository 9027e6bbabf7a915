// Stand-in for the YouTube Android Player API's YouTubePlayerSupportFragment: a plain renderer
// (a text view) that reports a successful start to its listener and shows the video id it is cued with.
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private YouTubePlayer.OnInitializedListener mListener;
    private TextView mRenderer;
    private Player mPlayer;

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        mListener = listener;
        if (mRenderer != null) {
            report(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRenderer = new TextView(inflater.getContext());
        mRenderer.setGravity(Gravity.CENTER);
        mRenderer.setBackgroundColor(Color.BLACK);
        mRenderer.setTextColor(Color.WHITE);
        if (mListener != null) {
            report(savedInstanceState != null);
        }
        return mRenderer;
    }

    private void report(boolean wasRestored) {
        if (mPlayer == null) {
            mPlayer = new Player();
        }
        mListener.onInitializationSuccess(this, mPlayer, wasRestored);
        if (mPlayer != null && mPlayer.videoId != null) {
            mPlayer.cueVideo(mPlayer.videoId);
        }
    }

    private class Player implements YouTubePlayer {
        String videoId;

        @Override
        public void cueVideo(String id) {
            videoId = id;
            if (mRenderer != null) {
                mRenderer.setText("YouTube video " + id);
                mRenderer.setTag(id);
            }
        }

        @Override
        public void pause() {
            // a cued video is not playing, so there is nothing to stop
        }

        @Override
        public void release() {
            if (mPlayer == this) {
                mPlayer = null;
            }
        }
    }
}
