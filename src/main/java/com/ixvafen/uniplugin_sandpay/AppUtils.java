/*
 * Builds local-time yyyyMMddHHmmss strings for an order: its time, its expiry one hour on, and an
 * order number made of the time with a process-wide four-digit counter appended, 14 plus 4 digits,
 * 18 characters in all.
 */
package com.ixvafen.uniplugin_sandpay;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class AppUtils {
    private static final long EXPIRE_MILLIS = 60 * 60 * 1000;
    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    //下单时间加序号，每次调用得到新的订单号
    public static String getOrderNumber() {
        // incrementAndGet gives each concurrent caller its own value, and % 10000 wraps it, so the
        // 10001st call gives 0001 again. Two numbers can therefore match only if 10000 calls fall
        // within the same second.
        return getOrderTime() + String.format(Locale.US, "%04d", SEQUENCE.incrementAndGet() % 10000);
    }

    public static String getOrderTime() {
        return format(new Date());
    }

    //订单一小时后过期
    public static String getOrderExpireTime() {
        return format(new Date(System.currentTimeMillis() + EXPIRE_MILLIS));
    }

    private static String format(Date date) {
        // SimpleDateFormat is not thread-safe, so each call makes its own instance. The device's
        // default time zone applies. Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(date);
    }
}
