/*
 * Holds one local TV channel: its identity, links, list of emissions, contact details and a
 * validity flag, and moves it between a SQLite table row and an Android Parcel. The database side
 * flattens the nested Contact and its Location into plain columns of the same TVLOCAL row, and
 * fillWithCursor rebuilds them. The Parcel side writes the fields in a fixed order that the
 * private Parcel constructor must read back in exactly the same order. The nameFile field is not
 * carried through the Parcel, so it has to be set again with makeNameFile or setNameFile before
 * the object is written to the table.
 */
package be.zalnono.local_tv.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import be.zalnono.local_tv.dao.DBObjectHelper;

import java.util.ArrayList;

/**
 * Classe TVLocal
 * 
 * 
 */
public class TVLocal implements Parcelable, DBObjectHelper {
	// TV LOCAL
	
	/* Informations generales */
	private long idTVLocal;
	private String chaine;
	private String url;
	private String urlPicto;
	private String nameFile;
	private String urlFlux;
	private String urlLive;
	/**
	 * Created empty by the public constructor and by the Parcel constructor; fillWithCursor does
	 * not touch it, because the table has no emission columns.
	 */
	private ArrayList<Emission> emissions ;
	private Contact contact ;
	private boolean valide;
	
	/**
	 * Markers used by makeNameFile to cut the file name out of urlPicto.
	 */
	private static String string_before="imagestv/";
    private static String string_after=".";
	
	/**
	 * Appends to the list made by the constructor, so it also works on an object that was just
	 * built or unparcelled.
	 */
	public void addEmission(Emission emi){
		
		emissions.add(emi);
		
	}

	
	
	/**
	 * Keeps the text between "imagestv/" and the next dot in urlPicto, so ".../imagestv/tvcom.png"
	 * gives "tvcom". urlPicto must be set first and must hold a dot somewhere after that marker.
	 */
	public void makeNameFile(){
		String substr=urlPicto.substring(urlPicto.indexOf(string_before)+string_before.length());
		substr=substr.substring(0, substr.indexOf(string_after));
		nameFile=substr;
		
	}
	
	//**************************** BASE DE DONNEES ********************************

	/* Informations generales */
	public static final String TABLE_NAME  = "TVLOCAL";
	
	public static final String FIELD_ID = "id";
	
	public static final String FIELD_CHAINE = "chaine";
	
	public static final String FIELD_URL = "url";
	
	public static final String FIELD_URL_PICTO = "urlPicto";
	public static final String FIELD_NAME_FILE = "nameFile";
	
	public static final String FIELD_URL_FLUX = "flux";
	
	public static final String FIELD_URL_LIVE = "live";
	
	public static final String FIELD_VALIDE = "valide";
	
	/**
	 * Address, postal code, commune, telephone, latitude and longitude are not fields of this
	 * class; they come from the nested Contact and are stored as columns of the same row.
	 */
	public static final String FIELD_ADRESSE = "adresse";
	
	public static final String FIELD_CODE_POSTAL = "codePostal";
	
	public static final String FIELD_COMMUNE = "commune";
	
	public static final String FIELD_TELEPHONE = "telephone";
	
	public static final String FIELD_LATITUDE = "latitude";
	
	public static final String FIELD_LONGITUDE = "longitude";
	
	/* Queries*/
	public static final String QUERY_TVLOCAL = "SELECT * FROM " + TABLE_NAME  + ";";
	
	
	/**
	 * Every column is declared not null, so any null field (nameFile after unparcelling, for one)
	 * makes an insert of getContentValues fail.
	 */
	public static final String QUERY_CREATE_TABLE ="create table " + TABLE_NAME + " (" + 
			FIELD_ID + " integer primary key autoincrement, " + 
			FIELD_CHAINE + " text not null, " + 
			FIELD_URL + " text not null," + 
			FIELD_URL_PICTO + " text not null, " + 
			FIELD_NAME_FILE + " text not null, " + 
			FIELD_URL_FLUX + " text not null, " + 
			FIELD_URL_LIVE + " text not null, " + 
			FIELD_VALIDE + " int not null, " +
			FIELD_ADRESSE + " text not null, " +
			FIELD_CODE_POSTAL + " text not null, " +
			FIELD_COMMUNE + " text not null, " +
			FIELD_TELEPHONE + " text not null, " +
			FIELD_LATITUDE + " real not null, " +
			FIELD_LONGITUDE + " real not null" +
			");" ;
	public static final String QUERY_DROP_TABLE = "drop table " + TABLE_NAME + ";" ;
	
	/********************* CREATION **********************/
	
	public TVLocal(){
		this.emissions = new ArrayList<Emission>();
		this.contact=new Contact();
	}
	
	public long getIdTVLocal() {
		return idTVLocal;
	}

	public void setIdTVLocal(long idTVLocal) {
		this.idTVLocal = idTVLocal;
	}

	public String getChaine() {
		return chaine;
	}

	public void setChaine(String chaine) {
		this.chaine = chaine;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrlPicto() {
		return urlPicto;
	}

	public void setUrlPicto(String urlPicto) {
		this.urlPicto = urlPicto;
	}

	public String getNameFile() {
		return nameFile;
	}

	public void setNameFile(String nameFile) {
		this.nameFile = nameFile;
	}

	public String getUrlFlux() {
		return urlFlux;
	}

	public void setUrlFlux(String urlFlux) {
		this.urlFlux = urlFlux;
	}

	public String getUrlLive() {
		return urlLive;
	}

	public void setUrlLive(String urlLive) {
		this.urlLive = urlLive;
	}
	
	

	public ArrayList<Emission> getEmissions() {
		return emissions;
	}

	public void setEmissions(ArrayList<Emission> emissions) {
		this.emissions = emissions;
	}

	public Contact getContact() {
		return contact;
	}

	public void setContact(Contact contact) {
		this.contact = contact;
	}
	


	public boolean isValide() {
		return valide;
	}

	public void setValide(boolean valide) {
		this.valide = valide;
	}

	/**************** PARCELABLE ***************************/
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order here is the Parcel format: id, four strings, count of emissions, each emission,
	 * contact, then valide as an int; nameFile is left out.
	 */
	@Override
	/** This void will have the same order as  private TVLocal(Parcel in) **/
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(idTVLocal);
		out.writeString(chaine);
		out.writeString(url);	
		out.writeString(this.urlPicto);
		out.writeString(this.urlFlux);
		out.writeString(this.urlLive);

		//Emissions
		int size= emissions.size();
		// The count is written before the items so the reader knows how many readParcelable calls
		// to make.
		out.writeInt(size);
		for (int i=0;i<size;i++){
			out.writeParcelable(emissions.get(i), flags);
		}
		
		//Contact
		out.writeParcelable(contact, flags);
	
		// The boolean goes out as 1 or 0 and is read back by comparing with 1.
		if(this.isValide())
			out.writeInt(1);
		else out.writeInt(0);
	}

	/**
	 * This void has the same order as public void writeToParcel(Parcel out, int flags)
	 * Le champ nameFile n'est pas compris dans le CREATOR
	 * @param in
	 */
	private TVLocal(Parcel in) {
		//Les champs doivent etre lus dans le meme ordre que ci-dessus
		idTVLocal =in.readLong();
		chaine = in.readString();
		url=in.readString();
		this.urlPicto=in.readString();
		this.urlFlux=in.readString();
		this.urlLive=in.readString();
		//Emissions
		emissions = new ArrayList<Emission>();
		// An empty list writes 0 here, and the loop below then reads nothing.
		int size = in.readInt();
		for(int i=0;i<size;i++){
			emissions.add(in.readParcelable(Emission.class.getClassLoader()));
		}
		
		//Contact
		contact=in.readParcelable(Contact.class.getClassLoader());
		// Any value other than 1 reads back as not valid.
		if(in.readInt()==1)
			this.valide=true;
		else valide=false;
		
	}


	public static final Parcelable.Creator<TVLocal> CREATOR
	= new Parcelable.Creator<TVLocal>() {
		public TVLocal createFromParcel(Parcel in) {
			return new TVLocal(in);
		}

		public TVLocal[] newArray(int size) {
			return new TVLocal[size];
		}
	};

	/******************************* TEXT *******************************/

	@Override
	public String toString() {
		return "TVLocal [idTVLocal=" + idTVLocal + ", chaine=" + chaine
				+ ", url=" + url + ", urlPicto=" + urlPicto + ", urlFlux="
				+ urlFlux + ", urlLive=" + urlLive + ", emissions=" + emissions
				+ ", contact=" + contact + ", valide=" + valide + "]";
	}

	

	/** DAO **/

	@Override
	public String getTableName() {
		return TVLocal.TABLE_NAME;
	}

	@Override
	public ContentValues getContentValues() {
		ContentValues contentValues = new ContentValues();

		// The row takes its id from idTVLocal, so a fresh object inserts with id 0 unless
		// setIdTVLocal was called.
		contentValues.put(TVLocal.FIELD_ID, idTVLocal);
		contentValues.put(TVLocal.FIELD_CHAINE, chaine);
		contentValues.put(TVLocal.FIELD_URL, url);
		contentValues.put(TVLocal.FIELD_URL_PICTO, urlPicto);
		contentValues.put(TVLocal.FIELD_NAME_FILE, nameFile);
		contentValues.put(TVLocal.FIELD_URL_FLUX, urlFlux);
		contentValues.put(TVLocal.FIELD_URL_LIVE, urlLive);
		contentValues.put(TVLocal.FIELD_VALIDE, valide?1:0);
		
		// Flattens the contact into columns; contact and its Location must both be set, as
		// fillWithCursor does, or these calls have nothing to read from.
		contentValues.put(TVLocal.FIELD_ADRESSE, contact.getAdresse());
		contentValues.put(TVLocal.FIELD_CODE_POSTAL, contact.getCodePostal());
		contentValues.put(TVLocal.FIELD_COMMUNE, contact.getCommune());
		contentValues.put(TVLocal.FIELD_TELEPHONE, contact.getTelelephone());
		contentValues.put(TVLocal.FIELD_LATITUDE, contact.getLocation().getLatitude());
		contentValues.put(TVLocal.FIELD_LONGITUDE, contact.getLocation().getLongitude());
		
		return contentValues;
	}

	/**
	 * Matches each column of the current cursor row by name, so the order of columns and any extra
	 * columns do not matter; a missing column just leaves its field unchanged.
	 */
	@Override
	public void fillWithCursor(Cursor tvLocalCursor) {
		//Construction classique
		String[] noms = tvLocalCursor.getColumnNames();
		// Kept aside until the loop ends because the Location is built only after every column has
		// been read; if a coordinate column is absent it stays 0.
		double latitude=0;
		double longitude=0;
		// A fresh Contact replaces any previous one, so address fields not in the row end up unset
		// rather than kept.
		Contact mContact = new Contact();
		for(String nom : noms){

			int colId = tvLocalCursor.getColumnIndex(nom);

			if(nom.equals(FIELD_ID)){
				setIdTVLocal(tvLocalCursor.getLong(colId));
			}

			if(nom.equals(FIELD_CHAINE)){
				setChaine(tvLocalCursor.getString(colId));
			}

			if(nom.equals(FIELD_URL)){
				setUrl(tvLocalCursor.getString(colId));
			}

			
			if(nom.equals(FIELD_URL_PICTO)){
				setUrlPicto(tvLocalCursor.getString(colId));
			}
			if(nom.equals(FIELD_NAME_FILE)){
				setNameFile(tvLocalCursor.getString(colId));
			}
		
			
			
			if(nom.equals(FIELD_URL_FLUX)){
				setUrlFlux(tvLocalCursor.getString(colId));
			}
			
			if(nom.equals(FIELD_URL_LIVE)){
				setUrlLive(tvLocalCursor.getString(colId));
			}
			
			if(nom.equals(FIELD_VALIDE)){
				setValide(tvLocalCursor.getInt(colId)==1);
			}
			
			
			if(nom.equals(FIELD_ADRESSE)){
				mContact.setAdresse(tvLocalCursor.getString(colId));
			}
			
			
			if(nom.equals(FIELD_CODE_POSTAL)){
				mContact.setCodePostal(tvLocalCursor.getString(colId));
			}
			
			
			if(nom.equals(FIELD_COMMUNE)){
				mContact.setCommune(tvLocalCursor.getString(colId));
			}
			
		
			
			if(nom.equals(FIELD_TELEPHONE)){
				mContact.setTelelephone(tvLocalCursor.getString(colId));
			}
			
			if(nom.equals(FIELD_LATITUDE)){
				latitude = tvLocalCursor.getDouble(colId);
			}
			
			if(nom.equals(FIELD_LONGITUDE)){
				longitude = tvLocalCursor.getDouble(colId);
			}
			
			
		}
		// Done after the loop so that chaine has already been read; the channel name doubles as
		// the contact name and as the provider string of the new Location.
		mContact.setName(this.chaine);
		mContact.setLocation(new Location(mContact.getName()));
		mContact.getLocation().setLatitude(latitude);
		mContact.getLocation().setLongitude(longitude);
		
		setContact(mContact);
		
	}


}
