/*
 * onCreateView builds the form. The login button runs submitLogin, which checks the fields and
 * connectivity, shows a spinner and starts the login request. The result arrives as a broadcast
 * that is received only between onResume and onPause. Success shows the message as a toast, starts
 * MainActivity and finishes this activity; failure shows the message as a red error. The
 * forgot-password link opens ForgetPasswordFragment through AppUtils.currentFragment and
 * ActivityFragment.
 */
package app.ui2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.qualavia.connected.ActivityFragment;
import com.qualavia.connected.MainActivity;
import com.qualavia.connected.R;

import app.sync.ConnectedSyncManager;
import reusables.AppUtils;
import reusables.SpinnerDialog;

/**
 * Log-in form. The e-mail and password go to the server, and the LOGIN_LISTENER broadcast either
 * opens the main screen or shows what went wrong.
 */
public class LoginFragment extends ActionBarFragment {

    EditText emailField, passwordField;

    SpinnerDialog progressDialog;

    View rootView;

    /**
     * Both branches show the same "message" extra, so the user sees whatever text the broadcast
     * carries, whether the login succeeded or failed.
     */
    public final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean status = intent.getExtras().getBoolean("status");
            String message = intent.getExtras().getString("message");
            if (status) {
                AppUtils.showToast(getActivity(), message);
                startActivity(new Intent(getActivity(), MainActivity.class));
                // Finishing the host activity takes the login screen off the back stack, so
                // pressing back from MainActivity does not return here.
                getActivity().finish();
            } else {
                AppUtils.showError(context, rootView, message, 10, AppUtils.colorRed65);
            }
        }
    };

    /**
     * The position sent is the last one the location services stored, or 0 when none is stored.
     */
    private void submitLogin() {
        // The checks run in order: empty fields first, then connectivity. The offline message
        // therefore appears only for a filled-in form. A field of spaces counts as filled.
        if (emailField.getText().toString().length() == 0 || passwordField.getText().toString().length() == 0) {
            AppUtils.showError(getActivity(), rootView, "Please enter your email and password", 6, AppUtils.colorRed65);
        } else if (AppUtils.isOnline(getActivity())) {
            double latitude, longitude;
            try {
                // Both values are parsed in one try. If the latitude parses but the longitude
                // string does not, the catch still sets both to 0.0.
                latitude = Double.parseDouble(prefs.getString("connected_latitude", "0.0"));
                longitude = Double.parseDouble(prefs.getString("connected_longitude", "0.0"));
            } catch (Exception e) {
                latitude = 0.0;
                longitude = 0.0;
            }
            // A new spinner is made on each submit and replaces the one held in the field.
            progressDialog = new SpinnerDialog(getActivity(), R.drawable.ajax_loader);
            progressDialog.show();
            // The spinner is handed to the request, which dismisses it.
            new ConnectedSyncManager(getActivity()).startLogin(emailField.getText().toString(),
                    passwordField.getText().toString(), latitude, longitude, progressDialog);
        } else {
            AppUtils.showError(getActivity(), rootView, AppUtils.offlineMessage, 8, AppUtils.colorRed65);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_login, container, false);
        actionBar.setTitle("Log in");
        actionBar.setDisplayHomeAsUpEnabled(true);
        emailField = (EditText) rootView.findViewById(R.id.email);
        passwordField = (EditText) rootView.findViewById(R.id.password);
        rootView.findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitLogin();
            }
        });
        rootView.findViewById(R.id.forgot_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment is stored in the static field before ActivityFragment starts, and
                // it is given no arguments.
                AppUtils.currentFragment = new ForgetPasswordFragment();
                startActivity(new Intent(getActivity(), ActivityFragment.class));
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter("com.qualavia.connected.LOGIN_LISTENER");
        // From Android 13 the receiver is registered as not exported, so only broadcasts sent
        // within the app or by the system reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            getActivity().registerReceiver(loginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            getActivity().registerReceiver(loginReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // unregisterReceiver throws if the receiver is not registered; the empty catch ignores
            // that case.
            getActivity().unregisterReceiver(loginReceiver);
        } catch (Exception e) {
        }
    }
}
