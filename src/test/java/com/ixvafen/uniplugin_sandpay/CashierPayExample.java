/*
 * Runs one cashierPay call by hand under Robolectric. It builds a host page and passes the options
 * as parsed JSON. It then follows every page opened for result, so each page's result travels back
 * through the host to the module and on to the printing callback.
 */
package com.ixvafen.uniplugin_sandpay;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): JS's SandPay.cashierPay(options, callback) on a uni-app host page, with the options
 * given as -Doptions='{...}'; the callback prints what the plugin reports. Not a test: surefire's plain run
 * leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class CashierPayExample {

    @Test
    public void run() throws Exception {
        UniHost.HostActivity host = UniHost.start();
        // Without -Doptions this is a 0.01 order named example; the text must be a JSON object for
        // parseObject.
        String options = System.getProperty("options", "{\"order_amt\":\"0.01\",\"goods_name\":\"example\"}");
        System.out.println("cashierPay options: " + options);
        host.module.cashierPay(JSONObject.parseObject(options), data -> System.out.println("callback: " + data));
        // Must come after cashierPay, because follow only picks up the pages that call has already
        // started for result.
        UniHost.follow(host);
    }
}
