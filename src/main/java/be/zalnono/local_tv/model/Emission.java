package be.zalnono.local_tv.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import be.zalnono.local_tv.dao.DBObjectHelper;

/**
 * Classe Emission. Emission pour une chaine TV locale .
 * Contient: cle : cle de l'emission, dans la table EMISSION de la BD SQL
 * title : Titre de l'emission
 * urlPhoto : URL de l'image de l'emission
 * nameFile : nom du fichier de l'image (ce champ n'est pas compris dans le CREATOR)
 * 
 */
public class Emission implements Parcelable, DBObjectHelper {
	
	
	private long cle;
	private String title;
	private String urlPhoto;
	private String nameFile;
	
	/**
	 * Markers around the file name in urlPhoto: the text after "emissions/" up to the next "."
	 * becomes nameFile.
	 */
	private static String string_before="emissions/";
    private static String string_after=".";
	
	//**************************** BASE DE DONNEES ********************************
	
	/* Informations generales */
	public static final String TABLE_NAME  = "EMISSION";
	
	public static final String FIELD_ID = "id";
	
	public static final String FIELD_TITLE = "title";
	
	public static final String FIELD_URL_PICTO = "urlPicto";
	public static final String FIELD_NAME_FILE = "nameFile";
	
	
	/* Queries*/
	public static final String QUERY_EMISSION_BY_ID = "SELECT * FROM " + TABLE_NAME + " WHERE " + 
			FIELD_ID + " = ? ;"  ;
	/**
	 * Every column except id is not null, so nameFile has to be filled by makeNameFile or
	 * setNameFile before the values are inserted.
	 */
	public static final String QUERY_CREATE_TABLE ="create table " + TABLE_NAME + " (" + 
			FIELD_ID + " integer primary key autoincrement, " + 
			FIELD_TITLE + " text not null, " + 
			FIELD_URL_PICTO + " text not null, " + 
			FIELD_NAME_FILE + " text not null" + 
			");" ;
	public static final String QUERY_DROP_TABLE = "drop table " + TABLE_NAME + ";" ;
	
	public static final String QUERY_ALL_EMISSION =  "SELECT * FROM " + TABLE_NAME + ";"  ;
	
	/**
	 * For example, a URL ending in emissions/abc.jpg gives nameFile "abc". urlPhoto must be
	 * non-null and hold a "." after the marker, or substring throws. Without the marker, indexOf
	 * returns -1 and the cut starts at index 9.
	 */
	public void makeNameFile(){
		String substr=urlPhoto.substring(urlPhoto.indexOf(string_before)+string_before.length());
		substr=substr.substring(0, substr.indexOf(string_after));
		nameFile=substr;
		
	}
	
	/********************* CREATION **********************/
	
	public Emission(){
		
	}
	
	/**
	 * @return the cle
	 */
	public long getCle() {
		return cle;
	}

	/**
	 * @param cle the cle to set
	 */
	public void setCle(long cle) {
		this.cle = cle;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}


	public String getUrlPhoto() {
		return urlPhoto;
	}


	public void setUrlPhoto(String url) {
		this.urlPhoto = url;
	}


	public String getNameFile() {
		return nameFile;
	}


	public void setNameFile(String nameFile) {
		this.nameFile = nameFile;
	}


	/**************** PARCELABLE ***************************/
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	/** This void will have the same order as  private Emission(Parcel in) **/
	public void writeToParcel(Parcel out, int flags) {
		// After unparcelling, nameFile is null, so call makeNameFile again before saving.
		out.writeLong(cle);
		out.writeString(title);
		out.writeString(urlPhoto);
	}

	/**
	 * This void has the same order as public void writeToParcel(Parcel out, int flags)
	 * Le champ nameFile n'est pas compris dans le CREATOR
	 * @param in
	 */
	private Emission(Parcel in) {
		//Les champs doivent etre lus dans le meme ordre que ci-dessus
		cle = in.readLong();
		title =in.readString();
		urlPhoto=in.readString();
		
		
	}


	public static final Parcelable.Creator<Emission> CREATOR
	= new Parcelable.Creator<Emission>() {
		public Emission createFromParcel(Parcel in) {
			return new Emission(in);
		}

		public Emission[] newArray(int size) {
			return new Emission[size];
		}
	};

	
	/******************************* TEXT *******************************/
	
	@Override
	public String toString() {
		return "Emission [cle=" + cle + ", title=" + title + ", urlPhoto="
				+ urlPhoto  + "]";
	}
	/** DAO **/

	@Override
	public String getTableName() {
		return Emission.TABLE_NAME;
	}

	@Override
	public ContentValues getContentValues() {
		ContentValues contentValues = new ContentValues();
		
		contentValues.put(Emission.FIELD_ID, this.cle);
		contentValues.put(Emission.FIELD_TITLE, this.title);
		contentValues.put(Emission.FIELD_URL_PICTO, this.urlPhoto);
		contentValues.put(Emission.FIELD_NAME_FILE, this.nameFile);
		
		return contentValues;
	}

	@Override
	public void fillWithCursor(Cursor emissionCursor) {
		// Only columns whose names match a FIELD_ constant are copied. Columns absent from the
		// cursor leave the current value untouched, so partial projections work.
		String[] noms = emissionCursor.getColumnNames();
		for(String nom : noms){
			int colId = emissionCursor.getColumnIndex(nom);
			
			if(nom.equals(FIELD_ID)){
				setCle(emissionCursor.getLong(colId));
			}
			
			if(nom.equals(FIELD_TITLE)){
				setTitle(emissionCursor.getString(colId));
			}
			
			if(nom.equals(FIELD_URL_PICTO)){
				setUrlPhoto(emissionCursor.getString(colId));
			}
			if(nom.equals(FIELD_NAME_FILE)){
				setNameFile(emissionCursor.getString(colId));
			}
		
			
		}
		
		
	}
	
	

}
