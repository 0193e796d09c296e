/*
 * Drives MainActivity from start to finish against the test server. It covers the first and a
 * later launch, an offline start, paging by twelve news while scrolling, failed pages and pull to
 * refresh. It also covers the drawer's emissions, the live and contact entries, search, the about
 * menu and recreation. Lists are read as row titles through rows(), and drawer clicks use flat
 * positions. Each wait idles the main looper so that download callbacks run before the asserts.
 */
package be.zalnono.local_tv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.VideoView;

import be.zalnono.actv.R;
import be.zalnono.local_tv.AppTestCase;
import be.zalnono.local_tv.dao.DBManager;
import be.zalnono.local_tv.fragment.NewsFragment;
import be.zalnono.local_tv.model.TVLocal;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

import stubserver.ChannelServer;

public class MainActivityTest extends AppTestCase {

	/**
	 * The first page as the list shows it: twelve news in server order, then the placeholder row.
	 * When a page fails the placeholder goes, so a list of exactly twelve rows means no page is
	 * pending.
	 */
	private static final List<String> FIRST_PAGE = Arrays.asList("Le conseil communal vote le budget",
			"Victoire du club de basket", "Travaux sur la route de Dison", "Un festival de jazz au centre",
			"La gare accueille un nouveau parking", "Le cross de la Vesdre fait le plein",
			"Inondations: les riverains indemnises", "Exposition de peinture au musee",
			"Une nouvelle ecole a Lambermont", "Le club de football change d'entraineur",
			"Le marche de Noel ouvre ses portes", "Une piece de theatre en wallon", NewsFragment.PROGRESSBAR_TITLE);

	private static ExpandableListView drawer(MainActivity activity) {
		return (ExpandableListView) activity.findViewById(R.id.left_menu);
	}

	/** A click on the drawer's row at flat position row. */
	private static void clickDrawer(MainActivity activity, int row) {
		// Flat positions count groups plus the children of expanded groups. With nothing expanded,
		// row 2 is the third group; once group 1 is open, row 2 is its first child and row 3 its
		// second. The view and id are not needed, so null and 0 are passed.
		drawer(activity).performItemClick(null, row, 0);
		// One idle so that the click's fragment change and title update are done before the caller
		// checks them.
		waitFor(() -> true);
	}

	private static void scrollToEnd(MainActivity activity) {
		ListView list = newsFragment(activity).getListView();
		// Selecting the last index brings the placeholder row on screen, and that is what makes
		// the list ask for the next page.
		list.setSelection(list.getCount() - 1);
	}

	@Test
	public void firstLaunchStoresTheChannelAndShowsTheNews() {
		MainActivity activity = launch().get();

		assertTrue(activity.getActionBar().isShowing());
		// The action bar title shows the news list is on screen.
		assertEquals("Actualités", activity.getActionBar().getTitle());
		assertEquals(View.GONE, activity.findViewById(R.id.SecondLayout).getVisibility());
		// Four groups in the drawer, none expanded yet.
		assertEquals(4, drawer(activity).getExpandableListAdapter().getGroupCount());
		assertEquals(FIRST_PAGE, rows(activity));
		// A new DBManager reads back the channel saved during the first launch, with its three
		// emissions.
		TVLocal stored = new DBManager(activity).getTvLocal();
		assertEquals("Tele Vesdre", stored.getChaine());
		assertEquals(3, stored.getEmissions().size());
	}

	@Test
	public void laterLaunchDownloadsTheNewsOfTheStoredChannel() {
		// Its news are those of channel 1, not of entry 2 of the channel list.
		TVLocal other = channel();
		// Inserted before launch, so this launch finds a channel already stored.
		DBManager db = new DBManager(RuntimeEnvironment.getApplication());
		db.open();
		db.insertTVLocal(other);
		db.close();

		MainActivity activity = launch().get();

		// The one news of news/1 plus the placeholder.
		assertEquals(Arrays.asList("Inauguration du pont de Dinant", NewsFragment.PROGRESSBAR_TITLE), rows(activity));
		// The stored channel is kept, not replaced by the one from the server.
		assertEquals(other.getChaine(), new DBManager(activity).getTvLocal().getChaine());
	}

	@Test
	public void offlineLaunchShowsTheErrorAndDownloadsNothing() {
		Context context = RuntimeEnvironment.getApplication();
		// A null active network makes ConnexionChecker.isOnline return false.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Nothing is downloading, so one idle is enough.
		waitFor(() -> true);

		assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.lblError).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.drawer_layout).getVisibility());
		// Offline, nothing is written to the database.
		assertNull(new DBManager(activity).getTvLocal());
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPagesOfTwelve() {
		MainActivity activity = launch().get();

		scrollToEnd(activity);
		// 25 rows: 24 news and the placeholder, now at index 24; index 12 is the first news of
		// page two.
		waitFor(() -> rows(activity).size() == 25);
		assertEquals("Des panneaux solaires sur l'hotel de ville", rows(activity).get(12));
		assertEquals(NewsFragment.PROGRESSBAR_TITLE, rows(activity).get(24));

		scrollToEnd(activity);
		waitFor(() -> rows(activity).size() == 37);
		// The third page starts where the placeholder stood, at index 24, and ends at index 35,
		// which makes 37 rows with the placeholder.
		assertEquals("Une maison de repos agrandie", rows(activity).get(24));
		assertEquals("La fanfare fete son jubile", rows(activity).get(35));
	}

	@Test
	public void aFailedPageLeavesEveryNewsRow() throws Exception {
		MainActivity activity = launch().get();
		// Stopped once the first page is shown, so only the next page's download fails.
		server.stop(0);

		scrollToEnd(activity);
		// On failure the placeholder is removed, leaving the twelve news.
		waitFor(() -> rows(activity).size() == 12);
		scrollToEnd(activity);
		// A second scroll with no placeholder on screen, then one idle: the list must still hold
		// the same twelve news and nothing more.
		waitFor(() -> true);

		assertEquals(FIRST_PAGE.subList(0, 12), rows(activity));

		// Back online, the next scroll loads the page after every news row.
		server = ChannelServer.start();
		scrollToEnd(activity);
		waitFor(() -> rows(activity).size() == 25);
		// The new page goes after the twelve rows already kept, and those stay in place.
		assertEquals(FIRST_PAGE.subList(0, 12), rows(activity).subList(0, 12));
	}

	@Test
	public void pullToRefreshRepeatsNoNewsAndEnds() throws Exception {
		MainActivity activity = launch().get();
		ListView list = newsFragment(activity).getListView();

		pull(list);
		// pull runs synchronously, so the refresh is already running by the time it is checked.
		assertTrue(activity.getPullToRefreshAttacher().isRefreshing());
		waitFor(() -> !activity.getPullToRefreshAttacher().isRefreshing());
		// After a successful refresh the list is still the first page, with no news doubled.
		assertEquals(FIRST_PAGE, rows(activity));

		// A failed refresh ends too, and so does one pulled offline.
		server.stop(0);
		pull(list);
		waitFor(() -> !activity.getPullToRefreshAttacher().isRefreshing());
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		pull(list);
		// Offline, the pull never starts a refresh at all.
		assertFalse(activity.getPullToRefreshAttacher().isRefreshing());
		// The failed refresh took away the placeholder row, so only the twelve news remain.
		assertEquals(FIRST_PAGE.subList(0, 12), rows(activity));
	}

	private static void pull(ListView list) {
		long now = SystemClock.uptimeMillis();
		// A press near the top, a move 280 pixels down and a release make a downward drag on the
		// list, the gesture pull to refresh reacts to.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 20, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 50, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 50, 300, 0));
	}

	@Test
	public void anEmissionShowsOnlyItsNewsAskingTheServerWhenFiveOrFewerAreKnown() {
		MainActivity activity = launch().get();

		// Row 1 is the second group, and clicking it expands that group.
		clickDrawer(activity, 1);
		assertTrue(drawer(activity).isGroupExpanded(1));
		clickDrawer(activity, 3);
		// Five or fewer news of this emission are known, so the server is asked; the list ends
		// with nine news and the placeholder.
		waitFor(() -> rows(activity).size() == 10);
		assertEquals("Sport", activity.getActionBar().getTitle());
		assertEquals("Le cross de la Vesdre fait le plein", rows(activity).get(1));
		assertEquals("Les jeunes footballeurs en Espagne", rows(activity).get(8));

		// Six news of "Le journal" are known: the server is not asked.
		clickDrawer(activity, 2);
		waitFor(() -> true);
		// Only the six known news of this emission, in first-page order, then the placeholder.
		assertEquals(Arrays.asList("Le conseil communal vote le budget", "Travaux sur la route de Dison",
				"La gare accueille un nouveau parking", "Inondations: les riverains indemnises",
				"Une nouvelle ecole a Lambermont", "Le marche de Noel ouvre ses portes",
				NewsFragment.PROGRESSBAR_TITLE), rows(activity));
	}

	private static SearchView searchView(View view) {
		// Searches the view tree depth first and returns the first SearchView found, or null when
		// there is none.
		if (view instanceof SearchView) return (SearchView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				SearchView found = searchView(((ViewGroup) view).getChildAt(i));
				if (found != null) return found;
			}
		return null;
	}

	/** A click on the action bar's search opens its field. */
	private static SearchView openSearch(MainActivity activity) {
		SearchView search = searchView(activity.getWindow().getDecorView());
		// Expands the field the way a tap on the search icon would.
		search.setIconified(false);
		return search;
	}

	@Test
	public void searchListsTheMatchingNewsAndClosingReturnsToTheList() {
		MainActivity activity = launch().get();
		SearchView search = openSearch(activity);

		// Passing true submits the query.
		search.setQuery("basket", true);
		// Waits until the search result has replaced the news list, then idles once more for any
		// work posted after it.
		waitFor(() -> !rows(activity).contains("Le conseil communal vote le budget"));
		waitFor(() -> true);
		assertEquals("Victoire du club de basket", rows(activity).get(0));

		// Clearing and closing the field brings the news list back at once, without a wait.
		search.setQuery("", false);
		search.setIconified(true);
		assertEquals(FIRST_PAGE, rows(activity));
		scrollToEnd(activity);
		waitFor(() -> rows(activity).size() == 25);
		// The scroll after closing adds the next page behind the first twelve news, not behind the
		// search result.
		assertEquals(FIRST_PAGE.subList(0, 12), rows(activity).subList(0, 12));
		assertEquals("Des panneaux solaires sur l'hotel de ville", rows(activity).get(12));
	}

	@Test
	public void aSearchWithoutMatchShowsTheNotFoundAlert() {
		MainActivity activity = launch().get();
		SearchView search = openSearch(activity);

		search.setQuery("introuvable", true);
		// The alert only shows once the search answer has come back, so the wait is on the alert.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

		// No rows at all, not even the placeholder.
		assertTrue(rows(activity).isEmpty());
		assertEquals(activity.getString(R.string.alert_search_message), shadowOf(ShadowAlertDialog
				.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void liveOpensTheVideoOfTheChannelsLive() {
		MainActivity activity = launch().get();

		// With no group expanded, flat row 2 is the third group, the live entry.
		clickDrawer(activity, 2);
		Intent live = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), live.getComponent().getClassName());
		VideoActivity video = Robolectric.buildActivity(VideoActivity.class, live).setup().get();

		// VideoActivity sets the VideoView as its content view, so it is the first child of
		// android.R.id.content.
		ShadowVideoView player = shadowOf((VideoView) ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0));
		assertEquals(ChannelServer.BASE + "live/3.m3u8", player.getVideoURIString());
		// START, because onCreate calls start on the view.
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
	}

	@Test
	public void contactShowsTheChannelAndItsPinOpensDirections() {
		MainActivity activity = launch().get();
		LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(50.6);
		here.setLongitude(5.9);
		// The next page is still downloading when the news list goes away.
		scrollToEnd(activity);
		// One idle only, so the page download is still running when the contact screen replaces
		// the list.
		waitFor(() -> true);

		// With no group expanded, flat row 3 is the fourth group, the contact entry.
		clickDrawer(activity, 3);
		assertEquals("Contact", activity.getActionBar().getTitle());
		assertEquals("Tele Vesdre", ((TextView) activity.findViewById(R.id.lbl_chaine)).getText());
		assertEquals("Rue de la Station 31", ((TextView) activity.findViewById(R.id.lbl_adresse)).getText());
		assertEquals("4800 Verviers", ((TextView) activity.findViewById(R.id.lbl_cp_commune)).getText());
		assertEquals("087 12 34 56", ((TextView) activity.findViewById(R.id.lbl_tel)).getText().toString());
		MapFragment map = (MapFragment) activity.getFragmentManager().findFragmentById(R.id.map);
		GoogleMap googleMap = map.getMap();
		// The map camera is centred on the channel's position at zoom 14.
		assertEquals(50.5891, googleMap.getCameraPosition().target.latitude, 1e-9);
		assertEquals(5.8622, googleMap.getCameraPosition().target.longitude, 1e-9);
		assertEquals(14f, googleMap.getCameraPosition().zoom, 0f);
		// The map view's first child is used as the pin.
		View pin = ((ViewGroup) map.getView()).getChildAt(0);

		// A fix older than 25 minutes is ignored.
		here.setTime(System.currentTimeMillis() - 1600000);
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		pin.performClick();
		// The stale fix starts no activity.
		assertNull(shadowOf(activity).getNextStartedActivity());

		// A recent fix, which the passive provider reports too, opens the directions once.
		here.setTime(System.currentTimeMillis());
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		// Both providers report the same fix, and the assert below checks that only one intent
		// comes out of it.
		shadowOf(locations).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, here);
		pin.performClick();
		// saddr is the device's fix and daddr the channel's position, in driving mode.
		assertEquals("http://maps.google.com/maps?saddr=50.6,5.9&daddr=50.5891,5.8622&mode=driving",
				shadowOf(activity).getNextStartedActivity().getDataString());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Flat row 0, the first group, goes back to the news list.
		clickDrawer(activity, 0);
		assertEquals(FIRST_PAGE, rows(activity));
		scrollToEnd(activity);
		// The download left pending before the contact screen does not stop a new page from
		// loading.
		waitFor(() -> rows(activity).size() == 25);
	}

	@Test
	public void aboutOpensTheAboutScreen() {
		MainActivity activity = launch().get();

		// shadowOf lets the menu item be clicked without going through the action bar's views.
		shadowOf(activity).clickMenuItem(R.id.action_about);

		assertEquals(AboutActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void recreationKeepsTheEmissionAndItsNews() {
		ActivityController<MainActivity> controller = launch();
		// Turned while the contact and its map are shown.
		clickDrawer(controller.get(), 3);
		// recreate destroys the activity and builds it again, as a rotation does.
		controller.recreate();
		waitFor(() -> newsFragment(controller.get()).getView() != null);
		// Rebuilt while the contact was shown, the activity comes back with the first page of
		// news.
		assertEquals(FIRST_PAGE, rows(controller.get()));

		clickDrawer(controller.get(), 1);
		clickDrawer(controller.get(), 3);
		waitFor(() -> rows(controller.get()).size() == 10);
		// The end of the short list is on screen, so a page is downloading.
		scrollToEnd(controller.get());
		waitFor(() -> true);

		controller.recreate();
		// Waits until the list comes back with the emission's ten rows, not the full first page.
		waitFor(() -> newsFragment(controller.get()).getView() != null && rows(controller.get()).size() == 10);

		// The first row is still a news of the chosen emission, and no news from outside it is
		// present.
		assertEquals("Victoire du club de basket", rows(controller.get()).get(0));
		assertFalse(rows(controller.get()).contains("Le conseil communal vote le budget"));
	}
}
