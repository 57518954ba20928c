// Stand-in for the SwipeMenuListView library (no registry here serves it): builds the menu of a row.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
