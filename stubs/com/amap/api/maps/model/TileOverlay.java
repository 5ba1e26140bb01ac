// Plain stand-in for AMap's com.amap.api.maps.model.TileOverlay: the overlay AMap.addTileOverlay returns.
package com.amap.api.maps.model;

import java.util.List;

/**
 * Shows no tiles, unlike AMap's tile overlay.
 */
public final class TileOverlay {
    private final TileOverlayOptions options;
    private final List<Object> owner;

    public TileOverlay(TileOverlayOptions options, List<Object> owner) {
        this.options = options;
        this.owner = owner;
    }

    public TileOverlayOptions getOptions() { return options; }

    public void remove() { owner.remove(this); }
}
