package jp.quatenex.toybox.drawablefactory;

/** Reported to listeners when a load ended without an image. */
public class EmptyResultException extends Exception {

    public EmptyResultException() {
        super("empty result");
    }
}
