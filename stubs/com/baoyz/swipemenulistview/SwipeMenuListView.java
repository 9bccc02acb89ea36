// Stand-in for the swipe-menu list view library (not served): a small ListView with a swipe menu.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * A ListView whose rows, when swiped left, show the menu built by the SwipeMenuCreator beside
 * the row (one open at a time; a swipe right closes it). A tap on a menu item is reported to the
 * OnMenuItemClickListener as (position, menu, index); a false answer closes the menu.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private MenuAdapter menuAdapter;
    private int openPosition = INVALID_POSITION;
    private View openMenuView;
    private float downX, downY;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        openPosition = INVALID_POSITION;
        menuAdapter = adapter == null ? null : new MenuAdapter(adapter);
        super.setAdapter(menuAdapter);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - downX;
            if (Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                    && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                // A horizontal swipe: no row click. Left opens the row's menu, right closes it.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                int position = pointToPosition((int) downX, (int) downY);
                if (dx < 0 && position != INVALID_POSITION && menuCreator != null) {
                    // The menu opens all at once when the finger lifts; the library slides it out
                    // with the finger during the move.
                    openMenu(position);
                } else {
                    closeMenu();
                }
                return true;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void openMenu(final int position) {
        final SwipeMenu menu = new SwipeMenu();
        // The creator runs each time a menu opens; the library calls it when it builds each row's
        // menu.
        menuCreator.create(menu);
        LinearLayout menuView = new LinearLayout(getContext());
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            ImageView itemView = new ImageView(getContext());
            itemView.setBackground(items.get(i).getBackground());
            // Only background and icon are drawn; the library's menu items also show a title.
            itemView.setImageResource(items.get(i).getIcon());
            itemView.setScaleType(ImageView.ScaleType.CENTER);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (menuItemClickListener == null || !menuItemClickListener.onMenuItemClick(position, menu, index)) {
                        closeMenu();
                    }
                }
            });
            menuView.addView(itemView, new LinearLayout.LayoutParams(items.get(i).getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
        }
        openPosition = position;
        openMenuView = menuView;
        menuAdapter.notifyDataSetChanged();
    }

    private void closeMenu() {
        openPosition = INVALID_POSITION;
        if (menuAdapter != null) {
            menuAdapter.notifyDataSetChanged();
        }
    }

    /** Wraps each row in a horizontal layout; the open row also holds the menu view. */
    private class MenuAdapter extends BaseAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = (LinearLayout) convertView;
            View content = adapter.getView(position, row == null ? null : row.getChildAt(0), parent);
            if (row == null) {
                row = new LinearLayout(parent.getContext());
            }
            row.removeAllViews();
            row.addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            if (position == openPosition) {
                if (openMenuView.getParent() != null) {
                    ((ViewGroup) openMenuView.getParent()).removeView(openMenuView);
                }
                row.addView(openMenuView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            return row;
        }
    }
}
