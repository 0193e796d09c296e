/*
 * Shows the app name as the window title and the about text in one padded TextView built in code,
 * with no layout file.
 */
package be.zalnono.local_tv.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import be.zalnono.actv.R;

/**
 * A propos: the name of the app and a short text.
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.app_name);

		TextView lblAbout = new TextView(this);
		// setPadding takes pixels, so the margin is 16 px on each side whatever the screen
		// density.
		lblAbout.setPadding(16, 16, 16, 16);
		lblAbout.setText(R.string.about_text);
		setContentView(lblAbout);
	}
}
