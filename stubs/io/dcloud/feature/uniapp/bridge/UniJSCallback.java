// Stand-in for the uni-app runtime (host program, not served): the JS callback handed to a module method.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    /**
     * uni-app's interface also has invokeAndKeepAlive; this one lacks it.
     */
    void invoke(Object data);
}
