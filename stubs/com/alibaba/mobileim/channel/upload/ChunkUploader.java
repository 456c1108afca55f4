// Stand-in for the messaging SDK's chunked file upload (the SDK's file server is not served here):
// the file is kept in memory under a generated id and the answer is the JSON the callers read.
package com.alibaba.mobileim.channel.upload;

import com.alibaba.mobileim.channel.event.IWxCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ChunkUploader {
    static final Map<String, byte[]> FILES = new HashMap<String, byte[]>();
    private final String requestKey;
    private final File file;
    private final ChunkPosition position;
    private final IWxCallback callback;

    public ChunkUploader(String requestKey, File file, Map<String, String> params, ChunkPosition position,
                         IWxCallback callback) {
        this.requestKey = requestKey;
        this.file = file;
        this.position = position;
        this.callback = callback;
    }

    public byte[] upload() {
        try {
            byte[] data = Files.readAllBytes(file.toPath());
            String id = UUID.randomUUID().toString();
            synchronized (FILES) {
                FILES.put(id, data);
            }
            if (position != null) {
                position.setOffset(data.length);
            }
            JSONObject answer = new JSONObject();
            answer.put("code", 0);
            answer.put("type", 1);
            answer.put("url", "file://" + file.getAbsolutePath());
            answer.put("fileid", id);
            answer.put("filesize", data.length);
            String text = answer.toString();
            if (callback != null) {
                callback.onSuccess(text);
            }
            return text.getBytes("UTF-8");
        } catch (IOException | JSONException e) {
            if (callback != null) {
                callback.onError(997, String.valueOf(e.getMessage()));
            }
            return null;
        }
    }
}
