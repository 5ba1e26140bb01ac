/*
 * Interface with no methods; DriveRoutePolyline keeps a field of this type.
 */
package route.drive.polyline;

public interface PolylineCallback {
}
