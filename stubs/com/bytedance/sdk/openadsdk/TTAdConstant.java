// Stand-in for the ByteDance ad service (openadsdk): no ads are fetched or drawn.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    int HORIZONTAL = 2;
    int VERTICAL = 1;
}
