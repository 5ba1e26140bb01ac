// Plain stand-in for AMap's com.amap.api.maps.model.TileOverlayOptions: keeps its tile provider.
package com.amap.api.maps.model;

public final class TileOverlayOptions {
    private HeatmapTileProvider tileProvider;

    public TileOverlayOptions tileProvider(HeatmapTileProvider provider) { this.tileProvider = provider; return this; }
    public HeatmapTileProvider getTileProvider() { return tileProvider; }
}
