/*
 * Stand-in for the passcode settings screen p32929.passcodelock.MainActivity that goes with
 * EasyPasscodeLock, which no package registry serves. Own code: shows whether a passcode is set
 * and sets, changes or removes it through EasyLock.
 */
package p32929.passcodelock;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import epic.education.tuitionapp.R;
import p32929.easypasscodelock.Utils.EasyLock;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.easylock_settings);
        findViewById(R.id.easylock_set).setOnClickListener(v -> EasyLock.setPassword(this));
        findViewById(R.id.easylock_change).setOnClickListener(v -> EasyLock.changePassword(this));
        findViewById(R.id.easylock_remove).setOnClickListener(v -> EasyLock.disablePassword(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean set = EasyLock.isPasswordSet(this);
        ((TextView) findViewById(R.id.easylock_status)).setText(set ? "The app asks for a passcode when it opens." : "No passcode is set.");
        findViewById(R.id.easylock_set).setEnabled(!set);
        findViewById(R.id.easylock_change).setEnabled(set);
        findViewById(R.id.easylock_remove).setEnabled(set);
    }
}
