package androidx.room;

import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

/**
 * Stand-in for CoroutinesRoom of androidx.room:room-ktx, which the registry does not serve at the
 * room-runtime version the build uses (2.2.5). The generated DAO calls execute from a suspend
 * function: the query runs on the caller's thread and its result is returned at once, which a
 * suspend call accepts; a transaction is used when asked for.
 */
public final class CoroutinesRoom {

    private CoroutinesRoom() {
    }

    public static <R> Object execute(RoomDatabase db, boolean inTransaction, Callable<R> callable,
                                     Continuation<? super R> continuation) {
        try {
            if (!inTransaction) {
                return callable.call();
            }
            db.beginTransaction();
            try {
                R result = callable.call();
                db.setTransactionSuccessful();
                return result;
            } finally {
                db.endTransaction();
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
