package jp.quatenex.toybox.common.http;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

import java.io.IOException;

/** Runs the downloader's HTTP requests; reset drops pooled connections after a broken one. */
public interface ConnectionManager {

    HttpResponse execute(HttpUriRequest request) throws IOException;

    void reset();
}
