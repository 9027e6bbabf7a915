/*
 * Reports whether Bluetooth and location are usable, either as enum values or by calling one
 * method of a callback interface. Each callback overload calls its enum-returning counterpart and
 * dispatches on the result, so both forms agree. Location is LOCATION_NOT_ALLOWED without the
 * coarse location permission, checked through PermissionHelper. With that permission, the GPS
 * provider's enabled state decides between available and not available.
 */
package com.pelnorex.pelnorex.helper;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Log;

public class BluetoothHelper {

    public enum BluetoothStateEnum{
        BLUETOOTH_AVAILABLE,
        BLUETOOTH_NOT_AVAILABLE,
        DEVICE_DO_NOT_SUPPORT_BLUETOOTH
    }

    public enum LocationStateEnum{
        LOCATION_AVAILABLE,
        LOCATION_NOT_AVAILABLE,
        LOCATION_NOT_ALLOWED
    }

    /**
     * Starts the system Bluetooth settings activity from the given activity; it returns at once
     * and reports nothing back.
     */
    public static void launchToBluetoothSettingPage(Activity activity){
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
        activity.startActivity(intent);
    }

    public static BluetoothStateEnum checkBluetoothState(){

        BluetoothStateEnum bluetoothState;
        // getDefaultAdapter returns null when the device has no Bluetooth support, which maps to
        // DEVICE_DO_NOT_SUPPORT_BLUETOOTH; otherwise isEnabled chooses between available and not
        // available.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (mBluetoothAdapter == null) {
            bluetoothState = BluetoothStateEnum.DEVICE_DO_NOT_SUPPORT_BLUETOOTH;
        }else{

            if(!mBluetoothAdapter.isEnabled()){
                bluetoothState = BluetoothStateEnum.BLUETOOTH_NOT_AVAILABLE;
            }else{
                bluetoothState = BluetoothStateEnum.BLUETOOTH_AVAILABLE;
            }
        }

        return bluetoothState;
    }

    /**
     * Calls exactly one callback method, the one matching the current state; the callback must not
     * be null.
     */
    public static void checkBluetoothState(BluetoothStateCallBack bluetoothStateCallBack){
        switch (BluetoothHelper.checkBluetoothState()){
            case BLUETOOTH_AVAILABLE :
                bluetoothStateCallBack.onBluetoothAvailable();
                break;
            case BLUETOOTH_NOT_AVAILABLE :
                bluetoothStateCallBack.onBluetoothNotAvailable();
                break;
            case DEVICE_DO_NOT_SUPPORT_BLUETOOTH :
                bluetoothStateCallBack.onDeviceNotSupportBluetooth();
                break;
        }
    }

    public static LocationStateEnum checkLocationState(Application application, Context context){

        LocationStateEnum locationStateEnum;
        // Only ACCESS_COARSE_LOCATION is checked, and the GPS provider state is read only when
        // that permission is granted.
        PermissionHelper permissionHelper = PermissionHelper.getPermissionHelper(context);
        String[] requestPermission = new String[1] ;
        requestPermission[0] = android.Manifest.permission.ACCESS_COARSE_LOCATION;

        if (permissionHelper.isAllowPermission(requestPermission)){

            //ACCESS_COARSE_LOCATION enabled
            if (BluetoothHelper.checkLocationEnable(application)){
                //location enable
                locationStateEnum = LocationStateEnum.LOCATION_AVAILABLE;
            }else{
                locationStateEnum = LocationStateEnum.LOCATION_NOT_AVAILABLE;
            }
        }else{
            locationStateEnum = LocationStateEnum.LOCATION_NOT_ALLOWED;
        }

        return locationStateEnum;
    }

    public static void checkLocationState(Application application, Context context, LocationStateCallBack locationStateCallBack){
        switch (BluetoothHelper.checkLocationState(application,context)){
            case LOCATION_AVAILABLE :
                locationStateCallBack.onLocationAvailable();
                break;
            case LOCATION_NOT_AVAILABLE :
                locationStateCallBack.onLocationNotAvailable();
                break;
            case LOCATION_NOT_ALLOWED:
                locationStateCallBack.onLocationNotAllowed();
                break;
        }
    }

    /**
     * Only the GPS provider is checked, so location counts as disabled when only network location
     * is on. Any exception, such as a missing location service, is logged and gives false.
     */
    private static boolean checkLocationEnable(Application application){
        LocationManager locationManager;
        boolean isLocationEnable = false;
        try{
            locationManager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
            isLocationEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        }catch(Exception e){
            Log.d("runtime", "Bluetooth Helper error : " + e.getMessage());
        }

        return isLocationEnable;
    }

    public interface LocationStateCallBack{
        void onLocationAvailable();
        void onLocationNotAvailable();
        void onLocationNotAllowed();
    }

    public interface BluetoothStateCallBack{
        void onBluetoothAvailable();
        void onBluetoothNotAvailable();
        void onDeviceNotSupportBluetooth();
    }

}
