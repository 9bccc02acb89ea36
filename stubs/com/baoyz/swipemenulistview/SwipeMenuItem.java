// Stand-in for the swipe-menu list view library (not served): a small ListView with a swipe menu.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One item of a SwipeMenu: its background, width in pixels and icon resource. The list that
 * shows it builds its view, so the context is not kept.
 */
public class SwipeMenuItem {
    private Drawable background;
    private int width;
    private int icon;

    public SwipeMenuItem(Context context) {
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
