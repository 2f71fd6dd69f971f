package com.dravirex.base.entity;

import com.galvebex.baselibrary.adapter.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * Base of the response rows. A row's view type in a multi-type list is its itemMutableType.
 */
public class BaseBody implements Serializable, MultiItemEntity {

    private int itemMutableType;

    public int getItemMutableType() {
        return itemMutableType;
    }

    public void setItemMutableType(int itemMutableType) {
        this.itemMutableType = itemMutableType;
    }

    @Override
    public int itemType() {
        return itemMutableType;
    }
}
