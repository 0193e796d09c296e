/*
 * Lists news from the fragment arguments and grows the list page by page from the server while the
 * user scrolls. The adapter holds a copy or a filtered subset of allNews, ending in a placeholder
 * item drawn as a progress bar. Reaching the bottom requests url, which ends in "&lim_un=", plus
 * the countNews offset. A non-null fileDownload marks a download in progress and blocks others
 * until onSucces, onError or cancelDownload clears it. changeURL switches between all news, news
 * of one emission and a text search, and pull to refresh reloads from offset 0.
 */
package be.zalnono.local_tv.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import be.zalnono.actv.R;
import be.zalnono.local_tv.activity.DetailNewsActivity;
import be.zalnono.local_tv.activity.MainActivity;
import be.zalnono.local_tv.adapter.NewsAdapter;
import be.zalnono.local_tv.listener.ListNewsFragmentListener;
import be.zalnono.local_tv.model.News;
import be.zalnono.local_tv.parse.NewsJsonParser;
import be.zalnono.local_tv.util.connexion.ConnexionChecker;
import be.zalnono.local_tv.util.download.DownloadFile;
import be.zalnono.local_tv.util.download.listener.DownloadFileListener;

import java.util.ArrayList;
import java.util.Iterator;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class NewsFragment extends ListFragment implements AbsListView.OnScrollListener,
		DownloadFileListener, PullToRefreshAttacher.OnRefreshListener {

	private static final String LIMITE = "&lim_un=";
	public static final String ARRAY_NEWS = "array_new";
	public static final String URL_ORIGINAL = "url_original";
	public static final String TYPE_NEWS = "typeNews";
	public static final String ID_EMISSION = "id_emission";
	public static final String QUERY = "query";
	public static final int ALLNEWS = -1;
	/**
	 * Title marking the placeholder item; NewsAdapter and DetailNewsFragment draw it as a progress
	 * bar.
	 */
	public static final String PROGRESSBAR_TITLE = "progressBar";

	private PullToRefreshAttacher mPullToRefreshAttacher;
	private NewsAdapter currentAdapter;
	/**
	 * Offset sent with the next scroll-triggered request.
	 */
	private int countNews;
	/**
	 * Non-null from launch until the result arrives or cancelDownload runs; onScroll and
	 * onRefreshStarted start nothing while it is set.
	 */
	private DownloadFile fileDownload;
	private int typeNews;
	private long idEmission;
	private String query;
	private String url;
	/**
	 * Unfiltered news from the arguments; the filters run by changeURL pick from it.
	 */
	private ArrayList<News> allNews;

	private ListNewsFragmentListener listener;

	@Override
	public void onStart() {
		// mPullToRefreshAttacher is set in onCreateView, which the framework runs before onStart.
		this.getListView().setOnScrollListener(this);
		mPullToRefreshAttacher.addRefreshableView(getListView(), this);

		super.onStart();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		// A page that arrives once the list went away is dropped.
		cancelDownload();
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater,
			ViewGroup viewGroup, Bundle instance) {
		allNews = getArguments().getParcelableArrayList(ARRAY_NEWS);
		url = getArguments().getString(URL_ORIGINAL);
		url = url.concat(LIMITE);
		query = getArguments().getString(QUERY);
		idEmission = getArguments().getLong(ID_EMISSION);
		countNews = allNews.size();
		// A shallow clone, so adding or removing rows leaves allNews as it is while the items
		// themselves stay shared.
		currentAdapter = new NewsAdapter(layoutInflater, (ArrayList<News>) allNews.clone());
		addProgressBar();
		setListAdapter(currentAdapter);
		// The host activity must be a MainActivity, or this cast throws.
		mPullToRefreshAttacher = ((MainActivity) getActivity())
				.getPullToRefreshAttacher();

		return super.onCreateView(layoutInflater, viewGroup, instance);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(getActivity(), DetailNewsActivity.class);
		ArrayList<News> tmpNews = currentAdapter.getListNews();
		// The list sent on includes the placeholder, and url still ends in the offset parameter so
		// the detail pager can append its own offset.
		intent.putParcelableArrayListExtra("news",tmpNews);
		intent.putExtra("position",position);
		intent.putExtra("url", url);
		startActivity(intent);

		super.onListItemClick(l, v, position, id);
	}

	public ListNewsFragmentListener getListener() {
		return listener;
	}

	public void setListener(ListNewsFragmentListener listener) {
		this.listener = listener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// True once the last row is visible: first row 5 with 8 visible out of 13 gives 13.
		if (visibleItemCount + firstVisibleItem == totalItemCount) {
			if (ConnexionChecker.isOnline(getActivity())) {
				if (fileDownload == null) {
					String newUrl = url.concat(Integer.toString(countNews));
					launchDownload(newUrl);
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	private void launchDownload(String newUrl) {
		// Offline, nothing is created and fileDownload is left as it was.
		if (ConnexionChecker.isOnline(getActivity())) {
			fileDownload = new DownloadFile();
			fileDownload.setListener(this);
			fileDownload.setContext(getActivity());
			fileDownload.execute(newUrl);
		}
	}

	@Override
	public void onSucces(String result) {
		removeProgressBar();
		int oldSize = currentAdapter.getCount();
		int nbNewsListView = 0;
		NewsJsonParser newsJsonParser = new NewsJsonParser(result,
				getActivity());
		nbNewsListView = newsJsonParser.addNews(currentAdapter.getListNews());
		// Rounds the count returned by addNews down to a multiple of 12: 30 adds 24, and 11 adds
		// nothing.
		countNews += (nbNewsListView - (nbNewsListView % 12));
		int newAllNews = 0;
		// Only the all-news view also adds the page to allNews; other views pass allNews on
		// unchanged with 0.
		if (typeNews == MainActivity.TYPE_ALL_NEWS)
			newAllNews = newsJsonParser.addNews(allNews);
		listener.notifyNewsListChanged(allNews, typeNews, newAllNews);

		// An empty list, such as a search with no match, shows the alert.
		if (currentAdapter.getCount() == 0) {
			this.showAlertNoFound();
			fileDownload = null;
		} else {
			// A new placeholder goes on and the guard is cleared only when the list did not
			// shrink; otherwise fileDownload stays set and no more scroll loads start.
			if (oldSize <= currentAdapter.getCount()) {
				addProgressBar();
				fileDownload = null;
			}
			currentAdapter.notifyDataSetChanged();
		}
		mPullToRefreshAttacher.setRefreshComplete();
	}

	@Override
	public void onError(int codeEror) {
		// Removes the trailing placeholder. Clearing fileDownload lets the next scroll to the end
		// load again, and the refresh indicator ends.
		removeProgressBar();
		currentAdapter.notifyDataSetChanged();
		fileDownload = null;
		mPullToRefreshAttacher.setRefreshComplete();
	}

	public void addProgressBar() {
		if (currentAdapter.getCount() >= 0) {
			// No placeholder is added to an empty list, to one that already ends with it, or while
			// offline.
			if (currentAdapter.getLastItem() != null
					&& !(currentAdapter.getLastItem().getTitle()
							.equals(PROGRESSBAR_TITLE))) {
				if (ConnexionChecker.isOnline(getActivity())) {
					News loadingNew = new News();
					loadingNew.setTitle(PROGRESSBAR_TITLE);
					currentAdapter.addNews(loadingNew);
				}
			}
		}
	}

	public void removeProgressBar() {
		// Only the placeholder is removed, never a news item.
		if (currentAdapter.getLastItem() != null
				&& currentAdapter.getLastItem().getTitle().equals(PROGRESSBAR_TITLE))
			currentAdapter.removeLastItem();
	}

	public void changeURL(String newUrl, String query, long idEmission,
			int typeNews, int countNews) {
		this.typeNews = typeNews;
		url = newUrl.concat(LIMITE);
		this.countNews = countNews;
		// First page address for the new view: an offset of 24 gives a url ending in "&lim_un=24".
		newUrl = url.concat("" + countNews);

		currentAdapter.clearList();

		switch (typeNews) {
		case MainActivity.TYPE_ALL_NEWS:
			fetchAllNews(newUrl);
			break;
		case MainActivity.TYPE_NEWS_BY_IDEMISSION:
			fetchNewsWithIdEmission(idEmission, newUrl);
			break;
		case MainActivity.TYPE_NEWS_BY_SEARCH:
			fetchNewsWithQuery(query, newUrl);
			break;
		default:
			break;
		}
		// Scrolls back to the top of the refilled list.
		getListView().setSelection(0);
	}

	private void fetchNewsWithQuery(String query, String newUrl) {
		for (News news : allNews) {
			// Case-sensitive match on description or title.
			if (news.getDescription().contains(query)
					|| news.getTitle().contains(query)) {
				currentAdapter.addNews(news);
			}
		}
		updateOrDownload(newUrl);
	}

	/**
	 * newUrl is unused here. The placeholder is added, as the other fetches do.
	 */
	private void fetchAllNews(String newUrl) {
		currentAdapter.setListNews((ArrayList<News>) allNews.clone());
		addProgressBar();
		currentAdapter.notifyDataSetChanged();
	}

	private void fetchNewsWithIdEmission(Long idEmission, String newUrl) {
		for (News news : allNews) {
			if (news.getIdEmission() == idEmission)
				currentAdapter.addNews(news);
		}
		updateOrDownload(newUrl);
	}

	private void updateOrDownload(String newUrl) {
		// Five or fewer matches ask the server for more when online. More than five round
		// countNews down to a multiple of 12, so 17 matches give 12.
		if (currentAdapter.getCount() <= 5) {
			if (ConnexionChecker.isOnline(getActivity())) {
				this.addProgressBar();
				this.launchDownload(newUrl);
			}
		} else {
			countNews = currentAdapter.getCount()
					- (currentAdapter.getCount() % 12);
			this.addProgressBar();
			currentAdapter.notifyDataSetChanged();
		}
	}

	public void cancelDownload() {
		if (fileDownload != null)
			fileDownload.cancel(true);
		// A cancelled download no longer blocks the next one.
		fileDownload = null;
	}

	/**
	 * Removes every placeholder, not only the last, and does not notify the adapter.
	 */
	public void removeAllProgressBar() {
		// Remove through the iterator to avoid a ConcurrentModificationException
		Iterator<News> iterator = currentAdapter.getListNews().iterator();
		while (iterator.hasNext()) {
			News news = iterator.next();
			if (news.getTitle().equals(PROGRESSBAR_TITLE)) {
				iterator.remove();
			}
		}
	}

	private void showAlertNoFound() {
		new AlertDialog.Builder(getActivity())
				.setTitle(getResources().getString(R.string.alert_search))
				.setMessage(
						getResources().getString(R.string.alert_search_message))
				.setPositiveButton("Ok", null).show();
	}

	@Override
	public void onRefreshStarted(View view) {
		// Requests offset 0 unless a page is already downloading. Its onSucces or onError ends
		// the refresh indicator; offline nothing starts and the indicator ends at once.
		String newUrl = url.concat(String.valueOf(0));
		if (fileDownload == null)
			launchDownload(newUrl);
		if (fileDownload == null)
			mPullToRefreshAttacher.setRefreshComplete();
	}
}
