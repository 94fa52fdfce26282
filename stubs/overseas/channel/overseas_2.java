/*
 * One static paid flag decides every doPay; the answer echoes the order's orderId with code 0 or
 * 2, and init only logs.
 */
package overseas.channel;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the publisher's channel SDK (stubs/), sign-in and billing: no channel service is
 * reached. Exit succeeds; pay answers UNPAID unless a test's own call to setPaid says otherwise.
 */
public class overseas_2 {
    private static overseas_2 sInstance;
    private static boolean paid = false;

    public static overseas_2 getInstance() {
        if (sInstance == null) {
            sInstance = new overseas_2();
        }
        return sInstance;
    }

    /** For tests only. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public void init(Activity activity) {
        Log.d("overseas_2", "init " + activity.getPackageName());
    }

    public void doExit(Activity activity, overseasCallback callback) {
        Bundle data = new Bundle();
        data.putInt("code", 0);
        data.putString("msg", "exit");
        callback.onSuccess(data);
    }

    public void doPay(Activity activity, Bundle order, overseasCallback callback) {
        Bundle data = new Bundle();
        data.putString("orderId", order.getString("orderId"));
        if (paid) {
            data.putInt("code", 0);
            data.putString("msg", "paid");
            callback.onSuccess(data);
        } else {
            data.putInt("code", 2);
            data.putString("msg", "not paid");
            callback.onFail(data);
        }
    }
}
