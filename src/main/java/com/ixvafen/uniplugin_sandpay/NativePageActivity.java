/*
 * Runs the native payment step for a uni-app call. It hands the order JSON from the launching
 * intent to PayUtil.CashierPay, then acts on whatever comes back. onActivityResult gets request
 * code 100 with an OrderInfo from the cashier, or UNION_CODE with a UnionPay pay_result.
 * onNewIntent handles a payment app returning through a URI. The first non-empty OrderInfo field
 * picks the channel: WeChat mini program, UnionPay, Sand wallet, link copy or an H5 page. Each
 * finishing path sets a result carrying a "respond" extra, which SandPay turns into its JS
 * callback. cashierPayAction builds and signs a whole order locally with MD5 or RSA.
 */
package com.ixvafen.uniplugin_sandpay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.pay.paytypelibrary.OrderInfo;
import com.pay.paytypelibrary.PayUtil;
import com.sand.sandbao.spsdock.ISpsListener;
import com.sand.sandbao.spsdock.SpsDock;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NativePageActivity extends Activity {
    private static final String TAG = "NativePageActivity";
    /**
     * Request code that onActivityResult matches to read UnionPay's returned "pay_result" extra.
     */
    public static final int UNION_CODE = 10;
    /**
     * Base64 PKCS#8 RSA key that cashierPayAction passes to RSAUtils.sign when signType is "RSA".
     */
    private final String privateKey = "YOUR_RSA_PRIVATE_KEY";

    /**
     * Base URL loaded in onCreate. startWxpayYun appends the query text straight after it, with no
     * separator added.
     */
    private String yunStaticUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        yunStaticUrl = getString(R.string.yun_static_url);
        String dataStr = getIntent().getStringExtra("dataStr");
        Log.d(TAG,"dataStr: "+dataStr);
        // The "dataStr" extra is forwarded as the cashier order unchanged, or as null if it is
        // absent. Everything after this happens only when a result arrives in onActivityResult or
        // onNewIntent.
        PayUtil.CashierPay(NativePageActivity.this, dataStr);
    }

    /**
     * Builds a complete cashier order, signs a sorted subset of its fields and launches the
     * cashier with it. With "MD5" the signature is an uppercase MD5 of the pairs plus a key. Any
     * other signType is treated as RSA-style for the field set, but only "RSA" produces an RSA
     * signature.
     */
    private void cashierPayAction(String signType, String merNo, String productCode) {
        JSONObject param = new JSONObject();
        try {
            param.put("version", "10");
            param.put("sign_type", signType);
            param.put("mer_no", merNo);
            // mer_key is filled only for MD5 signing, and the key chosen depends on whether merNo
            // equals the one hard-coded merchant number. Every other sign type sends an empty
            // mer_key.
            if ("MD5".equals(signType)) {
                if ("6888800012098".equals(merNo)) {
                    param.put("mer_key", "YOUR_MER_KEY_1");
                } else {
                    param.put("mer_key", "YOUR_MER_KEY_2");
                }
            } else {
                param.put("mer_key", "");
            }
            param.put("mer_order_no", AppUtils.getOrderNumber());
            param.put("create_time", AppUtils.getOrderTime());
            param.put("expire_time", AppUtils.getOrderExpireTime());
            param.put("order_amt", "0.01");
            param.put("notify_url", "http://sandcash/notify");
            param.put("return_url", "http://www.baidu.com");
            param.put("create_ip", "172_12_12_12");
            param.put("goods_name", "测试商品");
            param.put("store_id", "100001");
            param.put("product_code", productCode);
            param.put("clear_cycle", "0");
            JSONObject pay_extraObj = new JSONObject();
            // pay_extra differs by sign type. "RSA" carries user and agreement fields, while any
            // other type carries the WeChat mini program fields.
            if ("RSA".equals(signType)) {
                pay_extraObj.put("userId", "123");
                pay_extraObj.put("agreementNo", "0638305890391");
                pay_extraObj.put("phoneNo", "");
                pay_extraObj.put("tradeCategoryCode", "02030");
            } else {
                pay_extraObj.put("mer_app_id", "");
                pay_extraObj.put("openid", "");
                pay_extraObj.put("buyer_id", "");
                pay_extraObj.put("wx_app_id", "YOUR_WX_APP_ID");
                pay_extraObj.put("gh_ori_id", "YOUR_GH_ORI_ID");
                pay_extraObj.put("path_url", "pages/zf/index?");
                pay_extraObj.put("miniProgramType", "0");
                pay_extraObj.put("userId", "");
                pay_extraObj.put("nickName", "");
                pay_extraObj.put("masterAccount", "");
            }

            //注意对pay_extra的值，需要进行一次json序列化
            param.put("pay_extra", pay_extraObj.toString());
            param.put("accsplit_flag", "NO");
            param.put("jump_scheme", "sandcash://scpay");
            param.put("activity_no", "");
            param.put("benefit_amount", "");
            param.put("extend", "123");

            //MD5签名时作为key参与运算的密钥
            String md5Key = "";
            // Chosen by the same merchant test as mer_key, but it is appended only on the MD5
            // path.
            if ("6888800012098".equals(merNo)) {
                md5Key = "YOUR_MD5_KEY_1";
            } else {
                md5Key = "YOUR_MD5_KEY_2";
            }
            //MD5签名时mer_key参与签名，并在末尾追加key
            Map<String, String> map = new HashMap<String, String>();
            // Only these fields are signed. goods_name, expire_time, product_code, clear_cycle,
            // jump_scheme and sign are left out, and mer_key is signed only for MD5.
            map.put("version", param.getString("version"));
            map.put("mer_no", param.getString("mer_no"));
            if ("MD5".equals(signType))
                map.put("mer_key", param.getString("mer_key"));
            map.put("mer_order_no", param.getString("mer_order_no"));
            map.put("create_time", param.getString("create_time"));
            map.put("order_amt", param.getString("order_amt"));
            map.put("notify_url", param.getString("notify_url"));
            map.put("return_url", param.getString("return_url"));
            map.put("create_ip", param.getString("create_ip"));
            map.put("store_id", param.getString("store_id"));
            map.put("pay_extra", param.getString("pay_extra"));
            map.put("accsplit_flag", param.getString("accsplit_flag"));
            map.put("sign_type", param.getString("sign_type"));
            // Optional fields join the signature only when non-empty. Here activity_no and
            // benefit_amount are empty, so only extend="123" is added.
            if (!TextUtils.isEmpty(param.optString("activity_no")))
                map.put("activity_no", param.getString("activity_no"));

            if (!TextUtils.isEmpty(param.optString("benefit_amount")))
                map.put("benefit_amount", param.getString("benefit_amount"));

            if (!TextUtils.isEmpty(param.optString("extend")))
                map.put("extend", param.getString("extend"));


            // Pairs are joined in the order sortMap returns, each followed by "&". For example,
            // entries a=1 and b=2 give "a=1&b=2&".
            List<Map.Entry<String, String>> infoIds = MD5Utils.sortMap(map);
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> item : infoIds) {
                sb.append(item.getKey());
                sb.append("=");
                sb.append(item.getValue());
                sb.append("&");
            }
            if ("RSA".equals(signType)) {
                // RSA signs the string without its trailing "&", so "a=1&b=2&" becomes "a=1&b=2".
                // The result is a Base64 SHA1withRSA signature. If RSAUtils.sign returns null,
                // org.json's put removes the key, so no sign field is sent.
                String signStr = sb.toString();
                //去掉末尾的&
                String startSign = signStr.substring(0, signStr.length() - "&".length());
                Log.e(TAG, startSign);
                //此处得到的是签名值
                param.put("sign", RSAUtils.sign(startSign, privateKey));
            } else {
                // MD5 keeps the trailing "&" and appends the key, so the hashed text is
                // "a=1&b=2&key=<md5Key>".
                sb.append("key").append("=").append(md5Key);
                //此处是对待签名内容进行MD5
                param.put("sign", MD5Utils.getMD5(sb.toString()).toUpperCase());
            }
        } catch (Exception e) {
            // Any exception stops building here, yet param is still sent below with whatever
            // fields were set before the failure.
            e.getStackTrace();
        }
        PayUtil.CashierPay(NativePageActivity.this, param.toString());
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only intents that carry a URI are handled. payCode is logged but never checked, so every
        // such return reports SandPay.REQUEST_CODE, which SandPay treats as success.
        Uri uri = intent.getData();
        if (uri != null) {
            String payState = uri.getQueryParameter("payCode");
            Log.e(TAG, "payCode:" + payState);
            Intent mIntent = new Intent();
            mIntent.putExtra("respond", "我是原生页面");
            setResult(SandPay.REQUEST_CODE, mIntent);
            finish();

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The order of checks matters. A null data returns before resultCode is looked at, so even
        // a cancel without data leaves this activity open and sends nothing back to SandPay.
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "requestCode:" + requestCode);

        if (data == null) {
            return;
        }
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                // OrderInfo fields are tested in priority order and the first non-empty one wins:
                // tokenId, tradeNo, sandTn, tradeUrl, h5UrlTokenId, then dcpRetCode. Only the
                // UnionPay branch finishes the activity; the others leave it open.
                case 100://判断是不是SDK返回的值
                    OrderInfo orderInfo = (OrderInfo) data.getSerializableExtra("orderInfo");
                    if (orderInfo != null) {
                        if (!TextUtils.isEmpty(orderInfo.getTokenId()))//微信小程序TokenId
                        {
                            startWxpay(this, orderInfo);
                        } else if (!TextUtils.isEmpty(orderInfo.getTradeNo()))//银联QuickPass tn
                        {
                            startUnionpay(this, orderInfo.getTradeNo());
                            // The result is set and the activity finishes right after UnionPay is
                            // launched. The caller therefore gets REQUEST_CODE, reported as
                            // success, without this activity waiting for a pay_result.
                            Intent mIntent = new Intent();
                            mIntent.putExtra("respond", "我是原生页面");
                            setResult(SandPay.REQUEST_CODE, mIntent);
                            finish();
                        } else if (!TextUtils.isEmpty(orderInfo.getSandTn()))//杉德wap支付 tn
                        {
                            startSandPay(this, orderInfo.getSandTn());
                        } else if (!TextUtils.isEmpty(orderInfo.getTradeUrl()))//链接支付 tradeUrl
                        {
                            startLinkpay(this, orderInfo.getTradeUrl());
                        } else if (!TextUtils.isEmpty(orderInfo.getH5UrlTokenId()))//微信小程序YunH5UrlTokenId
                        {

                            startWxpayYun(this, orderInfo);
                        } else if (!TextUtils.isEmpty(orderInfo.getDcpRetCode())) {
                            // A DCP return code is only logged; no dialog is shown and no result
                            // is set.
                            Log.i(TAG, "Dcp retCode:" + orderInfo.getDcpRetCode() + " | retMsg:" + orderInfo.getDcpRetMsg());
                        }
                    }
                    break;

                case UNION_CODE:

                    // Without extras the method returns with no dialog. The activity stays open in
                    // every UNION_CODE outcome.
                    Bundle bundle = data.getExtras();
                    if (bundle == null)
                        return;
                    String result = bundle.getString("pay_result");
                    Log.i(TAG, "result:" + result);
                    // pay_result is compared ignoring case. "success", "fail" and "cancel" each
                    // get their own message, and anything else, including null, gets the generic
                    // abnormal-payment message.
                    String msg = "支付异常";
                    if (result != null) {
                        if (result.equalsIgnoreCase("success")) {
                            msg = "支付成功";
                        } else if (result.equalsIgnoreCase("fail")) {
                            msg = "支付失败";
                        } else if (result.equalsIgnoreCase("cancel")) {
                            msg = "用户取消支付";
                        }
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(msg);
                    builder.setInverseBackgroundForced(true);
                    builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    break;
            }
        } else {
            // Reached for any resultCode other than RESULT_OK from any request, as long as data is
            // non-null. SandPay sees RESULT_CANCELED and reports "cancel".
            Intent mIntent = new Intent();
            mIntent.putExtra("respond", "我是原生页面");
            setResult(RESULT_CANCELED, mIntent);
            finish();
        }
    }

    //微信小程序原生支付方式
    public static void startWxpay(Context context, OrderInfo orderInfo) {
        // Registers the WeChat app id taken from OrderInfo, then opens the mini program at pathUrl
        // + "token_id=" + tokenId. A path of "pages/zf/index?" with token "T1" gives
        // "pages/zf/index?token_id=T1". Integer.parseInt throws if miniProgramType is null or not
        // numeric.
        String appId = orderInfo.getWxAppId();// 填应用AppId
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        api.registerApp(appId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        // 微信原始ID
        req.userName = orderInfo.getGhOriId();
        // 拉起小程序页面的路径，附带token_id参数
        req.path = orderInfo.getPathUrl() + "token_id=" + orderInfo.getTokenId();
        // 0-正式版 1-测试版 2-体验版
        req.miniprogramType = Integer.parseInt(orderInfo.getMiniProgramType());
        api.sendReq(req);
    }

    //微信小程序H5原生支付方式
    public void startWxpayYun(Context context, OrderInfo orderInfo) {
        // Builds the H5 URL from yunStaticUrl plus three query pairs and opens H5WebActivity with
        // it under "url". Token "T1", order "O1" and amount "0.01" give yunStaticUrl +
        // "token_id=T1&mer_order_no=O1&order_amt=0.01". This is an instance method because it
        // reads yunStaticUrl.
        String token_id = "token_id=" + orderInfo.getH5UrlTokenId();// 填tokenId
        String merOrderNo = "mer_order_no=" + orderInfo.getMerOrderNo();// 填订单号
        String orderAmt = "order_amt=" + orderInfo.getOrderAmt();
        Intent intent = new Intent(this, H5WebActivity.class);
        Bundle bundle = new Bundle();
        //跳转到H5web展示页
        bundle.putString("url", yunStaticUrl + token_id + "&" + merOrderNo + "&" + orderAmt);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    //银联支付方式
    public static void startUnionpay(Context context, String tn) {
        // The tn from OrderInfo is the only order-specific value passed to UnionPay.
        UPPayAssistEx.startPay(context, null, null, tn, "00");
    }

    //杉德本身的页面跳转支付方式，根据其返回码显示结果
    public static void startSandPay(final Context context, String tn) {
        Log.i(TAG, "sandTn:" + tn);
        // The callback maps the return code ignoring case: "0000" to success, "0001" to user
        // cancel, "0002" to cannot proceed, and anything else or null to abnormal. It shows the
        // message in a dialog on the given context, so that context must be able to host an
        // AlertDialog.
        SpsDock dock = new SpsDock(context);
        dock.callSps(tn, new ISpsListener() {
            @Override
            public void spsReturn(String s, String code) {
                Log.i(NativePageActivity.TAG, "spsReturn:" + s + "," + code);
                String msg = "支付异常";
                if (code != null) {
                    if (code.equalsIgnoreCase("0000")) {
                        msg = "支付成功";
                    } else if (code.equalsIgnoreCase("0001")) {
                        msg = "用户取消支付";
                    } else if (code.equalsIgnoreCase("0002")) {
                        msg = "支付流程无法进行";
                    }
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(msg);
                builder.setInverseBackgroundForced(true);
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();

            }
        });


    }

    //链接支付方式
    public static void startLinkpay(Context context, String linkUrl) {
        // No payment is launched. The tradeUrl is copied to the clipboard under the label
        // "tradeUrl", a confirmation dialog is shown, and the activity stays open.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("tradeUrl", linkUrl));
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("已复制到剪切板");
        builder.setInverseBackgroundForced(true);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
