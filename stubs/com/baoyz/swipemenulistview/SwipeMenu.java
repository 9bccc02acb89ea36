// Stand-in for the swipe-menu list view library (not served): a small ListView with a swipe menu.
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The items shown when a row of a SwipeMenuListView is swiped left, in order.
 */
public class SwipeMenu {
    private final List<SwipeMenuItem> menuItems = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return menuItems;
    }
}
