package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

/**
 * A pull-to-refresh, load-more list laid out as a vertical list unless told otherwise.
 */
public class LinearLayoutRecycleView extends XRecyclerView {

    public LinearLayoutRecycleView(Context context) {
        this(context, null);
    }

    public LinearLayoutRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }
}
