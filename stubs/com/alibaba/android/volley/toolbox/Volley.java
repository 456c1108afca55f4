// Stand-in for the messaging SDK's copy of an http request library's entry point (not served here).
package com.alibaba.android.volley.toolbox;

import android.content.Context;

import com.alibaba.android.volley.RequestQueue;

public class Volley {
    public static RequestQueue newRequestQueue(Context context) {
        return new RequestQueue();
    }
}
