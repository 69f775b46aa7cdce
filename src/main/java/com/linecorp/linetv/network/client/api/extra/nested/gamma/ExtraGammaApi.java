package com.linecorp.linetv.network.client.api.extra.nested.gamma;

import c.b.g_2;

import com.linecorp.linetv.network.client.Retry;

import g.b.f_2;
import g.b.x;
import g.b_2;
import g.m;

public interface ExtraGammaApi {
    @Retry(maxRetries = 3)
    @f_2
    b_2<String> fetchResource1(@x String url);

    /**
     * This is the only method here returning g_2<m<String>> rather than b_2<String>.
     */
    @Retry(maxRetries = 3)
    @f_2
    g_2<m<String>> fetchResourceList2(@x String url);

    @Retry(maxRetries = 3)
    @f_2
    b_2<String> fetchResource3(@x String url);
}
