/*
 * One page of the intro slider, built from a PlaceEntry. Its id is the icon resource, its address
 * the description text and its name the title. Active slides show the sign-in buttons and a
 * spinning icon, while other slides show the content layout instead. The Google button lists the
 * device's Google accounts in a dialog, and the chosen account starts a GoogleAuthTask through
 * createLoginTask.
 */
package app.ui2;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavia.connected.R;

import app.data.PlaceEntry;
import reusables.AppUtils;
import reusables.FetchUserInfoTask;
import reusables.GoogleAuthTask;

public final class LoginSliderFragment extends Fragment {

    PlaceEntry slide;
    /**
     * Set to the activity in onCreate and used for dialogs, toasts, account lookup and starting
     * activities.
     */
    Context context;
    LinearLayout buttonLayout, contentLayout;

    Button googleButton, signupButton, loginButton;
    ImageView iconView;
    /**
     * These views are static, so each newly built page overwrites them; they always point to the
     * views of the page built most recently.
     */
    public static TextView titleView, descriptionView;
    RelativeLayout topLayout;
    ImageView playButton;
    AccountManager accountManager;


    /**
     * Turns the icon a full circle every 4000 ms and repeats without end. It pivots on the icon's
     * centre, at 0.5 of its width and height.
     */
    private void startIconSpin() {
        final RotateAnimation rotateAnim = new RotateAnimation(0.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnim.setInterpolator(new LinearInterpolator());
        rotateAnim.setRepeatCount(Animation.INFINITE);
        rotateAnim.setDuration(4000);
        iconView.setAnimation(rotateAnim);
        iconView.startAnimation(rotateAnim);


    }

    private void bindButtonClicks() {
        bindClick(googleButton);
        bindClick(signupButton);
        bindClick(loginButton);


    }

    /**
     * Returns the account names in the order AccountManager gives them; an empty array means no
     * Google accounts. The manager is also kept in accountManager.
     */
    private String[] getGoogleAccounts(){
        accountManager = AccountManager.get(context);
        Account[] accts = accountManager.getAccountsByType("com.google");
        String[] accounts = new String[accts.length];

        for(int i = 0;  i < accounts.length; i++){
            accounts[i] = accts[i].name;

        }

        return accounts;
    }

    /**
     * The slide is stored in a field, not in arguments. It survives recreation only through the
     * state written in onSaveInstanceState().
     */
    public static Fragment newInstance(PlaceEntry slide) {
        LoginSliderFragment f = new LoginSliderFragment();
        f.slide = slide;

        return (f);
    }

    /**
     * The clientId parameter receives the OAuth scope string from AccountPickerClickListener. A
     * wait toast shows before the task is built, and the caller must execute the task.
     */
    FetchUserInfoTask createLoginTask(Context context, String name, String clientId){
        AppUtils.showToast(context, "Please wait... ");
        return new GoogleAuthTask(context, name, clientId);
    }

    private void bindClick(View view) {

        view.setOnClickListener(new LoginButtonClickListener(LoginSliderFragment.this));
    }

    /**
     * Connectivity is checked first, then the account list, and each failure shows a short toast.
     * For example, online with two Google accounts, both are listed; with none, the "no account"
     * toast appears.
     */
    public void showAccountPicker() {

        if (AppUtils.isOnline(context)) {
            String[] accounts = getGoogleAccounts();

            if (accounts.length > 0) {
                Dialog accountPickerDialog = new Dialog(context);
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        context);
                builder.setTitle("Select Account");
                // The listener gets the same array the dialog lists, so a tapped position maps
                // straight to an account name.
                builder.setItems(accounts, new AccountPickerClickListener(LoginSliderFragment.this, accounts));
                Dialog accountDialog = builder.create();
                accountDialog.show();
            } else {
                Toast.makeText(context, "No Google Account Sync!",
                        Toast.LENGTH_SHORT).show();
            }
        }
        else
            Toast.makeText(context, "No Network Service!",
                    Toast.LENGTH_SHORT).show();


    }

    /**
     * Tries the YouTube app's vnd.youtube scheme first. If no app handles it,
     * ActivityNotFoundException sends the same id to the YouTube web watch page.
     */
    public void openYoutube(String id) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + id));
            context.startActivity(intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The last two arguments ensure LayoutParams are inflated
        // properly.
        View rootView = inflater.inflate(
                R.layout.fragment_slider, container, false);


        iconView = (ImageView) rootView.findViewById(R.id.icon);

        buttonLayout = (LinearLayout) rootView.findViewById(R.id.button_layout);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.content_layout);


        googleButton = (Button) rootView.findViewById(R.id.google);
        signupButton = (Button) rootView.findViewById(R.id.connectedify);
        loginButton = (Button) rootView.findViewById(R.id.connectedify_login);

        titleView = (TextView) rootView.findViewById(R.id.title);
        descriptionView = (TextView) rootView.findViewById(R.id.description);
        topLayout = (RelativeLayout) rootView.findViewById(R.id.top_layout);

        playButton = (ImageView) rootView.findViewById(R.id.playbutton);

        // slide must already be set, by newInstance or by restored state, before the view is
        // built; otherwise these calls fail on null.
        iconView.setImageResource(slide.getId());
        descriptionView.setText(slide.getAddress());
        titleView.setText(slide.getName());



        if(slide.isActive()){
            buttonLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            topLayout.setBackground(new ColorDrawable(getResources().getColor(R.color.majorcolor1)));

            TextView titleButton = (TextView) rootView.findViewById(R.id.title_button);
            // For a slide named "Welcome!" this shows "Welcome!   Skip", with three spaces between
            // the two parts.
            titleButton.setText(slide.getName() + "   " + "Skip");


            startIconSpin();


        }
        else {
            // Clears any animation left on the icon so inactive slides stay still.
            iconView.clearAnimation();
            buttonLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);

        }


        // All three buttons are bound on every slide, even when their layout is hidden.
        bindButtonClicks();



        // Only a slide named exactly "Welcome!" gets a visible play button.
        if (slide.getName().toString().equals("Welcome!")){
            playButton.setVisibility(View.VISIBLE);

            playButton.setOnClickListener(new PlayButtonClickListener(LoginSliderFragment.this));
        }








        return (rootView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();

        // Restores the slide saved under the same key in onSaveInstanceState, replacing any value
        // set by newInstance.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("TestFragment:Content")) {
                slide = (PlaceEntry) savedInstanceState.getSerializable("TestFragment:Content");
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Same key that onCreate() reads back. PlaceEntry must be Serializable for this to work.
        outState.putSerializable("TestFragment:Content", slide);
    }
}
