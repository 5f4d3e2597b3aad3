/*
 * Shows the current circle's plan and lets the user buy the yearly premium subscription through
 * in-app billing. onCreate binds the billing service, fills the screen from the circle database
 * and attaches the button listeners, which call back into updatePlanSelection and launchPurchase.
 * A completed purchase returns to onActivityResult, which saves the order locally and sends it
 * with selectedPlanType to the server. statusReceiver, registered only while resumed, reports the
 * server's answer.
 */
package com.qualavia.connected;

import android.app.ActionBar;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import app.data.Circle;
import app.data.OrderRecord;
import app.sync.CircleDatabase;
import app.sync.ConnectedSyncManager;
import reusables.AppUtils;
import reusables.SpinnerDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Subscription extends Activity {

	TextView emailView, subscriptionType, trialNote;
	RadioButton freemiumButton, premiumButton;
	Button googleWalletButton,verveButton, freeTrialButton;
	Context context;
	SharedPreferences prefs;
	CircleDatabase orderDatabase;
	protected String keyPartOne = "YOUR_CLIENT_SECRET";
	protected String keyPartTwo = "YOUR_CLIENT_ID";
	String publicKey = "YOUR_PLAY_PUBLIC_KEY";

	/**
	 * Shows a spinner and hands it with the orders to ConnectedSyncManager.startUpgrade; this
	 * method never dismisses the spinner.
	 */
	private void sendOrderToServer(ArrayList<OrderRecord> records,
			int planType) {

		SpinnerDialog dialog = new SpinnerDialog(this.context,
				R.drawable.ajax_loader);
		dialog.show();
		AppUtils.showToast(context, "Please wait...");
		new ConnectedSyncManager(this.context).startUpgrade(records, planType,
				dialog);
	}

	/**
	 * Plan code sent with the order: 2 from the wallet button and 3 from the free-trial button; it
	 * stays 0 if a purchase result arrives without either click.
	 */
	int selectedPlanType = 0;

	/**
	 * Keeps the two radio buttons mutually exclusive and enables the wallet button only while
	 * premium is chosen; true means freemium.
	 */
	void updatePlanSelection(boolean isFreemiumselected) {
		if (isFreemiumselected) {
			freemiumButton.setChecked(true);
			premiumButton.setChecked(false);
			googleWalletButton.setEnabled(false);
		} else {
			freemiumButton.setChecked(false);
			premiumButton.setChecked(true);
			googleWalletButton.setEnabled(true);
		}
	}

	com.a.a.a.a_2 billingService;
	public static int purchaseRequestCode = 1092;
	public final BroadcastReceiver statusReceiver = new SubscriptionStatusReceiver(
			this);

	ServiceConnection billingConnection = new BillingServiceConnection(this);

	ActionBar actionBar;

	/**
	 * Binding completes asynchronously, so billingService stays null until
	 * BillingServiceConnection receives the connection.
	 */
	private void bindBillingService() {
		Intent serviceIntent = new Intent(
				"com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		bindService(serviceIntent, billingConnection, BIND_AUTO_CREATE);
	}

	private void loadSubscriptionStatus() {
		// Looks up the circle whose id is stored under AppUtils.circleIdKey and uses the first
		// match, so this screen needs that circle to exist in the database.
		ArrayList<Circle> circles = orderDatabase.getCircles("id", prefs
				.getString(AppUtils.circleIdKey, ""));
		int planType = Integer.parseInt(circles.get(0).getSubscriptionType());

		// A trial flag of 0 hides the free-trial button and its note; any other value shows them.
		if (Integer.parseInt("" + circles.get(0).getTrialFlag()) == 0) {
			freeTrialButton.setVisibility(View.GONE);
			trialNote.setVisibility(View.GONE);
		} else {
			freeTrialButton.setVisibility(View.VISIBLE);
			trialNote.setVisibility(View.VISIBLE);
		}

		emailView.setText(prefs.getString("email", ""));
		String planName = "";

		// Plan codes: 0 and unknown values show Freemium, 2 Premium Yearly, 3 Free Trial and 4
		// Premium Monthly; codes 3 and 4 also hide the trial button whatever the flag said.
		// Example: code 4 selects premium, enables the wallet button and shows Premium Monthly.
		switch (planType) {
		case 0:
			updatePlanSelection(true);
			planName = "Freemium";
			break;
		case 2:
			updatePlanSelection(false);
			planName = "Premium Yearly";
			break;
		case 3:
			updatePlanSelection(true);
			freeTrialButton.setVisibility(View.GONE);
			planName = "Free Trial";
			break;
		case 4:
			updatePlanSelection(false);
			freeTrialButton.setVisibility(View.GONE);
			planName = "Premium Monthly";
			break;
		default:
			updatePlanSelection(true);
			planName = "Freemium";
			break;
		}
		subscriptionType.setText(planName);
		// Listeners are attached only after the initial updatePlanSelection call above, so that
		// call fires no check callbacks.
		setListeners();
	}

	private void setListeners() {
		freemiumButton
				.setOnCheckedChangeListener(new FreemiumCheckListener(this));

		premiumButton
				.setOnCheckedChangeListener(new PremiumCheckListener(this));

		freeTrialButton.setOnClickListener(new FreeTrialClickListener(this));

		googleWalletButton
				.setOnClickListener(new GoogleWalletClickListener(this));
	}

	protected void launchPurchase(String planType) {
		try {

			Bundle buyIntentBundle = billingService.a(3,
					context.getPackageName(), planType, "subs", publicKey);
			// Only a RESPONSE_CODE of 0 in the returned bundle leads to the BUY_INTENT being
			// started; any other code returns without feedback.
			if (buyIntentBundle.getInt("RESPONSE_CODE") == 0) {
				PendingIntent pendingIntent = buyIntentBundle
						.getParcelable("BUY_INTENT");
				// The result comes back to onActivityResult tagged with purchaseRequestCode; the
				// empty Intent and zero flags add nothing to the fill-in.
				startIntentSenderForResult(pendingIntent.getIntentSender(),
						purchaseRequestCode, new Intent(),
						Integer.valueOf(0), Integer.valueOf(0),
						Integer.valueOf(0));

			}
		} catch (RemoteException e) {
			AppUtils.showAlertDialog(context, "Error",
					getString(R.string.contact_us), true);
			e.printStackTrace();
		} catch (IntentSender.SendIntentException e) {
			AppUtils.showAlertDialog(context, "Error",
					getString(R.string.contact_us), true);
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == purchaseRequestCode) {
			int responseCode = intent.getIntExtra("RESPONSE_CODE", 0);
			String purchaseData = intent.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = intent
					.getStringExtra("INAPP_DATA_SIGNATURE");

			// Without INAPP_PURCHASE_DATA, for example after a cancelled purchase, nothing is
			// saved or sent.
			if (purchaseData != null) {

				try {
					ArrayList<OrderRecord> orders = new ArrayList<OrderRecord>();
					JSONObject jo = new JSONObject(purchaseData);
					String sku = jo.getString("productId");
					String token = jo.getString("purchaseToken");
					if (sku != null) {

						// A missing orderId becomes an empty string, while a missing productId,
						// purchaseTime or purchaseToken throws JSONException, so nothing is saved
						// or sent.
						orders.add(new OrderRecord(jo.optString("orderId", ""),
								jo.getString("productId"), jo
										.getString("purchaseTime"), jo
										.getString("purchaseToken"), "1", "0"));
						orderDatabase.saveOrders(orders);

						orderDatabase.close();
					}

					sendOrderToServer(orders, selectedPlanType);
				} catch (JSONException e) {
					AppUtils.logDebug("JSONException", e.toString());
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_premium);

		emailView = (TextView) findViewById(R.id.email);
		trialNote = (TextView) findViewById(R.id.textView3);
		subscriptionType = (TextView) findViewById(R.id.subcription_type);
		freemiumButton = (RadioButton) findViewById(R.id.freemium);
		premiumButton = (RadioButton) findViewById(R.id.premium);
		googleWalletButton = (Button) findViewById(R.id.google_wallet);
		verveButton = (Button) findViewById(R.id.verve);
		freeTrialButton = (Button) findViewById(R.id.free_trial);
		verveButton.setVisibility(View.GONE);
		context = this;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		orderDatabase = new CircleDatabase(this.context);
		actionBar.setTitle("Subscription");
		actionBar.setDisplayUseLogoEnabled(true);
         actionBar.setIcon(R.drawable.ic_launcher);
		((TextView) findViewById(R.id.textView24))
				.setText(AppUtils.yearlyPrice);
		bindBillingService();
		loadSubscriptionStatus();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unbinds only while a service object is held; after a disconnect it is null and unbinding
		// is skipped.
		if (billingService != null) {
			context.unbindService(billingConnection);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with the registration in onResume, so the receiver is active only while this
		// screen is in front.
		context.unregisterReceiver(statusReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		AppUtils.initTracker(context).trackScreen(
				"Subscriptions");
		context.registerReceiver(statusReceiver, new IntentFilter(
				"com.qualavia.connected_UPDATE_ORDER_ON_SERVER"));
	}

}
