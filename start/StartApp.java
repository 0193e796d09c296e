/*
 * The start (see README): starts the stand-in channel server of stubs/ and launches MainActivity
 * under Robolectric, the app's host here, as the launcher does; waits for the downloads, then
 * prints what the first screen shows. Run by: mvn -q test -Dtest=StartApp
 */
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListAdapter;
import android.widget.ListAdapter;

import be.zalnono.actv.R;
import be.zalnono.local_tv.activity.MainActivity;
import be.zalnono.local_tv.fragment.NewsFragment;
import be.zalnono.local_tv.model.News;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ChannelServer;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// The server is started before the activity is built so the downloads made at launch find
		// it. The finally block frees the fixed port for the next run.
		HttpServer server = ChannelServer.start();
		try {
			Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
			// setup takes the activity through create, start, resume and visible, the steps a
			// launch from the launcher would trigger.
			MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
			NewsFragment news = null;
			// Polls for up to 20 seconds, idling the main looper every 10 ms so that work posted
			// to the UI thread runs. The loop ends once the main_view container holds a
			// NewsFragment.
			for (long end = System.currentTimeMillis() + 20000; news == null && System.currentTimeMillis() < end;) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
				if (activity.getFragmentManager().findFragmentById(R.id.main_view) instanceof NewsFragment)
					news = (NewsFragment) activity.getFragmentManager().findFragmentById(R.id.main_view);
			}
			// Reached when 20 seconds pass with no NewsFragment; the run then ends without
			// failing.
			if (news == null) {
				System.out.println("No news list: is the channel server reachable?");
				return;
			}
			System.out.println("Title: " + activity.getActionBar().getTitle());
			ExpandableListAdapter menu = ((android.widget.ExpandableListView) activity.findViewById(R.id.left_menu))
					.getExpandableListAdapter();
			System.out.println("Drawer:");
			for (int i = 0; i < menu.getGroupCount(); i++)
				System.out.println("  " + ((be.zalnono.local_tv.model.Menu) menu.getGroup(i)).getTitle());
			ListAdapter rows = news.getListAdapter();
			System.out.println("News (" + rows.getCount() + " rows):");
			for (int i = 0; i < rows.getCount(); i++) {
				String title = ((News) rows.getItem(i)).getTitle();
				// The row titled NewsFragment.PROGRESSBAR_TITLE is printed as a marker rather than
				// as a news title.
				System.out.println("  " + (title.equals(NewsFragment.PROGRESSBAR_TITLE) ? "[loading more]" : title));
			}
		} finally {
			server.stop(0);
		}
	}
}
