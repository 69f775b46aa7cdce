package com.linecorp.linetv.network.client.api.form;

import c.b.m;

import com.linecorp.linetv.network.client.Retry;

import g.b.f_2;
import g.b.g_2;
import g.b.x;
import g.b_2;

/**
 * Most methods return b_2<String>. fetchPageResource6, 19, 20 and 21 instead return
 * m<g.m<String>>, so changing either return type means changing those callers separately.
 */
public interface FormGetApi {
    @Retry(maxRetries = 3)
    @f_2
    b_2<String> fetchResource1(@x String url);

    @Retry(maxRetries = 3)
    @f_2
    b_2<String> fetchResource2(@x String url);

    @Retry(maxRetries = 3)
    @f_2
    b_2<String> fetchResource3(@x String url);

    @Retry(maxRetries = 3)
    @f_2
    b_2<String> fetchResource4(@x String url);

    @Retry(maxRetries = 3)
    @f_2
    b_2<String> fetchResource5(@x String url);

    @Retry(maxRetries = 3)
    @f_2
    m<g.m<String>> fetchPageResource6(@x String url);

    @Retry(maxRetries = 3)
    @f_2
    b_2<String> fetchResource7(@x String url);

    @Retry(maxRetries = 3)
    @f_2
    b_2<String> fetchResource8(@x String url);

    @Retry(maxRetries = 3)
    @f_2
    b_2<String> fetchResource9(@x String url);

    @Retry(maxRetries = 3)
    @f_2
    b_2<String> fetchResource10(@x String url);

    @Retry(maxRetries = 3)
    @f_2
    b_2<String> fetchResource11(@x String url);

    @Retry(maxRetries = 3)
    @f_2
    b_2<String> fetchResource12(@x String url);

    @Retry(maxRetries = 3)
    @f_2
    b_2<String> fetchResource13(@x String url);

    @Retry(maxRetries = 3)
    @f_2
    b_2<String> fetchResource14(@x String url);

    @Retry(maxRetries = 3)
    @f_2
    b_2<String> fetchResource15(@x String url);

    @Retry(maxRetries = 3)
    @f_2
    b_2<String> fetchResource16(@x String url);

    @Retry(maxRetries = 3)
    @f_2
    b_2<String> fetchResource17(@x String url);

    @Retry(maxRetries = 3)
    @f_2
    b_2<String> fetchResource18(@x String url);

    @Retry(maxRetries = 3)
    @f_2
    m<g.m<String>> fetchPageResource19(@x String url);

    @Retry(maxRetries = 3)
    @f_2
    m<g.m<String>> fetchPageResource20(@x String url);

    @Retry(maxRetries = 3)
    @f_2
    m<g.m<String>> fetchPageResource21(@x String url);

    /**
     * This is the only method here without a maxRetries setting. Its b_2<Void> result carries no
     * String body for callers to read.
     */
    @g_2
    b_2<Void> deleteResource(@x String url);
}
