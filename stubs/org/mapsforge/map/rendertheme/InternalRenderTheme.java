package org.mapsforge.map.rendertheme;

/**
 * Stand-in for mapsforge's built-in render themes.
 */
public enum InternalRenderTheme {
	MAPBOX
}
