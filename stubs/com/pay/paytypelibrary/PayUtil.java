// Stand-in for the SandPay cashier SDK (payment service, not served): opens the cashier for result
// (request code 100) with the order string; this cashier answers unpaid, closing at once.
package com.pay.paytypelibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayUtil {
    public static final int REQUEST_CODE = 100;

    public static void CashierPay(Activity activity, String order) {
        activity.startActivityForResult(new Intent(activity, CashierActivity.class).putExtra("order", order), REQUEST_CODE);
    }

    public static class CashierActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setResult(RESULT_CANCELED, new Intent());
            finish();
        }
    }
}
