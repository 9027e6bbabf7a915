/*
 * Runs the settings screen, tying each row of the layout to an action: clearing the file cache or
 * search history, picking a language, toggling the tutorial, the agent contact method and the
 * beacon test option, and a hidden developer mode. The static tap counter on the version text
 * decides whether the language row opens the language list or the developer mode prompt, and
 * onResume resets it. Confirming that prompt only reveals and checks the developer switch.
 * onBackPressed compares the switch with the app's current flag and, if they differ, saves it and
 * restarts. Language changes also restart through refreshApp, which saves the test option first
 * because the process then exits.
 */
package com.pelnorex.pelnorex.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.RcActivity;
import com.pelnorex.pelnorex.SplashScreenActivity;
import com.pelnorex.pelnorex.helper.BluetoothHelper;
import com.pelnorex.pelnorex.helper.LocalizationManager;
import com.pelnorex.pelnorex.helper.ShareContentHelper;
import com.pelnorex.pelnorex.helper.SharedPreferencesHelper;
import com.pelnorex.pelnorex.helper.firebase.FirebaseAuthenticationHelper;
import com.pelnorex.pelnorex.ui.BeaconCheckingDialogFragment;
import com.pelnorex.pelnorex.ui.RcImageView;

import java.util.Locale;
import java.util.UUID;

/**
 * Receives the file cache dialog's confirm callback in onConfrimPress.
 */
public class SettingActivity extends RcActivity implements FileCacheDialog.onFileCacheDialogClickListener {

  private SharedPreferencesHelper _spHelper = SharedPreferencesHelper.getInstances();

  private RelativeLayout _rl_feedback = null;
  private RelativeLayout _rl_qA = null;
  private RelativeLayout _rl_clearFileCache = null;
  private RelativeLayout _rl_clearSearchHistory = null;
  private RelativeLayout _rl_signInWithFirebaseAuthentication = null;
  private FirebaseAuthenticationHelper mAuthenticationHelper;
  /**
   * Set in onCreate to the Application object and used for preferences, toasts and resources,
   * while dialogs are built from the activity itself.
   */
  private Context _context;
  private Switch _swt_toggleButton;
  private RelativeLayout _rl_localizationChange;

  private FileCacheDialog _fileCacheDialog;
  private ShareContentHelper _shareContentHelper;
  private Switch _swt_save_agent_contact_method;
  // taps on the version text; 10 or more turns the language button into the developer mode prompt
  private static int versionNumberOnClickCount;

  private SharedPreferences _sharedPreferences;
  private RcImageView testOptionWarningImg;
  private Switch testOption;

  private BeaconCheckingDialogFragment beaconCheckingDialogFragment = null;

  /**
   * Index into the two-item language list: 0 is Chinese and 1 is English, matching the switch in
   * updateLocalization.
   */
  private int selectedLanguageItem = 0;
  private Switch developerModeSwitch;
  private RelativeLayout testOptionBtnRelativeLayout;
  private RelativeLayout developerModeBtnRelativeLayout;

  public SettingActivity() {
    super(true);
  }

  /**
   * The default back handling runs first, then the developer switch is compared with the app's
   * flag. Only a real difference is saved and triggers a restart, so toggling the switch on and
   * off again changes nothing.
   */
  @Override
  public void onBackPressed() {
    super.onBackPressed();

    overridePendingTransition(R.anim.left_in, R.anim.right_out);

    if (developerModeSwitch != null) {
      if (developerModeSwitch.isChecked() != MainApplication.isDeveloperMode()) {
        setDeveloperMode(developerModeSwitch.isChecked());
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    AppStartTrace.setLauncherActivityOnCreateTime("com.pelnorex.pelnorex.setting.SettingActivity");
    super.onCreate(savedInstanceState);

    overridePendingTransition(R.anim.right_in, R.anim.left_out);

    setContentView(R.layout.setting_layout);

    // Holds the Application rather than the activity.
    _context = this.getApplication();
    _shareContentHelper = ShareContentHelper.getInstance(_context);

    mAuthenticationHelper = new FirebaseAuthenticationHelper(this);

    // Created once here and reused each time showFileCacheDialog is called.
    _fileCacheDialog = FileCacheDialog.newInstance(this);

    _rl_feedback = (RelativeLayout) findViewById(R.id.help_feedback_rl);

    _rl_clearFileCache = (RelativeLayout) findViewById(R.id.clear_cache);

    _rl_clearFileCache.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        showFileCacheDialog();
      }
    });

    _rl_signInWithFirebaseAuthentication = (RelativeLayout) findViewById(R.id.firebase_3rd_authentication);

    _rl_clearSearchHistory = (RelativeLayout) findViewById(R.id.clear_search_history);
    _rl_clearSearchHistory.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        showClearSearchHistoryDialog();
      }
    });

    _rl_localizationChange = (RelativeLayout) findViewById(R.id.localization_change_btn);
    _rl_localizationChange.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Once the version text has been tapped ten or more times since the last resume, this row
        // opens the developer prompt instead of the language list.
        if (versionNumberOnClickCount >= 10) {
          showDeveloperModeAlertDialog();
        } else {
          showLocalizationChangeDialog();
        }
      }
    });

    _rl_qA = (RelativeLayout) findViewById(R.id.help_internet_rl);

    _swt_save_agent_contact_method = (Switch) findViewById(R.id.add_contact_method_switch);
    try {
      _sharedPreferences = _context.getApplicationContext().getSharedPreferences("pelnorex_test_shared_preferences", Context.MODE_PRIVATE);
    } catch (Exception e) {
    }

    // The switch starts checked only when one of the two known method values is stored. A missing
    // or any other value leaves it unchecked.
    String savedMethod = _sharedPreferences.getString("add_agent_contact_method", null);
    if (savedMethod != null && (savedMethod.equals("add_agent_contact_method_google") || savedMethod.equals("add_agent_contact_method_local_phone"))) {
      _swt_save_agent_contact_method.setChecked(true);
    }
    _swt_save_agent_contact_method.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Turning the switch off removes the stored method with a synchronous commit. Turning it
        // on stores nothing here, so this switch can only clear a choice made elsewhere.
        if (!b && _sharedPreferences != null) {
          _sharedPreferences.edit().remove("add_agent_contact_method").commit();
        }
      }
    });

    _swt_toggleButton = (Switch) findViewById(R.id.tutorial_switch);
    // A click listener is used instead of a checked-change listener, so the programmatic
    // setChecked below does not write the preference back.
    _swt_toggleButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (_swt_toggleButton.isChecked()) {
          _shareContentHelper.saveTutorialPreferences(true);
        } else {
          _shareContentHelper.saveTutorialPreferences(false);
        }
      }
    });

    _swt_toggleButton.setChecked(_shareContentHelper.getTutorialPreferences());

    initializeTitleBar();

    setVersionText();

    testOptionWarningImg = (RcImageView) findViewById(R.id.test_option_warning_img);
    testOption = (Switch) findViewById(R.id.test_option_btn_switch);

    // getRecord returns an Object, and only a Boolean is applied. Because the listener is attached
    // afterwards, restoring the state does not call enableBeacon or checkBluetooth.
    Object o = SharedPreferencesHelper.getInstances().getRecord(_context, SharedPreferencesHelper.PreferencesKey.IS_JOINED_TESTING);
    if (o instanceof Boolean) {
      testOption.setChecked((Boolean) o);
    }

    // The beacon is switched at once, but the choice is only stored in onPause or before a restart.
    testOption.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (getApplication() instanceof MainApplication) {
          ((MainApplication) getApplication()).enableBeacon(b);
        }

        if (b) {
          checkBluetooth();
        } else {
          setBeaconWarning(false);
        }
      }
    });
    developerModeSwitch = (Switch) findViewById(R.id.developer_mode_btn_switch);
    if (developerModeSwitch != null) {
      developerModeSwitch.setChecked(MainApplication.isDeveloperMode());
      // The listener does nothing. The switch state is read only in onBackPressed.
      developerModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {}
      });
    }

    testOptionBtnRelativeLayout = (RelativeLayout) findViewById(R.id.test_option_btn);
    // Opens the beacon checking dialog, creating it on the first tap. setBeaconWarning makes this
    // row clickable only while the warning icon is shown.
    testOptionBtnRelativeLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (beaconCheckingDialogFragment == null) {
          beaconCheckingDialogFragment = BeaconCheckingDialogFragment.newInstance();
        }
        beaconCheckingDialogFragment.show(getSupportFragmentManager(), null);
      }
    });

    developerModeBtnRelativeLayout = (RelativeLayout) findViewById(R.id.developer_mode_btn);
    if (developerModeBtnRelativeLayout != null) {
      // The developer row shows only when developer mode is already on, or after the prompt is
      // confirmed.
      if (MainApplication.isDeveloperMode()) {
        developerModeBtnRelativeLayout.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Runs on both gaining and losing focus, for example when a dialog closes. It rechecks Bluetooth
   * and location so the warning icon and any open beacon dialog stay current.
   */
  @Override
  public void onWindowFocusChanged(boolean hasFocus) {

    super.onWindowFocusChanged(hasFocus);

    checkBluetooth();

    if (beaconCheckingDialogFragment != null) {
      beaconCheckingDialogFragment.refresh();
    }
  }

  @Override
  protected void onPause() {
    // Persists the test option on every pause, since its listener only switches the beacon.
    if (testOption != null) {
      SharedPreferencesHelper.getInstances().saveRecord(_context, SharedPreferencesHelper.PreferencesKey.IS_JOINED_TESTING, testOption.isChecked());
    }
    super.onPause();
  }

  /**
   * Saves the flag, updates the in-memory flag in MainApplication, then restarts the app.
   */
  private void setDeveloperMode(boolean developerModeEnable) {
    SharedPreferencesHelper.getInstances().saveRecord(
                    _context,
                    SharedPreferencesHelper.PreferencesKey.IS_DEVELOPER_MODE,
                    developerModeEnable);

    MainApplication.setDeveloperMode(developerModeEnable);
    refreshApp();
  }

  /**
   * The warning shows only when it is requested and the test option is checked. Otherwise it is
   * hidden with INVISIBLE, which keeps its layout space, and the row stops taking clicks.
   */
  private void setBeaconWarning(boolean showWarning) {
    if (showWarning && testOption != null && testOption.isChecked()) {
      testOptionWarningImg.setVisibility(View.VISIBLE);
      if (testOptionBtnRelativeLayout != null) {
        testOptionBtnRelativeLayout.setClickable(true);
      }
    } else {
      testOptionWarningImg.setVisibility(View.INVISIBLE);
      if (testOptionBtnRelativeLayout != null) {
        testOptionBtnRelativeLayout.setClickable(false);
      }
    }
  }

  /**
   * The warning is cleared only when Bluetooth is available and location reports
   * LOCATION_AVAILABLE. Any other state of either one asks for the warning, which setBeaconWarning
   * still suppresses if the test option is off.
   */
  private void checkBluetooth() {
    BluetoothHelper.BluetoothStateEnum _bluetoothStateEnum = BluetoothHelper
                    .checkBluetoothState();

    if (_bluetoothStateEnum == BluetoothHelper.BluetoothStateEnum.BLUETOOTH_AVAILABLE
                    && BluetoothHelper.checkLocationState(getApplication(), _context) == BluetoothHelper.LocationStateEnum.LOCATION_AVAILABLE) {
      setBeaconWarning(false);
    } else {
      setBeaconWarning(true);
    }
  }

  private void cloudMessageOnline(String uid) {
    try {
      // Builds an upstream message with a random UUID as its id and data keys for action "online",
      // the user id, the instance token and the device id. Any exception is only logged.
      RemoteMessage message = new RemoteMessage.Builder("YOUR_SENDER_ID@gcm.googleapis.com")
              .setMessageId(UUID.randomUUID().toString())
              .addData("action", "online")
              .addData("userid", uid)
              .addData("registrationid", FirebaseInstanceId.getInstance().getToken())
              .addData("deviceid", ((MainApplication) getApplicationContext()).getDeviceID())
              .build();
      FirebaseMessaging fm = FirebaseMessaging.getInstance();
      fm.send(message);
    } catch (Exception e) {
      Log.d("runtime", e.getMessage());
    }
  }

  private void signInOrLinkup3rdAuth() {
    // When sign-in finishes, the result flag is ignored: the online message is sent whenever
    // FirebaseAuth has a current user.
    mAuthenticationHelper.signIn3rdAuth(new FirebaseAuthenticationHelper.OnAuthenticationListener() {
      @Override
      public void onAuthentFinish(boolean isSuccess) {
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
          Log.d("runtime", "SettingActivity firebase authent : " + FirebaseAuth.getInstance().getCurrentUser().getUid());
          cloudMessageOnline(FirebaseAuth.getInstance().getCurrentUser().getUid());
        }

      }

    });
  }

  /**
   * Sets the toolbar title from resources, shows the back icon (which goes through onBackPressed,
   * so developer mode is applied there too), and hides the default action bar title.
   */
  private void initializeTitleBar() {
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    TextView titleTextView = (TextView) toolbar.findViewById(R.id.page_title_tv);
    titleTextView.setText(getResources().getString(R.string.help_setting));
    ImageView iv_back_press_btn = (ImageView) toolbar.findViewById(R.id.iv_back_press_btn);
    if (iv_back_press_btn != null) {
      iv_back_press_btn.setVisibility(View.VISIBLE);
      iv_back_press_btn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          onBackPressed();
        }
      });
    }
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayShowTitleEnabled(false);
  }

  private void setVersionText() {
    TextView tv_version = (TextView) findViewById(R.id.help_version);
    // With the fixed values below this gives "v4.5.1(159)". Each tap only increments the static
    // counter that the language row reads.
    String versionStr = String.format("v%s(%s)", getAppVersion(), getAppBuild());
    if (tv_version != null) {
      tv_version.setText(versionStr);
      tv_version.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          versionNumberOnClickCount++;
        }
      });
    }
  }

  @Override
  protected void onResume() {
    AppStartTrace.setLauncherActivityOnResumeTime("com.pelnorex.pelnorex.setting.SettingActivity");
    super.onResume();
    // Taps must all fall within one resumed session to reach the threshold of ten.
    versionNumberOnClickCount = 0;
  }

  private String getAppBuild() {
    String versionNumberString = 159 + "";
    return versionNumberString;
  }

  private String getAppVersion() {
    String versionNumberString = "4.5.1";
    return versionNumberString;
  }

  /**
   * Clears the application's fileCache and shows a success toast. If anything throws, only a log
   * line is written and no toast appears.
   */
  @Override
  public void onConfrimPress() {
    try {
      ((MainApplication) getApplication()).fileCache.clear();
      Toast.makeText(_context, _context.getResources().getString(R.string.cache_file_success), Toast.LENGTH_LONG).show();
    } catch (Exception ex) {
      Log.d("runtime", "delete cache file fail");
    }
  }

  /**
   * A dialog that is already showing is dismissed first. An already added fragment with a dialog
   * is shown again directly, and otherwise the fragment is added under the tag "FileCacheDialog".
   */
  private void showFileCacheDialog() {
    if (_fileCacheDialog != null && _fileCacheDialog.getDialog() != null && _fileCacheDialog.getDialog().isShowing()) {
      _fileCacheDialog.dismiss();
    }
    if (_fileCacheDialog != null) {
      if (_fileCacheDialog.isAdded() && _fileCacheDialog.getDialog() != null) {
        _fileCacheDialog.getDialog().show();
      } else {
        _fileCacheDialog.show(getFragmentManager(), "FileCacheDialog");
      }
    }
  }

  /**
   * Maps 0 to Chinese and 1 to English, and any other index also falls back to English. Only the
   * language code is passed on before the restart.
   */
  private void updateLocalization(int selectedLanguageItem) {
    Locale locale;
    switch (selectedLanguageItem) {
      case 0:
        locale = Locale.CHINESE;
        break;
      case 1:
        locale = Locale.ENGLISH;
        break;
      default:
        locale = Locale.ENGLISH;
    }
    LocalizationManager.setLanguage(this, locale.getLanguage());

    refreshApp();
  }

  /**
   * The test option is saved before the restart because the process exits before onPause could
   * run. The two flags start the splash screen as the root of a fresh task, replacing the current
   * back stack.
   */
  private void refreshApp() {
    //restart from the splash screen so the new settings take effect
    if (testOption != null) {
      SharedPreferencesHelper.getInstances().saveRecord(_context, SharedPreferencesHelper.PreferencesKey.IS_JOINED_TESTING, testOption.isChecked());
    }
    Intent mStartActivity = new Intent(this, SplashScreenActivity.class);
    mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
    mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    startActivity(mStartActivity);

    this.finish();
    // Ending the process means the splash screen starts in a new process, so static fields such as
    // the tap counter start from their defaults.
    Runtime.getRuntime().exit(0);
  }


  private void showLocalizationChangeDialog() {

    // English (index 1) is preselected only when the stored language equals
    // Locale.ENGLISH.toString(), which is "en". Any other value, including Chinese, preselects
    // index 0.
    selectedLanguageItem = LocalizationManager.getLanguage(this).equals(Locale.ENGLISH.toString()) ? 1: 0;

    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.language_title).setPositiveButton(R.string.alert_comfirm, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                try {
                  updateLocalization(selectedLanguageItem);
                } catch (Exception ex) {
                  Log.d("runtime", "delete cache file fail");
                }
                dialog.cancel();
              }
            })
            .setNegativeButton(R.string.alert_cancel, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
              }
            });
    // A tap only updates the field, and the locale changes only on confirm. Cancelling leaves the
    // field as it is, but the next opening recomputes it from the stored language.
    builder.setSingleChoiceItems(new CharSequence[]{ getString(R.string.language_chi), getString(R.string.language_eng)}, selectedLanguageItem, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int languageItem) {
        selectedLanguageItem = languageItem;
      }
    });
    builder.create();
    builder.create().show();
  }

  /**
   * Both buttons reset the tap counter, so the next tap on the language row opens the language
   * list again. Confirm only reveals and checks the developer switch, and nothing is saved until
   * back is pressed.
   */
  private void showDeveloperModeAlertDialog(){
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder
            .setTitle(R.string.help_developer_mode_alert_dialog_title)
            .setMessage(R.string.help_developer_mode_alert_dialog_content)
            .setPositiveButton(R.string.help_developer_mode_alert_dialog_confirm, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                versionNumberOnClickCount = 0;
                if (developerModeBtnRelativeLayout != null) {
                  developerModeBtnRelativeLayout.setVisibility(View.VISIBLE);
                }
                if (developerModeSwitch != null) {
                  developerModeSwitch.setChecked(true);
                }
              }
            })
            .setNegativeButton(R.string.help_developer_mode_alert_dialog_return, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                versionNumberOnClickCount = 0;
              }
            });
    builder.show();
  }
  private void showClearSearchHistoryDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    // On confirm the search history is cleared through ShareContentHelper and a toast is shown. A
    // failure is only logged.
    builder.setMessage(R.string.clear_search_history_confrim).setPositiveButton(R.string.alert_comfirm, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int id) {
                try {
                  _shareContentHelper.clearSearchHistorySharePreference(_context);
                  Toast.makeText(_context, _context.getResources().getString(R.string.clear_search_history_success), Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                  Log.d("runtime", "delete cache file fail");
                }
              }
            })
            .setNegativeButton(R.string.alert_cancel, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
              }
            });
    builder.create();
    builder.create().show();
  }

  /**
   * Forwards every result to the authentication helper so that a sign-in flow started from this
   * activity can complete.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    mAuthenticationHelper.handleSystemResponse(requestCode, resultCode, data);
  }

  @Override
  public void onSignInAnonymously() {
  }

  @Override
  protected void onStart() {
    AppStartTrace.setLauncherActivityOnStartTime("com.pelnorex.pelnorex.setting.SettingActivity");
    super.onStart();
  }

  @Override
  public void onTokenRefreshed() {
  }
}
