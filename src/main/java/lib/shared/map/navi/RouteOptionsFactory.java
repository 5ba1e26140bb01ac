package lib.shared.map.navi;

import android.content.Context;

import app.route.RouteOverlayOptions2;

/**
 * The route display options of the dedicated-line navigation: the logistics defaults with the
 * camera paddings given in dp, so the route fits the same share of any screen.
 */
public final class RouteOptionsFactory {
    private static final int PADDING_DP = 50;

    private RouteOptionsFactory() {
    }

    public static RouteOverlayOptions2 create(Context context) {
        int padding = Math.round(PADDING_DP * context.getResources().getDisplayMetrics().density);
        return new RouteOverlayOptions2().setPadding(padding, padding, padding, padding);
    }
}
