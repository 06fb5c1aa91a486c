// Stand-in for UnionPay (payment app, not served): opens its payment for result (request code 10)
// with tn and mode; this payment answers unpaid, pay_result "cancel".
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class UPPayAssistEx {
    public static final int REQUEST_CODE = 10;

    public static void startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        Intent intent = new Intent(context, PayActivity.class).putExtra("tn", tn).putExtra("mode", mode);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
    }

    public static class PayActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Unlike this fixed cancel, UnionPay returns success, fail or cancel in pay_result.
            setResult(RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
            finish();
        }
    }
}
