/*
 * Tracks per-ViewHolder layout information in pooled InfoRecord entries and replays it through an
 * InfoProcessor callback. Callers store pre-layout and post-layout ItemHolderInfo, plus appear and
 * changed marks, as bit flags on one record per holder. A second map links long keys to holders.
 * The stored data is consumed either one piece at a time with popPreLayoutInfo/popPostLayoutInfo,
 * or all at once by processInfos, which sorts each record's flag mix into a single callback.
 * Records are taken from and returned to a shared static pool of up to 20.
 */
package unnamed;

import android.support.v4.util.ArrayMap;
import android.support.v4.util.LongSparseArray;
import android.support.v4.util.Pools;
import android.support.v7.widget.RecyclerView;

public class HolderInfoStore {

    /**
     * Single-bit flags, so any mix fits in InfoRecord.flags; for example APPEAR|PRE is 5.
     */
    private static final int FLAG_APPEAR = 1;
    private static final int FLAG_CHANGED = 2;
    private static final int FLAG_PRE = 4;
    private static final int FLAG_POST = 8;
    /**
     * Equals 3; processInfos treats a record carrying both APPEAR and CHANGED as removed.
     */
    private static final int FLAG_ALL = FLAG_APPEAR | FLAG_CHANGED;
    /**
     * Equals 14: CHANGED together with both PRE and POST info.
     */
    private static final int FLAG_ALL_POST_CHANGED = FLAG_CHANGED | FLAG_PRE | FLAG_POST;

    /**
     * One record per holder, created on first use by any add or mark call and reused by later
     * calls for the same holder.
     */
    final ArrayMap<RecyclerView.ViewHolder, InfoRecord> holderInfos = new ArrayMap<>();
    /**
     * put on an existing key replaces the holder stored there; get returns null for an unknown
     * key.
     */
    final LongSparseArray<RecyclerView.ViewHolder> changedHolders = new LongSparseArray<>();

    /**
     * Records discarded here go to the garbage collector, not back to the InfoRecord pool.
     */
    public void clear(){
        holderInfos.clear();
        changedHolders.clear();
    }

    public void addPreLayoutInfo(RecyclerView.ViewHolder vh, RecyclerView.ItemAnimator.ItemHolderInfo preInfo) {
        InfoRecord record = holderInfos.get(vh);
        if (record == null) {
            record = InfoRecord.obtain();
            holderInfos.put(vh, record);
        }
        record.preInfo = preInfo;
        record.flags |= FLAG_PRE;
    }

    public boolean isAppearing(RecyclerView.ViewHolder holder) {
        final InfoRecord record = holderInfos.get(holder);
        return (record != null && (record.flags & FLAG_APPEAR) != 0);
    }

    /**
     * Returns null when the holder has no record or no PRE flag.
     */
    public RecyclerView.ItemAnimator.ItemHolderInfo popPreLayoutInfo(RecyclerView.ViewHolder holder){
          return popFlaggedInfo(holder,FLAG_PRE);
    }

    public RecyclerView.ItemAnimator.ItemHolderInfo popPostLayoutInfo(RecyclerView.ViewHolder holder){
        return popFlaggedInfo(holder,FLAG_POST);
    }

    /**
     * Clears the requested flag and returns the matching info. Once neither PRE nor POST remains,
     * the whole record is removed and recycled, so any APPEAR or CHANGED bit it still had is lost
     * as well. For example, a record with PRE|POST (12) popped for PRE keeps POST (8) and stays in
     * the map. Popping POST after that leaves 0, and the record is dropped.
     */
    private RecyclerView.ItemAnimator.ItemHolderInfo popFlaggedInfo(RecyclerView.ViewHolder holder,int flags){
        RecyclerView.ItemAnimator.ItemHolderInfo result = null;
        int idx = holderInfos.indexOfKey(holder);
        if(idx >=0){
                final InfoRecord record = holderInfos.valueAt(idx);
                if(record != null && (record.flags & flags) != 0){
                    record.flags &= ~flags;
                    if(flags == FLAG_PRE){
                        result = record.preInfo;

                    } else if(flags == FLAG_POST){
                        result = record.postInfo;
                    } else {
                        throw new IllegalArgumentException("Must provide flag PRE or POST");
                    }
                    // drop the record once neither pre nor post info is left
                    if ((record.flags & (FLAG_PRE | FLAG_POST)) == 0) {
                        // The index from indexOfKey is still valid because nothing was added to or
                        // removed from the map since that lookup.
                        holderInfos.removeAt(idx);
                        InfoRecord.recycle(record);
                    }
                }

        }

        return result;
    }

    public void putChangedHolder(long key, RecyclerView.ViewHolder holder){
            changedHolders.put(key,holder);
    }


    /**
     * Stores the info in preInfo without setting FLAG_PRE, so hasPreLayoutInfo stays false. Any
     * preInfo set earlier is overwritten.
     */
    public void addChangeInfo(RecyclerView.ViewHolder oldHolder, RecyclerView.ItemAnimator.ItemHolderInfo info){
        InfoRecord record = holderInfos.get(oldHolder);
        if(record == null){
            record = InfoRecord.obtain();
            holderInfos.put(oldHolder,record);

        }
        record.flags |= FLAG_CHANGED;
        record.preInfo = info;
    }

    public void addPostLayoutInfo(RecyclerView.ViewHolder vh, RecyclerView.ItemAnimator.ItemHolderInfo postInfo) {
        InfoRecord record = holderInfos.get(vh);
        if (record == null) {
            record = InfoRecord.obtain();
            holderInfos.put(vh, record);
        }
        record.postInfo = postInfo;
        record.flags |= FLAG_POST;
    }

    /**
     * Only sets the APPEAR bit; pre and post info are left as they are.
     */
    public void markAppearing(RecyclerView.ViewHolder holder) {
        InfoRecord record = holderInfos.get(holder);
        if (record == null) {
            record = HolderInfoStore.InfoRecord.obtain();
            holderInfos.put(holder, record);
        }
        record.flags |= FLAG_APPEAR;
    }

    public boolean hasPreLayoutInfo(RecyclerView.ViewHolder vh) {
        final InfoRecord info = holderInfos.get(vh);
        return info != null && (info.flags & FLAG_PRE) != 0;
    }

    /**
     * Does nothing for a holder without a record; it never creates one.
     */
    public void unmarkAppearing(RecyclerView.ViewHolder holder) {
        final InfoRecord record = holderInfos.get(holder);
        if (record != null) {
            record.flags &= ~FLAG_APPEAR;
        }
    }

    public RecyclerView.ViewHolder getChangedHolder(long key){
        return changedHolders.get(key);
    }

    /**
     * Drains the map from the last index down, so removeAt never shifts an entry that has not been
     * visited yet. Each record gets at most one callback and is then recycled, and the map is
     * empty afterwards. A record with only the CHANGED bit gets no callback.
     */
    public void processInfos(InfoProcessor processor){
        for (int index = holderInfos.size() - 1; index >= 0; index--) {
            final RecyclerView.ViewHolder viewHolder = holderInfos.keyAt(index);
            final InfoRecord record = holderInfos.removeAt(index);
            // Branch order decides the callback. Flags 3 call onRemoved. Flags 5 (APPEAR|PRE) call
            // onAppeared, or onRemoved if preInfo is null.
            if ((record.flags & FLAG_ALL) == FLAG_ALL) {
                    processor.onRemoved(viewHolder);
            } else if ((record.flags & FLAG_APPEAR) != 0) {
                    if (record.preInfo == null) {
                        processor.onRemoved(viewHolder);
                    } else {
                        processor.onAppeared(viewHolder, record.preInfo, record.postInfo);
                    }
            } else if ((record.flags & FLAG_ALL_POST_CHANGED) == FLAG_ALL_POST_CHANGED) {
                    processor.onPostChanged( viewHolder, record.preInfo, record.postInfo);
            } else if ((record.flags & (FLAG_POST | FLAG_PRE)) == (FLAG_POST | FLAG_PRE)) {
                    processor.onPreChanged(viewHolder, record.preInfo, record.postInfo);
            } else if ((record.flags & FLAG_PRE) != 0) {
                    // PRE alone (4) is reported as appeared with no post info.
                    processor.onAppeared(viewHolder, record.preInfo, null);
            } else if ((record.flags & FLAG_POST) != 0) {
                    processor.onPostChanged(viewHolder, record.preInfo, record.postInfo);
            } else if ((record.flags & FLAG_CHANGED) != 0) {

            }
            InfoRecord.recycle(record);

        }
    }

    /**
     * Scans from the end and removes only the first key found that maps to this holder; other keys
     * holding the same holder stay.
     */
    public void removeHolder(RecyclerView.ViewHolder holder) {
        for (int i = changedHolders.size() - 1; i >= 0; i--) {
            if (holder == changedHolders.valueAt(i)) {
                changedHolders.removeAt(i);
                break;
            }
        }

        final InfoRecord remove = holderInfos.remove(holder);
        if (remove != null) {
            InfoRecord.recycle(remove);
        }
    }

    /**
     * Empties the shared static pool, which affects every store in the process.
     */
    public void clearPool(){
        InfoRecord.drainPool();
    }

    public void cancelAppearing(RecyclerView.ViewHolder holder){
        unmarkAppearing(holder);
    }


    /**
     * Receives one call per record from processInfos. preInfo and postInfo may be null, depending
     * on which flags were set.
     */
    public interface InfoProcessor{
        void onRemoved(RecyclerView.ViewHolder viewHolder);
        void onAppeared(RecyclerView.ViewHolder holder, RecyclerView.ItemAnimator.ItemHolderInfo preInfo, RecyclerView.ItemAnimator.ItemHolderInfo postInfo);
        void onPostChanged(RecyclerView.ViewHolder oldHolder, RecyclerView.ItemAnimator.ItemHolderInfo preInfo, RecyclerView.ItemAnimator.ItemHolderInfo postInfo);
        void onPreChanged(RecyclerView.ViewHolder newHolder, RecyclerView.ItemAnimator.ItemHolderInfo preInfo, RecyclerView.ItemAnimator.ItemHolderInfo postInfo);
    }

    /**
     * Mutable record reused through sPool. After recycle it must not be read or recycled again by
     * its previous owner.
     */
    static class InfoRecord {
        int flags;
        RecyclerView.ItemAnimator.ItemHolderInfo preInfo;
        RecyclerView.ItemAnimator.ItemHolderInfo postInfo;

        private InfoRecord(){}
        /**
         * Reuses a pooled record, which recycle has already reset, or builds a new one when the
         * pool is empty.
         */
        static InfoRecord obtain(){
            InfoRecord infoRecord = sPool.acquire();
            return infoRecord == null ? new InfoRecord() : infoRecord;
        }

        /**
         * Resets every field before release, so a record obtained later starts with flags 0 and
         * null infos.
         */
        static void recycle(InfoRecord record){
            record.flags = 0;
            record.preInfo = null;
            record.postInfo = null;
            sPool.release(record);
        }

        /**
         * Acquires until the pool returns null. The released records become garbage.
         */
        static void drainPool(){
            while (sPool.acquire() != null);
        }

        /**
         * Holds at most 20 idle records; extra records released beyond that are not kept.
         */
        static Pools.Pool<InfoRecord> sPool = new Pools.SimplePool<>(20);
    }
}
