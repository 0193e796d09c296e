/*
 * Serves a UTF-8 text whose bytes cut one character at the read buffer's edge. It checks that
 * DownloadFile hands the listener exactly that text; an error would append its code instead and
 * fail the comparison.
 */
package be.zalnono.local_tv.util.download;

import static org.junit.Assert.assertEquals;

import be.zalnono.local_tv.AppTestCase;
import be.zalnono.local_tv.util.download.listener.DownloadFileListener;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.ChannelServer;

public class DownloadFileTest extends AppTestCase {

	@Test
	public void accentsAcrossTheReadBufferArriveWhole() {
		// An odd prefix puts one "é" across the first 1024 bytes.
		String text = "x" + "é".repeat(600);
		server.createContext("/accents", exchange -> {
			byte[] body = text.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		StringBuilder result = new StringBuilder();
		DownloadFile download = new DownloadFile();
		download.setContext(RuntimeEnvironment.getApplication());
		download.setListener(new DownloadFileListener() {
			public void onSucces(String content) {
				result.append(content);
			}

			public void onError(int errorCode) {
				result.append(errorCode);
			}
		});
		download.execute(ChannelServer.BASE + "accents");

		waitFor(() -> result.length() > 0);
		assertEquals(text, result.toString());
	}
}
