// Stand-in for the messaging SDK's stored model base (the SDK is not served here).
package com.alibaba.mobileim.gingko.model.base;

public class BaseModel {
    /** The row id of the model in its table. */
    protected int id;
}
