package app.cache.pool;

/**
 * The state a pooled object reports to its pool.
 */
public abstract class PoolState {

    public static final class DefaultPoolState extends PoolState {
        public volatile boolean released;
    }
}
