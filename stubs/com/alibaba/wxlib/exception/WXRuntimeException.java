// Stand-in for the messaging SDK's helper-library runtime error (not served here).
package com.alibaba.wxlib.exception;

public class WXRuntimeException extends RuntimeException {
    public WXRuntimeException(String message) {
        super(message);
    }
}
