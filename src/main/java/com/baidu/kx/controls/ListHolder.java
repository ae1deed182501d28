package com.baidu.kx.controls;

import android.widget.ListView;

import com.baidu.kx.adapter.MessageBaseAdapter;

/**
 * 标签页视图所需数据持有类
 * 
 */
class ListHolder {
    /**
     * Tab中的ListView对象
     */
    ListView listView;

    /**
     * Tab对应的适配器对象
     */
    MessageBaseAdapter adapter;
}
