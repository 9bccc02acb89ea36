package unnamed;

import android.support.v4.util.Pools;

/**
 * Object pools, handed on to the support library's Pools.
 */
public class InstancePools {

    public interface Pool<T> {
        /** A pooled instance, or null when the pool is empty. */
        T acquire();

        /** False when the pool is full. */
        boolean release(T instance);
    }

    /** Holds at most the given number of instances. */
    public static class FixedPool<T> extends Pools.SimplePool<T> implements Pool<T> {
        public FixedPool(int maxPoolSize) {
            super(maxPoolSize);
        }
    }
}
