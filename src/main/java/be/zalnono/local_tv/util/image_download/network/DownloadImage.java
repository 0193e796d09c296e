/*
 * Fetches an image from a URL on a background thread, decodes it into a Bitmap and reports back on
 * the main thread. The task runs with the URL as its first argument. The listener given to the
 * constructor gets exactly one callback per run.
 */
package be.zalnono.local_tv.util.image_download.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;

/**
 * Telecharge une image et la decode. The listener receives the Bitmap, or onImageFailed when the
 * download or the decoding failed.
 */
public class DownloadImage extends AsyncTask<String, Void, Bitmap> {

	public interface DownloadImageListener {
		public void onImageReceived(Bitmap bitmapResult);
		public void onImageFailed();
	}

	private DownloadImageListener listener;

	public DownloadImage(DownloadImageListener listener) {
		this.listener = listener;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		// Only the first URL is used. Stays null on any failure.
		Bitmap bitmap = null;
		try {
			// A malformed URL, a network error or an empty params array all end up in the catch
			// below, leaving bitmap null.
			InputStream is = new URL(params[0]).openStream();
			// decodeStream returns null for data it cannot decode, which also leads to
			// onImageFailed.
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		// onPostExecute runs on the main thread, so either callback may touch views.
		if (result != null)
			listener.onImageReceived(result);
		else listener.onImageFailed();
	}
}
