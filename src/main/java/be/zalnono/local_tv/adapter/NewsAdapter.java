/*
 * Backs a list view with a mutable list of News. Each row is drawn either as a title with a
 * remotely loaded picture or, for the item titled NewsFragment.PROGRESSBAR_TITLE, as a progress
 * bar. Callers change the list through the helper methods and must call notifyDataSetChanged
 * themselves, since none of these methods does.
 */
package be.zalnono.local_tv.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import be.zalnono.actv.R;
import be.zalnono.local_tv.fragment.NewsFragment;
import be.zalnono.local_tv.model.News;
import be.zalnono.local_tv.util.image_download.customview.AsyncImageView;

import java.util.ArrayList;

public class NewsAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private ArrayList<News> listNews;

	public NewsAdapter(LayoutInflater layoutInflater, ArrayList<News> listNews) {
		super();
		this.layoutInflater = layoutInflater;
		this.listNews = listNews;
	}

	@Override
	public int getCount() {
		return listNews.size();
	}

	@Override
	public Object getItem(int position) {
		return listNews.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are the news' own ids rather than positions.
		return listNews.get(position).getIdNews();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled row keeps its old visibilities, so both branches below set both views;
		// skipping one would leave the previous row's state showing.
		if (view == null) {
			view = layoutInflater.inflate(R.layout.row_news, null);
		}

		News news = listNews.get(position);
		if (!news.getTitle().equals(NewsFragment.PROGRESSBAR_TITLE)) {
			view.findViewById(R.id.linearLayoutNews)
					.setVisibility(View.VISIBLE);
			view.findViewById(R.id.progressBarNews)
					.setVisibility(View.GONE);

			((TextView) view.findViewById(R.id.lblTitle)).setText(news
					.getTitle());

			AsyncImageView asyncImageView = (AsyncImageView) view
					.findViewById(R.id.imgLogo);
			asyncImageView.loadImageWithId(news.getNameFile(),
					news.getUrlPicto());
		} else {
			view.findViewById(R.id.linearLayoutNews)
					.setVisibility(View.GONE);
			view.findViewById(R.id.progressBarNews)
					.setVisibility(View.VISIBLE);
		}

		return view;
	}

	public ArrayList<News> getListNews() {
		return listNews;
	}

	/**
	 * Replaces the list reference outright; the old list is no longer touched by this adapter.
	 */
	public void setListNews(ArrayList<News> listNews) {
		this.listNews = listNews;
	}

	/**
	 * Returns null on an empty list instead of throwing.
	 */
	public News getLastItem() {
		return (this.getCount()-1 < 0) ? null: listNews.get(this.getCount()-1);
	}

	/**
	 * Does nothing on an empty list; otherwise it removes whatever is last, placeholder or not.
	 */
	public void removeLastItem() {
		if(this.getCount()-1 >= 0)
			listNews.remove(this.getCount()-1);
	}

	public void addNews(News aNews) {
		listNews.add(aNews);
	}

	public void removeNews(News aNews) {
		listNews.remove(aNews);
	}

	public void clearList() {
		listNews.clear();
	}
}
