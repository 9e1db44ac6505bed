package epic.education.tuitionapp;

import android.telephony.SmsManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;

/**
 * Robolectric has no SMS service, so SmsManager.divideMessage throws "Sms is not supported".
 * This splits a text as a GSM phone does: one part up to 160 characters, else parts of 153.
 */
@Implements(SmsManager.class)
public class ShadowSmsDivide extends ShadowSmsManager {

    @Implementation
    protected ArrayList<String> divideMessage(String text) {
        ArrayList<String> parts = new ArrayList<>();
        int size = text.length() <= 160 ? 160 : 153;
        for (int start = 0; start < text.length() || parts.isEmpty(); start += size) {
            parts.add(text.substring(start, Math.min(text.length(), start + size)));
        }
        return parts;
    }
}
