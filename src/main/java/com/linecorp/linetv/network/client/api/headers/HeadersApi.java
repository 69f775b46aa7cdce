package com.linecorp.linetv.network.client.api.headers;

import com.linecorp.linetv.network.client.Retry;

import g.b.f_2;
import g.b.k;
import g.b.x;
import g.b_2;

public interface HeadersApi {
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

    /**
     * Unlike the five methods above, this one has no maxRetries setting.
     */
    @f_2
    b_2<String> fetchResource6(@x String url);

    /**
     * These fixed header lines apply only to this method, each written as name, colon, value. The
     * Cache-Control line asks that no cached or stored copy be used or transformed.
     */
    @k(a = {
            "Accept: text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8",
            "Accept-Encoding: compress,gzip,deflate,sdch",
            "Accept-Language: ko-KR,ko;q=0.8,en-US;q=0.6,en;q=0.4,en-gb;q=0.8,zh,zh-hk,zh-sg,zh-tw,ja,vi",
            "Accept-Charset: utf-8, euc-kr, iso-8859-5",
            "Cache-Control: no-cache, no-store, no-transform"
    })
    @f_2
    b_2<String> fetchWithHeadersResource7(@x String url);
}
