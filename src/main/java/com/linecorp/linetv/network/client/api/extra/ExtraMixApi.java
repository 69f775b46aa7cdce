package com.linecorp.linetv.network.client.api.extra;

import c.b.g_2;

import com.linecorp.linetv.network.client.Retry;

import g.b.f_2;
import g.b.x;
import g.b_2;
import g.m;

public interface ExtraMixApi {
    @Retry(maxRetries = 3)
    @f_2
    g_2<m<String>> fetchResourceList1(@x String url);

    /**
     * This method and the next carry no maxRetries setting, unlike every other method in this
     * interface.
     */
    @f_2
    g_2<m<String>> fetchResourceList2(@x String url);

    @f_2
    g_2<m<String>> fetchResourceList3(@x String url);

    @Retry(maxRetries = 3)
    @f_2
    b_2<String> fetchResource4(@x String url);

    @Retry(maxRetries = 3)
    @f_2
    b_2<String> fetchResource5(@x String url);

    @Retry(maxRetries = 3)
    @f_2
    b_2<String> fetchResource6(@x String url);

    @Retry(maxRetries = 3)
    @f_2
    b_2<String> fetchResource7(@x String url);

    @Retry(maxRetries = 3)
    @f_2
    g_2<m<String>> fetchResourceList8(@x String url);

    @Retry(maxRetries = 3)
    @f_2
    g_2<m<String>> fetchResourceList9(@x String url);

    /**
     * Methods 10 and 11 return c.b.m<m<String>>, a third wrapper type alongside b_2 and g_2 here.
     */
    @Retry(maxRetries = 3)
    @f_2
    c.b.m<m<String>> fetchResourceObservable10(@x String url);

    @Retry(maxRetries = 3)
    @f_2
    c.b.m<m<String>> fetchResourceObservable11(@x String url);
}
