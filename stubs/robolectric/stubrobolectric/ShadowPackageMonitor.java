/*
 * Stand-in for the host (stubs/, see README): a Robolectric shadow of Android's internal
 * PackageMonitor. On SDK 35 the platform ShareActionProvider registers one as soon as the menu is
 * built, through a call that Robolectric lacks; the shadow skips the registration.
 */
package stubrobolectric;

import android.content.Context;
import android.os.Handler;
import android.os.UserHandle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.android.internal.content.PackageMonitor", isInAndroidSdk = false)
public class ShadowPackageMonitor {

	/**
	 * Registers nothing, where Android's register listens for package change broadcasts.
	 */
	@Implementation
	protected void register(Context context, UserHandle user, Handler handler) {
	}

	@Implementation
	protected void unregister() {
	}
}
