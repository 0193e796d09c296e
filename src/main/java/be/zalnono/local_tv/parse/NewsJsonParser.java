/*
 * Turns a JSON string whose root holds a "newslist" array into News objects and appends them to a
 * list the caller supplies. addNews walks the array and puts each element in the shared field
 * newAtIndex before addNewsInfo reads it. It counts how many entries it added. Entries with an
 * empty idnews are skipped, and an entry the list already contains is not added again. A
 * JSONException stops the walk, and entries added before it stay in the list.
 */
package be.zalnono.local_tv.parse;

import android.content.Context;

import be.zalnono.local_tv.model.News;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsJsonParser {
	//les noms dans le json
	private static String NEWS_LIST="newslist";
	
	private static String IDNEWS="idnews";
	private static String IDCAT="idcat";
	private static String TITLE="titre";
	private static String DESCRIPTION="description";
	private static String PICTO_URL="pictourl";
	private static String VIDEO_URL = "videourl";
	private static String URL="url";
	
	private static String IDINFO="137";
	private static String POINT=".";
	private static String EMPTY="";

	
	//json
	private String jsonStr;
	private JSONObject newAtIndex;
	private Context context;

	//liste des actualites
	private ArrayList<News> news;
	
	private int countElementAdded;

	public NewsJsonParser(String result,Context context){
		jsonStr=result;
		this.context = context;
	}
	
	/**
	 * Does the same work as addNews but drops the count of added entries.
	 */
	public void getNews(ArrayList<News> newsTmp){
		addNews(newsTmp);
	}
	
	public int addNews(ArrayList<News> newsTmp){
		// Reset on each call, so the return value counts only this call's additions.
		countElementAdded = 0;
		
		news = newsTmp;
		try{
			//recuperation de la chaine json
			JSONObject rootObject = new JSONObject(jsonStr);
			
			//recuperation de la liste des actualites
			JSONArray allNews=rootObject.getJSONArray(NEWS_LIST);
			int size = allNews.length();
			
			//pour toute les actualites
			for(int i=0;i<size;i++){
				
				//recuperation de l'objet json
				newAtIndex=allNews.getJSONObject(i);
				
				addNewsInfo();
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
		
		return countElementAdded;
			
	}
	
	private void addNewsInfo()throws JSONException{
		News info = new News();
		
		// An entry without an id is ignored entirely.
		if(!newAtIndex.getString(IDNEWS).equals(EMPTY)){
			
			
			info.setIdNews(Integer.parseInt(newAtIndex.getString(IDNEWS)));
			
			String category = newAtIndex.getString(IDCAT);
			// An empty idcat falls back to category "137".
			if(category.equals(EMPTY)){
				category = IDINFO; //categorie par defaut
			}
			
			info.setIdEmission(Integer.parseInt(category));
			info.setTitle(newAtIndex.getString(TITLE));
			
			String description = newAtIndex.getString(DESCRIPTION);
			// A description that is only "." is stored as an empty string.
			if(description.equals(POINT))
				description =EMPTY;
			info.setDescription(description);
			info.setUrlPicto(newAtIndex.getString(PICTO_URL));
			info.setUrlVideo(newAtIndex.getString(VIDEO_URL));
			info.setUrl(newAtIndex.getString(URL));
			
			info.makeNameFile();
			
			if(!news.contains(info)){
				news.add(info);
				countElementAdded++;
			}
		}
	}
}
