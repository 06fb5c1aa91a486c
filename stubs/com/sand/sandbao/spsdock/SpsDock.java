// Stand-in for the Sand wallet dock (payment app, not served): answers unpaid, code 0001 (cancelled).
// Only test code sets another answer.
package com.sand.sandbao.spsdock;

import android.content.Context;

public class SpsDock {
    public static String answer = "0001";

    public SpsDock(Context context) {
    }

    public void callSps(String tn, ISpsListener listener) {
        listener.spsReturn(tn, answer);
    }
}
