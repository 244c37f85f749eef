package org.mapsforge.android.maps;

/**
 * Stand-in for mapsforge's zoom controls: keeps the zoom limits it is given.
 */
public class MapZoomControls {

	private byte zoomLevelMin = 0;
	private byte zoomLevelMax = 22;

	public void setZoomLevelMin(byte zoomLevelMin) {
		this.zoomLevelMin = zoomLevelMin;
	}

	public void setZoomLevelMax(byte zoomLevelMax) {
		this.zoomLevelMax = zoomLevelMax;
	}

	public byte getZoomLevelMin() {
		return zoomLevelMin;
	}

	public byte getZoomLevelMax() {
		return zoomLevelMax;
	}
}
