// Plain stand-in: the android.support name that SmartRefreshLayout's served AAR (compiled for the support library) calls, on its AndroidX class.
package android.support.v4.view;

public interface ScrollingView extends androidx.core.view.ScrollingView {
}
