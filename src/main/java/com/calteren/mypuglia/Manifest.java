package com.calteren.mypuglia;

/**
 * Permission name strings, each prefixed with this app's package name.
 */
public final class Manifest {
	public static final class permission {
		/**
		 * Permessi google cloud message
		 */
		public static final String C2D_MESSAGE = "com.calteren.mypuglia.permission.C2D_MESSAGE";
		/**
		 * Permission Google Maps for Android v2
		 */
		public static final String MAPS_RECEIVE = "com.calteren.mypuglia.permission.MAPS_RECEIVE";
	}
}
