// Stand-in for the messaging SDK's advice marker (the SDK is not served here): what the app binds
// at a customisation point.
package com.alibaba.mobileim.aop;

public interface Advice {
}
