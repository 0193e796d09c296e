/*
 * Stand-in for the pull-to-refresh library's PullToRefreshAttacher (stubs/, see README): the
 * version served lacks get(Activity) and addRefreshableView. One attacher per activity. A downward
 * pull on a refreshable view scrolled to its top starts one refresh, which lasts until
 * setRefreshComplete.
 */
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

import java.util.WeakHashMap;

public class PullToRefreshAttacher {

	public interface OnRefreshListener {
		void onRefreshStarted(View view);
	}

	private static final WeakHashMap<Activity, PullToRefreshAttacher> ATTACHERS =
			new WeakHashMap<Activity, PullToRefreshAttacher>();

	private final int touchSlop;
	private boolean refreshing;

	private PullToRefreshAttacher(Activity activity) {
		touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
	}

	public static PullToRefreshAttacher get(Activity activity) {
		PullToRefreshAttacher attacher = ATTACHERS.get(activity);
		if (attacher == null) {
			attacher = new PullToRefreshAttacher(activity);
			ATTACHERS.put(activity, attacher);
		}
		return attacher;
	}

	public void addRefreshableView(View view, final OnRefreshListener listener) {
		// No header or progress bar is drawn, unlike the library; only the pull detection and the
		// refreshing flag remain.
		view.setOnTouchListener(new View.OnTouchListener() {
			private float startY = Float.NaN;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					startY = isScrolledToTop(v) ? event.getY() : Float.NaN;
					break;
				case MotionEvent.ACTION_MOVE:
					if (!refreshing && event.getY() - startY > touchSlop) {
						refreshing = true;
						listener.onRefreshStarted(v);
					}
					break;
				default:
					startY = Float.NaN;
				}
				// The view still scrolls as usual.
				return false;
			}
		});
	}

	private static boolean isScrolledToTop(View view) {
		if (view instanceof AbsListView) {
			AbsListView list = (AbsListView) view;
			return list.getChildCount() == 0
					|| (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
		}
		return view.getScrollY() == 0;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void setRefreshComplete() {
		refreshing = false;
	}
}
