/*
 * Shows a list of News one detail fragment per page and loads the next batch when the pager builds
 * the page for the trailing placeholder item. getItem remembers the placeholder's fragment and
 * position and starts a download at url plus an offset. onSucces swaps the placeholder for the
 * parsed items, appends a fresh placeholder, notifies the pager and refills the remembered
 * fragment. The list is the caller's own ArrayList, so those changes show wherever it is shared.
 */
package be.zalnono.local_tv.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import be.zalnono.local_tv.fragment.DetailNewsFragment;
import be.zalnono.local_tv.fragment.NewsFragment;
import be.zalnono.local_tv.model.News;
import be.zalnono.local_tv.parse.NewsJsonParser;
import be.zalnono.local_tv.util.download.DownloadFile;
import be.zalnono.local_tv.util.download.listener.DownloadFileListener;

import java.util.ArrayList;

public class DetailNewsAdapter extends FragmentStatePagerAdapter implements DownloadFileListener {

	private Context context;
	private ArrayList<News> news;

	private int currentPosition;
	private DetailNewsFragment fragment;
	/**
	 * Base address that ends just before the offset value; getItem appends the number.
	 */
	private String url;

	public DetailNewsAdapter(FragmentManager fragmentManager, Context context,
			ArrayList<News> news, String url) {
		super(fragmentManager);
		this.context = context;
		this.news = news;
		this.url = url;
	}

	@Override
	public Fragment getItem(int position) {
		DetailNewsFragment fragment = new DetailNewsFragment();
		if (news.get(position).getTitle().equals(NewsFragment.PROGRESSBAR_TITLE)) {
			// The placeholder's page is the one refilled once the next batch arrives.
			currentPosition = position;
			this.fragment = fragment;
			// The offset is the placeholder's index: with 24 news plus the placeholder, getCount()
			// is 25 and "24" is appended.
			String newUrl = url.concat(Integer.toString(this.getCount() - 1));
			launchDownload(newUrl);
		}
		Bundle args = new Bundle();
		args.putParcelable("news", news.get(position));
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
		return news.size();
	}

	public News getCurrentItem(int position) {
		return news.get(position);
	}

	private void launchDownload(String newUrl) {
		DownloadFile fileDownload = new DownloadFile();
		fileDownload.setListener(this);
		fileDownload.setContext(context);
		fileDownload.execute(newUrl);
	}

	@Override
	public void onSucces(String result) {
		// Drops the last item, taken to be the placeholder, so the parsed news follow the real
		// ones.
		news.remove(this.getCount() - 1);
		NewsJsonParser newsJsonParser = new NewsJsonParser(result, context);
		newsJsonParser.addNews(news);
		News loadingNew = new News();
		loadingNew.setTitle(NewsFragment.PROGRESSBAR_TITLE);
		news.add(loadingNew);
		notifyDataSetChanged();
		// Refills the placeholder's page.
		fragment.loadView(news.get(currentPosition));
	}

	@Override
	public void onError(int codeEror) {

	}

}
