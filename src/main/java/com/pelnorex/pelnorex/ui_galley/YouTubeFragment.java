/*
 * Plays the YouTube video of one gallery item through the player fragment's API. newInstance
 * stores the list and context in static fields shared by every instance, and the index per
 * instance. onCreate starts player initialization with this fragment as callback. On success the
 * player is kept and the item's url is cued as a video id. pause and setVideoId act only once a
 * player exists.
 */
package com.pelnorex.pelnorex.ui_galley;

import android.content.Context;
import android.os.Bundle;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.pelnorex.pelnorex.data.GalleryObject;

import java.util.ArrayList;

public class YouTubeFragment extends YouTubePlayerSupportFragment implements com.google.android.youtube.player.YouTubePlayer.OnInitializedListener {

	private YouTubePlayer player;
	private String videoId;

	private static Context _context;
	/**
	 * Static, so each newInstance call replaces the list seen by all live instances.
	 */
	private static ArrayList<GalleryObject> _galleryObject;
	private int _position = 0;

	static YouTubeFragment newInstance(int position, ArrayList<GalleryObject> galleryObjects, Context context) {

		_galleryObject = galleryObjects;
		_context = context;
		YouTubeFragment fragment = new YouTubeFragment();
		fragment._position = position;
		return fragment;
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		this.initialize("YOUR_YOUTUBE_API_KEY", this);
	}

	@Override
	public void onDestroy() {
		if (player != null) {
			player.release();
		}
		super.onDestroy();
	}

	/**
	 * A null id or the id already held does nothing; while the player is null the id is only
	 * stored.
	 */
	public void setVideoId(String videoId) {
		if (videoId != null && !videoId.equals(this.videoId)) {
			this.videoId = videoId;
			if (player != null) {
				player.cueVideo(videoId);
			}
		}
	}

	public void pause() {
		if (player != null) {
			player.pause();
		}
	}

	@Override
	public void onInitializationSuccess(com.google.android.youtube.player.YouTubePlayer.Provider provider,
			YouTubePlayer youTubePlayer, boolean wasRestored) {
		this.player = youTubePlayer;
		// When wasRestored is true the player brought back its own state, so nothing is cued over
		// it.
		if (!wasRestored && _galleryObject.get(_position).url != null) {
			String mYouTube_url = _galleryObject.get(_position).url;
			// take the video id from a full watch url
			if (mYouTube_url.contains("/watch?v=")) {
				// For a url ending in /watch?v=abc123, lastIndex points at the slash and endIndex
				// holds the marker's nine characters, so the substring starts at a and runs to the
				// url length held in startIndex, giving abc123; any text after the id stays
				// attached.
				int lastIndex = mYouTube_url.lastIndexOf("/watch?v=");
				int endIndex = "/watch?v=".length();
				int startIndex = mYouTube_url.length();
				mYouTube_url = mYouTube_url.substring(lastIndex + endIndex, startIndex);
				youTubePlayer.cueVideo(mYouTube_url);
			} else {
				youTubePlayer.cueVideo(_galleryObject.get(_position).url);
			}
		}
	}

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
		// Clearing the player turns pause and setVideoId into no-ops after a failed start.
		this.player = null;
	}
}
