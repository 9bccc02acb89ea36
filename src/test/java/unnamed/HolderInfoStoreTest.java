/*
 * Checks the per-holder record store used by item animations. Pre- and post-layout infos pop once,
 * appearing flags can be set and cleared, and a changed holder filed by id goes away with
 * removeHolder. processInfos hands each holder's record to one InfoProcessor callback, picked by
 * the infos and flags it holds, then leaves the store empty. A recorder turns each callback into
 * "hash name info info", naming the two shared infos by identity, so call lists can be compared.
 * Records come from a pool that clearPool empties.
 */
package unnamed;

import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView.ItemAnimator.ItemHolderInfo;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HolderInfoStoreTest {
    /**
     * JUnit builds a new test instance per method, so each test gets its own store. pre and post
     * are marker infos that name() tells apart by identity.
     */
    private final HolderInfoStore store = new HolderInfoStore();
    private final ItemHolderInfo pre = new ItemHolderInfo(), post = new ItemHolderInfo();

    /**
     * ViewHolder is abstract, hence the empty anonymous subclass; each call gives a distinct
     * holder.
     */
    private static ViewHolder holder() {
        return new ViewHolder(new View(RuntimeEnvironment.getApplication())) {
        };
    }

    @Test
    public void infosPopPerFlagAndAppearingAndChangedHolders() {
        ViewHolder h = holder();
        store.addPreLayoutInfo(h, pre);
        store.addPostLayoutInfo(h, post);
        assertTrue(store.hasPreLayoutInfo(h));
        assertSame(pre, store.popPreLayoutInfo(h));
        // Popping removes the info, so a second pop gives null and hasPreLayoutInfo turns false.
        assertNull(store.popPreLayoutInfo(h));
        assertFalse(store.hasPreLayoutInfo(h));
        assertSame(post, store.popPostLayoutInfo(h));
        assertNull(store.popPostLayoutInfo(h));

        store.markAppearing(h);
        assertTrue(store.isAppearing(h));
        store.unmarkAppearing(h);
        assertFalse(store.isAppearing(h));
        store.markAppearing(h);
        // cancelAppearing is expected to clear the flag just as unmarkAppearing does.
        store.cancelAppearing(h);
        assertFalse(store.isAppearing(h));

        ViewHolder old = holder();
        store.putChangedHolder(7L, old);
        store.addChangeInfo(old, pre);
        assertSame(old, store.getChangedHolder(7L));
        // After removeHolder the id lookup gives null, and the holder's change info is gone too:
        // processInfos below reports nothing.
        store.removeHolder(old);
        assertNull(store.getChangedHolder(7L));
        List<String> calls = new ArrayList<>();
        store.processInfos(recorder(calls));
        assertTrue(calls.isEmpty());
    }

    @Test
    public void processInfosReportsEachRecordOnceByFlagOrder() {
        // Seven holders, each with a different mix of appearing flag and change, pre- and
        // post-layout info, so every branch of processInfos is hit once.
        ViewHolder appearChanged = holder(), appearPre = holder(), appearOnly = holder(),
                changedPrePost = holder(), prePost = holder(), preOnly = holder(), postOnly = holder();
        store.markAppearing(appearChanged);
        store.addChangeInfo(appearChanged, pre);
        store.markAppearing(appearPre);
        store.addPreLayoutInfo(appearPre, pre);
        store.markAppearing(appearOnly);
        store.addPreLayoutInfo(changedPrePost, pre);
        store.addChangeInfo(changedPrePost, pre);
        store.addPostLayoutInfo(changedPrePost, post);
        store.addPreLayoutInfo(prePost, pre);
        store.addPostLayoutInfo(prePost, post);
        store.addPreLayoutInfo(preOnly, pre);
        store.addPostLayoutInfo(postOnly, post);
        List<ViewHolder> holders = Arrays.asList(appearChanged, appearPre, appearOnly, changedPrePost, prePost, preOnly, postOnly);
        List<String> calls = new ArrayList<>();
        store.processInfos(recorder(calls));
        List<String> byHolder = new ArrayList<>();
        for (ViewHolder h : holders) {
            for (String c : calls) {
                // Calls are grouped by holder through the hash prefix, so byHolder follows the
                // holders list, not the order processInfos used.
                if (c.startsWith(h.hashCode() + " ")) byHolder.add(c.substring(c.indexOf(' ') + 1));
            }
        }
        // Expected per holder: appearing with change info gives onRemoved; appearing with pre
        // gives onAppeared(pre, null); appearing alone gives onRemoved; pre, change and post give
        // onPostChanged(pre, post); pre and post give onPreChanged(pre, post); pre alone gives
        // onAppeared(pre, null); post alone gives onPostChanged(null, post).
        assertEquals(Arrays.asList("removed", "appeared pre null", "removed", "postChanged pre post",
                "preChanged pre post", "appeared pre null", "postChanged null post"), byHolder);
        // Seven calls for seven holders, so no record is reported twice.
        assertEquals(7, calls.size());
        calls.clear();
        // A second pass hears nothing, so processInfos empties the store as it reports.
        store.processInfos(recorder(calls));
        assertTrue(calls.isEmpty());
        assertFalse(store.hasPreLayoutInfo(prePost));
    }

    @Test
    public void recordsAreReusedFromThePoolUntilCleared() {
        // Emptied first, so any reuse seen below must come from a record freed in this test.
        store.clearPool();
        ViewHolder a = holder(), b = holder(), c = holder();
        store.addPreLayoutInfo(a, pre);
        HolderInfoStore.InfoRecord record = store.holderInfos.get(a);
        // Popping a's only info frees its record back to the pool.
        store.popPreLayoutInfo(a);
        store.addPostLayoutInfo(b, post);
        // b receives the very record object a gave up.
        assertSame(record, store.holderInfos.get(b));
        // The reused record keeps none of a's pre info.
        assertNull(store.popPreLayoutInfo(b));
        store.popPostLayoutInfo(b);
        store.clearPool();
        store.addPreLayoutInfo(c, pre);
        // Once the pool is cleared, a new record is made instead.
        assertNotSame(record, store.holderInfos.get(c));
    }

    private String name(ItemHolderInfo info) {
        // Any info other than the two markers, including null, prints as "null".
        return info == pre ? "pre" : info == post ? "post" : "null";
    }

    private HolderInfoStore.InfoProcessor recorder(final List<String> calls) {
        return new HolderInfoStore.InfoProcessor() {
            public void onRemoved(ViewHolder h) {
                calls.add(h.hashCode() + " removed");
            }

            public void onAppeared(ViewHolder h, ItemHolderInfo a, ItemHolderInfo b) {
                calls.add(h.hashCode() + " appeared " + name(a) + " " + name(b));
            }

            public void onPostChanged(ViewHolder h, ItemHolderInfo a, ItemHolderInfo b) {
                calls.add(h.hashCode() + " postChanged " + name(a) + " " + name(b));
            }

            public void onPreChanged(ViewHolder h, ItemHolderInfo a, ItemHolderInfo b) {
                calls.add(h.hashCode() + " preChanged " + name(a) + " " + name(b));
            }
        };
    }
}
