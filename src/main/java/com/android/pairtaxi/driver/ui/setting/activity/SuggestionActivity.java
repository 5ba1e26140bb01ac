/*
 * Feedback form where the driver picks a type (feedback or product proposal), a category fetched
 * from the server for that type, a description and up to four images, then submits. Chosen images
 * and categories come back from other screens as EventBus MessageEvents. checkAndSubmit validates
 * the form, then either submits with no images or uploads every image in parallel, gathers the
 * returned URLs in image order, and submits once all uploads have succeeded. uploadBatch lets
 * callbacks from an older upload round be ignored. A successful submit shows a toast and closes
 * the screen.
 */
package com.android.pairtaxi.driver.ui.setting.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.aop.SingleClick;
import app.base.BaseActivity;
import app.feedback.adapter.SuggestionAdapter;
import app.data.UserBean;
import app.data.UserSessionHelper;
import common.event.MessageEvent;
import common.event.PageAnnotation;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.request.GetRequest;
import com.hjq.http.request.PostRequest;

import com.android.httplib.http.model.HttpData;
import com.android.httplib.http.request.feedback.AddFeedBackApi;
import com.android.httplib.http.request.feedback.FeedBackClassifyApi;
import com.android.httplib.http.request.fileupload.FileUpLoadImageApi;
import com.android.httplib.http.response.feedbackbean.FeedBackClassifyBean;
import com.android.httplib.http.response.fileuploadbean.FileUpLoadImageBean;
import com.android.pairtaxi.driver.R;
import com.hjq.shape.view.ShapeRadioButton;
import com.hjq.shape.view.ShapeTextView;

import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 反馈建议
 */
@PageAnnotation
public class SuggestionActivity extends BaseActivity {
    public ShapeRadioButton feedbackRadio;
    public ShapeRadioButton suggestionRadio;
    public LinearLayout classifyLayout;
    public TextView classifyView;
    public EditText descriptionEdit;
    public TextView descriptionCountView;
    public RecyclerView imagesRecyclerView;
    public TextView imagesCountView;
    public ShapeTextView submitView;
    public SuggestionAdapter adapter;
    public UserBean userBean;

    /**
     * Stays null until the first category response arrives; the whole list is handed to
     * QuestionClassifyActivity for picking.
     */
    public List<FeedBackClassifyBean> classifyList;//反馈列表

    public String feedbackType = "FEEDBACK";//反馈类型
    /**
     * Set to the first entry of each non-empty fetched list, or by a SELECTED_QUESTIONCLASSIFY
     * event; checkAndSubmit refuses to submit while it is null.
     */
    public FeedBackClassifyBean selectedClassify;//选中了哪个反馈列

    /**
     * Counts successful uploads in the current round; submission happens when it equals
     * totalImages.
     */
    public int uploadedCount = 0;
    /**
     * Number of real images to upload, excluding a trailing empty add-image entry.
     */
    public int totalImages = 0;
    /**
     * Incremented at the start of each upload round; callbacks carrying an older value return
     * without touching the counters or URLs.
     */
    private int uploadBatch = 0;
    /**
     * An empty string entry stands for the add-image slot, which is how checkAndSubmit and
     * uploadImages tell it apart from real paths.
     */
    public ArrayList<String> imagePaths = new ArrayList<>();//图片路径


    @Override
    public int getLayoutId() {
        return R.layout.activity_suggestion;
    }

    @Override
    public void initView() {
        feedbackRadio = findViewById(R.id.rb_feedback);
        suggestionRadio = findViewById(R.id.rb_suggestions);

        classifyLayout = findViewById(R.id.ll_classify);
        classifyView = findViewById(R.id.tv_classify);

        descriptionEdit = findViewById(R.id.et_description);
        descriptionCountView = findViewById(R.id.tv_description_num);

        imagesRecyclerView = findViewById(R.id.rv_images);
        imagesCountView = findViewById(R.id.tv_images_num);

        submitView = findViewById(R.id.tv_submit);

        //输入监听
        descriptionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString();
                // Only displays the count against 200, for example "57/200"; no limit is enforced
                // here.
                descriptionCountView.setText(value.length() + "/" + "200");
            }
        });

        //设置选择监听
        setOnClickListener(feedbackRadio, suggestionRadio, classifyLayout,submitView);

        //初始化 图片列表
        imagesRecyclerView.setLayoutManager(new GridLayoutManager(this.getContext(), 4));
        // Four columns match the four-image limit, so all images fit on one row.
        imagesRecyclerView.setHasFixedSize(true);

        adapter = new SuggestionAdapter(this, imagePaths);

        imagesRecyclerView.setAdapter(adapter);

        userBean = UserSessionHelper.getUser();
    }



    @Override
    public void initData() {
        //默认是意见反馈
        requestClassifies();

        // Runs after initView has attached the adapter, giving the grid its add-image slot before
        // any image is picked.
        adapter.addEmptySlot();
    }

    @SingleClick
    @Override
    public void onClick(View view) {

        if (view == feedbackRadio) {
            // Repeating a click on the current type sends no request; a real change refetches the
            // categories for the new type.
            if (!"FEEDBACK".equals(feedbackType)) {
                feedbackType = "FEEDBACK";
                requestClassifies();
            }

        } else if (view == suggestionRadio) {
            if (!"PRODUCT_PROPOSAL".equals(feedbackType)) {
                feedbackType = "PRODUCT_PROPOSAL";
                requestClassifies();
            }

        } else if (view == classifyLayout) {

            // The choice is reported back through the SELECTED_QUESTIONCLASSIFY event rather than
            // an activity result.
            startActivity(new Intent(SuggestionActivity.this, QuestionClassifyActivity.class)
                    .putExtra("feedbakclist", (Serializable) classifyList));

        } else if(view == submitView){

            checkAndSubmit();

        }

    }

    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        switch (event.getMessage()) {

            case "SELECTED_IMAGES":
                // The counter is set before the slot is added, so three images show "3/4" and get
                // a trailing empty slot, while four images show "4/4" and get none.
                this.imagePaths.clear();
                this.imagePaths = (ArrayList<String>) event.getData();
                imagesCountView.setText(imagePaths.size() + "/4");

                adapter.setNewInstance(imagePaths);

                if (imagePaths.size() < 4)
                    adapter.addEmptySlot();

                break;
            case "SELECTED_QUESTIONCLASSIFY":
                selectedClassify = (FeedBackClassifyBean) event.getData();
                classifyView.setText(selectedClassify.getName());
                break;
        }
    }


    public final void requestClassifies() {
        GetRequest request = EasyHttp.get(SuggestionActivity.this)
                .api(new FeedBackClassifyApi().setType(feedbackType));

        request.request(new HttpCallback<HttpData<List<FeedBackClassifyBean>>>(this) {
            @Override
            public void onSucceed(HttpData<List<FeedBackClassifyBean>> listHttpData) {
                classifyList = listHttpData.getData();
                // A null or empty response leaves the previous selection and label as they were.
                if (null != classifyList && classifyList.size() > 0) {
                    selectedClassify = classifyList.get(0);

                    classifyView.setText(selectedClassify.getName());

                }
            }
        });
    }

    public final void checkAndSubmit() {

        // Checks run in order: category, then non-blank description, then images; the toast at the
        // end is reached only when one of the first two checks fails.
        int messageId = 0;
        if (selectedClassify == null) {//1.验证分类
            messageId = R.string.suggestion_select_feedback_type;
        } else if (descriptionEdit.getText().toString().trim().length() == 0) {//2.验证问题描述
            messageId = R.string.suggestion_enter_description;
        } else if(null != imagePaths && imagePaths.size()==1 && imagePaths.get(0).length()==0) {//3.图片列表

            final List<String> emptyImageUrls = new ArrayList<>();
            submitFeedback(emptyImageUrls);

            return;

        }else {
            uploadImages();
            return;
        }

        toast(getString(messageId));

    }

    public final void uploadImages() {
        // Example: paths [a, b, c, ""] give totalImages 3 and imageUrls ["", "", ""]; each upload
        // fills its own index, so the order holds whatever order responses arrive in, and the
        // third success triggers submitFeedback.
        final int batch = ++uploadBatch;
        uploadedCount = 0;
        totalImages = imagePaths.size();
        if (imagePaths.get(imagePaths.size() - 1).length() == 0) {
            totalImages--;
        }
        final List<String> imageUrls = new ArrayList<>(totalImages);
        //按图片顺序预留位置
        for (int i = 0; i < totalImages; i++) {
            imageUrls.add("");
        }

        for (int i = 0; i < totalImages; i++) {
            final int index = i;
            PostRequest request = EasyHttp.post(SuggestionActivity.this)
                    .api(new FileUpLoadImageApi().setPhotoInput(new File(imagePaths.get(index))));
            request.request(new HttpCallback<HttpData<FileUpLoadImageBean>>(this) {
                @Override
                public void onSucceed(HttpData<FileUpLoadImageBean> fileUpLoadImageBeanHttpData) {
                    // A response from an earlier round, for example after the user tapped submit
                    // again, is dropped so it cannot be counted toward this round.
                    if (batch != uploadBatch) {
                        return;
                    }
                    FileUpLoadImageBean imageBean = fileUpLoadImageBeanHttpData.getData();
                    // Appends ".jpg" to the URL returned by the server.
                    imageUrls.set(index, imageBean.getDocumentUrl()+".jpg");

                    uploadedCount++;

                    // Only successes increment the count, so if any upload fails this never
                    // matches and nothing is submitted.
                    if (uploadedCount == totalImages) {
                        submitFeedback(imageUrls);
                    }
                }
            });
        }
    }

    public final void submitFeedback(List<String> imageUrls) {
        //没图片
        if(imageUrls.size()==0){
            imageUrls.add("");
        }

        PostRequest request = EasyHttp.post(SuggestionActivity.this)
                .api(new AddFeedBackApi()
                        .setClassifyId(String.valueOf(selectedClassify.getId()))
                        .setClassifyName(selectedClassify.getName())
                        .setContent(descriptionEdit.getText().toString())
                        .setDriverId(userBean.getIdx())
                        .setType(feedbackType)
                        .setImageUrls(imageUrls));

        request.request(new HttpCallback<HttpData<String>>(this) {
            @Override
            public void onSucceed(HttpData<String> stringHttpData) {
                // Closing only on success leaves the form filled in if the request fails.
                toast(getString(R.string.suggestion_success));
                finish();
            }
        });
    }


}
