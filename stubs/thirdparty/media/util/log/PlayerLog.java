/* Stand-in for the log switch of the outside streaming player "thirdparty.media" (not served by any registry). */
package thirdparty.media.util.log;

public final class PlayerLog {
    private static int level;

    private PlayerLog() {
    }

    public static void setLevel(int newLevel) {
        level = newLevel;
    }
}
