package app.cache.pool;

import android.util.Log;

import androidx.core.util.Pools;

/**
 * Provides factory methods for pools of various types.
 */
public final class FactoryPools {

  /**
   * Implemented by pooled objects so the pool can mark them as released or acquired.
   */
  public interface Poolable {
    /**
     * ResettablePool casts the returned state to PoolState.DefaultPoolState, so implementations
     * must return that type.
     */
    PoolState getPoolState();
  }

  /**
   * A shared no-op {@link Resetter}.
   */
  public static final Resetter<Object> NO_OP_RESETTER = new Resetter<Object>() {
    @Override
    public void reset(Object object) {
      // Do nothing.
    }
  };

  /**
   * A factory used to create new objects when a pool is empty.
   *
   * @param <T> The type of object the pool will create.
   */
  public interface Factory<T> {
    T create();
  }

  /**
   * Allows interface implementations to reset their state before being returned to the pool.
   *
   * <p>While it is recommended to put the reset logic for a specific class in that class, it is often useful to use
   * anonymous classes to implement this interface to enable pooling for simple objects.
   *
   * @param <T> The type of object that will be reset.
   */
  public interface Resetter<T> {
    void reset(T object);
  }

  /**
   * Creates a pool backed by a SimplePool of the given capacity, with no reset step. The double
   * cast is needed because Resetter<Object> cannot be cast straight to Resetter<T>.
   */
  @SuppressWarnings("unchecked")
  public static <T extends Poolable> Pools.Pool<T> create(int size, Factory<T> factory) {
    Pools.Pool<T> pool = new Pools.SimplePool<>(size);
    Resetter<T> resetter = (Resetter<T>) (Resetter<?>) NO_OP_RESETTER;
    return new ResettablePool<>(pool, factory, resetter);
  }

  public static final class ResettablePool<T> implements Pools.Pool<T> {
    public final Pools.Pool<T> pool;
    public final Factory<T> factory;
    public final Resetter<T> resetter;

    public ResettablePool(Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    @Override
    public T acquire() {
      T result = pool.acquire();
      if (result == null) {
        result = factory.create();
        if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
          Log.v("FactoryPools", "Created new " + result.getClass());
        }
      }
      // The flag is cleared on every acquire, whether the object came from the pool or from the
      // factory.
      if (result instanceof Poolable) {
        ((PoolState.DefaultPoolState) ((Poolable) result).getPoolState()).released = false;
      }
      return result;
    }

    @Override
    public boolean release(T instance) {
      // The instance is marked released and reset even when the pool is full and rejects it. In
      // that case release returns false and the object is dropped.
      if (instance instanceof Poolable) {
        ((PoolState.DefaultPoolState) ((Poolable) instance).getPoolState()).released = true;
      }
      resetter.reset(instance);
      return pool.release(instance);
    }
  }
}
