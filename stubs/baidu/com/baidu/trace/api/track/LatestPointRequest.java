// Stand-in for the Baidu Trace SDK's LatestPointRequest: asks for an entity's newest point.
package com.baidu.trace.api.track;

import com.baidu.trace.model.BaseRequest;

public class LatestPointRequest extends BaseRequest {
}
