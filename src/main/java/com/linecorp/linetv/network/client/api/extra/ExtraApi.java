package com.linecorp.linetv.network.client.api.extra;

import c.b.g_2;

import com.linecorp.linetv.network.client.Retry;

import g.b.f_2;
import g.b.x;
import g.b_2;
import g.m;

public interface ExtraApi {
    @Retry(maxRetries = 3)
    @f_2
    b_2<String> fetchResource1(@x String url);

    @Retry(maxRetries = 3)
    @f_2
    b_2<String> fetchResource2(@x String url);

    /**
     * This method returns g_2<m<String>>, unlike the other three, which return b_2<String>.
     */
    @Retry(maxRetries = 3)
    @f_2
    g_2<m<String>> fetchResourceList3(@x String url);

    @Retry(maxRetries = 3)
    @f_2
    b_2<String> fetchResource4(@x String url);
}
