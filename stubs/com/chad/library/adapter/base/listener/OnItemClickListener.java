// Stands in for BRVAH 3's OnItemClickListener (com.chad.library.adapter.base.listener): working replacement.
package com.chad.library.adapter.base.listener;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;

/** Told when a data row is clicked; position is the index in the adapter's data list. */
public interface OnItemClickListener {
    void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position);
}
