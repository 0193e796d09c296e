package be.zalnono.local_tv.activity;

import android.app.TaskStackBuilder;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ShareActionProvider;

import be.zalnono.actv.R;
import be.zalnono.local_tv.adapter.DetailNewsAdapter;
import be.zalnono.local_tv.model.News;

import java.util.ArrayList;

/**
 * Pages through the news list passed in the intent and keeps the share action pointed at the page
 * on screen. currentView starts at 0 and changes only in onPageSelected.
 */
public class DetailNewsActivity extends FragmentActivity  implements ViewPager.OnPageChangeListener{

	
	// Parameters to pass to get these information at the opening
	public static final String ARRAY_NEWS="news";
	/**
	 * Intent extra keys. A missing position extra falls back to the first news item.
	 */
	public static final String POSITION_NEWS="position";
	public static final String URL="url";

	// Manadger
	private DetailNewsAdapter detailAdapter;
	//Main view
	private ViewPager viewPager;

	//ShareActionProvider used for social;
	private ShareActionProvider shareActionProvider;
	//item of MenuItem
	private MenuItem item;
	//Current item selected
	private int currentView;

	/**
	 * The page listener is registered before setCurrentItem, so a selection change caused by that
	 * call reaches onPageSelected and updates currentView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_news);
		setupActionBar();
		//Set color of background
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.navigationbar_background));


		// Get news
		Intent intent=getIntent();
		//Array of news and his position
		ArrayList<News> news=intent.getParcelableArrayListExtra(ARRAY_NEWS);
		//Position of the news selected by the user
		int positionNewsSelected=intent.getIntExtra(POSITION_NEWS,0);
		//URL of the original feed
		String url =intent.getStringExtra(URL);

		//Initiate adapter
		detailAdapter= new DetailNewsAdapter(getSupportFragmentManager(),this,news,url);


		//Initiate viewPager
		viewPager=(ViewPager)findViewById(R.id.pager);
		//Set adapter for viewPager
		viewPager.setAdapter(detailAdapter);
		//Add a listener to viewPager
		viewPager.setOnPageChangeListener(this);
		//Set item currently selected by user
		viewPager.setCurrentItem(positionNewsSelected);


	}



	/**
	 * Set up the {@link android.app.ActionBar}.
	 */
	private void setupActionBar() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	// Observer interface used to set an ActionShare.
	//This interface allow to share an URL for news selected by the user.
	public boolean onCreateOptionsMenu(Menu menu){
		
		//Using menu xml. Menu only shown in navigationActivityBar
		getMenuInflater().inflate(R.menu.detail_news, menu);
		
		// Get item selected
		item=menu.findItem(R.id.action_share);
		
		// fetch and store ShareActionProvider
		shareActionProvider=(ShareActionProvider)item.getActionProvider();
		//History File
		shareActionProvider.setShareHistoryFileName("share_history.xml");

		//Set share intent for the current news
		shareActionProvider.setShareIntent(createShareIntent(currentView));

		// The share intent is built from currentView. Pages selected before this point were only
		// recorded there, because shareActionProvider was still null.
		return true;
	}


	// Interface to create intent for share URL
	/**
	 * Create sharing intent
	 * @param current : position of the item currently selected
	 * @return the sharing intent
	 */
	private Intent createShareIntent(int current){

		// Get news
		News news=detailAdapter.getCurrentItem(current);

		//Set the text
		String shareBody = news.getTitle()+"\n\n"+"Article: "+news.getUrl();

		// Create a Share Intent. Observer interface used to share URL
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		// The shared text is the title, a blank line, then "Article: " and the URL, e.g.
		// "Flood\n\nArticle: <url>". current must be a valid adapter position.
		shareIntent.setType("text/plain");
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,shareBody);

		return shareIntent;

	}


	//Interface used when a click is performed either
	public boolean onOptionsItemSelected(MenuItem item){

		switch(item.getItemId()){

		//When the button Up is pressed. 
		case android.R.id.home:
			Intent upIntent = NavUtils.getParentActivityIntent(this);
			// True when this screen was opened in another task. The parent stack is then rebuilt
			// instead of returning to an existing instance.
			if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
				// This activity is NOT part of this app's task, so create a new task
				// when navigating up, with a synthesized back stack.
				TaskStackBuilder.create(this)
				// Add all of this activity's parents to the back stack
				.addNextIntentWithParentStack(upIntent)
				// Navigate up to the closest parent
				.startActivities();
			} else {
				// This activity is part of this app's task, so simply
				// navigate up to the logical parent activity.
				upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				NavUtils.navigateUpTo(this, upIntent);
			}
			return true;
		default :
			return super.onOptionsItemSelected(item);
		}


	}




	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Can run before onCreateOptionsMenu, hence the null check. The position is still kept so the
	 * menu uses it once it exists.
	 */
	@Override
	public void onPageSelected(int position) {

		//Update current item
		//This interaction is used when an user slide pages
		currentView=position;

		//Update share intent
		if(shareActionProvider!=null)shareActionProvider.setShareIntent(createShareIntent(currentView));

	}
}
