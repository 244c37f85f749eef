package org.mapsforge.android.models;

import android.content.Context;
import android.view.View;

import org.mapsforge.android.maps.MapZoomControls;
import org.mapsforge.map.rendertheme.InternalRenderTheme;

import java.io.File;

/**
 * Stand-in for mapsforge's base map view type (the library is not served by any registry). The
 * renderer is not rebuilt: the view keeps what the app sets on it (map file, theme, text scale
 * and zoom controls).
 */
public abstract class AbsMapView extends View {

	private final MapZoomControls mapZoomControls = new MapZoomControls();
	private File mapFile;
	private InternalRenderTheme renderTheme;
	private float textScale = 1;
	private boolean builtInZoomControls;

	public AbsMapView(Context context) {
		super(context);
	}

	public void setMapFile(File mapFile) {
		this.mapFile = mapFile;
	}

	public File getMapFile() {
		return mapFile;
	}

	public void setRenderTheme(InternalRenderTheme renderTheme) {
		this.renderTheme = renderTheme;
	}

	public InternalRenderTheme getRenderTheme() {
		return renderTheme;
	}

	public void setTextScale(float textScale) {
		this.textScale = textScale;
	}

	public float getTextScale() {
		return textScale;
	}

	public MapZoomControls getMapZoomControls() {
		return mapZoomControls;
	}

	public void setBuiltInZoomControls(boolean builtInZoomControls) {
		this.builtInZoomControls = builtInZoomControls;
	}

	public boolean isBuiltInZoomControls() {
		return builtInZoomControls;
	}
}
