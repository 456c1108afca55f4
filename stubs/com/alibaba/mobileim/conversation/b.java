// Stand-in for the messaging SDK's conversation body (the SDK is not served here): what a
// conversation is with, a user (i) or a group (l).
package com.alibaba.mobileim.conversation;

public abstract class b {
}
