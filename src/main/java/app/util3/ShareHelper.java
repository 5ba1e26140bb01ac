/*
 * Shares bitmaps or a fixed link through ShareSDK platforms from one lazily created instance. The
 * constructor loads title and content strings and decodes the launcher icon into logoBitmap. Every
 * share path ends in shareToPlatform. Image shares send the caller's bitmap as SHARE_IMAGE; link
 * shares send logoBitmap as SHARE_WEBPAGE with shareUrl. Each call reports the channel to
 * StatisticsReporter before sharing, and reports again with an "_SUC" suffix when the share
 * completes.
 */
package app.util3;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import app.driver.core.common.util.stats.StatisticsReporter;
import com.hjq.toast.ToastUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.app.AppApplication;

import java.io.IOException;
import java.util.HashMap;

public class ShareHelper {
    public static ShareHelper instance;
    public String shareTitle;  //标题
    public String shareContent; //内容

    public static String shareUrl = "https://api.share.example/d/d.html"; // 分享链接
    public Bitmap logoBitmap = null;

    public ShareHelper() {
        // Reads resources from the application object, so AppApplication.getInstance must return a
        // live instance before the first getInstance call.
        shareTitle = AppApplication.getInstance().getResources().getString(R.string.share_apptitle);
        shareContent = AppApplication.getInstance().getResources().getString(R.string.share_appcontent);

        // Builds an android.resource URI from the icon's package, type and entry names, so the
        // content resolver can open the mipmap like a media item.
        Uri uri = Uri.parse("android.resource://" + AppApplication.getInstance().getResources().getResourcePackageName(R.mipmap.ic_launcher)
                + "/" + AppApplication.getInstance().getResources().getResourceTypeName(R.mipmap.ic_launcher)
                + "/" + AppApplication.getInstance().getResources().getResourceEntryName(R.mipmap.ic_launcher));
        try {
            // If decoding fails, logoBitmap stays null and link shares pass null image data.
            logoBitmap = MediaStore.Images.Media.getBitmap(AppApplication.getInstance().getContentResolver(), uri);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static synchronized ShareHelper getInstance() {
        if (instance == null) {
            synchronized (ShareHelper.class) {
                if (instance == null) {
                    instance = new ShareHelper();
                }
            }
        }
        return instance;
    }

    /**
     * view 转 bitmap
     *
     * @param view 需要分享的view
     * @return 位图
     */
    public Bitmap captureView(View view) {
        // The view must already be laid out: a width or height of 0 makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        Matrix matrix = new Matrix();
        // With an identity matrix, this produces a same-size copy of the drawn bitmap.
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }

    public final void shareImage(Bitmap bitmap, String name, String shareType) {
        // The String named shareType becomes the statistics channel; the platform share type is
        // always SHARE_IMAGE here.
        shareToPlatform(bitmap, name, Platform.SHARE_IMAGE, shareType);
    }

    public final void shareToPlatform(Bitmap bitmap, String platName, int shareType, final String shareChannel) {
        //统计点击分享
        StatisticsReporter.report(AppApplication.getInstance(), shareChannel);

        // platName must be a registered ShareSDK platform name, such as Wechat.NAME or
        // WechatMoments.NAME.
        Platform platform = ShareSDK.getPlatform(platName);
        // The listener captures shareChannel, so a completed share reports under the same channel
        // as the click.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                //统计分享成功
                StatisticsReporter.report(AppApplication.getInstance(), shareChannel + "_SUC");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                //分享失败，提示错误信息
                if (throwable instanceof WechatClientNotExistException) {
                    // A missing client shows the localized not-installed message; any other error
                    // shows the throwable's own message.
                    ToastUtils.show(AppApplication.getInstance().getResources().getString(R.string.share_wechat_not_installed));
                } else {
                    ToastUtils.show(throwable.getMessage());
                }
            }

            // A cancelled share is neither reported nor shown.
            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        Platform.ShareParams sharep = new Platform.ShareParams();

        sharep.setText(shareContent);
        sharep.setTitle(shareTitle);

        // The link is attached only to webpage shares; image shares carry only the text, title and
        // bitmap.
        if (shareType == Platform.SHARE_WEBPAGE) {
            sharep.setUrl(shareUrl);
        }

        // Set for both share types; for link shares this is the launcher logo.
        sharep.setImageData(bitmap);
        sharep.setShareType(shareType);
        platform.share(sharep);
    }

    /**
     * 分享图片到微信
     *
     * @param bitmap 需要分享的图片
     */
    public void shareToWechat(Bitmap bitmap, String shareChannel) {
        // Shares to the Wechat platform as an image.
        shareImage(bitmap, Wechat.NAME, shareChannel);
    }

    /**
     * 分享图片到朋友圈
     *
     * @param bitmap 需要分享的图片
     */
    public void shareToMoments(Bitmap bitmap, String shareChannel) {
        // Shares to the WechatMoments platform as an image.
        shareImage(bitmap, WechatMoments.NAME, shareChannel);
    }


    /**
     * 分享默认图片到朋友圈
     */
    public void shareLinkToMoments(String shareChannel) {
        shareLinkToPlatform(WechatMoments.NAME, shareChannel);
    }


    /**
     * 分享默认图片到微信
     */
    public void shareLinkToWechat(String shareChannel) {
        shareLinkToPlatform(Wechat.NAME, shareChannel);
    }

    public final void shareLinkToPlatform(String platName, String shareChannel) {
        // Link shares always use the cached logo as their thumbnail and the static shareUrl as
        // their target.
        shareToPlatform(logoBitmap, platName, Platform.SHARE_WEBPAGE, shareChannel);
    }


}
