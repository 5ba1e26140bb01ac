package app.route.option;

/**
 * Which points frame the camera: start and end markers, the car marker, the route ahead and the
 * anchor point.
 */
public final class RouteOptions {
    public boolean includeStart;
    public boolean includeEnd;
    public boolean includeMarkers;
    public boolean includeRoute;
    public boolean includeAnchor;
}
