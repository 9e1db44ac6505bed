package payment;

/** Test code alone: the payment stand-in's next purchase (one) answers paid. */
public final class PaidPurchase {

    private PaidPurchase() {
    }

    public static void next() {
        synchronized (PaymentService.class) {
            PaymentService.nextPurchasePaid = true;
        }
    }
}
