// Plain stand-in: the android.support name that SmartRefreshLayout's served AAR (compiled for the support library) calls, on its AndroidX class.
package android.support.v4.view;

/** Its static members are AndroidX ViewCompat's. */
public class ViewCompat extends androidx.core.view.ViewCompat {
}
