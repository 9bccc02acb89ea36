package unnamed;

import android.support.v7.widget.RecyclerView;
import android.widget.SectionIndexer;

/**
 * Builds a FastScroller and registers it for touches on the list, in place of any scroller already
 * on it; the caller adds it to the list as an item decoration, which draws the letters.
 */
public class FastScrollerBuilder {

    private RecyclerView.Adapter adapter;
    private RecyclerView recyclerView;
    private SectionIndexer sectionIndexer;

    public FastScrollerBuilder setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        return this;
    }

    public FastScrollerBuilder setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        return this;
    }

    public FastScrollerBuilder setSectionIndexer(SectionIndexer sectionIndexer) {
        this.sectionIndexer = sectionIndexer;
        return this;
    }

    public FastScroller build() {
        // A reload builds a new scroller: the earlier ones, on the list shown before, go.
        for (int i = recyclerView.getItemDecorationCount() - 1; i >= 0; i--) {
            RecyclerView.ItemDecoration decoration = recyclerView.getItemDecorationAt(i);
            if (decoration instanceof FastScroller) {
                recyclerView.removeItemDecoration(decoration);
                recyclerView.removeOnItemTouchListener((FastScroller) decoration);
            }
        }
        FastScroller fastScroller = new FastScroller(adapter, sectionIndexer,
                recyclerView.getResources().getDisplayMetrics().density);
        recyclerView.addOnItemTouchListener(fastScroller);
        return fastScroller;
    }
}
