// Stand-in for the messaging SDK's base of its own advice classes (the SDK is not served here).
package com.alibaba.mobileim.aop;

public class BaseAdvice implements Advice {
}
