/*
 * Shows one news item from the fragment arguments, or a progress bar when the item is the list
 * placeholder. When the play button is pressed, it starts VideoActivity with the item's video
 * address. loadView also serves DetailNewsAdapter, which calls it to refill the page once the next
 * batch has loaded.
 */
package be.zalnono.local_tv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import be.zalnono.actv.R;
import be.zalnono.local_tv.activity.VideoActivity;
import be.zalnono.local_tv.model.News;
import be.zalnono.local_tv.util.image_download.customview.AsyncImageView;

public class DetailNewsFragment extends Fragment implements View.OnClickListener {

	public static final String ARG_DETAIL_NEWS = "news";

	private View rootView;
	/**
	 * Set only when a real item is shown; onClick sends it as the "url" extra.
	 */
	private String urlVideo;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_detail_news, container, false);
		News news = getArguments().getParcelable(ARG_DETAIL_NEWS);
		loadView(news);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btnPlayVideo){
			Intent intent = new Intent(getActivity(), VideoActivity.class);
			intent.putExtra("url", urlVideo);
			startActivity(intent);
    	}
	}

	/**
	 * Needs rootView, so it works only after onCreateView has run.
	 */
	public void loadView(News news){
	
		if (!news.getTitle().equals(NewsFragment.PROGRESSBAR_TITLE)) {
			rootView.findViewById(R.id.scrollDetail).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.progressBarDetail).setVisibility(View.GONE);
			urlVideo = news.getUrlVideo();
			((TextView)rootView.findViewById(R.id.lblTitle)).setText(news.getTitle());
			((TextView)rootView.findViewById(R.id.lblDescription)).setText(news.getDescription());
			
			AsyncImageView asyncImageView = (AsyncImageView) rootView.findViewById(R.id.imgLogo);
			asyncImageView.loadImageWithId(news.getNameFile(), news.getUrlPicto());
			
			ImageButton btn = (ImageButton)rootView.findViewById(R.id.btnPlayVideo);
    		// The fragment itself answers the click, checked by button id in onClick.
    		btn.setOnClickListener(this);
		} else {
			// The placeholder hides the details and shows the progress bar until loadView is
			// called again with a real item.
			rootView.findViewById(R.id.scrollDetail).setVisibility(View.GONE);
			rootView.findViewById(R.id.progressBarDetail).setVisibility(View.VISIBLE);
		}
	}
}
