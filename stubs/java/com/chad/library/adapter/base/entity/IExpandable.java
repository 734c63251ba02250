// Stand-in for BRVAH 2.x, BaseRecyclerViewAdapterHelper (not served): a list item whose sub items expand/collapse below it.
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    int getLevel();
}
