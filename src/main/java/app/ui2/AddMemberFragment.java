/*
 * Screen for inviting a member by name, email and phone. onCreateView binds the fields, fills the
 * country spinner, then copies name, email and phone from the fragment arguments. The Send menu
 * item validates the form, checks connectivity and passes the values with a progress dialog to
 * ConnectedSyncManager.startSendInvite. The result comes back as a broadcast to AddMemberReceiver,
 * which is registered in onCreate. countryNames and dialCodes are parallel lists indexed by the
 * spinner position, and CountryCodeSelectedListener reads them too.
 */
package app.ui2;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.qualavia.connected.ActivityFragment;
import com.qualavia.connected.R;

import java.util.ArrayList;

import app.sync.ConnectedSyncManager;
import reusables.AppUtils;
import reusables.CountryList;
import reusables.SpinnerDialog;

public class AddMemberFragment extends ActionBarFragment {

    EditText nameField, emailField, phoneField;
    View rootView;
    CountryList countryData;
    Spinner countrySpinner;
    /**
     * dialCodes and countryNames come from the same CountryList, so one index gives a country's
     * name and its dial code. Both are read with the spinner's selected position.
     */
    ArrayList dialCodes = new ArrayList();
    ArrayList countryNames = new ArrayList();
    Bitmap flag = null;

    /**
     * A new dialog is created for each send and handed to the sync manager together with the
     * request.
     */
    SpinnerDialog progressDialog;

    double spacing = 0, padding = 0, margin = 0;

    /**
     * Receives the invite result; it must be registered before the request is sent.
     */
    public final BroadcastReceiver addMemberReceiver = new AddMemberReceiver(AddMemberFragment.this);


    /**
     * Requires arguments to be set, because getArguments() is not null-checked here, unlike the
     * phone read in setupCountrySpinner. It runs after setupCountrySpinner in onCreateView.
     */
    private void fillFromArguments (){
        String name = getArguments().getString("name");
        String email = getArguments().getString("email");

        nameField.setText(name);
        emailField.setText(email);

    }

    private void setupCountrySpinner(){


        countryData = new CountryList();

        dialCodes = countryData.getCountryCodes();
        countryNames = countryData.getCountryNames();



        ArrayAdapter arr;

        // The spinner rows are the country names, so a row position also indexes dialCodes and
        // countryNames.
        arr = new ArrayAdapter(getActivity(),R.layout.spinneritem , countryData.getCountryNames());

        countrySpinner.setAdapter(arr);

        countrySpinner.setOnItemSelectedListener(new CountryCodeSelectedListener(AddMemberFragment.this));
        // The try covers missing arguments: any exception while reading the phone leaves the field
        // unchanged. The phone is appended to the field's existing text rather than replacing it.
        try {

            String phone = getArguments().getString("phone");

            phoneField.setText(phoneField.getText() + phone);

        } catch (Exception e){

        }
    }

    /**
     * Uses the same handoff as the other screens: store the fragment in the shared slot, then
     * start ActivityFragment.
     */
    private void openPendingInvites(){
        AppUtils.currentFragment = new PendingInvitesFragment();
        getActivity().startActivity(new Intent(getActivity(),
                ActivityFragment.class));


    }

    /**
     * Steps run in order: validate, check connectivity, send. An invalid form shows its own error
     * and nothing is sent.
     */
    private void submitInvite(){


        if (validateInvite()){

            if (AppUtils.isOnline(getActivity())) {


                    // The selected country's name, not its dial code, is sent along with the three
                    // field values.
                    progressDialog = new SpinnerDialog(appContext, R.drawable.ajax_loader);
                    progressDialog.setOnCancelListener(new AddMemberCancelListener(AddMemberFragment.this));
                    progressDialog.show();
                    new ConnectedSyncManager(appContext).startSendInvite(nameField.getText().toString(),
                            emailField.getText().toString(), phoneField.getText().toString(),
                            countryNames.get(countrySpinner.getSelectedItemPosition()).toString(),
                            progressDialog);


                } else {
                AppUtils.showError(appContext, rootView, AppUtils.offlineMessage, 8, AppUtils.colorRed65);
            }
        }
    }

    /**
     * Checks stop at the first failure, so only one message shows. For example, a two-letter name
     * fails the length test (three or more characters are needed) before the email is checked.
     */
    private boolean validateInvite() {

        String message = "";
        boolean valid;

        if (nameField.getText().toString().length() < 3) {
            message = "Enter member fullname";
            valid = false;
        }
        else if (!AppUtils.isValidEmail(emailField.getText().toString())) {
            message = "Invalid email address";
            valid = false;
        }
        else if (!AppUtils.isValidPhone(phoneField.getText().toString())) {
            // On a bad phone, the hint under the field is rewritten with the selected country and
            // its code. A country with dial code 44 shows "= +44" in bold.
            message = "Invalid phone format. Please make sure you add the + sign and country code";

            ((TextView)rootView.findViewById(R.id.textView22)).setText(Html.fromHtml(appContext.getString(R.string.phonei) +  " <b> " + countryNames.get(countrySpinner.getSelectedItemPosition()) +
                    " = +" + dialCodes.get(countrySpinner.getSelectedItemPosition())+ "</b>"));
            valid = false;
        }
        else {
            valid = true;
        }


        if (!valid){
            // The error is shown only when a check failed; message is set on every failing branch.
            AppUtils.showError(appContext, rootView, message, 6, AppUtils.colorRed85);
        }


        return valid;
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        rootView = inflater.inflate(
                R.layout.fragment_add_member, container, false);
        actionBar.setTitle("Invite Member");
        nameField = (EditText) rootView.findViewById(R.id.fullname);
        emailField = (EditText) rootView.findViewById(R.id.email);
        phoneField = (EditText) rootView.findViewById(R.id.phone);
        countrySpinner = (Spinner) rootView.findViewById(R.id.countrycode);

        // Both setup calls read the arguments. The spinner must be set up first because it appends
        // to the phone field.
        setupCountrySpinner();
        fillFromArguments();

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);

        // Item ids 2 and 1 are the values onOptionsItemSelected switches on.
        menu.add(Menu.NONE, 2, Menu.NONE, "Pending Invites").setShowAsAction(
                MenuItem.SHOW_AS_ACTION_ALWAYS);

        menu.add(Menu.NONE, 1, Menu.NONE, "Send").setShowAsAction(
                MenuItem.SHOW_AS_ACTION_ALWAYS);



    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled ids still fall through to the superclass call, which supplies the return value.
        switch (item.getItemId()) {

            case 1:

                submitInvite();
                break;
            case 2:
                openPendingInvites();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);


        // Registered here and removed in onDestroy(), so results are received between those two calls.
        appContext.registerReceiver(addMemberReceiver, new IntentFilter("com.qualavia.connected.ADD_NEW_MEMBER"));
        getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Report the screen name to the tracker
        AppUtils.initTracker(getActivity()).setScreenName("Invite Members");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        getActivity().unregisterReceiver(addMemberReceiver);
    }

}
