package com.linecorp.linetv.network.client.api.plain;

import com.linecorp.linetv.network.client.Retry;

import g.b.f_2;
import g.b.x;
import g.b_2;

/**
 * Every method takes its full target as the url argument and is marked with maxRetries = 3, so all
 * three differ only by name.
 */
public interface PlainApi {
    @f_2
    @Retry(maxRetries = 3)
    b_2<String> fetchResource1(@x String url);

    @Retry(maxRetries = 3)
    @f_2
    b_2<String> fetchResource2(@x String url);

    @Retry(maxRetries = 3)
    @f_2
    b_2<String> fetchResource3(@x String url);
}
