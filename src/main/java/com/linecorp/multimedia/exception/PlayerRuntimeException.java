package com.linecorp.multimedia.exception;

/**
 * Unchecked; hasFatalCause treats it and OutOfMemoryError as fatal wherever they appear in a cause
 * chain.
 */
public class PlayerRuntimeException extends RuntimeException {
    
    /**
     * Returns whether the throwable or any of its causes is a
     * {@code PlayerRuntimeException} or an {@code OutOfMemoryError}.
     */
    public static boolean hasFatalCause(Throwable t) {
        // Null gives false. The throwable is tested before its causes, e.g. a WrappedException
        // caused by OutOfMemoryError gives true.
        if (t == null) return false;
        if (t instanceof PlayerRuntimeException || t instanceof OutOfMemoryError) {
            return true;
        }
        Throwable cause = t.getCause();
        if (cause != null) {
            return hasFatalCause(cause);
        }
        return false;
    }
    
    /**
     * Constructs an {@code PlayerRuntimeException} with {@code null} as its error detail
     * message.
     */
    public PlayerRuntimeException() {
        super();
    }

    public PlayerRuntimeException(Throwable e) {
        super(e);
    }
}
