/*
 * Builds its VideoView in code rather than from a layout, attaches a MediaController for on-screen
 * playback controls, and starts playing the intent's data URI as soon as the activity is created.
 */
package com.dalvemex.findteacher;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dalvemex.tools.Tools;

/**
 * 播放intent中data所指的视频
 */
public class VideoViewPlayingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tools.removeTitle(this);
		VideoView videoView = new VideoView(this);
		setContentView(videoView);
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoURI(getIntent().getData());
		videoView.start();
	}
}
