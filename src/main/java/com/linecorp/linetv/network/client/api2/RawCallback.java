/*
 * Callback that delivers a result code and a CommentResponse body.
 */
package com.linecorp.linetv.network.client.api2;

import com.linecorp.linetv.d.comment.CommentResponse;

public interface RawCallback {
    void onResponse(ResultCode header, CommentResponse body);
}
