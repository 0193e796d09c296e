/*
 * Stand-in for Google Maps' GoogleMap (stubs/, see README): keeps the camera position and draws
 * each marker's icon in the map's plain view.
 */
package com.google.android.gms.maps;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final FrameLayout view;
	private CameraPosition cameraPosition;
	private OnMarkerClickListener onMarkerClickListener;

	GoogleMap(FrameLayout view) {
		this.view = view;
	}

	public void animateCamera(CameraUpdate update) {
		// Jumps at once where Google Maps animates; the position is null before the first call.
		cameraPosition = new CameraPosition(update.target, update.zoom);
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public Marker addMarker(MarkerOptions options) {
		final Marker marker = new Marker(options.getPosition());
		ImageView pin = new ImageView(view.getContext());
		pin.setImageResource(options.getIcon().getResourceId());
		pin.setContentDescription(options.getTitle());
		pin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onMarkerClickListener != null) onMarkerClickListener.onMarkerClick(marker);
			}
		});
		// Each pin is centered whatever its position, unlike on a real map.
		view.addView(pin, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		return marker;
	}
}
