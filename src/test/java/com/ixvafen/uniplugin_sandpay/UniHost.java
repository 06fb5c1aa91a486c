/*
 * Plays the host page and Android's result delivery for the tests and the example. start builds a
 * HostActivity whose module runs on that activity. follow must be called after the call that opens
 * a page: it starts that page and, recursively, whatever it opens. It then delivers the result of
 * each finished page back to its caller, deepest page first.
 */
package com.ixvafen.uniplugin_sandpay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import io.dcloud.feature.uniapp.UniSDKInstance;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * Plays the uni-app host's part for the example and the tests: a page holding the SandPay module, whose
 * results it forwards to the module; and Android's part: starting what a page started for result and
 * handing the result back when that closes.
 */
public class UniHost {

    public static class HostActivity extends Activity {
        /**
         * Package-private, so tests in this package call the module directly.
         */
        SandPay module;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            module = new SandPay();
            // Gives the module this activity as its context, before any test calls a module
            // method.
            module.mUniSDKInstance = new UniSDKInstance(this);
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // There is no request-code check and no super call: every result this activity
            // receives goes to the module.
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    static HostActivity start() {
        return Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    /** Starts the page that caller started for result, follows it in turn, and returns it. */
    static Activity follow(Activity caller) throws ClassNotFoundException {
        // Takes the next start-for-result the caller made that has not yet been consumed. null
        // means the caller opened nothing, which ends the recursion.
        ShadowActivity.IntentForResult next = shadowOf(caller).getNextStartedActivityForResult();
        if (next == null) {
            return null;
        }
        // The page class comes from the Intent's explicit component, so only explicit Intents can
        // be followed; an implicit one has no component, and getComponent() returns null.
        Class<? extends Activity> page = Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity callee = Robolectric.buildActivity(page, next.intent).setup().get();
        // Following the callee's own child first lets that child's result arrive before the check
        // below. This is how the cashier's immediate answer makes the page finish.
        follow(callee);
        // A page still open, such as one showing a dialog, sets no result yet, so the caller
        // receives nothing.
        if (callee.isFinishing()) {
            shadowOf(caller).receiveResult(next.intent, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        }
        // Returns the page the caller opened, not the deepest page in the chain.
        return callee;
    }
}
