/*
 * Holds the textures, line width and z-indexes shared by the route lines, filled from
 * RouteOverlayOptions2 with bundled asset images as the fallback. applyConfig copies the option
 * values and replaces each texture that fails LogisticsUtil.isBitmapValid with its asset. It then
 * rebuilds the selected and unselected texture lists, whose positions serve as the traffic texture
 * indexes for the main line and the sections. DriveRoutePolyline, RouteSegment and
 * RouteBackgroundPolyline read these values through the getters.
 */
package route.drive.polyline;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;

import app.logistics.util.LogisticsUtil;
import app.route.RouteOverlayOptions2;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线样式配置.
 */
public final class PolylineStyle {
    //路线层级
    public int passedZIndex = -3;
    /**
     * The defaults stack the passed line below unselected lines and those below the selected line;
     * smooth transition raises the three values to 3, 4 and 5 in the same order.
     */
    public int unselectedZIndex = -2;
    public int selectedZIndex = -1;
    /**
     * Default width, replaced by options.getWidth() whenever options is given.
     */
    public float lineWidth = 40;
    //路线纹理
    public BitmapDescriptor mainTexture = null;
    //整体轨迹线
    public BitmapDescriptor defaultTexture = null;//默认线
    public BitmapDescriptor greenTexture = null;//绿色
    public BitmapDescriptor slowTexture = null;//缓行
    public BitmapDescriptor badTexture = null;//拥堵
    public BitmapDescriptor seriousTexture = null;//严重拥堵

    public BitmapDescriptor defaultUnselectedTexture = null;//默认线
    public BitmapDescriptor greenUnselectedTexture = null;//绿色
    public BitmapDescriptor slowUnselectedTexture = null;//缓行
    public BitmapDescriptor badUnselectedTexture = null;//拥堵
    public BitmapDescriptor seriousUnselectedTexture = null;//严重拥堵
    /**
     * Filled by applyConfig; used by the main line and by selected sections.
     */
    public List<BitmapDescriptor> selectedTextures = new ArrayList<>();
    public List<BitmapDescriptor> unselectedTextures = new ArrayList<>();//未选中的自定义纹理列表
    public BitmapDescriptor passedTexture = null;//走过路线纹理
    public BitmapDescriptor dotLineTexture;//步行轨迹线

    public PolylineStyle(RouteOverlayOptions2 options) {
        applyConfig(options);
    }

    /**
     * Takes textures, width and z-indexes from options when it is given. Any texture that
     * LogisticsUtil.isBitmapValid rejects is then replaced by a bundled asset.
     */
    public void applyConfig(RouteOverlayOptions2 options) {
        if (options != null) {
            // mainTexture takes getDefaultTexture and defaultTexture takes getDefaultTextureAlt;
            // only defaultTexture is placed in the texture lists.
            mainTexture = options.getDefaultTexture();
            greenTexture = options.getGreenTexture();
            defaultTexture = options.getDefaultTextureAlt();
            slowTexture = options.getSlowTexture();
            badTexture = options.getBadTexture();
            seriousTexture = options.getSeriousTexture();

            greenUnselectedTexture = options.getGreenUnselectedTexture();
            defaultUnselectedTexture = options.getDefaultUnselectedTexture();
            slowUnselectedTexture = options.getSlowUnselectedTexture();
            badUnselectedTexture = options.getBadUnselectedTexture();
            seriousUnselectedTexture = options.getSeriousUnselectedTexture();
            passedTexture = options.getPassedTexture();
            lineWidth = options.getWidth();

            // Without smooth transition the z-indexes keep their current values, which on the
            // first call are the negative defaults.
            if (options.isSmoothTransition()) {
                passedZIndex = 3;
                unselectedZIndex = 4;
                selectedZIndex = 5;
            }
        }

        // Each fallback depends only on this check, so with null options a texture from an earlier
        // call is kept as long as it still passes.
        if (!LogisticsUtil.isBitmapValid(mainTexture)) {
            mainTexture = BitmapDescriptorFactory.fromAsset("amap_logistics_linetexture_default.png");
        }
        if (!LogisticsUtil.isBitmapValid(greenTexture)) {
            greenTexture = BitmapDescriptorFactory.fromAsset("amap_logistics_linetexture_green.png");
        }
        if (!LogisticsUtil.isBitmapValid(defaultTexture)) {
            defaultTexture = BitmapDescriptorFactory.fromAsset("amap_logistics_linetexture_default.png");
        }
        if (!LogisticsUtil.isBitmapValid(slowTexture)) {
            slowTexture = BitmapDescriptorFactory.fromAsset("amap_logistics_linetexture_slow.png");
        }
        if (!LogisticsUtil.isBitmapValid(badTexture)) {
            badTexture = BitmapDescriptorFactory.fromAsset("amap_logistics_linetexture_bad.png");
        }
        if (!LogisticsUtil.isBitmapValid(seriousTexture)) {
            seriousTexture = BitmapDescriptorFactory.fromAsset("amap_logistics_linetexture_serious.png");
        }

        if (!LogisticsUtil.isBitmapValid(greenUnselectedTexture)) {
            greenUnselectedTexture = BitmapDescriptorFactory.fromAsset("amap_logistics_linetexture_green_unselected.png");
        }
        if (!LogisticsUtil.isBitmapValid(defaultUnselectedTexture)) {
            defaultUnselectedTexture = BitmapDescriptorFactory.fromAsset("amap_logistics_linetexture_default_unselected.png");
        }
        if (!LogisticsUtil.isBitmapValid(slowUnselectedTexture)) {
            slowUnselectedTexture = BitmapDescriptorFactory.fromAsset("amap_logistics_linetexture_slow_unselected.png");
        }
        if (!LogisticsUtil.isBitmapValid(badUnselectedTexture)) {
            badUnselectedTexture = BitmapDescriptorFactory.fromAsset("amap_logistics_linetexture_bad_unselected.png");
        }
        if (!LogisticsUtil.isBitmapValid(seriousUnselectedTexture)) {
            seriousUnselectedTexture = BitmapDescriptorFactory.fromAsset("amap_logistics_linetexture_serious_unselected.png");
        }
        if (!LogisticsUtil.isBitmapValid(passedTexture)) {
            passedTexture = BitmapDescriptorFactory.fromAsset("amap_logistics_linetexture_passed.png");
        }
        // dotLineTexture is never read from options, so the constructor call always loads it from
        // the asset.
        if (!LogisticsUtil.isBitmapValid(dotLineTexture)) {
            dotLineTexture = BitmapDescriptorFactory.fromAsset("amap_logistics_linetexture_dotline.png");
        }

        // List position is the texture index: 0 default, 1 green, 2 slow, 3 bad, 4 serious. Both
        // lists keep this order because a section swaps lists but keeps its index array. Both
        // lists are rebuilt on each call, so a second call replaces the earlier textures.
        selectedTextures.clear();
        unselectedTextures.clear();
        selectedTextures.add(defaultTexture);
        selectedTextures.add(greenTexture);
        selectedTextures.add(slowTexture);
        selectedTextures.add(badTexture);
        selectedTextures.add(seriousTexture);

        unselectedTextures.add(defaultUnselectedTexture);
        unselectedTextures.add(greenUnselectedTexture);
        unselectedTextures.add(slowUnselectedTexture);
        unselectedTextures.add(badUnselectedTexture);
        unselectedTextures.add(seriousUnselectedTexture);
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public BitmapDescriptor getPassedTexture() {
        return passedTexture;
    }

    public BitmapDescriptor getDotLineTexture() {
        return dotLineTexture;
    }

    public List<BitmapDescriptor> getSelectedTextures() {
        return selectedTextures;
    }

    public List<BitmapDescriptor> getUnselectedTextures() {
        return unselectedTextures;
    }

    public int getPassedZIndex() {
        return passedZIndex;
    }

    /**
     * Read by RouteSegment for sections that are not selected.
     */
    public int getUnselectedZIndex() {
        return unselectedZIndex;
    }

    public int getSelectedZIndex() {
        return selectedZIndex;
    }
}
