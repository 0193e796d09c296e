/*
 * Shows a contact passed as an argument and marks its location on a map. onCreateView fills the
 * labels, centres the camera on the contact at zoom 14 and adds a marker whose clicks come back
 * here. A marker click takes the last fix from each enabled location provider. For the first fix
 * no older than the limit, it opens driving directions from there to the marker.
 */
package be.zalnono.local_tv.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import be.zalnono.actv.R;
import be.zalnono.local_tv.model.Contact;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Date;
import java.util.List;

public class ContactFragment extends Fragment implements
		GoogleMap.OnMarkerClickListener {

	public static final String ARG_CONTACT = "contact";
	private View rootView;
	private Contact contact;
	private GoogleMap mMap;
	private LocationManager locationManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_contact, container, false);

		contact = getArguments().getParcelable(ARG_CONTACT);
		this.loadView(rootView);

		// The map is looked up by id in the same fragment manager that holds this fragment, not
		// among child fragments.
		mMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map))
				.getMap();
		
		float zoom = 14;
		double latitute = contact.getLocation().getLatitude();
		double longitude = contact.getLocation().getLongitude();
		
		// Initialised before the camera and icon factories below are used.
		MapsInitializer.initialize(rootView.getContext());
		try {
			mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
					latitute, longitude), zoom));
		} catch (Exception e) {
			// If the camera cannot move, the view is returned without the marker, the click
			// listener or the location manager.
			return rootView;
		}

		mMap.setOnMarkerClickListener(this);
		mMap.addMarker(new MarkerOptions()
				.position(new LatLng(latitute, longitude))
				.title(getResources().getString(R.string.app_name))
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.pin_logo)));

		// Set only on the path that also registers the marker listener, so onMarkerClick always
		// finds it.
		locationManager = (LocationManager) getActivity().getSystemService(
				Context.LOCATION_SERVICE);
		return rootView;
	}

	private void loadView(View view) {
		((TextView) view.findViewById(R.id.lbl_chaine))
				.setText(contact.getName());

		((TextView) view.findViewById(R.id.lbl_adresse))
				.setText(contact.getAdresse());

		((TextView) view.findViewById(R.id.lbl_cp_commune)).setText(contact
				.getCodePostal().concat(" " + contact.getCommune()));

		((TextView) view.findViewById(R.id.lbl_tel)).setText(contact
				.getTelelephone());
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		
		// Only enabled providers are asked; if none has a recent fix, nothing happens.
		List<String> allProviders = locationManager.getProviders(true);

		for (String provider : allProviders) {
			Location location = locationManager.getLastKnownLocation(provider);

			if (location != null) {
				Date now = new Date();
				// Maximum fix age in milliseconds: 1,500,000 ms is 25 minutes.
				long ageMax = 1500000;
				if ((now.getTime() - location.getTime()) <= ageMax) {
					// The first provider with a recent enough fix starts the directions activity.
					String url = "http://maps.google.com/maps?saddr="
							+ location.getLatitude() + ","
							+ location.getLongitude() + "&daddr="
							+ marker.getPosition().latitude + ","
							+ marker.getPosition().longitude + "&mode=driving";

					Intent intent = new Intent(Intent.ACTION_VIEW, Uri
							.parse(url));
					// Sends the intent to the Google Maps app's activity by class name rather than
					// letting the system choose.
					intent.setClassName("com.google.android.apps.maps",
							"com.google.android.maps.MapsActivity");
					startActivity(intent);
					break;
				}
			}
		}
		// Returning false lets the map also run its default marker handling.
		return false;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
