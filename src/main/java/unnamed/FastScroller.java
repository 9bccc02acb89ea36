package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.SectionIndexer;

/**
 * Draws the section letters down the right edge of the list, spread over its height, and takes
 * touches on that strip: while a finger pressed on it moves, the list jumps to the first contact of
 * the letter under it.
 */
public class FastScroller extends RecyclerView.ItemDecoration implements RecyclerView.OnItemTouchListener {

    private final RecyclerView.Adapter adapter;
    private final SectionIndexer sectionIndexer;
    private final float stripWidth;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean dragging;

    FastScroller(RecyclerView.Adapter adapter, SectionIndexer sectionIndexer, float density) {
        this.adapter = adapter;
        this.sectionIndexer = sectionIndexer;
        stripWidth = 24 * density;
        paint.setColor(Color.parseColor("#1E88E5"));
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        Object[] sections = sectionIndexer.getSections();
        float step = (float) parent.getHeight() / Math.max(sections.length, 1);
        for (int i = 0; i < sections.length; i++) {
            canvas.drawText(sections[i].toString(), parent.getWidth() - stripWidth / 2,
                    step * i + (step + paint.getTextSize()) / 2, paint);
        }
    }

    /**
     * A touch pressed on the strip is this scroller's until it is lifted. RecyclerView drops its
     * handler on that DOWN and asks here again on the next event, which is taken and jumps too.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            dragging = e.getX() >= rv.getWidth() - stripWidth;
        }
        if (dragging) {
            jump(rv, e.getY());
        }
        return dragging;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        jump(rv, e.getY());
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private void jump(RecyclerView rv, float y) {
        int count = sectionIndexer.getSections().length;
        if (count == 0 || rv.getHeight() == 0) {
            return;
        }
        int section = Math.min(Math.max((int) (y * count / rv.getHeight()), 0), count - 1);
        int position = sectionIndexer.getPositionForSection(section);
        if (position < adapter.getItemCount()) {
            ((LinearLayoutManager) rv.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        }
    }
}
