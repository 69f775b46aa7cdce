package com.linecorp.linetv.network.client.api.form;

import com.linecorp.linetv.network.client.Retry;

import g.b.f_2;
import g.b.x;
import g.b_2;

/**
 * All six fetch methods are marked with maxRetries = 3 and return b_2<String> for a full url
 * argument.
 */
public interface FormFetchApi {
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
    b_2<String> fetchResource6(@x String url);
}
