/*
 * Performs one blocking HTTP(S) call described by a Request and turns a 200 reply into a response
 * object. It opens the connection, applies the method, headers and timeouts, and writes the body
 * for POST and DELETE. It then reads either the error stream into an error message or the success
 * body, which ResponseFactory parses into the configured class. Cookies from a successful reply
 * and any error code and message are kept in fields for the caller to read after request()
 * returns. Exceptions are caught, leaving a null result and an error code.
 */
package com.naver.vid.network.http;

import android.text.TextUtils;
import android.util.Log;

import com.naver.vid.log.Logger;
import com.naver.vid.network.request.Request;
import com.naver.vid.network.response.ResponseFactory;
import com.naver.vid.util.CookieUtil;
import com.naver.vid.util.HttpConnectionUtil;
import com.naver.vid.vo.BaseResponse;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class HttpsRequest<T extends BaseResponse> {

    private static final String TAG = "HttpsRequest";
    /**
     * -1 means no error. request() sets -102 for a non-200 status, -101 for an I/O failure and
     * -100 for any other exception; the catch blocks write it only while it is still -1.
     */
    private int errorCode = -1;
    private String errorMsg = null;
    /**
     * Filled only from the headers of a 200 reply.
     */
    private List<String> postCookies = null;

    private Class<T> classOfResponse;

    public void setClassOfResponse(Class<T> classOfResponse) {
        this.classOfResponse = classOfResponse;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public List<String> getPostCookies() {
        return postCookies;
    }

    /**
     * Returns the parsed object only for status 200, and null on any other status or caught
     * exception, with the reason left in errorCode and errorMsg. It also returns null, with the
     * error code still -1, when classOfResponse was never set.
     */
    public T request(Request request) {
        T response = null;
        URLConnection connection = null;
        BufferedReader reader = null;
        InputStreamReader inputStream = null;

        try {
            final URL url = new URL(request.getUrl());
            // The connection is cast to HttpURLConnection below, so a URL with a non-HTTP scheme
            // ends in a ClassCastException, reported as -100.
            connection = url.openConnection();

            Log.d(TAG, "getHost():" + url.getHost());
            Log.d(TAG, "getAuthority():" + url.getAuthority());

            String protocol = url.getProtocol();

            if ("https".equalsIgnoreCase(protocol)) {
            }

            HttpMethod method = request.getHttpMethod();

            ((HttpURLConnection) connection).setRequestMethod(method.getCode());
            // Caches are disabled so that each call goes to the server.
            connection.setUseCaches(false);
            connection.setDefaultUseCaches(false);
            request.applyHeaderParams((HttpURLConnection) connection);
            connection.setReadTimeout(request.getReadTimeout());
            connection.setConnectTimeout(request.getConnectTimeout());
            connection.setDoInput(true);

            // Output is enabled for every method except GET, but only POST and DELETE actually
            // write a body below.
            if (HttpMethod.GET == method) {
                connection.setDoOutput(false);
            } else {
                connection.setDoOutput(true);
            }

            // POST/DELETE send data
            if (HttpMethod.POST == request.getHttpMethod() || HttpMethod.DELETE == request.getHttpMethod()) {
                // The body is encoded in the request's charset. It is fully written and closed
                // before getResponseCode, since the request content must be sent before a reply
                // can be read.
                OutputStream output = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(output, request.getCharsetName()));
                writer.write(request.getPostDataString());
                writer.flush();
                writer.close();
                output.close();
            }

            // Sends the request if it has not been sent yet and blocks until the status arrives.
            // An I/O failure here becomes error -101.
            final int statusCode = ((HttpURLConnection) connection).getResponseCode();

            // Any status other than 200 is treated as an error, including other 2xx codes such as
            // 204.
            if (HttpURLConnection.HTTP_OK != statusCode) {
                errorCode = -102;
                errorMsg = "http(s) response:" + statusCode + "\n";
                // The error body is appended after the status text with no line separators. For
                // example, a 404 whose body is Not Found gives "http(s) response:404", a newline,
                // then "Not Found". If there is no error stream, the reader constructor throws,
                // but errorCode is already -102, so the status-only message is kept.
                inputStream = new InputStreamReader(((HttpURLConnection) connection).getErrorStream());
                reader = new BufferedReader(inputStream);

                StringBuilder sb = new StringBuilder(errorMsg);
                String line = "";

                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                errorMsg = sb.toString();

            } else {
                postCookies = CookieUtil.getCookie(connection.getHeaderFields());
                // The body is decoded with the charset that HttpConnectionUtil derives from the
                // Content-Type header.
                String charset = HttpConnectionUtil.getCharsetFromContentTypeHeader(connection.getHeaderFields());
                inputStream = new InputStreamReader(connection.getInputStream(), charset);
                reader = new BufferedReader(inputStream);

                StringBuilder response_sb = new StringBuilder();
                char[] buf = new char[1024];
                int read;
                // Reads in chunks of up to 1024 chars until read reports end of stream.
                while ((read = reader.read(buf, 0, buf.length)) > 0) {
                    response_sb.append(buf, 0, read);
                }

                String resultBody = response_sb.toString();
                Logger.d(TAG, resultBody);

                // Without a response class the body is still read and logged, but null is
                // returned, and the task then reports it as an error with code -1.
                if (null != classOfResponse) {
                    if (!TextUtils.isEmpty(resultBody)) {
                        ResponseFactory<T> parser = new ResponseFactory<T>();
                        response = parser.create(response_sb.toString(), classOfResponse);
                    } else {
                        // An empty 200 body still counts as success through a default-constructed
                        // instance. This needs an accessible no-argument constructor; otherwise
                        // newInstance throws and the result is error -100.
                        response = classOfResponse.newInstance();
                    }
                }
            }

        } catch (IOException e) {
            Logger.e(TAG, e);
            // Only the first error is recorded, so a -102 set for a bad status is not overwritten
            // if reading the error stream fails afterwards.
            if (-1 == errorCode) {
                errorCode = -101;
                errorMsg = e.getLocalizedMessage();
            }
        } catch (Exception e) {
            Logger.e(TAG, e);
            if (-1 == errorCode) {
                errorCode = -100;
                errorMsg = e.getLocalizedMessage();
            }
        } finally {
            // Disconnecting and closing run on every path. Close failures are only logged, so they
            // cannot change the returned result.
            if (connection != null) {
                ((HttpURLConnection) connection).disconnect();
            }
            if (null != reader) {
                try {
                    reader.close();
                } catch (Exception e) {
                    Logger.e(TAG, e);
                }
            }
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    Logger.e(TAG, e);
                }
            }
        }

        return response;
    }

}
