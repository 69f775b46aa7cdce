/*
 * Reference-counted holder of one shared PlayerPool, with every method static and synchronized on
 * the class. acquire creates the pool on first use and counts each caller. release decrements the
 * count only when given that same pool, and once the count reaches zero it calls releaseAll and
 * drops the instance, so the next acquire builds a fresh pool.
 */
package com.linecorp.multimedia.format;

import android.os.Looper;

public class PlayerPoolHolder {

    private static PlayerPool instance;
    private static int refCount = 0;

    public static synchronized PlayerPool getInstance() {
        return acquire(3, Looper.getMainLooper(), new PlayerPool.DefaultPlayerFactory());
    }

    public static synchronized PlayerPool acquire(int maxPoolSize, Looper playerLooper,
                                                  PlayerPool.PlayerFactory factory) {
        // The size, looper and factory arguments only take effect when no pool exists; a later
        // acquire with different arguments gets the existing pool unchanged.
        if (instance == null) {
            refCount = 0;
            instance = new PlayerPool<>(maxPoolSize, playerLooper, factory);
        }
        refCount++;
        return instance;
    }

    public static synchronized boolean release(PlayerPool pool) {
        // 매니저 인스턴스 미존재하거나 전달된 매니저 유효하지 않을 경우 릴리즈 안 함
        if (instance == null || pool == null) {
            return false;
        }

        // A pool that is not the current instance, such as one already released, is refused
        // without touching the count.
        if (instance == pool) {
            refCount--;
        } else {
            return false;
        }

        // 매니저 인스턴스 사용 중인 아무도 없으면 즉시 종료
        if (refCount <= 0) {
            instance.releaseAll();
            instance = null;
            refCount = 0;
        }

        return true;
    }

}
