// Stand-in for the payment services the app sells its plans through (Google Play billing and
// Paytm), which this host lacks. It never takes money: every purchase answers unpaid. Only test
// code (src/test/java/payment) may make the next purchase answer paid.
package payment;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/** A connection to the payment service; answers come on the main thread. */
public final class PaymentService {

    public interface PurchaseListener {
        /** orderId is the payment's order id when paid, else null. */
        void onPurchaseResult(boolean paid, String orderId);
    }

    /** Set by test code alone; the app never sets it. */
    static boolean nextPurchasePaid;

    private PaymentService() {
    }

    public static PaymentService connect() {
        return new PaymentService();
    }

    private static synchronized boolean takePaidAnswer() {
        boolean paid = nextPurchasePaid;
        nextPurchasePaid = false;
        return paid;
    }

    /** Asks to buy the product (a plan id) through the method ("googleplay" or "paytm"). */
    public void purchase(String method, String productId, PurchaseListener listener) {
        boolean paid = takePaidAnswer();
        String orderId = paid ? method.toUpperCase() + "." + productId + "." + UUID.randomUUID() : null;
        new Handler(Looper.getMainLooper()).post(() -> listener.onPurchaseResult(paid, orderId));
    }
}
