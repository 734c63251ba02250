/*
 * Base for expandable multi-type lists. The constructor passes the data up and then calls
 * addAllItemType, where each subclass maps its item types to layouts.
 */
package com.velrinex.xingkongbeibei.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 可展开的多类型列表适配器，子类在 addAllItemType() 中注册各类型的布局
 */
public abstract class ExpandableItemAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public ExpandableItemAdapter(List<MultiItemEntity> data) {
        super(data);
        // Runs inside the constructor, before subclass field initialisers, so implementations
        // should use only constants and parameters, not subclass fields.
        addAllItemType();
    }

    /**
     * 调用 addItemType(type, layoutResId) 注册所有类型
     */
    protected abstract void addAllItemType();
}
