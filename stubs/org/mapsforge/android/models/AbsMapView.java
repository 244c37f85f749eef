package org.mapsforge.android.models;

import android.content.Context;
import android.view.View;

import org.mapsforge.android.maps.MapZoomControls;
import org.mapsforge.map.rendertheme.InternalRenderTheme;

import java.io.File;

/**
 * Stand-in for mapsforge's base map view type (the library is not served by any registry). The
 * renderer is not rebuilt: the view keeps the map file and the zoom controls the app sets;
 * theme, text scale and built-in zoom controls only matter to a renderer and are not kept.
 */
public abstract class AbsMapView extends View {

	private final MapZoomControls mapZoomControls = new MapZoomControls();
	private File mapFile;

	public AbsMapView(Context context) {
		super(context);
	}

	public void setMapFile(File mapFile) {
		// The file is only stored, never opened or checked, unlike mapsforge's MapView, which
		// opens it when it is set.
		this.mapFile = mapFile;
	}

	public File getMapFile() {
		return mapFile;
	}

	public void setRenderTheme(InternalRenderTheme renderTheme) {
	}

	public void setTextScale(float textScale) {
	}

	public MapZoomControls getMapZoomControls() {
		return mapZoomControls;
	}

	public void setBuiltInZoomControls(boolean builtInZoomControls) {
	}
}
