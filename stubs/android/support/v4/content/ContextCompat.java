// Plain stand-in: the android.support name that SmartRefreshLayout's served AAR (compiled for the support library) calls, on its AndroidX class.
package android.support.v4.content;

/** Its static members are AndroidX ContextCompat's. */
public class ContextCompat extends androidx.core.content.ContextCompat {
}
