// Plain stand-in for the navigation SDK's resource class com.amap.api.navi.R: the one colour the app names, the framework's transparent.
package com.amap.api.navi;

public final class R {
    public static final class color {
        public static final int transparent = android.R.color.transparent;
    }
}
