// Plain stand-in for AMap's com.amap.api.maps.model.MultiPointOverlay: keeps its items and enabled flag.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its items without drawing them, unlike AMap's overlay, which shows them on the map.
 */
public class MultiPointOverlay {
    private final MultiPointOverlayOptions options;
    private final List<Object> owner;
    private final List<MultiPointItem> items = new ArrayList<>();
    private boolean enable = true;

    public MultiPointOverlay(MultiPointOverlayOptions options, List<Object> owner) {
        this.options = options;
        this.owner = owner;
    }

    public MultiPointOverlayOptions getOptions() { return options; }
    public void setItems(List<MultiPointItem> items) { this.items.clear(); this.items.addAll(items); }
    public List<MultiPointItem> getItems() { return items; }
    public void setEnable(boolean enable) { this.enable = enable; }
    public boolean isEnable() { return enable; }
    public void remove() { owner.remove(this); }
}
