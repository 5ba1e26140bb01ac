// Plain stand-in for AMap's com.amap.api.maps.model.HeatmapTileProvider: keeps the weighted points, radius and gradient; draws no tiles.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class HeatmapTileProvider {
    private final List<WeightedLatLng> data;
    private final int radius;
    private final Gradient gradient;

    private HeatmapTileProvider(Builder builder) {
        this.data = builder.data;
        this.radius = builder.radius;
        this.gradient = builder.gradient;
    }

    public List<WeightedLatLng> getData() { return data; }
    public int getRadius() { return radius; }
    public Gradient getGradient() { return gradient; }

    public static class Builder {
        private List<WeightedLatLng> data = new ArrayList<>();
        private int radius = 12;
        private Gradient gradient;

        public Builder weightedData(Collection<WeightedLatLng> data) { this.data = new ArrayList<>(data); return this; }
        public Builder radius(int radius) { this.radius = radius; return this; }
        public Builder gradient(Gradient gradient) { this.gradient = gradient; return this; }

        public HeatmapTileProvider build() { return new HeatmapTileProvider(this); }
    }
}
