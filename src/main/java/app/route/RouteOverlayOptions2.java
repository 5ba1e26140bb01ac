/*
 * Holds the drawing and request settings for a route overlay on an AMap map: marker icons and
 * traffic line textures loaded from bundled assets, plus default numbers for width, padding,
 * timeouts and zoom, and on/off flags. Callers change it through the public fields or the
 * chainable setters and read it back through the getters. clone builds a fresh instance with its
 * own copies of the descriptors but carries over only width, dottedLine and overview, so every
 * other non-descriptor setting goes back to its default.
 */
package app.route;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;

public class RouteOverlayOptions2 implements Cloneable {
    /**
     * This class never assigns it, so it stays null unless the caller sets it, and clone leaves it
     * null.
     */
    public AMap.InfoWindowAdapter infoWindowAdapter;
    public BitmapDescriptor startIcon;
    public BitmapDescriptor endIcon;
    public BitmapDescriptor carIcon;
    public BitmapDescriptor defaultTexture;
    /**
     * Loaded from the same asset as defaultTexture, but as a separate descriptor.
     */
    public BitmapDescriptor defaultTextureAlt;
    public BitmapDescriptor greenTexture;
    public BitmapDescriptor slowTexture;
    public BitmapDescriptor badTexture;
    public BitmapDescriptor seriousTexture;
    /**
     * The unselected variants pair with the traffic textures above, one each for default, green,
     * slow, bad and serious.
     */
    public BitmapDescriptor defaultUnselectedTexture;
    public BitmapDescriptor greenUnselectedTexture;
    public BitmapDescriptor slowUnselectedTexture;
    public BitmapDescriptor badUnselectedTexture;
    public BitmapDescriptor seriousUnselectedTexture;
    public BitmapDescriptor passedTexture;
    public BitmapDescriptor kStartIcon;
    public BitmapDescriptor kEndIcon;
    public BitmapDescriptor waypointIcon;
    /**
     * 锚点的u
     */
    public float anchorU = 0.5f;
    /**
     * 锚点的v
     */
    public float anchorV = 0.5f;
    /**
     * 路线宽度
     */
    public float width = 40;

    /**
     * 连接超时
     */
    public int connectTimeout = 10000;
    /**
     * 读取超时
     */
    public int readTimeout = 10000;
    /**
     * 刷新间隔
     */
    public int refreshInterval = 5 * 1000;
    /**
     * 虚线
     */
    public boolean dottedLine = false;
    /**
     * 左边距
     */
    public int paddingLeft = 100;
    /**
     * 顶边距
     */
    public int paddingTop = 100;
    /**
     * 右边距
     */
    public int paddingRight = 100;
    /**
     * 底边距
     */
    public int paddingBottom = 100;
    /**
     * 层级
     */
    public int zIndex = -1;
    /**
     * 动画时间
     */
    public final int animDuration = 3000;
    /**
     * 可见
     */
    public boolean visible = true;
    /**
     * 缩放等级
     */
    public float zoomLevel = 17;
    /**
     * 是否绘制线
     */
    public boolean showLine = true;
    /**
     * 是否平滑移动
     */
    public boolean smoothTransition = false;
    /**
     * 显示箭头
     */
    public boolean arrowEnabled = true;
    /**
     * 最小距离
     */
    public float minDistance = 100;

    /**
     * 是否可点击
     */
    public boolean clickable = true;

    /**
     * 重试超时
     */
    public int retryTimeout = 10000;

    /**
     * 概览模式
     */
    public boolean overview = false;

    /**
     * 是否查询历史轨迹
     */
    public boolean historyEnabled = false;

    /**
     * clone does not copy historyEnabled, so a clone reports false.
     */
    public boolean isHistoryEnabled() {
        return historyEnabled;
    }

    /**
     * All asset loads run in one try block; if one throws, that field and every field after it
     * stay null, so getters for later icons and textures can return null.
     */
    public RouteOverlayOptions2() {
        try {
            startIcon = BitmapDescriptorFactory.fromAsset("amap_logistics_icon_start.png");
            endIcon = BitmapDescriptorFactory.fromAsset("amap_logistics_icon_end.png");
            carIcon = BitmapDescriptorFactory.fromAsset("amap_logistics_icon_car.png");
            defaultTexture = BitmapDescriptorFactory.fromAsset("amap_logistics_linetexture_default.png");
            defaultTextureAlt = BitmapDescriptorFactory.fromAsset("amap_logistics_linetexture_default.png");
            greenTexture = BitmapDescriptorFactory.fromAsset("amap_logistics_linetexture_green.png");
            slowTexture = BitmapDescriptorFactory.fromAsset("amap_logistics_linetexture_slow.png");
            badTexture = BitmapDescriptorFactory.fromAsset("amap_logistics_linetexture_bad.png");
            seriousTexture = BitmapDescriptorFactory.fromAsset("amap_logistics_linetexture_serious.png");
            defaultUnselectedTexture = BitmapDescriptorFactory.fromAsset("amap_logistics_linetexture_default_unselected.png");
            greenUnselectedTexture = BitmapDescriptorFactory.fromAsset("amap_logistics_linetexture_green_unselected.png");
            slowUnselectedTexture = BitmapDescriptorFactory.fromAsset("amap_logistics_linetexture_slow_unselected.png");
            badUnselectedTexture = BitmapDescriptorFactory.fromAsset("amap_logistics_linetexture_bad_unselected.png");
            seriousUnselectedTexture = BitmapDescriptorFactory.fromAsset("amap_logistics_linetexture_serious_unselected.png");
            passedTexture = BitmapDescriptorFactory.fromAsset("amap_logistics_linetexture_passed.png");
            kStartIcon = BitmapDescriptorFactory.fromAsset("amap_logistics_icon_kstart.png");
            kEndIcon = BitmapDescriptorFactory.fromAsset("amap_logistics_icon_kend.png");
            waypointIcon = BitmapDescriptorFactory.fromAsset("amap_logistics_icon_waypoint.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public BitmapDescriptor getGreenTexture() {
        return greenTexture;
    }

    public BitmapDescriptor getGreenUnselectedTexture() {
        return greenUnselectedTexture;
    }

    public BitmapDescriptor getStartIcon() {
        return startIcon;
    }

    public BitmapDescriptor getKStartIcon() {
        return kStartIcon;
    }

    public BitmapDescriptor getDefaultTextureAlt() {
        return defaultTextureAlt;
    }

    public BitmapDescriptor getDefaultUnselectedTexture() {
        return defaultUnselectedTexture;
    }

    public BitmapDescriptor getSeriousTexture() {
        return seriousTexture;
    }

    public BitmapDescriptor getSeriousUnselectedTexture() {
        return seriousUnselectedTexture;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public boolean isArrowEnabled() {
        return arrowEnabled;
    }

    public boolean isOverview() {
        return overview;
    }

    public boolean isDottedLine() {
        return dottedLine;
    }

    public boolean isSmoothTransition() {
        return smoothTransition;
    }

    public boolean isClickable() {
        return clickable;
    }

    public boolean isShowLine() {
        return showLine;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * No range checks; values are stored as given. clone does not copy padding, so a clone has 100
     * on each side.
     */
    public RouteOverlayOptions2 setPadding(int left, int top, int right, int bottom) {
        this.paddingLeft = left;
        this.paddingTop = top;
        this.paddingRight = right;
        this.paddingBottom = bottom;
        return this;
    }

    /**
     * Non-positive widths are ignored: setWidth(0) or setWidth(-5) keeps the current value, 40 by
     * default.
     */
    public RouteOverlayOptions2 setWidth(float width) {
        if (width > 0) {
            this.width = width;
        }
        return this;
    }

    /**
     * A null icon is ignored and the car icon loaded from assets is kept.
     */
    public RouteOverlayOptions2 setCarIcon(BitmapDescriptor carIcon) {
        if (carIcon != null) {
            this.carIcon = carIcon;
        }
        return this;
    }

    @Override
    public RouteOverlayOptions2 clone() {
        RouteOverlayOptions2 result = null;
        try {
            result = new RouteOverlayOptions2();

            result.startIcon = (startIcon == null ? null : startIcon.clone());
            result.endIcon = (endIcon == null ? null : endIcon.clone());
            result.carIcon = (carIcon == null ? null : carIcon.clone());
            result.defaultTexture = (defaultTexture == null ? null : defaultTexture.clone());
            result.defaultTextureAlt = (defaultTextureAlt == null ? null : defaultTextureAlt.clone());
            result.greenTexture = (greenTexture == null ? null : greenTexture.clone());
            result.slowTexture = (slowTexture == null ? null : slowTexture.clone());
            result.badTexture = (badTexture == null ? null : badTexture.clone());
            result.seriousTexture = (seriousTexture == null ? null : seriousTexture.clone());
            result.defaultUnselectedTexture = (defaultUnselectedTexture == null ? null : defaultUnselectedTexture.clone());
            result.greenUnselectedTexture = (greenUnselectedTexture == null ? null : greenUnselectedTexture.clone());
            result.slowUnselectedTexture = (slowUnselectedTexture == null ? null : slowUnselectedTexture.clone());
            result.badUnselectedTexture = (badUnselectedTexture == null ? null : badUnselectedTexture.clone());
            result.seriousUnselectedTexture = (seriousUnselectedTexture == null ? null : seriousUnselectedTexture.clone());
            result.passedTexture = (passedTexture == null ? null : passedTexture.clone());
            result.kStartIcon = (kStartIcon == null ? null : kStartIcon.clone());
            result.kEndIcon = (kEndIcon == null ? null : kEndIcon.clone());
            result.waypointIcon = (waypointIcon == null ? null : waypointIcon.clone());
            result.width = width;
            result.dottedLine = dottedLine;
            result.overview = overview;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }

        return result;
    }

    public BitmapDescriptor getCarIcon() {
        return carIcon;
    }

    public BitmapDescriptor getDefaultTexture() {
        return defaultTexture;
    }

    /**
     * 100 by default; clone does not copy it.
     */
    public float getMinDistance() {
        return minDistance;
    }

    public BitmapDescriptor getEndIcon() {
        return endIcon;
    }

    public BitmapDescriptor getKEndIcon() {
        return kEndIcon;
    }

    /**
     * -1 by default; clone does not copy it.
     */
    public int getZIndex() {
        return zIndex;
    }

    /**
     * Null unless the caller assigns the public field.
     */
    public AMap.InfoWindowAdapter getInfoWindowAdapter() {
        return infoWindowAdapter;
    }

    public int getRetryTimeout() {
        return retryTimeout;
    }

    /**
     * 5000 by default; like the retry, connect and read timeouts, a clone reports the default,
     * since clone copies none of them.
     */
    public int getRefreshInterval() {
        return refreshInterval;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public BitmapDescriptor getBadTexture() {
        return badTexture;
    }

    public BitmapDescriptor getBadUnselectedTexture() {
        return badUnselectedTexture;
    }

    public float getWidth() {
        return width;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    /**
     * 17 by default; clone does not copy it.
     */
    public float getZoomLevel() {
        return zoomLevel;
    }

    public BitmapDescriptor getWaypointIcon() {
        return waypointIcon;
    }

    /**
     * Null if an earlier asset load in the constructor threw.
     */
    public BitmapDescriptor getPassedTexture() {
        return passedTexture;
    }

    public BitmapDescriptor getSlowTexture() {
        return slowTexture;
    }

    public BitmapDescriptor getSlowUnselectedTexture() {
        return slowUnselectedTexture;
    }
}
