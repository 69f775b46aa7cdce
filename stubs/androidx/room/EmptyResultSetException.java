package androidx.room;

/**
 * Stand-in for EmptyResultSetException of androidx.room:room-rxjava2, which the registry does not
 * serve: thrown by a generated DAO when a query for a single row finds none.
 */
public class EmptyResultSetException extends RuntimeException {

    public EmptyResultSetException(String message) {
        super(message);
    }
}
