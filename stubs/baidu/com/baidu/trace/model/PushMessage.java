// Stand-in for the Baidu Trace SDK's PushMessage (server pushes such as fence alarms). The stand-in
// service has no fences or alarms, so it never pushes one.
package com.baidu.trace.model;

public class PushMessage {
    private PushMessage() {
    }
}
