/*
 * Tells whether the device currently has a connected network, asking the system
 * ConnectivityManager for the active network.
 */
package be.zalnono.local_tv.util.connexion;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Permet de savoir si l'appareil est connecte a internet
 */
public class ConnexionChecker {

	public static boolean isOnline(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, which counts as offline
		// here; a network that is still connecting counts as offline too.
		return networkInfo != null && networkInfo.isConnected();
	}
}
