package jp.quatenex.toybox.system;

import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * キーごとの{@link ReentrantLock}プール
 *   ロックを取得するたびに refCount がインクリメントされ、解放するたびにデクリメント。refCount が 0 ならフリー状態。
 *  参照カウンタによる汚染・リークが発生しないよう、キーの型には Immutable な型を推奨。
 */
public final class KeyedLockPool<K>
{
    /**
     * Guarded by this pool's monitor; it is only touched inside synchronized methods.
     */
    private final HashMap<K, LockEntry> locks = new HashMap<K, LockEntry>();

    static final class LockEntry
    {
        final ReentrantLock lock = new ReentrantLock();
        int refCount = 0;
    }
    
    /**
     * 指定キーに対応したロックを取得します。
     *   これは新たにロックの参照カウンタをインクリメントし、その同一性を保証するだけのメソッドで、
     *   実際にロックを行うには {@link ReentrantLock#tryLock} などを利用する必要があります。 
     *   
     *   <pre>
     *   ReentrantLock lock = pool.acquire(key);
     *   try {
     *       if (lock.tryLock(timeout, TimeUnit.MILLISECONDS)) {
     *           try {
     *              // ロックを取得して実行
     *           } finally {
     *              lock.unlock();
     *           }
     *       } else {
     *           // タイムアウトで失敗
     *       }
     *   } finally {
     *       pool.release(key);
     *   }
     *   </pre>
     * @param key キーの実態に基づいて同一ロックを返す
     * @return このキーに対応しているロック。
     */
    public synchronized ReentrantLock acquire(K key)
    {
        // An entry exists only while some acquire still lacks its release; the first acquire for a
        // key creates it.
        LockEntry entry = locks.get(key);
        if (entry == null) {
            entry = new LockEntry();
            locks.put(key, entry);
        }
        entry.refCount++;
        return entry.lock;
    }

    /**
     * 参照カウンタをデクリメントし、0以下になったエントリーを削除します。
     */
    public synchronized void release(K key)
    {
        // Releasing a key with no entry throws NullPointerException, so every release must pair
        // with an earlier acquire.
        LockEntry entry = locks.get(key);
        entry.refCount--;
        // Once removed, the next acquire gets a new lock, so the lock must not be held after its
        // release.
        if (entry.refCount <= 0) locks.remove(key);
    }
}
