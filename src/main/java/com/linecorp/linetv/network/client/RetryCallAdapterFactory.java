/*
 * Adds automatic retries to Retrofit methods annotated with @Retry. The factory wraps such calls
 * in RetryCallDelegate, whose enqueue hands each attempt's result to a RetryCall callback.
 * RetryCall retries 401, 403, timeouts, malformed URLs and unknown hosts after an exponential
 * delay on the factory's single scheduler thread, cloning the call for each attempt and pointing
 * the delegate's current field at it so that cancel reaches it. After a successful answer it
 * starts a DNS lookup for the URL and records a flag in a static map. When retries on an unknown
 * host run out, a later failure consults that flag and the DNS cache to allow one more attempt.
 */
package com.linecorp.linetv.network.client;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.common.event.BatteryQualityReporter;
import com.linecorp.linetv.common.event.EventType;
import com.linecorp.linetv.common.event.LoginType;
import com.linecorp.linetv.common.dns.DnsLookupTask;
import com.linecorp.linetv.common.dns.DnsLookupUtil;
import com.linecorp.linetv.common.event.report.ErrorReportInfo;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.NetworkUtil;
import com.linecorp.linetv.network.client.exception.ApiException;
import com.linecorp.linetv.network.client.exception.NetworkException;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okio.Timeout;

import org.apache.http.conn.ConnectTimeoutException;

public class RetryCallAdapterFactory extends CallAdapter.Factory {
    private final ScheduledExecutorService scheduler;
    private RetryPolicy retryPolicy;

    private RetryCallAdapterFactory(RetryPolicy retryPolicy) {
        // One thread runs every delayed retry for every call this factory creates.
        scheduler = Executors.newScheduledThreadPool(1);
        this.retryPolicy = retryPolicy;
    }

    public static RetryCallAdapterFactory create(RetryPolicy retryPolicy) {
        return new RetryCallAdapterFactory(retryPolicy);
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        boolean retriable = false;
        for (Annotation annotation : annotations) {
            if (annotation instanceof Retry) {
                ((Retry) annotation).maxRetries();
                retriable = true;
            }
        }



        // Retrofit's nextCallAdapter skips factories up to and including this one, so the adapter
        // doing the real conversion (RxJava2 in ApiClient) still builds the result type.
        final CallAdapter adapter = retrofit.nextCallAdapter(this, returnType, annotations);

        final boolean retriable2 = retriable;
        return new CallAdapter<Object, Object>() {
            @Override
            public Type responseType() {
                return adapter.responseType();
            }

            @SuppressWarnings("unchecked")
            @Override
            public Object adapt(Call<Object> call) {

                // Only retriable methods get the wrapper; all others pass the plain call through
                // unchanged.
                return adapter.adapt(retriable2 ? new RetryCallDelegate<>(call, scheduler, retryPolicy) : call);
            }
        };
    }

    static final class RetryCallDelegate<T> implements Call<T> {
        private final Call<T> delegate;
        private final ScheduledExecutorService scheduler;
        private RetryPolicy retryPolicy;
        /**
         * Volatile because the scheduler thread sets it to each retry's clone while cancel may
         * read it from another thread.
         */
        private volatile Call<T> current;
        public RetryCallDelegate(Call<T> delegate, ScheduledExecutorService scheduler, RetryPolicy retryPolicy) {
            this.delegate = delegate;
            this.scheduler = scheduler;
            this.retryPolicy = retryPolicy;
        }

        @Override
        public Response<T> execute() throws IOException {
            // The synchronous path goes straight to the delegate, so execute never retries.
            return delegate.execute();
        }

        @Override
        public void enqueue(Callback<T> callback) {
            current = delegate;
            // The first attempt starts with retryCount 0, and owner lets later attempts update
            // current and see cancellation.
            RetryCall<T> retryCall = new RetryCall<>(delegate, callback, scheduler, retryPolicy);
            retryCall.owner = this;
            delegate.enqueue(retryCall);
        }

        @Override
        public void cancel() {
            // Cancelling the first call also makes isCanceled true, which a pending retry checks
            // before it enqueues.
            delegate.cancel();
            Call<T> call = current;
            if (call != null) {
                call.cancel();
            }
        }

        @Override
        public boolean isCanceled() {
            return delegate.isCanceled();
        }

        @Override
        public boolean isExecuted() {
            return delegate.isExecuted();
        }

        @Override
        public Timeout timeout() {
            return delegate.timeout();
        }

        @Override
        public Call<T> clone() {
            // The clone gets a fresh delegate but shares the scheduler and policy.
            return new RetryCallDelegate<>(delegate.clone(), scheduler, retryPolicy);
        }

        @Override
        public Request request() {
            return delegate.request();
        }
    }

    static final class RetryCall<T> implements Callback<T> {
        private final Call<T> delegate;
        private final Callback<T> callback;
        private final ScheduledExecutorService scheduler;
        private final RetryPolicy retryPolicy;
        /**
         * One generator shared by all calls, used only for the jitter in scheduleRetry.
         */
        private static Random random = new Random();

        private final int maxRetries;
        private final float backoffMultiplier;
        private final long baseDelayMs;
        /**
         * 0 for the first attempt, one more for each scheduled retry.
         */
        private final int retryCount;
        private RetryCallDelegate<T> owner;

        /**
         * Shared by all instances, so flags set on one call's success are seen by later failures
         * for the same URL.
         */
        private static final Map<String,Boolean> hostRetryFlags = new ConcurrentHashMap<>();

        RetryCall(Call<T> delegate, Callback<T> callback, ScheduledExecutorService scheduler, RetryPolicy retryPolicy, int retryCount) {
            this.delegate = delegate;
            this.callback = callback;
            this.scheduler = scheduler;
            this.retryPolicy = retryPolicy;
            this.retryCount = retryCount;
            this.maxRetries = retryPolicy.getMaxRetries();
            this.backoffMultiplier = retryPolicy.getBackoffMultiplier();
            // The policy timeout doubles as the base backoff delay.
            this.baseDelayMs = retryPolicy.getTimeoutMs();
        }

        RetryCall(Call<T> delegate, Callback<T> callback, ScheduledExecutorService scheduler, RetryPolicy retryPolicy) {
            this(delegate, callback, scheduler, retryPolicy, 0);
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            // Only codes 400 to 598 land here. 401 and 403 are retried; other codes in that range
            // go to the callback as they are, so the caller sees the error.
            if (response.code() >= 400 && response.code() < 599) {
                switch (response.code()) {
                    case 401:
                    case 403:
                        LineLog.debug("RetryCallAdapterFactory", " response.code()  :"+ response.code());
                        retryOrFail(call, null, response.code());
                        break;
                    default:
                        LineLog.debug("RetryCallAdapterFactory", " else  :"+ response.code());
                        callback.onResponse(call, response);
                }
            } else {
                // Codes below 400 and from 599 up come here, and anything but 200 is only logged.
                if(response.code() != 200){
                    LineLog.debug("RetryCallAdapterFactory", " else  :unkwon host !!");
                }
                // Runs before the callback; prefetchHost catches everything it throws, so the
                // callback is still reached.
                prefetchHost(call);
                callback.onResponse(call, response);
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            if (t instanceof SocketTimeoutException || t instanceof ConnectTimeoutException || t instanceof MalformedURLException || t instanceof UnknownHostException) {
                LineLog.debug("RetryCallAdapterFactory", "attemptRetryOnException : " + t);
                // These four failures are retried and, once retries run out, reported as 408
                // (HTTP_CLIENT_TIMEOUT).
                retryOrFail(call, t, HttpURLConnection.HTTP_CLIENT_TIMEOUT);
            } else {
                // Any other failure reaches the callback as a NetworkException, and the original
                // throwable is not passed on.
                callback.onFailure(call, new NetworkException());
            }
        }

        private void retryOrFail(Call<T> call, Throwable t, int errorCode) {
            LineLog.debug("RetryCallAdapterFactory", "retryCall : " + retryCount + " mMaxRetries : " + maxRetries);
            // The test uses <=, so the attempts numbered 0 to maxRetries each schedule one more.
            // With maxRetries 1, attempt 0 fails and retries, attempt 1 fails and retries, and
            // attempt 2 fails with 2 == maxRetries + 1.
            if(retryCount <= maxRetries){
                scheduleRetry();
            }else {
                LineLog.debug("RetryCallAdapterFactory", "unkown!!!!   mRetries : " + retryCount + " mMaxRetries  :  " + maxRetries + " t : " + t);
                // Only the first attempt past the limit may take the DNS fallback; an attempt
                // beyond that, which only a fallback retry can start, fails with ApiException.
                if (retryCount == (maxRetries + 1)) {
                    if (t != null && (t instanceof UnknownHostException)) {
                        checkDnsAndFallback(call, t, callback);
                    } else {
                        callback.onFailure(call, new ApiException(errorCode, t));
                    }

                } else {
                    callback.onFailure(call, new ApiException(errorCode, t));
                }
            }
        }

        // exponential backoff with up to one second of random jitter
        private void scheduleRetry() {
            // The multiplier keeps its fraction. With base 2500 ms and
            // multiplier 1, retry 0 waits 2500-3500 ms and retry 1 waits 5000-6000 ms.
            long delayMs = (long) ((1 << retryCount) * (double) backoffMultiplier * baseDelayMs) + random.nextInt(1001);
            scheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    // A Retrofit call can be enqueued only once, so each retry runs on a fresh
                    // clone.
                    Call<T> call = delegate.clone();
                    RetryCall<T> next = new RetryCall<>(call, callback, scheduler, retryPolicy, retryCount + 1);
                    next.owner = owner;
                    if (owner != null) {
                        // current is updated before the cancel check, so a cancel that arrives
                        // later still reaches this clone.
                        owner.current = call;
                        // A cancelled owner stops the retry here, and the callback is not invoked
                        // for it.
                        if (owner.isCanceled()) {
                            return;
                        }
                    }
                    call.enqueue(next);
                }
            }, delayMs, TimeUnit.MILLISECONDS);
        }

        private void checkDnsAndFallback(final Call<T> call, final Throwable t, final Callback<T> callback) {

            String url = null;
            try {
                url = call.request().url().url().toString();

                // No network gives error 1001 at once, without checking DNS.
                if (NetworkUtil.getNetworkType().equals("") || NetworkUtil.getNetworkType().equals("NO_NETWORK")){
                    callback.onFailure(call, new ApiException(1001));
                    return;
                }

                // A flag of false means prefetchHost started a lookup for this URL after an
                // earlier success; if the DNS cache now has an entry, one more attempt is
                // scheduled and the flag is set to true.
                if(hostRetryFlags != null && hostRetryFlags.get(url) != null && hostRetryFlags.get(url) == false) {
                    if (DnsLookupUtil.getCachedUrl(url) != null) {
                        scheduleRetry();
                        hostRetryFlags.put(url, true);
                        return;
                    }
                }else {
                    try {
                        // Flag true means the fallback attempt has already been used, so the
                        // failure is reported to BatteryQualityReporter before the callback gets
                        // 1001.
                        if(hostRetryFlags != null && hostRetryFlags.get(url) != null && hostRetryFlags.get(url) == true) {
                            ErrorReportInfo errorReportInfo = new ErrorReportInfo();
                            errorReportInfo.message = url;
                            errorReportInfo.errorCode = 1001;
                            BatteryQualityReporter.INSTANCE.reportLoginBatteryStatus(EventType.Network, LoginType.DnsLookup.name(), errorReportInfo, t.getCause());
                        }
                    } catch (Exception e) {
                        LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
                        if(url != null) {
                            LineLog.error("NetworkRetry", "NetworkRetry Error" + call.request().method() + " : " + url, e);
                        }
                    }catch (Throwable trb){
                        LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, trb);
                        if(url != null) {
                            LineLog.error("NetworkRetry", "NetworkRetry Error" + call.request().method() + " : " + url, trb);
                        }
                    }
                    // Reached when the URL has no flag or a flag of true, whether or not the
                    // report above succeeded.
                    callback.onFailure(call, new ApiException(1001));
                }
            } catch (Exception e) {
                LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
                if(call.request().url().url().toString() != null) {
                    LineLog.error("NetworkRetry", "NetworkRetry Error" + call.request().method(), e);
                }
                callback.onFailure(call, new ApiException(1001));
                return;
            }catch (Throwable trb){
                LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, trb);
                String xurl = call.request().url().url().toString();
                if(xurl != null) {
                    LineLog.error("NetworkRetry", "NetworkRetry Error" + call.request().method(), trb);
                }
                callback.onFailure(call, new ApiException(1001));
                return;
            }
        }

        /**
         * Keyed by the full URL string; a URL with a valid DNS cache, or one for which
         * isNotPingUrl is false, is left alone.
         */
        private void prefetchHost(final Call<T> call){
            try{
                final String url = call.request().url().url().toString();

                if(DnsLookupUtil.isNotPingUrl(url)) {
                    if (DnsLookupUtil.hasValidDnsCache(url)) {
                        return;
                    }
                    DnsLookupTask dnsLookupTask = new DnsLookupTask(LineTvApplication.getAppContext());
                    dnsLookupTask.execute(url);
                    // Recording false marks the URL for one fallback retry when a later
                    // unknown-host failure uses up its retries.
                    hostRetryFlags.put(url, false);
                }

            }catch (Exception e) {
                LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
                String xurl = call.request().url().url().toString();
                if(xurl != null) {
                    LineLog.error("NetworkRetry", "NetworkRetry Error requestPost  :    " + xurl, e);
                }
            } catch (Throwable t) {
                LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, t);
                String xurl = call.request().url().url().toString();
                if(xurl != null) {
                    LineLog.error("NetworkRetry", "NetworkRetry Error requestPost  :    " + xurl, t);
                }
            }
        }

    }
}
