// Stand-in for the messaging SDK's voice download (the SDK's file server is not served here): copies
// a local or file:// voice into the SDK's folder; a remote one fails, as with no network.
package com.alibaba.mobileim.kit.chat.task;

import android.net.Uri;
import android.os.AsyncTask;
import android.widget.BaseAdapter;

import com.alibaba.mobileim.channel.util.UrlUtils;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.utility.IMConstants;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.Set;

public class AudioDownloadTask extends AsyncTask<String, Void, Boolean> {
    private static final Set<String> DOWNLOADING = new HashSet<String>();
    private final BaseAdapter adapter;
    private final Message message;

    public AudioDownloadTask(BaseAdapter adapter, Message message) {
        this.adapter = adapter;
        this.message = message;
    }

    public static synchronized boolean isDownloading(String url) {
        return DOWNLOADING.contains(url);
    }

    @Override
    protected Boolean doInBackground(String... urls) {
        String url = urls[0];
        synchronized (AudioDownloadTask.class) {
            DOWNLOADING.add(url);
        }
        try {
            File source = new File(url.startsWith("file:") ? Uri.parse(url).getPath() : url);
            if (!source.isFile()) {
                return false;
            }
            File target = new File(IMConstants.rootPath, UrlUtils.toFileName(url));
            target.getParentFile().mkdirs();
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            synchronized (AudioDownloadTask.class) {
                DOWNLOADING.remove(url);
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        message.setDownloadState(ok ? YWMessageType.DownloadState.success : YWMessageType.DownloadState.fail);
        adapter.notifyDataSetChanged();
    }
}
