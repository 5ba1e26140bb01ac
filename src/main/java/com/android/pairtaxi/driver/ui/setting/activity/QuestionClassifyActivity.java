/*
 * Lists feedback categories passed in as a serializable extra under the key feedbakclist, using
 * FeedBackClassifyAdapter in a vertical RecyclerView.
 */
package com.android.pairtaxi.driver.ui.setting.activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseActivity;
import app.feedback.adapter.FeedBackClassifyAdapter;

import com.android.httplib.http.response.feedbackbean.FeedBackClassifyBean;
import com.android.pairtaxi.driver.R;

import java.util.List;

/**
 * 显示问题分类
 */
public class QuestionClassifyActivity extends BaseActivity {

    public List<FeedBackClassifyBean> classifyList;
    public FeedBackClassifyAdapter classifyAdapter;
    public RecyclerView recyclerView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_questionclassify;
    }

    @Override
    public void initData() {

        // The extra is cast unchecked. The adapter is created once, and later calls only swap its
        // list. recyclerView must already be bound by initView before this runs.
        classifyList = (List<FeedBackClassifyBean>) getSerializable("feedbakclist");
        if (classifyAdapter == null) {
            classifyAdapter = new FeedBackClassifyAdapter(classifyList, this);
            recyclerView.setAdapter(classifyAdapter);
        }else {
            classifyAdapter.setList(this.classifyList);
        }
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        // Fixed size tells RecyclerView that item changes will not resize the list itself, so it
        // can skip a relayout.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);

    }
}
