// Stand-in for the swipe-menu list view library (not served): a small ListView with a swipe menu.
package com.baoyz.swipemenulistview;

/**
 * Fills the swipe menu a SwipeMenuListView shows for a row.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
