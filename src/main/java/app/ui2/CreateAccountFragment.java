/*
 * Runs the sign-up and profile-edit screen, which collects name, email, phone, password, country
 * and photo, checks them, and passes them with the stored coordinates to a sync manager for
 * registration. onCreate reads the "edit" and "from_google" arguments, preferences and saved
 * coordinates before onCreateView binds views, fills the country spinner and wires listeners that
 * may prefill fields from preferences. The action bar item calls submitProfile, which disables the
 * fields and shows a progress dialog. The registration receiver then re-enables the fields on
 * failure or opens the add-place screen on success. Photos come from the camera (then a crop app)
 * or the gallery, through request codes 0, 2 and 1 in onActivityResult.
 */
package app.ui2;

import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Html;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavia.connected.ActivityFragment;
import com.qualavia.connected.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import reusables.AppEntry;
import reusables.AppEntryAdapter;
import reusables.AppUtils;
import reusables.CountryList;
import reusables.SpinnerDialog;
import app.sync.ConnectedSyncManager;
import services.LocationService;

public class CreateAccountFragment extends ActionBarFragment {

	Spinner countrySpinner;
	View rootView;
	SharedPreferences preferences;

	/**
	 * Parallel lists filled in setupCountrySpinner, where the same index names one country and its
	 * dialing code; the spinner position indexes both, so they must keep the adapter's order.
	 */
	ArrayList countryCodes = new ArrayList();
	ArrayList countryNames = new ArrayList();
	/**
	 * Static, so each onCreateView overwrites them with the newest fragment's views, and static
	 * setFieldsEnabled can reach them without an instance, as RegistrationReceiver does.
	 */
	static ImageView photoView, removeImageView, addImageView;
	CheckBox showPasswordBox;
	static EditText fullNameField, emailField, phoneField, passwordField;

	CountryList countryHelper;
	public ImageLoader imageLoader;
	public DisplayImageOptions imageOptions;
	SpinnerDialog progressDialog;

	/**
	 * Stays null until a gallery or crop result arrives; submitProfile encodes whatever it holds
	 * at submit time.
	 */
	Bitmap photoBitmap = null;
	Uri imageUri;
	/**
	 * Latitude and longitude start from the position the location services stored, and a type 0
	 * update from LocationReceiver replaces them.
	 */
	double latitude = 0, longitude = 0, accuracy = 0;
	/**
	 * editMode hides the email field, skips its validation, and switches the title, menu label and
	 * wait messages; fromGoogle only triggers loadGoogleProfile.
	 */
	boolean editMode = false, fromGoogle = false;

	/**
	 * Prefills from the saved profile; the email stays in its field but is hidden because
	 * validateInput skips it in edit mode.
	 */
	private void loadSavedProfile() {

		fullNameField.setText(preferences.getString("fullname", ""));
		emailField.setText(preferences.getString("email", ""));
		emailField.setVisibility(View.GONE);
		// Besides choosing the spinner entry, selectCountry also fills the phone field from the
		// saved "phone" value.
		selectCountry(preferences.getString("country", ""));
		imageLoader
				.displayImage(preferences.getString("profile_photo", ""),
						photoView, imageOptions);

		rootView.findViewById(R.id.textView1).setVisibility(View.GONE);

	}

	/**
	 * Must run after setupCountrySpinner, because the edit-mode prefill calls selectCountry, which
	 * searches countryNames.
	 */
	private void setupListeners() {
		showPasswordBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						setPasswordVisible(isChecked);

					}
				});

		removeImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		addImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final Dialog d = new Dialog(getActivity());

				Builder builder = new Builder(getActivity());
				final String[] sources = { "Take a Photo",
						"Select From Gallery" };

				// Index 0 is the camera entry; anything else opens the gallery.
				builder.setItems(sources, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						if (sources[which].toString() == "Take a Photo")
							launchCamera();

						else {
							pickFromGallery();
						}
					}
				});

				builder.create().show();

			}
		});

		if (editMode)
			loadSavedProfile();

		// Both flags may be set; this runs second, so its name, email and photo replace the saved
		// ones.
		if (fromGoogle)
			loadGoogleProfile();

	}

	private void loadGoogleProfile() {

		// Builds "family given", e.g. "Lee" and "Sam" give "Lee Sam"; with both keys missing the
		// field gets a single space, which fails the 4-character name check.
		fullNameField
				.setText(preferences
						.getString(
								"com.qualavia.connected_USER_FAMILY_NAME",
								"")
						+ " "
						+ preferences.getString(
								"com.qualavia.connected_USER_GIVEN_NAME",
								""));
		emailField.setText(preferences.getString(
				"com.qualavia.connected_USER_EMAIL", ""));
		imageLoader.displayImage(
				preferences.getString(
						"com.qualavia.connected_USER_PICTURE", ""),
				photoView, imageOptions);

	}

	private void setupCountrySpinner() {

		countryHelper = new CountryList();
		countryCodes = countryHelper.getCountryCodes();
		countryNames = countryHelper.getCountryNames();

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
				R.layout.spinneritem, countryHelper.getCountryNames());
		countrySpinner.setAdapter(dataAdapter);

		// On each pick the hint below the phone field is rebuilt as the phonei text plus a bold
		// "name = +code" for the chosen position, e.g. a country with code 44 ends in "= +44".
		countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView parent, View view, int pos,
					long id) {

				((TextView) rootView.findViewById(R.id.textView22))
						.setText(Html.fromHtml(appContext
								.getString(R.string.phonei)
								+ " <b> "
								+ countryNames.get(countrySpinner
										.getSelectedItemPosition())
								+ " = +"
								+ countryCodes.get(countrySpinner
										.getSelectedItemPosition()) + "</b>"));

			}

			@Override
			public void onNothingSelected(AdapterView parent) {
			}

		});
	}

	/**
	 * Does nothing unless validation passes; offline input gets an error instead of a request.
	 */
	private void submitProfile() {

		if (validateInput()) {

			if (AppUtils.isOnline(getActivity())) {

				progressDialog = new SpinnerDialog(appContext,
						R.drawable.ajax_loader);
				// The cancel listener only shows a wait message; nothing here stops the
				// registration already started.
				progressDialog
						.setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								if (editMode)

									AppUtils.showError(appContext, rootView,
											"Saving changes, please wait..",
											500, AppUtils.colorGreen65);
								else

									AppUtils.showError(appContext, rootView,
											"Creating your account, please wait",
											500, AppUtils.colorGreen65);
							}
						});
				progressDialog.show();

				// Coordinates are the stored ones or the last type 0 location update, and 0 if
				// neither parsed; the country is sent by name, taken from the spinner position.
				new ConnectedSyncManager(appContext).startRegistration(latitude, longitude,
						fullNameField.getText().toString(), emailField
								.getText().toString(), phoneField.getText()
								.toString(), passwordField.getText()
								.toString(),
						AppUtils.encodeBitmap(photoBitmap),
						countryNames
								.get(countrySpinner.getSelectedItemPosition())
								.toString(), progressDialog, editMode);

				// Fields stay disabled until RegistrationReceiver reports a failure or onResume
				// runs again.
				setFieldsEnabled(false);

			} else {

				AppUtils.showError(appContext, rootView,
						AppUtils.offlineMessage, 8, AppUtils.colorRed65);

				setFieldsEnabled(true);
			}

		}
	}

	/**
	 * Checks run in order and stop at the first failure, so only one error shows at a time. Name
	 * and password need at least 4 characters: "Anna" passes and "Ann" fails. Email is checked
	 * only in sign-up, where it is typed.
	 */
	private boolean validateInput() {

		boolean valid = true;
		String error = "";

		if (fullNameField.getText().toString().length() < 4) {
			valid = false;
			error = "Enter your fullname";

		} else if ((!AppUtils.isValidEmail(emailField.getText().toString()) && !editMode)) {
			valid = false;
			error = "Invalid email address";

		} else if (!AppUtils.isValidPhone(phoneField.getText().toString())) {
			valid = false;
			error = "Invalid phone format. Please make sure you add the + sign and country code";

			((TextView) rootView.findViewById(R.id.textView22))
					.setText(Html
							.fromHtml(appContext.getString(R.string.phonei)
									+ " <b> "
									+ countryNames.get(countrySpinner
											.getSelectedItemPosition())
									+ " = +"
									+ countryCodes.get(countrySpinner
											.getSelectedItemPosition())
									+ "</b>"));

		}

		else if (passwordField.getText().toString().length() < 4) {
			valid = false;

			if (editMode)
				error = "Enter your password to save profile";

			else
				error = "Enter password";

		}

		if (!valid)
			AppUtils.showError(appContext, rootView, error, 6,
					AppUtils.colorRed85);

		return valid;

	}

	/**
	 * The camera writes to AppUtils.sampleProfilePicUri, which cropImage later hands to the crop
	 * app; result code 0 leads there. Without a camera app only a stack trace is printed.
	 */
	final void launchCamera() {
		Intent mediaChooser = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		mediaChooser.putExtra(MediaStore.EXTRA_OUTPUT,
				AppUtils.sampleProfilePicUri);

		try {
			mediaChooser.putExtra("return-data", true);
			startActivityForResult(mediaChooser, 0);

		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Asks the picker for a 1:1 crop of 200x200; the bitmap comes back in the "data" extra, read
	 * in onActivityResult case 1. Without a matching app nothing happens.
	 */
	final void pickFromGallery() {
		Intent mediaChooser = new Intent();
		mediaChooser.setType("image/*");
		mediaChooser.setAction(Intent.ACTION_GET_CONTENT);

		mediaChooser.putExtra("crop", "true");
		mediaChooser.putExtra("aspectX", 1);
		mediaChooser.putExtra("aspectY", 1);
		mediaChooser.putExtra("outputX", 200);
		mediaChooser.putExtra("outputY", 200);

		try {
			mediaChooser.putExtra("return-data", true);
			startActivityForResult(mediaChooser, 1);

		} catch (ActivityNotFoundException e) {
		}

	}

	private void applyPhotoBitmap() {

		// Replaces photoBitmap with the circular avatar, so the rounded image is the one later
		// encoded and uploaded.
		photoBitmap = AppUtils.createCircleAvatar(getActivity(), photoBitmap, 4,
				Color.WHITE, "");
		photoView.setImageBitmap(photoBitmap);

	}

	/**
	 * Case-insensitive match over all names; with duplicates the last match wins, and with no
	 * match or an empty name the first country stays selected.
	 */
	private void selectCountry(String countryName) {
		int pos = 0;
		for (int i = 0; i < countryNames.size(); i++) {
			if (countryNames.get(i).toString().toLowerCase()
					.equals(countryName.toLowerCase())) {
				pos = i;
			}
		}
		countrySpinner.setSelection(pos);
		phoneField.setText(preferences.getString("phone", ""));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_create_account,
				container, false);

		fullNameField = ((EditText) rootView.findViewById(R.id.fullname));
		emailField = ((EditText) rootView.findViewById(R.id.email));
		phoneField = ((EditText) rootView.findViewById(R.id.phone));
		passwordField = ((EditText) rootView.findViewById(R.id.password));

		removeImageView = ((ImageView) rootView.findViewById(R.id.removeimage));
		addImageView = ((ImageView) rootView.findViewById(R.id.addimage));
		photoView = ((ImageView) rootView.findViewById(R.id.photo));
		showPasswordBox = ((CheckBox) rootView.findViewById(R.id.showpassword));
		countrySpinner = (Spinner) rootView.findViewById(R.id.countrycode);

		// Spinner setup must precede setupListeners, whose prefill depends on the filled country
		// lists.
		setupCountrySpinner();
		setupListeners();

		return rootView;
	}

	/**
	 * Showing clears the transformation and sets a plain text input type; hiding only restores the
	 * transformation, leaving the input type as it is.
	 */
	private void setPasswordVisible(boolean show) {

		if (show) {
			passwordField.setTransformationMethod(null);
			passwordField.setInputType(InputType.TYPE_CLASS_TEXT);
		} else {
			passwordField
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
		}

		// set cursor to the end
		passwordField.setSelection(passwordField.getText().length());

	}

	/**
	 * Holds this fragment so incoming location updates can write latitude and longitude;
	 * registered in onResume.
	 */
	public final BroadcastReceiver locationReceiver = new LocationReceiver(
			this);

	/**
	 * Finds every activity that answers the crop action: none gives a toast, one is launched
	 * directly, several are offered in a chooser. Each path starts request code 2.
	 */
	public void cropImage() {

		final ArrayList<AppEntry> cropOptions = new ArrayList<AppEntry>();

		Intent intent = new Intent("com.android.camera.action.CROP");

		intent.setType("image/*");

		List<ResolveInfo> list = getActivity().getPackageManager()
				.queryIntentActivities(intent, 0);

		int size = list.size();

		if (size == 0) {

			Toast.makeText(getActivity(), "Can not find image crop app",
					Toast.LENGTH_SHORT).show();

		} else {

			// Crops the camera's output file and asks for a 200x200 square returned in the "data"
			// extra.
			intent.setData(AppUtils.sampleProfilePicUri);

			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 200);
			intent.putExtra("outputY", 200);
			intent.putExtra("scale", true);
			intent.putExtra("return-data", true);

			if (size == 1) {

				Intent i = new Intent(intent);
				ResolveInfo res = list.get(0);

				i.setComponent(new ComponentName(res.activityInfo.packageName,
						res.activityInfo.name));

				startActivityForResult(i, 2);

			} else {

				// Each entry gets its own copy of the crop intent pinned to one component, so the
				// chosen row launches exactly that app.
				for (ResolveInfo res : list) {
					final AppEntry appEntry = new AppEntry();

					appEntry.label = getActivity().getPackageManager()
							.getApplicationLabel(res.activityInfo.applicationInfo);

					appEntry.icon = getActivity().getPackageManager()
							.getApplicationIcon(res.activityInfo.applicationInfo);

					appEntry.intent = new Intent(intent);
					appEntry.intent.setComponent(new ComponentName(
							res.activityInfo.packageName, res.activityInfo.name));
					cropOptions.add(appEntry);

				}

				AppEntryAdapter adapter = new AppEntryAdapter(getActivity(), cropOptions);

				Builder builder = new Builder(getActivity());
				builder.setTitle("Choose Crop App");
				builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						startActivityForResult(cropOptions.get(item).intent,
								2);
					}
				});

				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
					}
				});

				builder.create().show();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled or failed results are ignored, leaving the current photo as it is.
		if (resultCode == Activity.RESULT_OK) {

			switch (requestCode) {
			case 0: // camera capture

				cropImage();

				break;

			case 1: // gallery pick

				// imageUri is stored even when no bitmap came back, while the preview changes only
				// if extras exist.
				if (data.getExtras() != null) {
					photoBitmap = (Bitmap) data.getExtras().get("data");
					photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					applyPhotoBitmap();
				}

				imageUri = data.getData();

				break;

			case 2: // crop result

				// The cropped bitmap is read from the "data" parcelable, then made circular and
				// shown.
				Bundle extras = data.getExtras();

				if (extras != null) {
					imageUri = data.getData();
					photoBitmap = (Bitmap) extras.getParcelable("data");
					photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					applyPhotoBitmap();

				}

			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// Both labels use item id 1, which onOptionsItemSelected(MenuItem) maps to submitProfile.
		if (editMode)
			menu.add(Menu.NONE, 1, 0, "Save").setShowAsAction(
					MenuItem.SHOW_AS_ACTION_ALWAYS);

		else
			menu.add(Menu.NONE, 1, 0, "Continue").setShowAsAction(
					MenuItem.SHOW_AS_ACTION_ALWAYS);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		// Id 1 is the Save/Continue item; super still runs afterwards for every item, including
		// the home-up button.
		case 1:
			submitProfile();

			break;

		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Sets the static AppUtils.currentFragment before starting the host activity, then finishes
	 * this activity so Back does not return to the form.
	 */
	protected void openAddPlace() {

		AppUtils.currentFragment = new AddPlaceFragment();
		startActivity(new Intent(getActivity(), ActivityFragment.class));
		getActivity().overridePendingTransition(R.anim.slide_in_left_,
				R.anim.abc_fade_out);
		getActivity().finish();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing "edit" key reads as false; getArguments must be non-null here, since only the
		// second read is guarded.
		editMode = getArguments().getBoolean("edit");

		try {
			fromGoogle = getArguments().getBoolean("from_google");
		} catch (Exception e) {
			fromGoogle = false;
		}

		// preferences, imageLoader and imageOptions must be set before setupListeners runs, because it
		// reads them when editMode or fromGoogle is set.
		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		try {
			// Parse failures are swallowed: a bad latitude leaves both at 0, and a bad longitude
			// keeps the parsed latitude with longitude 0.
			latitude = Double.parseDouble(preferences.getString("connected_latitude", "0"));
			longitude = Double.parseDouble(preferences.getString("connected_longitude", "0"));
		} catch (Exception e) {
		}

		if (editMode)
			actionBar.setTitle("Edit Profile");

		else
			actionBar.setTitle("Create Account");

		actionBar.setDisplayHomeAsUpEnabled(true);

		imageLoader = ImageLoader.getInstance();
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.user)
				.showImageForEmptyUri(R.drawable.user).showImageOnFail(R.drawable.user)
				.cacheInMemory(true).cacheOnDisk(true).build();
		imageLoader.init(ImageLoaderConfiguration.createDefault(appContext));

	}

	/**
	 * Reports the outcome of startRegistration; registered in onResume and removed in onDestroy.
	 */
	public final BroadcastReceiver registrationReceiver = new RegistrationReceiver(
			this);

	@Override
	public void onResume() {
		super.onResume();

		// Any registration exception is ignored, so the screen still works without updates.
		try {
			registerAppReceiver(locationReceiver, new IntentFilter(
					"com.qualavia.connected.LOCATION_LISTENER"));
		} catch (Exception e) {

		}

		try {
			registerAppReceiver(registrationReceiver, new IntentFilter(
					"com.qualavia.connected.REGISTRATION_BROADCAST"));
		} catch (Exception e) {

		}

		// Started on every resume; its broadcasts on the location action feed locationReceiver.
		appContext.startService(new Intent(appContext, LocationService.class));
		setFieldsEnabled(true);

	}

	private void registerAppReceiver(BroadcastReceiver receiver,
			IntentFilter filter) {
		// On Android 13 and later the receivers are registered as not exported, so broadcasts from
		// other apps don't reach them; older versions use the plain call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			appContext.registerReceiver(receiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			appContext.registerReceiver(receiver, filter);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Each unregister is guarded on its own, so a failure on the first one still lets the
		// second run.
		try {
			appContext.unregisterReceiver(locationReceiver);
		} catch (Exception e) {

		}

		try {
			appContext.unregisterReceiver(registrationReceiver);
		} catch (Exception e) {

		}

	}

	/**
	 * Acts on the views of the most recently created fragment; the country spinner and
	 * show-password box are left as they are.
	 */
	public static void setFieldsEnabled(boolean enable) {

		fullNameField.setEnabled(enable);
		emailField.setEnabled(enable);
		phoneField.setEnabled(enable);
		passwordField.setEnabled(enable);
		phoneField.setEnabled(enable);
		passwordField.setEnabled(enable);
		removeImageView.setEnabled(enable);
		addImageView.setEnabled(enable);

	}

}
