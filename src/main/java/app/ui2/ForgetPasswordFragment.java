/*
 * Password-reset screen with one email field. Submitting, from the Continue menu item or the
 * keyboard send action, checks that the field is not empty and that the device is online. It then
 * stores the email in AppUtils.lastResetEmail, shows a progress dialog and calls
 * ConnectedSyncManager.startPasswordReset. The outcome arrives as a broadcast to resetReceiver,
 * which is registered only while the fragment is resumed.
 */
package app.ui2;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.qualavia.connected.R;

import app.sync.ConnectedSyncManager;
import reusables.AppUtils;
import reusables.SpinnerDialog;

public class ForgetPasswordFragment extends ActionBarFragment {

    EditText emailField;

    /**
     * The dialog is handed to the reset request; its cancel listener only shows a notice and does
     * not stop the request.
     */
    SpinnerDialog progressDialog;

    View rootView;

    int retryCount=0;

    /**
     * Registered in onResume() and removed in onPause(). A success broadcast finishes the hosting activity.
     */
    public final BroadcastReceiver resetReceiver = new ResetPasswordReceiver(ForgetPasswordFragment.this);



    private void setupEditorAction(){

        emailField.setOnEditorActionListener(new EnterKeyListener(ForgetPasswordFragment.this));
    }

    /**
     * Package-private so EnterKeyListener can call it; the menu item calls it too.
     */
    final void submitReset (){

        if(validateEmail()) {

            if (AppUtils.isOnline(getActivity())) {


                progressDialog = new SpinnerDialog(appContext, R.drawable.ajax_loader);
                progressDialog.setOnCancelListener(new ResetPasswordCancelListener(ForgetPasswordFragment.this));
                // The typed email is stored in the shared AppUtils.lastResetEmail before the request
                // starts.
                AppUtils.lastResetEmail = emailField.getText().toString();
                progressDialog.show();
                // The email is read from the field again here, so it matches the value just stored
                // in lastResetEmail.
                new ConnectedSyncManager(appContext).startPasswordReset(emailField.getText().toString(), progressDialog);


            } else {
                AppUtils.showError(appContext, rootView, AppUtils.offlineMessage, 8, AppUtils.colorRed65);
            }
        }
    }

    /**
     * Only emptiness is checked, so any non-empty text, even spaces, passes. A message left
     * untouched means valid; for an empty field the error reads "Please enter your email".
     */
    private boolean validateEmail() {

        String message = "";

        if (emailField.getText().toString().length() == 0) {
            message += "email";
        }

        if (message == ""){
            return true;
        } else {

            AppUtils.showError(appContext, rootView, "Please enter your "+message, 6, AppUtils.colorRed65);
            return false;

        }


    }

    /**
     * Finishes the whole hosting activity, not just this fragment. ResetPasswordReceiver calls it
     * on success.
     */
    final void closeScreen(){
        getActivity().finish();
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The last two arguments ensure LayoutParams are inflated
        // properly.
        rootView = inflater.inflate(
                R.layout.fragment_forget_password, container, false);
        actionBar.setTitle("Retrieve Password");

        emailField =(EditText) rootView.findViewById(R.id.email);

        // The up arrow is enabled here in onCreateView, while AddMemberFragment enables it in
        // onCreate.
        actionBar.setDisplayHomeAsUpEnabled(true);
        setupEditorAction();

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
        // Id 1 matches the only case handled in onOptionsItemSelected.
        menu.add(Menu.NONE, 1, Menu.NONE, "Continue").setShowAsAction(
                MenuItem.SHOW_AS_ACTION_ALWAYS);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case 1:
                //Continue reset
                submitReset();



                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because the receiver is registered here and removed in onPause, a result broadcast that
        // arrives while the screen is paused is not received.
        appContext.registerReceiver(resetReceiver, new IntentFilter("com.qualavia.connected.RESET_PASSWORD_LISTENER"));


    }

    @Override
    public void onPause() {
        super.onPause();
       // Unregistering a receiver that is not registered throws IllegalArgumentException. The
       // catch swallows that and any other failure.
       try {
           appContext.unregisterReceiver(resetReceiver);
       } catch(Exception e){

       }

    }
}
