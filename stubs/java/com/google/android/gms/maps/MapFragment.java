/*
 * Stand-in for Google Maps' MapFragment (stubs/, see README): the real map needs the Play
 * services app. It shows a plain view, keeps the camera and the markers it was given, and shows
 * each marker as its icon, which calls the marker click listener when clicked.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {

	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout view = new FrameLayout(inflater.getContext());
		view.setBackgroundColor(Color.rgb(0xDD, 0xE6, 0xD5));
		map = new GoogleMap(view);
		return view;
	}

	/** Null until the fragment's view exists. */
	public GoogleMap getMap() {
		return map;
	}
}
