/*
 * Checks both ways AsyncImageView fills itself. A downloaded picture is shown and saved as a file
 * under its id, and a new view then gets it from that file while the server is down. A failed
 * download shows the logo and saves nothing.
 */
package be.zalnono.local_tv.util.image_download.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import be.zalnono.local_tv.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.ChannelServer;

public class AsyncImageViewTest extends AppTestCase {

	private final Context context = RuntimeEnvironment.getApplication();

	/** The picture on screen: the server's is 32 pixels wide, the logo_colored 64. */
	private static Bitmap shown(AsyncImageView view) {
		return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void aPictureIsDownloadedStoredThenShownFromTheCache() {
		AsyncImageView view = new AsyncImageView(context);
		view.loadImageWithId("budget", ChannelServer.BASE + "photos/budget.jpg");
		waitFor(() -> shown(view) != null);
		assertEquals(32, shown(view).getWidth());
		assertTrue(context.getFileStreamPath("budget").exists());

		// With the server stopped, the second view can only find the picture in the file named
		// budget.
		server.stop(0);
		AsyncImageView cached = new AsyncImageView(context);
		cached.loadImageWithId("budget", ChannelServer.BASE + "photos/budget.jpg");

		// There is no waitFor here: the cached picture is expected on screen as soon as
		// loadImageWithId returns.
		assertEquals(32, shown(cached).getWidth());
	}

	@Test
	public void aFailedDownloadShowsTheLogo() {
		server.stop(0);
		AsyncImageView view = new AsyncImageView(context);
		view.loadImageWithId("budget", ChannelServer.BASE + "photos/budget.jpg");
		waitFor(() -> shown(view) != null);

		assertEquals(64, shown(view).getWidth());
		assertFalse(context.getFileStreamPath("budget").exists());
	}
}
