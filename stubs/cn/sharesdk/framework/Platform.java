// ShareSDK Platform: plain stand-in; share() keeps its params and, with no WeChat client here, reports onError(WechatClientNotExistException).
package cn.sharesdk.framework;

import android.graphics.Bitmap;

import cn.sharesdk.wechat.utils.WechatClientNotExistException;

public class Platform {
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    public final String name;
    public PlatformActionListener listener;
    /** The params of the last share() call on this platform object. */
    public ShareParams sharedParams;

    protected Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike ShareSDK, which hands the params to the WeChat client, this stub only records the
     * platform in ShareSDK.SHARED and, when a listener is set, always reports onError with
     * WechatClientNotExistException, never onComplete.
     */
    public void share(ShareParams params) {
        sharedParams = params;
        synchronized (ShareSDK.SHARED) {
            ShareSDK.SHARED.add(this);
        }
        if (listener != null) {
            listener.onError(this, ACTION_SHARE, new WechatClientNotExistException());
        }
    }

    public static class ShareParams {
        public String text;
        public String title;
        public String url;
        public Bitmap imageData;
        public int shareType;

        public void setText(String text) {
            this.text = text;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
