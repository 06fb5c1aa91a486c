/*
 * Exposes cashierPay to uni-app JS. It starts NativePageActivity for a result, passes the options
 * JSON as "dataStr" and stores the JS callback. onActivityResult then turns the activity's result
 * into {code: "success"} or {code: "cancel"}. The callback field is replaced on every call, so
 * only the latest caller is notified.
 */
package com.ixvafen.uniplugin_sandpay;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class SandPay extends UniModule {
    String TAG = "TestSandPay";
    private final String privateKey = "YOUR_RSA_PRIVATE_KEY";
    /**
     * Serves both as the request code used here and as the result code NativePageActivity sets on
     * its success paths. It is a mutable static, so both sides see the same value.
     */
    public static int REQUEST_CODE = 1000;
    UniJSCallback callback;
    @UniJSMethod(uiThread = true)
    public void cashierPay(JSONObject options,UniJSCallback cb) {
        Log.e(TAG,"cashierPay--"+options);
        callback = cb;
        // When the context is not an Activity, nothing is started and the stored callback is never
        // invoked.
        if(mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity){
            Intent intent = new Intent(mUniSDKInstance.getContext(), NativePageActivity.class);
            intent.putExtra("dataStr",options.toString());
            ((Activity) mUniSDKInstance.getContext()).startActivityForResult(intent,REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //接受到NativePageActivity结束的回传
        if(requestCode!= REQUEST_CODE){
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // A result carrying "respond" is reported as success unless it is RESULT_CANCELED. Results
        // that lack data or "respond" are reported as cancel.
        if (data != null && data.hasExtra("respond")) {//检验是否含有回传字段
            String result = data.getStringExtra("respond");//此处获取回传值
            Log.e("TestModule", "原生页面返回----" + result);
            if(callback!=null){
                JSONObject jsondata=new JSONObject();
                jsondata.put("code",resultCode == Activity.RESULT_CANCELED ? "cancel" : "success");
                // The callback is not cleared after it is invoked, so a later result for the same
                // request code would call it again.
                callback.invoke(jsondata);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            if(callback!=null){
                JSONObject jsondata=new JSONObject();
                jsondata.put("code","cancel");
                callback.invoke(jsondata);
            }
        }
    }
}
