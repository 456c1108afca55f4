// Stand-in for the messaging SDK's resumable upload position (the SDK is not served here).
package com.alibaba.mobileim.channel.upload;

public class ChunkPosition {
    private long offset;

    public void setOffset(long offset) {
        this.offset = offset;
    }
}
