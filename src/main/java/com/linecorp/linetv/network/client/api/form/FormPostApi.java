package com.linecorp.linetv.network.client.api.form;

import com.linecorp.linetv.network.client.Retry;

import g.b.e_2;
import g.b.o;
import g.b.x;
import g.b_2;

import java.util.Map;

/**
 * All ten methods take a full url plus a params map and share the same annotations, so callers
 * pick one only by its name.
 */
public interface FormPostApi {
    /**
     * Keys and values in params are both String, so any numeric or other value must be converted
     * before the call.
     */
    @Retry(maxRetries = 3)
    @e_2
    @o
    b_2<String> postFormResource1(@x String url, @g.b.d_2 Map<String, String> params);

    @Retry(maxRetries = 3)
    @e_2
    @o
    b_2<String> postFormResource2(@x String url, @g.b.d_2 Map<String, String> params);

    @Retry(maxRetries = 3)
    @e_2
    @o
    b_2<String> postFormResource3(@x String url, @g.b.d_2 Map<String, String> params);

    @Retry(maxRetries = 3)
    @e_2
    @o
    b_2<String> postFormResource4(@x String url, @g.b.d_2 Map<String, String> params);

    @Retry(maxRetries = 3)
    @e_2
    @o
    b_2<String> postFormResource5(@x String url, @g.b.d_2 Map<String, String> params);

    @Retry(maxRetries = 3)
    @e_2
    @o
    b_2<String> postFormResource6(@x String url, @g.b.d_2 Map<String, String> params);

    @Retry(maxRetries = 3)
    @e_2
    @o
    b_2<String> postFormResource7(@x String url, @g.b.d_2 Map<String, String> params);

    @Retry(maxRetries = 3)
    @e_2
    @o
    b_2<String> postFormResource8(@x String url, @g.b.d_2 Map<String, String> params);

    @Retry(maxRetries = 3)
    @e_2
    @o
    b_2<String> postFormResource9(@x String url, @g.b.d_2 Map<String, String> params);

    @Retry(maxRetries = 3)
    @e_2
    @o
    b_2<String> postFormResource10(@x String url, @g.b.d_2 Map<String, String> params);
}
