/*
 * Drives NativePageActivity and the SandPay module under Robolectric. Each test opens the page
 * with a dataStr extra, or lets the module open it. It feeds in the cashier's, UnionPay's or the
 * wallet's answer and checks what the page does next: the activity it starts, the dialog it shows,
 * the clipboard, or the result the host passes to the JS callback. SpsDock's answer is static and
 * shared by all tests, which is why the @After method restores it.
 */
package com.ixvafen.uniplugin_sandpay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.pay.paytypelibrary.OrderInfo;
import com.sand.sandbao.spsdock.SpsDock;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SandPayTest {

    /**
     * setup() runs the page through create, start and resume with the given JSON as dataStr. No
     * host stands behind it, so any result the page sets is only read through its shadow.
     */
    private NativePageActivity open(String dataStr) {
        Intent intent = new Intent().putExtra("dataStr", dataStr);
        return Robolectric.buildActivity(NativePageActivity.class, intent).setup().get();
    }

    /** The cashier answers RESULT_OK with this order info. */
    private NativePageActivity answer(OrderInfo orderInfo) {
        // An empty order is enough, since the answer is delivered directly. 100 is the request
        // code the page opens the cashier with, as pageHandsTheOrderToTheCashier asserts.
        NativePageActivity page = open("{}");
        page.onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("orderInfo", orderInfo));
        return page;
    }

    private static String dialogMessage() {
        // Reads the newest AlertDialog shown anywhere in the run, so each check must directly
        // follow the action that should show one. If the action shows none, an older dialog, or
        // null, is read instead.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @After
    public void unpaid() {
        // Puts the wallet back to its cancelled answer after every test, so a code set in
        // walletCodesGiveTheirDialogs never reaches a later test.
        SpsDock.answer = "0001";
    }

    @Test
    public void cashierPayCallsBackCancelWhenThePageClosesUnpaidOrIsBackedOut() throws Exception {
        UniHost.HostActivity host = UniHost.start();
        // got records, in order, each value the module hands to the JS callback.
        List<Object> got = new ArrayList<>();
        host.module.cashierPay(JSONObject.parseObject("{\"order_amt\":\"0.01\"}"), got::add);

        // follow starts the page, and the page opens the cashier. The cashier closes at once with
        // RESULT_CANCELED, after which the page finishes and its result reaches the module. This
        // is why exactly one cancel is expected.
        Activity page = UniHost.follow(host);

        assertEquals("{\"order_amt\":\"0.01\"}", page.getIntent().getStringExtra("dataStr"));
        assertTrue(page.isFinishing());
        assertEquals("[{\"code\":\"cancel\"}]", got.toString());

        host.module.cashierPay(JSONObject.parseObject("{}"), got::add);
        // The second page is built by hand rather than followed, so it can be backed out of. The
        // cashier it opened in setup is never answered.
        Intent pageIntent = shadowOf(host).getNextStartedActivityForResult().intent;
        NativePageActivity backedOut = Robolectric.buildActivity(NativePageActivity.class, pageIntent).setup().get();
        backedOut.onBackPressed();
        // Does what Android does once the page closes: hands its result code and Intent to the
        // host, whose onActivityResult passes them to the module.
        shadowOf(host).receiveResult(pageIntent, shadowOf(backedOut).getResultCode(), shadowOf(backedOut).getResultIntent());
        assertEquals("[{\"code\":\"cancel\"}, {\"code\":\"cancel\"}]", got.toString());
    }

    @Test
    public void pageHandsTheOrderToTheCashier() {
        NativePageActivity page = open("{\"mer_no\":\"1\"}");

        // The layout, with its web_view, must be inflated before the page hands the order on. The
        // dataStr JSON then reaches the cashier unchanged as its order extra.
        assertNotNull(page.findViewById(R.id.web_view));
        ShadowActivity.IntentForResult cashier = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(100, cashier.requestCode);
        assertEquals("{\"mer_no\":\"1\"}", cashier.intent.getStringExtra("order"));
    }

    @Test
    public void tokenIdLaunchesTheWechatMiniProgram() throws Exception {
        // Gives the fake com.tencent.mm package the signature the WeChat SDK keeps in
        // WX_APP_SIGNATURE, so the SDK accepts it as installed WeChat.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[] {new Signature((String) signature.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        // A one-element holder lets the anonymous cursor pass the query's selectionArgs out to the
        // test.
        final String[][] query = new String[1][];
        // Robolectric returns this cursor for queries to the launchWXMiniprogram provider URI.
        // setQuery records the arguments, and close is emptied so closing the cursor does nothing.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(
                Uri.parse("content://com.tencent.mm.sdk.comm.provider/launchWXMiniprogram"), new BaseCursor() {
                    @Override
                    public void setQuery(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
                        query[0] = selectionArgs;
                    }

                    @Override
                    public void close() {
                    }
                });
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setTokenId("T1");
        orderInfo.setWxAppId("wx1");
        orderInfo.setGhOriId("gh_1");
        // The path already ends in "?", and the page appends "token_id=" plus the token, giving
        // pages/zf/index?token_id=T1.
        orderInfo.setPathUrl("pages/zf/index?");
        orderInfo.setMiniProgramType("2");

        answer(orderInfo);

        // The selection arguments carry the wxAppId, the ghOriId, the path with the token, the
        // miniProgramType, and an empty fifth value, in that order.
        assertArrayEquals(new String[] {"wx1", "gh_1", "pages/zf/index?token_id=T1", "2", ""}, query[0]);
    }

    @Test
    public void tradeNoStartsUnionpayAndClosesThePage() {
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setTradeNo("TN1");

        NativePageActivity page = answer(orderInfo);

        ShadowActivity.IntentForResult unionpay = shadowOf(page).getNextStartedActivityForResult();
        // UnionPay must be opened with the page's UNION_CODE so that its answer comes back to the
        // branch that handles it. Mode "00" and the trade number are passed through as extras.
        assertEquals(NativePageActivity.UNION_CODE, unionpay.requestCode);
        assertEquals("TN1", unionpay.intent.getStringExtra("tn"));
        assertEquals("00", unionpay.intent.getStringExtra("mode"));
        // The page does not wait for UnionPay's answer: it finishes at once, leaving a result that
        // carries a respond extra for the host.
        assertTrue(page.isFinishing());
        assertTrue(shadowOf(page).getResultIntent().hasExtra("respond"));
    }

    @Test
    public void sandTnCallsTheWalletAndShowsItsAnswer() {
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setSandTn("S1");

        answer(orderInfo);

        // With the default answer 0001, the wallet branch must show the cancel text.
        assertEquals("用户取消支付", dialogMessage());
    }

    @Test
    public void walletCodesGiveTheirDialogs() {
        // 9999 represents any code outside 0000, 0001 and 0002, all of which must fall to the
        // generic 支付异常 text.
        String[][] cases = {{"0000", "支付成功"}, {"0001", "用户取消支付"}, {"0002", "支付流程无法进行"}, {"9999", "支付异常"}};
        for (String[] c : cases) {
            SpsDock.answer = c[0];
            // startSandPay is static and takes the activity that shows the dialog, along with the
            // trade number sent to the wallet.
            NativePageActivity.startSandPay(open("{}"), "S1");
            // The code is passed as the assertion message, so a failing case names itself.
            assertEquals(c[0], c[1], dialogMessage());
        }
    }

    @Test
    public void unionpayResultsGiveTheirDialogs() {
        // Only pay_result decides the dialog, never the result code. Capital "FAIL" must still
        // give the failure text, and an unknown value gives the generic one.
        String[][] cases = {{"success", "支付成功"}, {"FAIL", "支付失败"}, {"cancel", "用户取消支付"}, {"other", "支付异常"}};
        for (String[] c : cases) {
            NativePageActivity page = open("{}");
            page.onActivityResult(NativePageActivity.UNION_CODE, Activity.RESULT_OK, new Intent().putExtra("pay_result", c[0]));
            assertEquals(c[0], c[1], dialogMessage());
        }
    }

    @Test
    public void tradeUrlGoesToTheClipboard() {
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setTradeUrl("https://pay.example/link/1");

        NativePageActivity page = answer(orderInfo);

        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // The trade URL becomes the clipboard's first item, and the page then confirms with the
        // 已复制到剪切板 dialog.
        assertEquals("https://pay.example/link/1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪切板", dialogMessage());
    }

    @Test
    public void h5UrlTokenIdOpensTheCloudPage() {
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setH5UrlTokenId("H1");
        orderInfo.setMerOrderNo("M1");
        orderInfo.setOrderAmt("0.01");

        NativePageActivity page = answer(orderInfo);

        Intent next = shadowOf(page).getNextStartedActivity();
        // The three query parameters are appended straight to the yun_static_url string with no
        // separator added, so that string itself has to end where token_id can follow.
        String url = page.getString(R.string.yun_static_url) + "token_id=H1&mer_order_no=M1&order_amt=0.01";
        assertEquals(url, next.getExtras().getString("url"));
        // Builds the web page from the very Intent the page started, which checks that the url
        // reaches WebView.loadUrl unchanged.
        H5WebActivity web = Robolectric.buildActivity(H5WebActivity.class, next).setup().get();
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void jumpSchemeReturnClosesThePageAndCallsBack() {
        UniHost.HostActivity host = UniHost.start();
        List<Object> got = new ArrayList<>();
        host.module.cashierPay(JSONObject.parseObject("{}"), got::add);
        Intent pageIntent = shadowOf(host).getNextStartedActivityForResult().intent;
        ActivityController<NativePageActivity> page = Robolectric.buildActivity(NativePageActivity.class, pageIntent).setup();
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("sandcash://scpay?payCode=0000"));

        assertEquals(NativePageActivity.class.getName(), host.getPackageManager().resolveActivity(back, 0).activityInfo.name);
        // newIntent delivers the link to the page already open, as onNewIntent would receive it.
        page.newIntent(back);

        assertTrue(page.get().isFinishing());
        shadowOf(host).receiveResult(pageIntent, shadowOf(page.get()).getResultCode(), shadowOf(page.get()).getResultIntent());
        // payCode 0000 in the return link must finish the page with a result that the module turns
        // into success.
        assertEquals("[{\"code\":\"success\"}]", got.toString());
    }
}
