package com.linecorp.linetv.network.client.api.extra.nested.gamma;

import com.linecorp.linetv.network.client.Retry;

import g.b.f_2;
import g.b.x;
import g.b_2;

/**
 * All five methods have the same signature, are marked with maxRetries = 3 and take a full url.
 */
public interface ExtraGammaSecondApi {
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
}
