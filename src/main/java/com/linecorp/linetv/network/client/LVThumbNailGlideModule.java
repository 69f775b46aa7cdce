/*
 * Configures Glide for thumbnails through two overridden callbacks named a. The first logs, asks
 * for the PREFER_ARGB_8888 decode format and then sizes the caches from the library's default
 * sizes. The second registers a loader that yields InputStream, built from Glide's okhttp3
 * integration around an HTTP client using the thumbnail timeout from ApiEndpoints and a THUMB
 * interceptor.
 */
package com.linecorp.linetv.network.client;

import android.content.Context;

import com.bumptech.glide.g_2;
import com.bumptech.glide.h_2;
import com.bumptech.glide.load.b.a.f_2;
import com.bumptech.glide.load.b.b.j;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.log.LogProcessTags;
import com.linecorp.linetv.config.ApiEndpoints;
import com.linecorp.linetv.network.client.interceptor.InterceptorFactory;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class LVThumbNailGlideModule implements com.bumptech.glide.e.a_2 {


    @Override
    public void a(Context context, h_2 builder) {
        LineLog.debugTagged("LVThumbNailGlideModule", LogProcessTags.LogProcessTag.SPEED_NETWORK_API.getTag(), "applyOptions");

        builder.a(com.bumptech.glide.load.a_2.PREFER_ARGB_8888);

        configureCaches(context, builder);
    }

    @Override
    public void a(Context context, g_2 registry) {
        LineLog.debugTagged("LVThumbNailGlideModule", LogProcessTags.LogProcessTag.SPEED_NETWORK_API.getTag(), "registerComponents");

        // One thumbnail timeout, in milliseconds, is passed to all three timeout calls below.
        int timeoutMs = ApiEndpoints.INSTANCE.getThumbnailTimeout().getValue();

        registry.a(com.bumptech.glide.load.c.d_2.class, InputStream.class, new com.bumptech.glide.integration.okhttp3.b_2.a_2(
                new x.a_2()
                        .b(timeoutMs, TimeUnit.MILLISECONDS)
                        .c(timeoutMs, TimeUnit.MILLISECONDS)
                        .a(timeoutMs, TimeUnit.MILLISECONDS)
                        .a(InterceptorFactory.create(InterceptorFactory.InterceptorType.THUMB, false, false, false, false, null, null))
                        .c())
        );
    }

    /**
     * configure caches. 필요한 캐시용량을 설정합니다.
     */
    private void configureCaches(Context context, h_2 builder) {
        j calculator = new j(context);

        int defaultMemoryCacheSize = calculator.a();
        int defaultBitmapPoolSize = calculator.b();


        // Each default is scaled by 1.2 and truncated by the int cast, so a default of 100,000,000
        // bytes becomes 120,000,000.
        builder.a(new com.bumptech.glide.load.b.b.h_2((int)(defaultMemoryCacheSize * 1.2)));
        builder.a(new f_2((int)(defaultBitmapPoolSize * 1.2)));
        // 1024 * 1024 * 300 is 314,572,800 bytes.
        builder.a(new com.bumptech.glide.load.b.b.f_2(context, 1024 * 1024 * 300)); //300MB
    }
}
