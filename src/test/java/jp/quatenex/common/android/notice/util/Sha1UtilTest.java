package jp.quatenex.common.android.notice.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The notice library's SHA-1 helper: a string's digest as lower-case hex text. */
public class Sha1UtilTest {

    @Test
    public void sha1GivesTheDigestAsHex() {
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", Sha1Util.sha1("abc"));
    }
}
