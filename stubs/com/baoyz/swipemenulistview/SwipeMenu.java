// Stand-in for the SwipeMenuListView library (no registry here serves it): the menu of a row of one view type.
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
    final List<SwipeMenuItem> items = new ArrayList<>();
    private final int viewType;

    SwipeMenu(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
