// Plain stand-in for AMap's com.amap.api.maps.CameraUpdate: a camera change that AMap applies to its camera position.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Change {
        CameraPosition apply(CameraPosition current, int width, int height);
    }

    final Change change;

    CameraUpdate(Change change) {
        this.change = change;
    }
}
