/*
 * Plays whatever URI the launching intent carries under the URL extra, in a full-screen VideoView
 * created in code. A MediaController anchored to that view gives the user play, pause and seek,
 * and playback is asked for straight away in onCreate.
 */
package be.zalnono.local_tv.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the stream or file at the "url" extra: the live of the channel or the video of a news.
 */
public class VideoActivity extends Activity {

	/**
	 * Callers must put the stream or file address under this key, since the extra is parsed as a
	 * URI just as it is.
	 */
	public static final String URL = "url";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		VideoView videoView = new VideoView(this);
		setContentView(videoView);

		//Controls play, pause and seek
		MediaController mediaController = new MediaController(this);
		mediaController.setAnchorView(videoView);
		videoView.setMediaController(mediaController);

		// The extra is read only here, once per create, so the address cannot be changed for a
		// running activity.
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra(URL)));
		videoView.start();
	}
}
