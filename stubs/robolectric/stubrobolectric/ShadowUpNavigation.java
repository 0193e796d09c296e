/*
 * Stand-in for the host (stubs/, see README): the system's up navigation, which Robolectric lacks.
 * Activity.navigateUpTo goes back to the parent as Android's activity manager does: the up intent
 * is started, which brings the parent back, and this activity finishes.
 */
package stubrobolectric;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

@Implements(Activity.class)
public class ShadowUpNavigation extends ShadowActivity {

	@RealObject
	private Activity activity;

	/**
	 * Returns true even where Android, finding no parent in the task, returns false.
	 */
	@Implementation
	protected boolean navigateUpTo(Intent upIntent) {
		activity.startActivity(upIntent);
		activity.finish();
		return true;
	}
}
