package com.linecorp.linetv.network.client.api.extra.nested.alpha;

import com.linecorp.linetv.network.client.Retry;

import g.b.f_2;
import g.b.x;
import g.b_2;

/**
 * All four fetch methods share one signature, and each takes the full url and is marked with
 * maxRetries = 3.
 */
public interface ExtraAlphaApi {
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

}
