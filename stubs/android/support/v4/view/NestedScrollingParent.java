// Stand-in for the Android support library class the served SmartRefreshLayout AAR (built before AndroidX) links to: plain stand-in over its AndroidX successor.
package android.support.v4.view;

public interface NestedScrollingParent extends androidx.core.view.NestedScrollingParent {
}
