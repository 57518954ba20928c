// Stand-in for the SwipeMenuListView library (no registry here serves it): one item of a row's menu.
package com.baoyz.swipemenulistview;

import android.content.Context;

public class SwipeMenuItem {
    int background;
    int width;
    int icon;

    public SwipeMenuItem(Context context) {
    }

    public void setBackground(int resId) {
        background = resId;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setIcon(int resId) {
        icon = resId;
    }
}
