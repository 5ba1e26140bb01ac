/*
 * Shows a grid of image paths in which an empty string marks the "add" slot. Empty items show a
 * dashed add tile that opens a picker for up to 4 images. Filled items show a circle-cropped image
 * with a delete button and open a preview when tapped. Picked images come back only as a
 * "SELECTED_IMAGES" EventBus event; this adapter never inserts them itself. getSelectedImages
 * drops the empty slots and supplies the list for both the picker and the preview.
 */
package app.feedback.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.base.BaseActivity;

import app.util.loader.ImageLoader;
import app.util3.DensityUtil;

import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.personal.activity.ImagePreviewActivity;
import com.android.pairtaxi.driver.ui.personal.activity.ImageSelectActivity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.shape.view.ShapeImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import org.greenrobot.eventbus.EventBus;

import common.event.MessageEvent;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class SuggestionAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public BaseActivity host;

    public SuggestionAdapter(BaseActivity host, List<String> data) {
        super(R.layout.item_suggestion, data);
        this.host = host;
    }

    @Override
    public void convert(BaseViewHolder helper, String item) {
        ShapeImageView ivLicense = helper.getView(R.id.iv_select);
        if (TextUtils.isEmpty(item)) {
            ivLicense.setImageResource(R.drawable.add_ic);
            int padding = DensityUtil.dp2px(getContext(), 20f);
            ivLicense.setPadding(padding, padding, padding, padding);
            // The 5dp value is used for both the dash gap and the dash length, which gives an
            // evenly dashed 1dp border.
            int radius = DensityUtil.dp2px(getContext(), 5f);
            int stroke = DensityUtil.dp2px(getContext(), 1f);
            ivLicense.getShapeDrawableBuilder()
                    .setDashGap(radius)
                    .setDashWidth(radius)
                    .setStrokeColor(ContextCompat.getColor(getContext(), R.color.color_cccccc))
                    .setStrokeWidth(stroke)
                    .intoBackground();
            helper.setGone(R.id.iv_del, true);
            ivLicense.setOnClickListener(this::onAddClicked);
        } else {
            // Holders are recycled, so the padding is cleared here; without this, a holder that
            // last showed the add tile would keep its 20dp inset around the image.
            ivLicense.setPadding(0, 0, 0, 0);
            ImageLoader.with(getContext()).load(item).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().circleCrop().into(ivLicense);
            helper.setGone(R.id.iv_del, false);
            ivLicense.setOnClickListener(v -> onPreviewClicked(helper, v));
            helper.getView(R.id.iv_del).setOnClickListener(v -> onDeleteClicked(helper, v));
        }
    }

    private void onAddClicked(View v) {
        // The max of 4 and the current non-empty paths go to the picker; onCancel leaves the list
        // unchanged.
        ImageSelectActivity.start(host, 4, getSelectedImages(), new ImageSelectActivity.OnImageSelectListener() {
            @Override
            public void onSelected(List<String> data) {
                EventBus.getDefault().post(new MessageEvent("SELECTED_IMAGES",data));

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * A new empty slot is appended only when the last remaining item is filled, meaning the list
     * had no add tile. For example, deleting "b" from ["a","b","c","d"] leaves ["a","c","d"], so
     * "" is appended. Deleting "a" from ["a",""] leaves [""], which already ends empty.
     */
    private void onDeleteClicked(BaseViewHolder helper, View v) {
        // 删除当前位置的图片
        getData().remove(helper.getLayoutPosition());
        // 如果是没有空余图片时，需要添加一个用于添加图片的占位
        if (!TextUtils.isEmpty(getData().get(getData().size() - 1))) {
            addEmptySlot();
        }
        // 刷新数据
        notifyDataSetChanged();
    }

    /**
     * 添加一个空的占位
     */
    public void addEmptySlot() {
        getData().add("");
        notifyDataSetChanged();
    }

    private void onPreviewClicked(BaseViewHolder helper, View v) {
        ImagePreviewActivity.start(host, getSelectedImages(), helper.getLayoutPosition());
    }



    /**
     * Works on a copy so the adapter's own list is untouched. After each removal i steps back so
     * the element shifted into slot i is also checked. For example, ["a","","b",""] becomes
     * ["a","b"].
     */
    public final ArrayList<String> getSelectedImages() {
        ArrayList<String> selectedImages = new ArrayList<>(getData());
        for (int i = 0; i < selectedImages.size(); i++) {
            if (TextUtils.isEmpty(selectedImages.get(i))) {
                selectedImages.remove(i);
                i--;
            }
        }
        return selectedImages;
    }
}
