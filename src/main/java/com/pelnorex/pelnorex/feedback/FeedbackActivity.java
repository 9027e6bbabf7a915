/*
 * Collects a feedback message, a topic and an optional picture, then hands them to an email app
 * together with device and app details. onCreate binds the views in init, fills the info labels
 * through genCoreInfo and loads the topic spinner from Configs; the send button then builds the
 * message in sendEmail. The photo button opens a popup whose entries start the gallery or the
 * camera when storage permission is held, and otherwise request that permission. Results come back
 * in onActivityResult (request code 1 for camera, 2 for gallery), and the decoded bitmap is put in
 * the image view. At send time that bitmap is written to a PNG file and attached through a
 * FileProvider URI.
 */
package com.pelnorex.pelnorex.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.RcActivity;
import com.pelnorex.pelnorex.config.Configs;
import com.pelnorex.pelnorex.enums.PermissionEnum;
import com.pelnorex.pelnorex.helper.PermissionHelper;
import com.pelnorex.pelnorex.mix_search.PermissionExplanationDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FeedbackActivity extends RcActivity
{
	private Context					_context;
	private Button					_btn_sendMail;
	private Button					_btn_back;

	private EditText				_et_feedback;

	private ImageButton				_ib_capturePhotos;
	private ImageView				_iv_feedback;

	private Spinner					_spi_topic;

	private TextView				_tv_deviceName;
	private TextView				_tv_deviceOS;
	private TextView				_tv_appName;
	private TextView				_tv_appVersion;
	private TextView				_tv_appBuild;

	private PopupMenu				_pm_uploadMenu;
	private PermissionHelper		_permissionHelper;
	private PermissionExplanationDialog	_permissionExplanDialog;

	public FeedbackActivity() {
		super(true);
	}

	// handle back pressed
	@Override public void onBackPressed() {
		super.onBackPressed();
		// Reverse slide animation, mirroring the one applied when the activity opens in onCreate.
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("com.pelnorex.pelnorex.feedback.FeedbackActivity");
        super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.right_in, R.anim.left_out);
		setContentView(R.layout.feedback_form);

		_context = this;

		_permissionHelper = PermissionHelper.getPermissionHelper(_context);
		// init looks views up, so it needs setContentView first, and genCoreInfo and
		// setupTopicSpinner use the fields it assigns, so they must come after it.
		init();

		genCoreInfo();

		setupTopicSpinner(Configs.FEEKBACK_TOPIC_LIST);

		initializeTitleBar();

		hideSoftKeyboard();
	}

	// initializeTitlebar
	private void initializeTitleBar()
	{
		// setup header title
		TextView tv_headerTitle = (TextView)findViewById(R.id.TitleBar_HeaderTitleTV);
		tv_headerTitle.setText(getResources().getString(R.string.feedback));
	}

	/**
	 * No action is taken on this callback or on onTokenRefreshed in this screen.
	 */
	@Override
	public void onSignInAnonymously()
	{

	}

	@Override
	public void onTokenRefreshed()
	{

	}

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		// An interrupted permission request delivers an empty result array, leaving nothing to
		// check.
		if (grantResults.length == 0)
			return;
		// Only grantResults[0] decides the outcome; a storage grant just shows a toast, so the
		// user has to pick the menu entry again to open the gallery or camera.
		if (requestCode == PermissionEnum.PERMISSIONS_STORAGE.getRequestCode())
		{
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				Toast.makeText(getApplicationContext(), getString(R.string.permission_enable_success), Toast.LENGTH_SHORT).show();
			}
			else
			{
				showPermissionExplanationMessage(getResources().getString(R.string.permission_explanation_title), getResources().getString(R.string.permission_storage_reason_msg), requestCode);
			}
		}
		else if (requestCode == PermissionEnum.PERMISSIONS_CONTACT.getRequestCode())
		{
			if (grantResults[0] != PackageManager.PERMISSION_GRANTED)
			{
				// For the contact request a grant shows nothing; only a denial shows the
				// explanation.
				showPermissionExplanationMessage(getResources().getString(R.string.permission_explanation_title), getResources().getString(R.string.permission_contact_request_msg), requestCode);
			}
		}
    }

	// show the permission explanatory message
	private void showPermissionExplanationMessage(String title, String message, int findCode)
	{
		_permissionExplanDialog = PermissionExplanationDialog.newInstance(title, message, findCode);
		// The dialog is not cancelable, so the user must act on it; the title also serves as the
		// fragment tag.
		_permissionExplanDialog.setCancelable(false);
		_permissionExplanDialog.show(getFragmentManager(), title);
	}

	// bind views and set up listeners
	private void init()
	{
		_btn_back = (Button) findViewById(R.id.backbutton);
		_btn_sendMail = (Button) findViewById(R.id.send_mail);

		_spi_topic = (Spinner) findViewById(R.id.feedback_topic);
		_et_feedback = (EditText) findViewById(R.id.feedback_msg);

		_iv_feedback = (ImageView) findViewById(R.id.additional_info);
		_ib_capturePhotos = (ImageButton) findViewById(R.id.capture_photos_btn);

		_tv_deviceName = (TextView) findViewById(R.id.deivce_name);
		_tv_deviceOS = (TextView) findViewById(R.id.deivce_os);
		_tv_appName = (TextView) findViewById(R.id.app_name);
		_tv_appVersion = (TextView) findViewById(R.id.app_version);
		_tv_appBuild = (TextView) findViewById(R.id.app_build);

		// Anchored to the photo button, and shown from that button's click listener further down.
		_pm_uploadMenu = new PopupMenu(_context, _ib_capturePhotos);
		_pm_uploadMenu.inflate(R.menu.feedback_menu);;
		_pm_uploadMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(MenuItem item)
			{
				switch (item.getItemId())
				{
					case R.id.gallary:
					{
						// Both menu entries check the same storage permissions; without them only
						// the request is made and nothing opens.
						if (_permissionHelper.isAllowPermission(Configs.ALL_PERMISSIONS_NEED_FOR_STORAGE))
							openGalleryForImage();
						else
							ActivityCompat.requestPermissions((Activity) _context, Configs.ALL_PERMISSIONS_NEED_FOR_STORAGE, PermissionEnum.PERMISSIONS_STORAGE.getRequestCode());
						break;
					}

					case R.id.take_photo:
					{
						if (_permissionHelper.isAllowPermission(Configs.ALL_PERMISSIONS_NEED_FOR_STORAGE))
							openCameraForImage();
						else
							ActivityCompat.requestPermissions((Activity) _context, Configs.ALL_PERMISSIONS_NEED_FOR_STORAGE, PermissionEnum.PERMISSIONS_STORAGE.getRequestCode());

						break;
					}
				}

				// true marks the click as handled for every item, including IDs not matched above.
				return true;
			}
		});

		// setup button field
		_btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		_btn_sendMail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendEmail();
			}
		});

		_ib_capturePhotos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_pm_uploadMenu.show();
			}
		});
	}

	private void sendEmail()
	{
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@support.example"});
		// The subject ends with the topic currently selected in the spinner.
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Acme software feedBack: "
				+ _spi_topic.getSelectedItem().toString());
		emailIntent.putExtra(Intent.EXTRA_TEXT, formatingFeedbackInfo());
		emailIntent.setType("image/*");

		// pass attachment file to email.
		File feedbackImgFile = _iv_feedback.getDrawable() != null ? getFeedbackImgFile() : null;
		if (feedbackImgFile != null)
		{
			// The authority is the package name plus ".provider" and must match a FileProvider
			// declared in the manifest, otherwise getUriForFile throws; the grant flags let the
			// chosen mail app read the URI.
			Uri contentUri = FileProvider.getUriForFile(_context, _context.getApplicationContext().getPackageName() + ".provider", feedbackImgFile);
			emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			emailIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
		}

		startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
	}

	// Method to save an bitmap to a file
	private File savebitmap(Bitmap bmp)
	{
		// The file goes to the external storage root under a fixed name, so each send overwrites
		// the previous feedback.png.
		String extr = Environment.getExternalStorageDirectory().toString();
		File file = new File(extr, "feedback.png");

		try
		{
			OutputStream outStream = new FileOutputStream(file);
			// PNG is lossless, so the quality argument 100 does not change the output.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, outStream);
			outStream.flush();
			outStream.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Any failure returns null, and sendEmail then sends the message without an
			// attachment.
			return null;
		}

		return file;
	}

	// set spinner
	/**
	 * Initializing the spinner
	 */
	private void setupTopicSpinner(String[] list)
	{
		// sendEmail reads getSelectedItem from this adapter to build the subject.
		ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, list);
		_spi_topic.setAdapter(adapter);
		_spi_topic.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				_spi_topic.setSelection(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	private void genCoreInfo()
	{
		_tv_deviceName.setText(getDeviceName());
		_tv_deviceOS.setText(getDeviceVersion());
		_tv_appName.setText(getAppName());
		_tv_appVersion.setText(getAppVersion());
		_tv_appBuild.setText(getAppBuild());
	}

	public String getDeviceName()
	{
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// For manufacturer "maker" and model "maker M1" the model already carries the name, giving
		// "Maker M1"; with model "M1" the result is "Maker M1" from the second branch.
		if (model.startsWith(manufacturer))
		{
			return capitalize(model);
		}
		else
		{
			return capitalize(manufacturer) + " " + model;
		}
	}

	private String capitalize(String s)
	{
		// null or empty input yields ""; otherwise only the first character is changed, e.g.
		// "maker" becomes "Maker".
		if (s == null || s.length() == 0)
		{
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first))
		{
			return s;
		}
		else
		{
			return Character.toUpperCase(first) + s.substring(1);
		}
	}

	private String getAppName()
	{
		return getResources().getString(R.string.app_name);
	}

	private String getAppBuild()
	{
		// Fixed literals, not values read from the package, so these labels change only when the
		// code is edited.
		return 159 + "";
	}

	private String getAppVersion()
	{
		return "4.5.1" + "";
	}

	private String getDeviceVersion()
	{
		// For release "9" and SDK level 28 this yields "9 SDK 28".
		return Build.VERSION.RELEASE + " SDK " + Build.VERSION.SDK_INT;
	}

	private void openGalleryForImage()
	{
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Request code 2 routes the result to getImageByGallery in onActivityResult.
		startActivityForResult(intent, 2);
	}

	private void openCameraForImage()
	{
		Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full image to temp.jpg at the external storage root, which
		// getImageByCamera later finds by that name.
		File f = new File(android.os.Environment.getExternalStorageDirectory(), "temp.jpg");
		Uri fuPath = Uri.fromFile(f);
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
		{
			fuPath = FileProvider.getUriForFile(_context, _context.getApplicationContext().getPackageName() + ".provider", f);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		}

		intent.putExtra(MediaStore.EXTRA_OUTPUT, fuPath);
		// Request code 1 routes the result to getImageByCamera.
		startActivityForResult(intent, 1);
	}

	private void toastMSG(String msg)
	{
		Toast.makeText(this, msg.toString(), Toast.LENGTH_LONG).show();
	}

	private String formatingFeedbackInfo()
	{
		// The body has three sections (feedback text, device info, app info), each value read from
		// the labels that genCoreInfo filled.
		String compileString = "";
		compileString += "---Feedback Details---\n\n";
		compileString += _et_feedback.getText().toString();

		compileString += "\n\n---Device info---\n\n";
		compileString += "Device Name: ";
		compileString += _tv_deviceName.getText().toString();
		compileString += "\n";
		compileString += "Device OS: ";
		compileString += _tv_deviceOS.getText().toString();

		compileString += "\n\n---APP info---\n\n";
		compileString += "APP Name: ";
		compileString += _tv_appName.getText().toString();
		compileString += "\n";
		compileString += "APP Version: ";
		compileString += _tv_appVersion.getText().toString();
		compileString += "\n";
		compileString += "APP Build: ";
		compileString += _tv_appBuild.getText().toString();

		return compileString;
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks are ignored, leaving the current image in place.
		if (resultCode == RESULT_OK) {

			if (requestCode == 1) {
				getImageByCamera();
			}
			else if (requestCode == 2) {
				getImageByGallery(data);
			}
		}
    }

    // save the ImageView bitmap to a file for attaching
    private File getFeedbackImgFile()
	{
        // The cast holds for images set through setImageBitmap, which wraps the bitmap in a
        // BitmapDrawable; that is how this class fills the view.
        Bitmap bitmap = ((BitmapDrawable) _iv_feedback.getDrawable()).getBitmap();
        return savebitmap(bitmap);
    }

    // get image by camera
    private void getImageByCamera()
	{
		File f = new File(Environment.getExternalStorageDirectory().toString());
		if (f != null) {
			// The external storage root is searched for the temp.jpg the camera wrote; when it is
			// found, f points to that file.
			for (File temp : f.listFiles()) {
				if (temp.getName().equals("temp.jpg")) {
					f = temp;
					break;
				}
			}
		}

		try
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The image is decoded at full size with default options and shown in the image view,
			// and sendEmail attaches it from there later.
			Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), options);
			_iv_feedback.setImageBitmap(bitmap);

			// A JPEG copy at quality 85 is stored under a folder below external storage, named by
			// System.currentTimeMillis() followed by ".jpg".
			String dirName = Environment.getExternalStorageDirectory() + File.separator + "Phoenix" + File.separator + "default";
			File dirFile = new File(dirName);

			String filename = String.valueOf(System.currentTimeMillis()) + ".jpg";
			File file = new File(dirFile, filename);

			// delete the temp.jpg file; the decoded bitmap is written to the new file below
			f.delete();
			try
			{
				OutputStream outStream = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 85, outStream);
				outStream.flush();
				outStream.close();
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}
		catch (Exception e)
		{
			// Errors are only printed; the image view keeps whatever was set before the failure.
			e.printStackTrace();
		}
	}

    //get image by gallery
    private void getImageByGallery(Intent data)
	{
		// The DATA column gives a file path for the picked image, which is read from the first row
		// and decoded directly.
		Uri selectedImageUri = data.getData();

		String[] projection = { MediaStore.MediaColumns.DATA };
		Cursor cursor = getContentResolver().query(selectedImageUri,
				projection, null, null, null);
		// A null cursor ends the method and leaves the image view unchanged.
		if (cursor == null)
			return;
		try
		{
			cursor.moveToFirst();

			String selectedImagePath = cursor.getString(cursor
					.getColumnIndex(projection[0]));

			Bitmap bitmap = BitmapFactory.decodeFile(selectedImagePath);
			_iv_feedback.setImageBitmap(bitmap);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// The cursor is closed after the path has been read and decoded, or on failure.
			cursor.close();
		}
	}

	@Override
	protected void onResume() {
		// Reports the resume time to the performance start trace under this activity's class name,
		// before the superclass runs.
		AppStartTrace.setLauncherActivityOnResumeTime("com.pelnorex.pelnorex.feedback.FeedbackActivity");
		super.onResume();
	}

	@Override
	protected void onStart() {
		// Same as in onResume, but for the start time.
		AppStartTrace.setLauncherActivityOnStartTime("com.pelnorex.pelnorex.feedback.FeedbackActivity");
		super.onStart();
	}
}
