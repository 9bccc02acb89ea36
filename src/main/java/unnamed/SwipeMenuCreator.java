package unnamed;

/**
 * Fills the swipe menu a SwipeMenuListView shows for a row.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
