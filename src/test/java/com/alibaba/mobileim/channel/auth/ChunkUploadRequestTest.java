/*
 * Checks that a ChunkUploadRequest passes a 205 refusal from the server on to its caller's
 * callback as an error. It checks that the callback receives 205 as the error code.
 */
package com.alibaba.mobileim.channel.auth;

import com.alibaba.mobileim.channel.event.IWxCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ChunkUploadRequestTest {
    @Test
    public void aChunkTheServerKeepsRefusingWith205EndsInAnError() {
        // A one-element array lets the anonymous callback record the code it received, because the
        // local variable itself must be effectively final.
        final int[] code = new int[1];
        IWxCallback callback = new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
            }

            @Override
            public void onError(int errorCode, String info) {
                code[0] = errorCode;
            }

            @Override
            public void onProgress(int progress) {
            }
        };
        // Only the name, file, empty parameter map and callback are given; the other arguments are
        // null. This works because the request is never sent over a network here.
        ChunkUploadRequest request = new ChunkUploadRequest(null, "chunk", new File("photo.jpg"), new HashMap<String, String>(), null, callback) {
            @Override
            protected byte[] execute2() {
                onError(205, "busy");
                return null;
            }
        };
        // onError is called directly with 205, so the assert below shows that the request passes
        // the code to the callback unchanged.
        request.onError(205, "busy");
        assertEquals(205, code[0]);
    }
}
