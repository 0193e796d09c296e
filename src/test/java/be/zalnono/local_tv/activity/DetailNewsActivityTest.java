/*
 * Opens the detail screen the way a user does, by clicking the second row of the news list. It
 * then checks the page shown and its video button, paging onto the placeholder row, the share text
 * of the page on screen and the up button. Each test starts from a fresh launch against the base
 * class's server.
 */
package be.zalnono.local_tv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import be.zalnono.actv.R;
import be.zalnono.local_tv.AppTestCase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubserver.ChannelServer;

public class DetailNewsActivityTest extends AppTestCase {

	private MainActivity main;
	private DetailNewsActivity detail;
	private ViewPager pager;

	/** A click on the second row of the news list opens the detail. */
	@Before
	public void openTheSecondNews() {
		main = launch().get();
		ListView list = newsFragment(main).getListView();
		// Position 1 is the second news, and the pager is expected to open on index 1.
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		// Robolectric records the started intent instead of starting it, so the detail activity is
		// built by hand from that intent.
		detail = Robolectric.buildActivity(DetailNewsActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		pager = (ViewPager) detail.findViewById(R.id.pager);
	}

	private String pageTitle(int position) {
		// instantiateItem gives the page's fragment, so its view can be read even when that page
		// is off screen.
		Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, position);
		return ((TextView) page.getView().findViewById(R.id.lblTitle)).getText().toString();
	}

	@Test
	public void theDetailShowsTheNewsAndPlaysItsVideo() {
		assertEquals(1, pager.getCurrentItem());
		Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 1);
		assertEquals("Victoire du club de basket", pageTitle(1));
		assertEquals("Les Vervietois s'imposent de dix points a domicile.",
				((TextView) page.getView().findViewById(R.id.lblDescription)).getText().toString());

		page.getView().findViewById(R.id.btnPlayVideo).performClick();

		Intent video = shadowOf(detail).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
		// The play button passes the news's video URL under the "url" key that VideoActivity
		// reads.
		assertEquals(ChannelServer.BASE + "videos/basket.mp4", video.getStringExtra("url"));
	}

	@Test
	public void pagingOntoThePlaceholderLoadsTheNextNews() {
		// Index 11 is the last of the twelve news on the first page, and index 12 is the
		// placeholder row.
		pager.setCurrentItem(11, false);
		// Back by one page while the next news load: page 10 is built again.
		pager.setCurrentItem(12, false);
		pager.setCurrentItem(11, false);
		// 25 pages means a second page of twelve news was added after the first twelve, with the
		// placeholder last again: 12 + 12 + 1.
		waitFor(() -> pager.getAdapter().getCount() == 25);
		pager.setCurrentItem(12, false);
		// One idle lets the pager settle on index 12, which now holds the first news of the second
		// page.
		waitFor(() -> true);

		assertEquals("Des panneaux solaires sur l'hotel de ville", pageTitle(12));
	}

	private Intent shareIntent() throws Exception {
		// Reads the intent from the share history model under "share_history.xml", the file
		// ShareActionProvider uses by default; reflection is needed because the model class is
		// hidden.
		Object model = ReflectionHelpers.callStaticMethod(Class.forName("android.widget.ActivityChooserModel"),
				"get", ClassParameter.from(android.content.Context.class, detail),
				ClassParameter.from(String.class, "share_history.xml"));
		return ReflectionHelpers.callInstanceMethod(model, "getIntent");
	}

	@Test
	public void shareSendsTheTitleAndTheArticleOfThePageOnScreen() throws Exception {
		// The share text is the title, a blank line, then "Article: " and the news page URL; at
		// the start the page on screen is the second news.
		assertEquals("Victoire du club de basket\n\nArticle: " + ChannelServer.BASE + "articles/102",
				shareIntent().getStringExtra(Intent.EXTRA_TEXT));

		// Moving to index 2 must update the share intent to the third news with no other action.
		pager.setCurrentItem(2, false);

		assertEquals("text/plain", shareIntent().getType());
		assertEquals("Travaux sur la route de Dison\n\nArticle: " + ChannelServer.BASE + "articles/103",
				shareIntent().getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void upGoesBackToTheMainScreen() {
		shadowOf(detail).clickMenuItem(android.R.id.home);

		Intent up = shadowOf(detail).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
		// The flag is masked so that other flags on the intent don't affect the check.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The detail finishes itself as well as starting MainActivity.
		assertTrue(detail.isFinishing());
	}
}
