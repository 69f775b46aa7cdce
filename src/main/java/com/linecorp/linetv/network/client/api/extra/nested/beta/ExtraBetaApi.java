package com.linecorp.linetv.network.client.api.extra.nested.beta;

import com.linecorp.linetv.network.client.Retry;

import g.b.f_2;
import g.b.x;
import g.b_2;

/**
 * Both methods share one signature and the same maxRetries = 3 setting.
 */
public interface ExtraBetaApi {
    @Retry(maxRetries = 3)
    @f_2
    b_2<String> fetchResource1(@x String url);

    @Retry(maxRetries = 3)
    @f_2
    b_2<String> fetchResource2(@x String url);
}
