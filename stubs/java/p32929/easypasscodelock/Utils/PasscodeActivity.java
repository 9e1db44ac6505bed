/*
 * Stand-in for the passcode screen of EasyPasscodeLock (p32929.easypasscodelock), a library that
 * no package registry serves. Own code: asks for the passcode (check), or sets, changes or removes
 * it. In check mode only the right passcode lets the user on; Back leaves the app.
 */
package p32929.easypasscodelock.Utils;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import epic.education.tuitionapp.R;

public class PasscodeActivity extends AppCompatActivity {

    static final String EXTRA_MODE = "easylock_mode";
    static final int MODE_CHECK = 0;
    static final int MODE_SET = 1;
    static final int MODE_CHANGE = 2;
    static final int MODE_DISABLE = 3;

    private static final int STEP_CURRENT = 0;
    private static final int STEP_NEW = 1;
    private static final int STEP_CONFIRM = 2;
    private static final int MIN_LENGTH = 4;

    private int mode;
    private int step;
    private String newPasscode;
    private TextView title, message;
    private EditText code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.easylock_passcode);
        findViewById(R.id.easylock_root).setBackgroundColor(EasyLock.getBackgroundColor());
        title = findViewById(R.id.easylock_title);
        message = findViewById(R.id.easylock_message);
        code = findViewById(R.id.easylock_code);
        findViewById(R.id.easylock_ok).setOnClickListener(v -> onEntered(code.getText().toString()));

        mode = getIntent().getIntExtra(EXTRA_MODE, MODE_CHECK);
        if (mode == MODE_SET) {
            showStep(STEP_NEW, "");
        } else if (EasyLock.isPasswordSet(this)) {
            showStep(STEP_CURRENT, "");
        } else {
            // nothing to check, change or remove
            finish();
        }
    }

    private void showStep(int step, String note) {
        this.step = step;
        title.setText(step == STEP_CURRENT ? "Enter passcode" : step == STEP_NEW ? "Enter new passcode" : "Confirm new passcode");
        message.setText(note);
        code.setText("");
    }

    private void onEntered(String entered) {
        switch (step) {
            case STEP_CURRENT:
                if (!entered.equals(EasyLock.getPassword(this))) {
                    showStep(STEP_CURRENT, "Wrong passcode");
                } else if (mode == MODE_CHANGE) {
                    showStep(STEP_NEW, "");
                } else if (mode == MODE_DISABLE) {
                    EasyLock.savePassword(this, null);
                    Toast.makeText(this, "Passcode removed", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case STEP_NEW:
                if (entered.length() < MIN_LENGTH) {
                    showStep(STEP_NEW, "Use at least " + MIN_LENGTH + " digits");
                } else {
                    newPasscode = entered;
                    showStep(STEP_CONFIRM, "");
                }
                break;
            default:
                if (entered.equals(newPasscode)) {
                    EasyLock.savePassword(this, newPasscode);
                    Toast.makeText(this, "Passcode set", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    showStep(STEP_NEW, "Passcodes did not match");
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (mode == MODE_CHECK) {
            // the locked app does not go on: leave it
            finishAffinity();
        } else {
            super.onBackPressed();
        }
    }
}
