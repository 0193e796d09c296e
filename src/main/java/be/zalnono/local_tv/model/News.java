/*
 * Holds one news item of a channel, filled through setters, and works out nameFile from urlPicto
 * when makeNameFile is called. equals and hashCode use idNews alone, so two copies of the same
 * news count as one whatever their other fields hold. It is Parcelable, with writeToParcel and the
 * private Parcel constructor handling the eight fields in one fixed order.
 */
package be.zalnono.local_tv.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Classe News. Actualite d'une chaine TV locale.
 * Contient: idNews : identifiant de l'actualite
 * idEmission : cle de l'emission (idcat)
 * title, description, urlPicto, urlVideo, url : contenu de l'actualite
 * nameFile : nom du fichier de l'image (compris dans le CREATOR)
 *
 */
public class News implements Parcelable {

	private long idNews;
	private long idEmission;
	private String title;
	private String description;
	private String urlPicto;
	private String urlVideo;
	private String url;
	private String nameFile;

	/**
	 * Markers around the file name in urlPicto: the text after the last "/" up to the next "."
	 * becomes nameFile, so news/abc.jpg gives "abc".
	 */
	private static String string_before="/";
	private static String string_after=".";

	public void makeNameFile(){
		// urlPicto must be set before this call. When it has no "/", lastIndexOf gives -1 and
		// adding the marker length gives 0, so the whole URL is kept.
		String substr=urlPicto.substring(urlPicto.lastIndexOf(string_before)+string_before.length());
		// Only the first "." after the last "/" counts, so img/a.b.png gives "a"; with no "." the
		// text after the slash is kept whole.
		if(substr.contains(string_after))
			substr=substr.substring(0, substr.indexOf(string_after));
		// nameFile has no setter, so only this method and the parcel constructor ever fill it.
		nameFile=substr;
	}

	/********************* CREATION **********************/

	public News(){

	}

	public long getIdNews() {
		return idNews;
	}

	public void setIdNews(long idNews) {
		this.idNews = idNews;
	}

	public long getIdEmission() {
		return idEmission;
	}

	public void setIdEmission(long idEmission) {
		this.idEmission = idEmission;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrlPicto() {
		return urlPicto;
	}

	public void setUrlPicto(String urlPicto) {
		this.urlPicto = urlPicto;
	}

	public String getUrlVideo() {
		return urlVideo;
	}

	public void setUrlVideo(String urlVideo) {
		this.urlVideo = urlVideo;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getNameFile() {
		return nameFile;
	}

	/******************************* EGALITE *******************************/

	/**
	 * Two news are the same news when they share idNews, so a download does not repeat them.
	 */
	@Override
	public boolean equals(Object o) {
		// A null or a non-News object is never equal, since instanceof is false for both.
		return (o instanceof News) && ((News) o).idNews == idNews;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into an int by XOR of its two halves, the same way Long.hashCode
		// does, so equal ids give equal hashes as equals requires.
		return (int) (idNews ^ (idNews >>> 32));
	}

	/**************** PARCELABLE ***************************/
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	/** This void will have the same order as  private News(Parcel in) **/
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(idNews);
		out.writeLong(idEmission);
		out.writeString(title);
		out.writeString(description);
		out.writeString(urlPicto);
		out.writeString(urlVideo);
		out.writeString(url);
		// nameFile travels too, so a copy read back from a parcel has it without calling
		// makeNameFile again.
		out.writeString(nameFile);
	}

	/**
	 * This void has the same order as public void writeToParcel(Parcel out, int flags)
	 * @param in
	 */
	private News(Parcel in) {
		//Les champs doivent etre lus dans le meme ordre que ci-dessus
		idNews = in.readLong();
		idEmission = in.readLong();
		title = in.readString();
		description = in.readString();
		urlPicto = in.readString();
		urlVideo = in.readString();
		url = in.readString();
		// Reads must stay in the written order: two longs, then the six strings, because a long
		// and a string read cannot be swapped.
		nameFile = in.readString();
	}

	public static final Parcelable.Creator<News> CREATOR
	= new Parcelable.Creator<News>() {
		public News createFromParcel(Parcel in) {
			return new News(in);
		}

		public News[] newArray(int size) {
			return new News[size];
		}
	};
}
