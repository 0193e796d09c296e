/*
 * Stand-in for Google Maps' MapsInitializer (stubs/, see README): the plain map needs no setup.
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

	public static void initialize(Context context) {
	}
}
