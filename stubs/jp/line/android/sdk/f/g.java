/*
 * Stand-in for the old LINE SDK (a sign-in and social service; not served by any registry here,
 * and not rebuilt): the error of a failed SDK call, as the share screens' result listeners receive
 * it. Under the name the code uses.
 */
package jp.line.android.sdk.f;

public class g extends Exception {
    public g(String message) {
        super(message);
    }
}
