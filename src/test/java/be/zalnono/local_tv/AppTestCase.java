/*
 * Base class for the app's Robolectric tests. It starts the HTTP server from ChannelServer before
 * each test and stops it after. It gives helpers to build a sample channel, run the main looper
 * until a condition holds, launch MainActivity and read the titles in the news list. Tests usually
 * launch first, then act, then call waitFor before they assert on rows.
 */
package be.zalnono.local_tv;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.os.Looper;

import be.zalnono.actv.R;
import be.zalnono.local_tv.activity.MainActivity;
import be.zalnono.local_tv.fragment.NewsFragment;
import be.zalnono.local_tv.model.Contact;
import be.zalnono.local_tv.model.News;
import be.zalnono.local_tv.model.TVLocal;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.ChannelServer;

/** Runs the app under Robolectric against the stand-in channel server of stubs/. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/**
	 * Protected and reassignable so a test can stop it partway and put a new one in its place, as
	 * the failed-page test does.
	 */
	protected HttpServer server;

	@Before
	public void startServer() throws IOException {
		server = ChannelServer.start();
	}

	@After
	public void stopServer() {
		// A delay of zero means stop does not wait for exchanges that are still running.
		server.stop(0);
	}

	/** A channel as the app stores it, with its contact. */
	protected static TVLocal channel() {
		// Built by hand with id 1. Its URLs point at ChannelServer.BASE, so the news and picto
		// downloads during a test reach the test server.
		TVLocal tvLocal = new TVLocal();
		tvLocal.setIdTVLocal(1);
		tvLocal.setChaine("Tele Haute-Meuse");
		tvLocal.setUrl("http://www.tele-haute-meuse.example");
		tvLocal.setUrlPicto(ChannelServer.BASE + "imagestv/hautemeuse.png");
		// Called only after the picto URL has been set.
		tvLocal.makeNameFile();
		tvLocal.setUrlFlux(ChannelServer.BASE + "news/1");
		tvLocal.setUrlLive(ChannelServer.BASE + "live/1.m3u8");
		tvLocal.setValide(true);
		Contact contact = new Contact();
		contact.setName(tvLocal.getChaine());
		contact.setAdresse("Rue du Pont 4");
		contact.setCodePostal("5500");
		contact.setCommune("Dinant");
		contact.setTelelephone("082 22 33 44");
		// The Location constructor takes a provider name, and the channel name is used as that
		// string.
		contact.setLocation(new Location(contact.getName()));
		contact.getLocation().setLatitude(50.2606);
		contact.getLocation().setLongitude(4.9122);
		tvLocal.setContact(contact);
		return tvLocal;
	}

	/** Runs the main looper until done holds, as the app's downloads end on other threads. */
	public static void waitFor(BooleanSupplier done) {
		// Ten seconds from now; once that is past, the test fails with "Timed out".
		long end = System.currentTimeMillis() + 10000;
		// Idles the looper once before the first check and again after each 10 ms sleep, so work
		// that background tasks post back runs between checks. With a condition that is already
		// true, as in waitFor(() -> true), this idles just once.
		for (shadowOf(Looper.getMainLooper()).idle(); !done.getAsBoolean(); shadowOf(Looper.getMainLooper()).idle()) {
			if (System.currentTimeMillis() > end) fail("Timed out");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Launches MainActivity and waits for the news list. */
	protected static ActivityController<MainActivity> launch() {
		// setup takes the activity through create, start, resume and visible before the wait
		// begins.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// The news fragment can be read only once it sits in main_view and has its view, which can
		// take a download.
		waitFor(() -> newsFragment(controller.get()) != null && newsFragment(controller.get()).getView() != null);
		return controller;
	}

	protected static NewsFragment newsFragment(MainActivity activity) {
		Object fragment = activity.getFragmentManager().findFragmentById(R.id.main_view);
		// Returns null while main_view holds any other fragment.
		return fragment instanceof NewsFragment ? (NewsFragment) fragment : null;
	}

	/** The titles of the news list's rows, the placeholder row included. */
	protected static List<String> rows(MainActivity activity) {
		List<String> titles = new ArrayList<String>();
		android.widget.ListAdapter adapter = newsFragment(activity).getListAdapter();
		// Every item, including the last placeholder row, is cast to News, so the adapter must
		// hold only News objects.
		for (int i = 0; i < adapter.getCount(); i++)
			titles.add(((News) adapter.getItem(i)).getTitle());
		return titles;
	}
}
