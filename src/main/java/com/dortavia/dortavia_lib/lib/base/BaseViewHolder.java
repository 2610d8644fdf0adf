package com.dortavia.dortavia_lib.lib.base;

import android.view.View;

/**
 * Holds the views of one list row; subclasses bind their own views and fill them with an item.
 */
public class BaseViewHolder<T> {
    public final View itemView;

    public BaseViewHolder(View itemView) {
        this.itemView = itemView;
    }
}
