/*
 * Reads one local channel out of a JSON string, builds a TVLocal with its details, programmes,
 * contact and validity flag, and stores it in the database. getTVLocal parses the root and keeps
 * element INDEX of the "teleslocales" array in tvLocalAtIndex. It then calls the three helpers,
 * which all read that field and fill the tvLocal field. Programmes are written to the database one
 * by one as they are parsed, but the channel itself is inserted only after every step has
 * succeeded. A JSONException makes getTVLocal return null and skip the channel insert.
 */
package be.zalnono.local_tv.parse;

import android.content.Context;
import android.location.Location;

import be.zalnono.local_tv.dao.DBManager;
import be.zalnono.local_tv.model.Contact;
import be.zalnono.local_tv.model.Emission;
import be.zalnono.local_tv.model.TVLocal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TVLocalJsonParser {
	//le numero local tele dans la liste des local tele envoyee par le server
	private static int INDEX=2;
	
	//nom dans le fichier json
	private static String TELES_LOCALES="teleslocales";
			private static String ID="id";
			private static String CHAINE="chaine";
			private static String URL="url";
			private static String PICTO="picto";
			private static String FLUX="urlflux";
			private static String LIVE="urllive";
			private static String VALIDE="valide";
	
			private static String EMISSIONS="emission";
					private static String TITLE="title";
					private static String CLE="cle";
					private static String PHOTO="photo";
					
					
			//adresse
			private static String ADRESSE="adresse";
			private static String CODEPOSTAL="cp";
			private static String COMMUNE="commune";
			private static String TEL="tel";
			private static String LONGITUDE="lon";
			private static String LATITUDE="lat";
			
			
	
	//objet json
	private String jsonStr;
	private JSONObject tvLocalAtIndex;
	private Context context;
	
	//la localtele
	private TVLocal tvLocal;
	
	
	
	public TVLocalJsonParser(String result, Context context){
		jsonStr=result;
		this.context = context;
	}
	
	public TVLocal getTVLocal(){
		
		tvLocal = new TVLocal();
		
		try {
			
			//attrapage de chaine json
			JSONObject rootObject = new JSONObject(jsonStr);
			JSONArray tvLocales=rootObject.getJSONArray(TELES_LOCALES);
			// This is always the element at position 2, the third one; an array with fewer than
			// three elements throws, and the method returns null.
			tvLocalAtIndex=tvLocales.getJSONObject(INDEX);
			
			//info tele local
			getTvLocalInfo();
			
			//emission
			getEmissions();
			
			//Contact
			getContact();
			
			//valide
			boolean isValid=false;
			// Only the value 1 marks the channel as valid; any other integer leaves it false.
			if(Integer.valueOf(tvLocalAtIndex.getString(VALIDE))==1)
				isValid=true;
			
			tvLocal.setValide(isValid);
			
			
		} catch (JSONException e) {
			e.printStackTrace();
			// A channel that could not be read in full is neither stored nor returned.
			tvLocal = null;
		}
		
		// The channel is non-null here only when every parsing step above completed.
		if (tvLocal != null) {
			DBManager db = new DBManager(context);
			db.open();
			db.insertTVLocal(tvLocal);
			db.close();
		}
		
		return tvLocal;
	}
	
	private void getTvLocalInfo()throws JSONException{
		tvLocal.setIdTVLocal(tvLocalAtIndex.getInt(ID));
		tvLocal.setChaine(tvLocalAtIndex.getString(CHAINE));
		tvLocal.setUrl(tvLocalAtIndex.getString(URL));
		tvLocal.setUrlPicto(tvLocalAtIndex.getString(PICTO));
		tvLocal.setUrlFlux(tvLocalAtIndex.getString(FLUX));
		tvLocal.setUrlLive(tvLocalAtIndex.getString(LIVE));
		
		//fait le nom du fichier
		tvLocal.makeNameFile();
	}
	
	/**
	 * Each entry gets its cle parsed as an integer and is both attached to the channel and
	 * inserted into the database inside the loop. Programmes parsed before a later failure
	 * therefore stay stored even though the channel is not.
	 */
	private void getEmissions()throws JSONException{
		JSONArray emissions=tvLocalAtIndex.getJSONArray(EMISSIONS);
		
		DBManager db = new DBManager(context);
		db.open();
		
		int emissionsSize=emissions.length();
		for(int i=0;i<emissionsSize;i++){
			JSONObject emissionAtIndex=emissions.getJSONObject(i);
			
			Emission emission=new Emission();
			emission.setCle(Integer.parseInt(emissionAtIndex.getString(CLE)));
			emission.setTitle(emissionAtIndex.getString(TITLE));
			emission.setUrlPhoto(emissionAtIndex.getString(PHOTO));
			emission.makeNameFile();
			
			tvLocal.addEmission(emission);
			db.insertEmission(emission);
		}
		
		db.close();
	}
	
	/**
	 * The contact reuses the channel name, and that name also becomes the provider string of the
	 * Location built from lat and lon.
	 */
	private void getContact()throws JSONException{
		Contact contact=new Contact();
		
		contact.setName(tvLocalAtIndex.getString(CHAINE));
		contact.setAdresse(tvLocalAtIndex.getString(ADRESSE));
		contact.setCodePostal(tvLocalAtIndex.getString(CODEPOSTAL));
		contact.setCommune(tvLocalAtIndex.getString(COMMUNE));
		contact.setTelelephone(tvLocalAtIndex.getString(TEL));
		
		double latitude =tvLocalAtIndex.getDouble(LATITUDE);
		double longitude =tvLocalAtIndex.getDouble(LONGITUDE);
				
		Location location=new Location(contact.getName());
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		
		contact.setLocation(location);
		
		tvLocal.setContact(contact);
		
	}
}
