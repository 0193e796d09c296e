package be.zalnono.local_tv.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import be.zalnono.actv.R;
import be.zalnono.local_tv.adapter.MenuAdapter;
import be.zalnono.local_tv.dao.DBManager;
import be.zalnono.local_tv.fragment.ContactFragment;
import be.zalnono.local_tv.fragment.NewsFragment;
import be.zalnono.local_tv.listener.ListNewsFragmentListener;
import be.zalnono.local_tv.model.Emission;
import be.zalnono.local_tv.model.News;
import be.zalnono.local_tv.model.TVLocal;
import be.zalnono.local_tv.parse.NewsJsonParser;
import be.zalnono.local_tv.parse.TVLocalJsonParser;
import be.zalnono.local_tv.util.connexion.ConnexionChecker;
import be.zalnono.local_tv.util.download.DownloadFile;
import be.zalnono.local_tv.util.download.listener.DownloadFileListener;

import com.google.android.gms.maps.MapFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

/**
 * Hosts the drawer menu (news, emissions, live, contact). On first launch it downloads the TVLocal
 * description and then the news. It keeps the list, type, query and emission id across recreation.
 */
public class MainActivity extends Activity implements DownloadFileListener,ListNewsFragmentListener,
SearchView.OnQueryTextListener,SearchView.OnCloseListener, ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener{


	//Main views : ContactFragment and NewsFragment
	private ContactFragment mContactFragment;
	private NewsFragment mNewsFragment;

	// Representing the user existing
	private TVLocal tvLocal;
	// TextView which indicates that you have not connected
	private TextView lblError;
	// ProgressBar used to take long time to download
	private ProgressBar progressBar;
	//Choosen by the user. Useful to set title
	private CharSequence title;
	//Choosen by the user. Useful to set title
	private CharSequence drawerTitle;
	// String which represents the menus
	private String[] menuTitles;

	//DrawerLayout which contains the main views : MainView and RightView
	private  DrawerLayout drawer;
	//Button used to open and close the drawer
	private  ActionBarDrawerToggle toggle;
	//ListView used for this design
	private ExpandableListView leftMenu;
	//Array considering all news downloaded
	private ArrayList<News> news;
	//Manage to download
	private DownloadFile fileDownload;
	//Current adapter
	private MenuAdapter currentAdapter;


	// Used to know the first pass and know the mainUrl
	private boolean firstPass=true;
	// Id user has chosen his favorite emission
	private long idEmission;
	//Used for pull to refresh design
	private  PullToRefreshAttacher mPullToRefreshAttacher;


	//Contant use to save the current state
	private static final String TYPE="type";
	private static final String QUERY="query";
	private static final String ID_EMISSION="idEmission";
	private static final String NEWS_MAIN="news";

	// Type to represent the differents menus which can been display
	public static final int TYPE_ALL_NEWS=0;
	public static final int TYPE_NEWS_BY_IDEMISSION=1;
	public static final int TYPE_NEWS_BY_SEARCH=2;

	// Represents the differents menu.  
	private static final int NEWS=0;
	private static final int EMISSION=1;
	private static final int LIVE=2;
	private static final int CONTACT=3;

	//URL of mainView and used for background to known the mainUrl
	private String url;
	// Type of news representing that we display currently
	private int typeNews;
	//Menu search view
	private SearchView mSearchView;
	//Query submited to search news
	private String query;
	//Used to know the index of the element being used to individualized news
	private int countNews=0;
	//String used to build the url for background to have a new news
	private static final String END_URL="?";
	private static final String SEARCH_ARGUMENT="&search=";
	private static final String EMISSION_ARGUMENT="&idcat=";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestFeature must run before setContentView, or Android throws. The action bar stays
		// hidden until putDrawer shows it.
		super.onCreate(savedInstanceState);


		//ActionBar feature
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

		//Set color of background
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.navigationbar_background));
		getActionBar().hide();


		setContentView(R.layout.activity_main);

		//PullToRefresh
		mPullToRefreshAttacher = PullToRefreshAttacher.get(this);

		//Initiate Menu
		initMenuNavigation();

		// Use when user is launching the app( or when the application is killed);
		if(savedInstanceState==null){


			//Initiate progressBar
			progressBar=(ProgressBar)findViewById(R.id.progressBar);
			//Initiate Error
			lblError=(TextView)findViewById(R.id.lblError);

			// Initialize news
			news=new ArrayList<News>();

			//Check the first pass
			if (databaseExist()){
				//If we dont have a first pass, we can access it
				url= tvLocal.getUrlFlux();
				// A stored TVLocal means the configuration download is skipped and the first
				// download fetches news.
				firstPass = false;
			}
			else url=getResources().getString(R.string.original_url);

			//Launch a first download
			launchDownload();
		}
		else{

			// Get data
			onRestoreInstanceState(savedInstanceState);
			// Display the drawer because we have data. onPostCreate then updates the news by type.
			putDrawer();

		}	


	}



	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Remove map fragment
		removeMapInContact();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Called when invalidateOptionsMenu() is triggered

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main, menu);

		//SearchView associated to an Item
		MenuItem item = menu.findItem(R.id.action_search);
		mSearchView = (SearchView) item.getActionView();
		setupSearchView();

		return true;
	}


	/**
	 * The drawer toggle handles the home icon first. About starts its activity and still returns
	 * the result of the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Clicked on an options item

		boolean succed=false;
		// Toggle drawer
		if(toggle.onOptionsItemSelected(item)){
			succed=true;
		}
		else{
			if(item.getItemId()==R.id.action_about){
				//Start About Activity
				Intent aboutIntent = new Intent(MainActivity.this,AboutActivity.class);
				startActivity(aboutIntent);
			}
			succed=super.onOptionsItemSelected(item);
		}

		return succed;
	}





	/**
	 *  Initiate menu
	 */
	private void initMenuNavigation(){

		// titles
		title=drawerTitle=getTitle();
		//Menus in template files
		menuTitles=getResources().getStringArray(R.array.menus);

		drawer =(DrawerLayout)findViewById(R.id.drawer_layout);
		leftMenu=(ExpandableListView)findViewById(R.id.left_menu);

		//Set background
		drawer.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);



		//Show logo of the app with a button back
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);

		//Toggle
		toggle=new ActionBarDrawerToggle(
				this,					//Host activity
				drawer,					//Drawer Layout
				R.drawable.ic_drawer,	//Drawable for the Drawer
				R.string.drawer_open,	//"Open drawer" description for accessibility
				R.string.drawer_close	//"Close drawer" description for accessibility
				){

			//Listener when drawer is closed
			public void onDrawerClosed(View view){
				//View, to set  title
				getActionBar().setTitle(title);
				//Close Menu
				invalidateOptionsMenu();
			}
			/* called when a drawer has settled in a completely open state */
			public void onDrawerOpened(View drawerView) {
				//View, to set  title
				getActionBar().setTitle(drawerTitle);
				invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
			}

		};

		//Set as the DrawerListener
		drawer.setDrawerListener(toggle);

	}


	private void putDrawer(){

		//Show actionbar
		getActionBar().show();
		//Change color
		findViewById(R.id.MainLayout).setBackgroundColor(getResources().getColor(R.color.whiteColor));
		//Hide second
		findViewById(R.id.SecondLayout).setVisibility(View.GONE);
		//Show drawer
		findViewById(R.id.drawer_layout).setVisibility(View.VISIBLE);


		//Padding indicator
		leftMenu.setIndicatorBounds(0, 20);
		//Divider Height
		leftMenu.setDividerHeight(2);
		//Is clickable
		leftMenu.setClickable(true);
		//Listener when click on detail
		leftMenu.setOnChildClickListener(this);
		//Listener when click on group
		leftMenu.setOnGroupClickListener(this);
		//Set choice mode
		leftMenu.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		// Adapter used to display the leftMenu
		currentAdapter= new MenuAdapter(getMenusList(),this);
		// selectItem(0) opens NEWS, which builds the news fragment from the list already
		// downloaded.
		leftMenu.setAdapter(currentAdapter);
		
		//Select launch item
		selectItem(NEWS);

	}


	/**
	 * Builds one Menu per title in R.array.menus, whose order must match NEWS, EMISSION, LIVE and
	 * CONTACT. Only a title equal to the EMISSION title gets the emissions, so a duplicate of that
	 * text would get them too. tvLocal must be set.
	 */
	private ArrayList<be.zalnono.local_tv.model.Menu>getMenusList(){

		ArrayList<be.zalnono.local_tv.model.Menu>menus= new ArrayList<be.zalnono.local_tv.model.Menu>();
		ArrayList<Emission>emissions;
		be.zalnono.local_tv.model.Menu menu;
		for(String s:menuTitles){

			// If this is the second array, we should add sub emissions
			if(s.equals(menuTitles[EMISSION]))emissions=tvLocal.getEmissions();
			else emissions=null;

			menu= new be.zalnono.local_tv.model.Menu(s, emissions);

			menus.add(menu);
		}

		return menus;


	}

	// Listener when we click on detail
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {

		// A child's flat row is groupPosition + childPosition + 1. This holds only while no group
		// above has visible children, and NEWS has none. Emission child 0 is row 2.
		selectItemChild(groupPosition, childPosition);
		return false;
	}


	// Listener when we click on group
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {

		// Returning false keeps the list's default expand and collapse of the group.
		selectItem(groupPosition);

		return false;
	}

	/**
	 * Swaps fragments and close the menu. When user click on NEWS or CONTACT
	 * @param position Position of the group
	 */
	private void selectItem(int position){

		switch(position){

		// Checked positions are flat list rows, so an expanded emission group puts its children
		// above this one. With 3 emissions open, LIVE (2) is row 5. Group index 1 is EMISSION.
		case (LIVE):

			//If we click on live, we should know whether emissions are expanded or not.
			//Indeed, if we don't check this, we will retrieve wrong position
			if(leftMenu.isGroupExpanded(EMISSION))position+=currentAdapter.getChildrenCount(EMISSION);
			//Set clicked position
			leftMenu.setItemChecked(position, true);
			presentLive();
			break;

		// Same shift as LIVE: with 3 emissions open, CONTACT (3) is row 6.
		case(CONTACT):

			//If we click on contact, we should know whether emissions are expanded or not.
			//Indeed, if we don't check this, we will retrieve wrong position
			if(leftMenu.isGroupExpanded(EMISSION))position+=currentAdapter.getChildrenCount(EMISSION);
			//Contact frag
			presentContact();
			//arg1 to set title
			closeMenu(position,menuTitles[CONTACT]);

			break;
		// Only marks the row. Expanding is left to the list, because onGroupClick returns false.
		case(EMISSION):
			//Only mark the group as checked
			leftMenu.setItemChecked(position, true);
			break;

		// Any other group, including NEWS (0), shows the full feed.
		default:
			String newsUrl= tvLocal.getUrlFlux().concat(END_URL);
			presentNews(newsUrl);
			//Set clicked position
			closeMenu(position, menuTitles[NEWS]);
			break;
		}

	}


	/**
	 *  Swaps fragments and close the menu. When user click on an item in the subMenu
	 * 
	 * @param groupPosition Position of the group
	 * @param childPosition Position of the child
	 */
	private void selectItemChild(int groupPosition, int childPosition){

		//Because of the list was expanded, we should add the child because we use another scheme.
		//For instance, each news is considered as an detail once we have expand the group. This have an impact when we have
		//already clicked on a detail. We need to add it to know his real position :)
		int realChildPosition=groupPosition+childPosition+1;

		//Get real name of the item
		String title=((Emission)currentAdapter.getChild(groupPosition, childPosition))
				.getTitle();

		//Close menu
		closeMenu(realChildPosition, title);

		//Get id emission
		idEmission=currentAdapter.getChildId(groupPosition, childPosition);

		//Type news is now news by emission
		typeNews=TYPE_NEWS_BY_IDEMISSION;

		//Update news
		updateViewNews(typeNews);

	}


	private void closeMenu(int position, String newtitle){

		leftMenu.setItemChecked(position, true);
		// Set title of the activity
		setTitle(newtitle);
		//Close menu
		drawer.closeDrawer(leftMenu);

	}



	/**
	 * Present fragment listNews and update it
	 */
	private void presentNews(String newsUrl){


		// Newsfragment is now displayed
		FragmentManager fragmentManager =getFragmentManager();
		// Reuses the fragment already in main_view. A new one is made when there is none or it has
		// no list adapter yet; otherwise the list resets to all news.
		if (fragmentManager.findFragmentById(R.id.main_view) instanceof NewsFragment)
			mNewsFragment=(NewsFragment)fragmentManager.findFragmentById(R.id.main_view);


		//Create an instance of NewsFragment and update it. Depending on the cases
		if(mNewsFragment==null)createFragmentNews(fragmentManager, newsUrl);
		else if(mNewsFragment.getListAdapter()==null)createFragmentNews(fragmentManager, newsUrl);
		else{
			//Update
			typeNews=TYPE_ALL_NEWS;
			updateViewNews(typeNews);

		}
	}

	private void createFragmentNews(FragmentManager fragmentManager, String newsUrl){
		mNewsFragment=new NewsFragment();

		//Pass data
		Bundle args= new Bundle();
		args.putParcelableArrayList("array_new", news);
		args.putString("url_original",newsUrl);
		// This path always starts on the full feed, with -1 as the emission id.
		args.putLong("id_emission",NewsFragment.ALLNEWS);
		mNewsFragment.setArguments(args);

		//Set instance of listener
		mNewsFragment.setListener(this);
		//Presently the fragment
		fragmentManager.beginTransaction().replace(R.id.main_view, mNewsFragment).commit();

	}


	/**
	 * Actualize view of the news.
	 * @param type type of news to display
	 */
	private void updateViewNews(int type){

		// An unknown type leaves newsUrl empty.
		String newsUrl="";		//Url used to change feed
		int count=0;			//Count used to change feed

		//Set new feed url and count
		switch(type){

		// Every URL extends the flux URL. All news is "<flux>?", by emission "<flux>?&idcat=5", by
		// search "<flux>?&search=tv+news". Only all news passes countNews on; the others start
		// from 0.
		case TYPE_ALL_NEWS:
			newsUrl =tvLocal.getUrlFlux().concat(END_URL);
			count=countNews;
			break;

		case TYPE_NEWS_BY_IDEMISSION:
			newsUrl =tvLocal.getUrlFlux().concat(END_URL+EMISSION_ARGUMENT+String.valueOf(idEmission));
			break;

		case TYPE_NEWS_BY_SEARCH:
			//Encode the query so it stays a single URL parameter
			String encodedQuery=query;
			if(query!=null){
				try{
					// URLEncoder turns spaces into '+' and escapes '&' and '=', so the query stays
					// one parameter value.
					encodedQuery=URLEncoder.encode(query,"UTF-8");
				}catch(UnsupportedEncodingException e){
					//UTF-8 is always supported
				}
			}
			newsUrl =tvLocal.getUrlFlux().concat(END_URL+SEARCH_ARGUMENT+encodedQuery);
			break;

		}

		//Remove Map if user launch contact earlier
		removeMapInContact();

		//Display newsFragment
		getFragmentManager().beginTransaction().replace(R.id.main_view, mNewsFragment).commit();
		// Runs the replace now, so the fragment is attached before cancelDownload and changeURL
		// reach it.
		getFragmentManager().executePendingTransactions();
		//Cancel associated tasks
		mNewsFragment.cancelDownload();
		//Change URl
		mNewsFragment.changeURL(newsUrl,query,idEmission,type,count);


	}


	/**
	 * Present video activity
	 */
	private void presentLive(){
		//Start Video Activity
		Intent liveIntent = new Intent(MainActivity.this,VideoActivity.class);
		//Pass URL
		liveIntent.putExtra("url",tvLocal.getUrlLive());
		startActivity(liveIntent);

	}


	private void presentContact(){

		//Set new fragment
		if(mContactFragment==null){
			// Created once. Its contact argument is fixed at that point and reused on later
			// visits.
			mContactFragment=new ContactFragment();

			//Pass contact data
			Bundle args= new Bundle();
			args.putParcelable("contact",tvLocal.getContact());
			mContactFragment.setArguments(args);
		}

		//Newsfragment is now displayed
		FragmentManager fragmentManager =getFragmentManager();
		// Keeps the news fragment reference before it is replaced, so updateViewNews can put the
		// same instance back.
		if (fragmentManager.findFragmentById(R.id.main_view) instanceof NewsFragment)
			mNewsFragment=(NewsFragment)fragmentManager.findFragmentById(R.id.main_view);

		//Presently the contactFragment
		fragmentManager.beginTransaction().replace(R.id.main_view, mContactFragment).commit();

	}

	private void removeMapInContact(){

		//Remove Map if user launch contact  earlier
		MapFragment f = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
		// The map fragment is removed on destroy and before news replaces the contact view.
		if (f != null) 
			getFragmentManager().beginTransaction().remove(f).commit();
	}
	@Override
	public void notifyNewsListChanged(ArrayList<News> listNews, int type, int count) {

		// Set the new list
		news=listNews;


		// Only whole batches of 12 are added. A count of 30 adds 24, a count of 12 adds 12. Other
		// list types leave countNews unchanged.
		if (type==TYPE_ALL_NEWS){
			//Add count modulo 12 because we have 12 elements per downloading
			countNews+=count-(count%12);
		}


	}



	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// Synced after restoration so the drawer indicator matches the drawer's open state.
		super.onPostCreate(savedInstanceState);
		//Important for ActionBarDrawerToggle
		if (toggle!=null)
			toggle.syncState();
		// After recreation. The fragments are started by now, so the new NewsFragment has its list.
		if (savedInstanceState!=null)
			// Update view news waiting the type
			updateViewNews(typeNews);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(toggle!=null)
			toggle.onConfigurationChanged(newConfig);
	}

	@SuppressWarnings("deprecation")
	private void setupSearchView(){
		mSearchView.setIconifiedByDefault(true);
		mSearchView.setOnQueryTextListener(this);
		mSearchView.setOnCloseListener(this);

	}


	@Override
	public boolean onQueryTextChange(String newText) {
		//Empty method
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {

		//Change input Mode quand tapping on submit
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		this.query=query;
		// typeNews is not changed here, so closing the search returns to the list shown before it.
		// Returning false keeps the default SearchView action.
		updateViewNews(TYPE_NEWS_BY_SEARCH);
		return false;
	}

	@Override
	public boolean onClose() {
		//Change input Mode when tapping on close.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		updateViewNews(typeNews);
		return false;

	}


	/**
	 * Indicate whether TVlocal is available and get it.
	 */
	private boolean databaseExist(){
		// Check if is in the database
		DBManager manager= new DBManager(this);
		// Sets tvLocal as a side effect; callers use it right after a true result.
		tvLocal=manager.getTvLocal();
		if (tvLocal!=null)
			return true;
		else return false;

	}

	/**
	 * Offline, only the error label is shown and no download is started.
	 */
	private void launchDownload(){
		//Check if we are connected, is online
		if(ConnexionChecker.isOnline(this)){
			//Initiate fileDownload and associates listeners
			fileDownload = new DownloadFile();
			fileDownload.setListener(this);
			fileDownload.setContext(this);
			//Execute main task
			fileDownload.execute(url);

		}
		else{
			//Hide progressBar
			progressBar.setVisibility(View.GONE);
			//Display error
			lblError.setVisibility(View.VISIBLE);
		}
	}


	@Override
	public void onSucces(String result) {

		// Two-phase load. The first response is the TVLocal description, whose flux URL is then
		// downloaded. The second response is the news list. With a stored TVLocal the first phase
		// is skipped.
		if (firstPass){
			//If we are the first pass we get the first URL
			firstPass=false;
			//Parse news
			TVLocalJsonParser tvLocalParser=new TVLocalJsonParser(result,this);
			tvLocal=tvLocalParser.getTVLocal();
			// A description that could not be read is handled as a failed download.
			if(tvLocal==null){
				onError(DownloadFile.FAIL);
				return;
			}
			url=tvLocal.getUrlFlux();
			//Download news
			launchDownload();
		}
		else {
			NewsJsonParser newsJsonParser= new NewsJsonParser(result,this);
			newsJsonParser.getNews(news);
			//Hide progressBar
			progressBar.setVisibility(View.INVISIBLE);
			//Count news
			countNews=news.size();
			// The drawer and action bar appear only once news is parsed. countNews starts from the
			// number of items loaded.
			putDrawer();
		}


	}


	@Override
	public void onError(int codeEror) {

		switch(codeEror){
		default:
			break;
		}

	}



	/**
	 * url, firstPass and countNews are not saved; url is rebuilt from the database on restore.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {

		//Put The different fields
		outState.putParcelableArrayList(NEWS_MAIN, news);
		outState.putInt(TYPE, typeNews);
		outState.putString(QUERY, query);
		outState.putLong(ID_EMISSION, idEmission);

		super.onSaveInstanceState(outState);
	}



	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		//Get The different fields
		news=savedInstanceState.getParcelableArrayList(NEWS_MAIN);

		//Get mainurl
		if (databaseExist()){
			//If we dont have a first pass, we can access it
			url= tvLocal.getUrlFlux();
			firstPass = false;
		}

		// getInt falls back to 0, TYPE_ALL_NEWS, when the key is missing. Without a stored
		// TVLocal, url and firstPass keep their defaults.
		typeNews=savedInstanceState.getInt(TYPE);
		query=savedInstanceState.getString(QUERY);
		idEmission=savedInstanceState.getLong(ID_EMISSION);

	}


	public PullToRefreshAttacher getPullToRefreshAttacher(){

		return mPullToRefreshAttacher;

	}

	@Override
	public void setTitle(CharSequence newTitle) {
		// title is kept so that onDrawerClosed can put it back after the drawer showed
		// drawerTitle.
		title=newTitle;
		getActionBar().setTitle(title);
	}

}
