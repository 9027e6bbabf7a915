/*
 * A dialog that shows whether Bluetooth and location are ready for beacon scanning, and lets the
 * user fix each one. init binds the views and click targets. refresh re-runs both checks through
 * BluetoothHelper callbacks, which update the status text and a check or error icon, and enable or
 * swap the row's click action. Refresh runs on resume and on every window focus change, so the
 * rows update after the user returns from a settings screen or a permission prompt. The finish
 * button dismisses the dialog.
 */
package com.pelnorex.pelnorex.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.enums.PermissionEnum;
import com.pelnorex.pelnorex.helper.BluetoothHelper;

public class BeaconCheckingDialogFragment extends DialogFragment
{
    private LinearLayout bluetoothBtnLinearLayout,locationBtnLinearLayout;
    private TextView bluetoothStateTextView,locationStateTextView;
    private ImageView bluetoothStateCheckingImageView,locationStateCheckingImageView;

    public static BeaconCheckingDialogFragment newInstance()
    {
        return new BeaconCheckingDialogFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        View v = null;
        // The title feature has to be requested before content is added to the window, which is
        // why this comes before inflation.
        if (getDialog().getWindow() != null)
        {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        }
        if(getActivity()!=null)
        {
            LayoutInflater layoutInflater = getActivity().getLayoutInflater();
            // Without an activity, v stays null and the dialog gets no content view.
            v = layoutInflater.inflate(R.layout.beacon_checking_dialog_fragment, null);
            init(v);
        }
        return v;
    }

    private void init(View v)
    {
        Button btn = (Button) v.findViewById(R.id.finish_btn);
        if (btn != null)
        {
            btn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dismiss();
                }
            });
        }
        bluetoothBtnLinearLayout = (LinearLayout)v.findViewById(R.id.bluetooth_btn_ll);
        // The Bluetooth row's listener is set once here; the check callbacks only toggle whether
        // it is clickable.
        if(bluetoothBtnLinearLayout != null)
        {
            bluetoothBtnLinearLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if(getActivity() != null)
                    {
                       BluetoothHelper.launchToBluetoothSettingPage(getActivity());
                    }
                }
            });
        }
        bluetoothStateTextView = (TextView)v.findViewById(R.id.bluetooth_state_tv);
        locationBtnLinearLayout = (LinearLayout)v.findViewById(R.id.location_btn_ll);
        locationStateTextView = (TextView)v.findViewById(R.id.location_state_tv);
        bluetoothStateCheckingImageView = (ImageView)v.findViewById(R.id.bluetooth_state_checking_iv);
        locationStateCheckingImageView = (ImageView)v.findViewById(R.id.location_state_checking_iv);

        // Focus returns to this window when a settings screen or permission dialog closes, so
        // refreshing here picks up changes made there.
        ViewTreeObserver viewTreeObserver = v.getViewTreeObserver();
        viewTreeObserver.addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener()
        {
            @Override
            public void onWindowFocusChanged(boolean hasFocus)
            {
                refresh();
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();
        refresh();
    }

    public void refresh()
    {
        Log.d("ci-runtime","refresh");
        checkBluetooth();
        checkLocation();
    }

    /**
     * Bluetooth on makes the row unclickable. Bluetooth off or not supported makes it clickable,
     * so a tap opens the Bluetooth settings, even on a device without Bluetooth.
     */
    private void checkBluetooth()
    {
        BluetoothHelper.checkBluetoothState(new BluetoothHelper.BluetoothStateCallBack() {
            @Override
            public void onBluetoothAvailable()
            {
                // Views and context are checked because the callback may come after the view is
                // gone or the fragment is detached.
                if(getContext() != null && bluetoothStateTextView != null)
                {
                    bluetoothStateTextView.setText(getContext().getText(R.string.beacon_checking_dialog_bluetooth_available));
                    setBluetoothState(getContext(), true);
                }
                if(bluetoothBtnLinearLayout != null)
                {
                    bluetoothBtnLinearLayout.setClickable(false);
                }


            }

            @Override
            public void onBluetoothNotAvailable() {
                if(getContext() != null && bluetoothStateTextView != null)
                {
                    bluetoothStateTextView.setText(getContext().getText(R.string.beacon_checking_dialog_bluetooth_not_available));
                    setBluetoothState(getContext(), false);
                }
                if(bluetoothBtnLinearLayout != null)
                {
                    bluetoothBtnLinearLayout.setClickable(true);
                }
            }

            @Override
            public void onDeviceNotSupportBluetooth() {
                if(getContext() != null && bluetoothStateTextView != null)
                {
                    bluetoothStateTextView.setText(getContext().getText(R.string.beacon_checking_dialog_bluetooth_device_not_support));
                    setBluetoothState(getContext(), false);

                }
                if(bluetoothBtnLinearLayout != null)
                {
                    bluetoothBtnLinearLayout.setClickable(true);
                }
            }
        });
    }
    private void setLocationState(Context context, boolean isGoodState)
    {
        if(locationStateCheckingImageView != null)
        {
            setState(context, isGoodState, locationStateCheckingImageView);
        }

    }
    private void setBluetoothState(Context context, boolean isGoodState)
    {
        if(bluetoothStateCheckingImageView != null)
        {
            setState(context, isGoodState, bluetoothStateCheckingImageView);
        }
    }
    /**
     * Shared by both rows: a good state shows a green check icon, and any other state shows an
     * error icon tinted with the warning colour.
     */
    private void setState(Context context, boolean isGoodState,ImageView imageView)
    {
        if(isGoodState)
        {
            imageView.setImageDrawable(context.getResources().getDrawable(R.mipmap.baseline_check_circle_black_24));
            imageView.setColorFilter(context.getResources().getColor(R.color.color_Green));
        }
        else
        {
            imageView.setImageDrawable(context.getResources().getDrawable(R.mipmap.baseline_error_black_24));
            imageView.setColorFilter(context.getResources().getColor(R.color.beacon_warning));
        }
    }
    /**
     * The check runs only while the fragment is attached with an application. Unlike the Bluetooth
     * row, each outcome sets or clears the location row's click listener rather than toggling
     * clickability.
     */
    private void checkLocation()
    {
        final Context context = getContext();
        if(context != null && getActivity() != null && getActivity().getApplication() != null)
        {
            BluetoothHelper.checkLocationState(getActivity().getApplication(), context, new BluetoothHelper.LocationStateCallBack()
            {
                @Override
                public void onLocationAvailable()
                {
                    locationStateTextView.setText(R.string.beacon_checking_dialog_location_available);
                    // Removing the listener means a tap does nothing once location is available.
                    locationBtnLinearLayout.setOnClickListener(null);
                    setLocationState(context, true);
                }

                @Override
                public void onLocationNotAvailable()
                {
                    Log.d("ci-runtime","onLocationNotAvailable");
                    locationStateTextView.setText(R.string.beacon_checking_dialog_location_not_available);
                    setLocationState(context, false);
                    locationBtnLinearLayout.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // Opens the system location source settings so the user can turn
                            // location on.
                            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    });

                }

                @Override
                public void onLocationNotAllowed()
                {
                    Log.d("ci-runtime","onLocationNotAllowed");
                    locationStateTextView.setText(R.string.beacon_checking_dialog_location_device_not_allowed);
                    setLocationState(context, false);
                    locationBtnLinearLayout.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            if(getActivity() != null)
                            {
                                // Asks for coarse location at runtime. The result goes to the
                                // activity with the request code from PermissionEnum, and the
                                // focus listener refreshes this dialog afterwards.
                                ActivityCompat.requestPermissions(getActivity(), new String[] { Manifest.permission.ACCESS_COARSE_LOCATION }, PermissionEnum.PERMISSIONS_ACCESS_LOCATION.getRequestCode());
                            }
                        }
                    });
                }
            });
        }

    }
}
