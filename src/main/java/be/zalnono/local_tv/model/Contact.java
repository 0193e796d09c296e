/*
 * Holds a channel's contact details: name, postal address, phone number and map position, each set
 * on its own through a setter. It is Parcelable so it can travel inside an Intent or a Bundle.
 * writeToParcel and the private Parcel constructor must handle the fields in the same order and
 * with the same types. A Parcel carries no field names, so any mismatch would shift every value
 * that comes after it.
 */
package be.zalnono.local_tv.model;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Classe Contact. Coordonnees d'une chaine TV locale.
 * Contient: name : nom de la chaine
 * adresse, codePostal, commune, telelephone : adresse et telephone
 * location : position de la chaine sur la carte
 *
 */
public class Contact implements Parcelable {

	private String name;
	private String adresse;
	private String codePostal;
	private String commune;
	private String telelephone;
	/**
	 * May be null; writeParcelable and readParcelable carry a null through the parcel as a null.
	 */
	private Location location;

	/********************* CREATION **********************/

	public Contact(){

	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAdresse() {
		return adresse;
	}

	public void setAdresse(String adresse) {
		this.adresse = adresse;
	}

	public String getCodePostal() {
		return codePostal;
	}

	public void setCodePostal(String codePostal) {
		this.codePostal = codePostal;
	}

	public String getCommune() {
		return commune;
	}

	public void setCommune(String commune) {
		this.commune = commune;
	}

	public String getTelelephone() {
		return telelephone;
	}

	public void setTelelephone(String telelephone) {
		this.telelephone = telelephone;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	/**************** PARCELABLE ***************************/
	@Override
	public int describeContents() {
		// Zero because none of the fields holds a file descriptor.
		return 0;
	}

	@Override
	/** This void will have the same order as  private Contact(Parcel in) **/
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(name);
		out.writeString(adresse);
		out.writeString(codePostal);
		out.writeString(commune);
		out.writeString(telelephone);
		// Location is itself Parcelable, so it is nested with the same flags and written last,
		// after the five strings.
		out.writeParcelable(location, flags);
	}

	/**
	 * This void has the same order as public void writeToParcel(Parcel out, int flags)
	 * @param in
	 */
	private Contact(Parcel in) {
		//Les champs doivent etre lus dans le meme ordre que ci-dessus
		name = in.readString();
		adresse = in.readString();
		codePostal = in.readString();
		commune = in.readString();
		telelephone = in.readString();
		// Location's class loader is passed so the parcel can find Location's CREATOR when it
		// rebuilds the nested object.
		location = in.readParcelable(Location.class.getClassLoader());
	}

	/**
	 * Rebuilds a Contact from a parcel through the private constructor; newArray gives the typed
	 * array the platform needs when it reads an array of contacts.
	 */
	public static final Parcelable.Creator<Contact> CREATOR
	= new Parcelable.Creator<Contact>() {
		public Contact createFromParcel(Parcel in) {
			return new Contact(in);
		}

		public Contact[] newArray(int size) {
			return new Contact[size];
		}
	};
}
