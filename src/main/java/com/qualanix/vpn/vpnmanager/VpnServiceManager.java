/*
 * Binds to strongSwan's VpnStateService and turns its state changes into calls on one app-supplied
 * VpnStateListener. initBind saves the context, loads the native libraries and binds. Once the
 * service is connected, a service listener is registered and each state change is mapped by name
 * onto isConnected, isConnecting, isDisconnecting, isDisabled or isUnkown. Connecting picks the
 * last stored profile, can write new credentials into it, and starts VpnProfileControlActivity
 * with its UUID; disconnecting calls the bound service directly. The service, context and load
 * flags are static, so every getInstance caller shares them.
 */
package com.qualanix.vpn.vpnmanager;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.security.Security;
import java.util.List;

import org.strongswan.android.data.VpnProfile;
import org.strongswan.android.data.VpnProfileDataSource;
import org.strongswan.android.logic.VpnStateService;
import org.strongswan.android.security.LocalCertificateKeyStoreProvider;
import org.strongswan.android.ui.VpnProfileControlActivity;

public class VpnServiceManager {

    private static Context application;
    /**
     * Set in onServiceConnected and cleared by free or a service disconnect; every call on the
     * service checks it for null first.
     */
    private static VpnStateService mService;
    private static Boolean jniIniLoad = false;
    private static Boolean caIniLoad = false;

    static {
        Security.addProvider(new LocalCertificateKeyStoreProvider());
    }

    public static VpnServiceManager getInstance() {
        return Holder.INSTANCE;
    }
    private static final class Holder {
        static final VpnServiceManager INSTANCE = new VpnServiceManager();
    }
    private void setApplication(Context context) {
        this.application = context;
    }
    public Context getApplicationContext() {
        return this.application;
    }

    static void jniLoad() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            System.loadLibrary("strongswan");
            System.loadLibrary("tpmtss");
            System.loadLibrary("tncif");
            System.loadLibrary("tnccs");
            System.loadLibrary("imcv");
            System.loadLibrary("charon");
            System.loadLibrary("ipsec");

        }
        System.loadLibrary("androidbridge");
        jniIniLoad = true;
    }

    public void initBind(Context context) {
        // An earlier binding is released on the context it was made with.
        if (mServiceConnection != null) {
            if (mService != null) mService.unregisterListener(vpnStateListener);
            getApplicationContext().unbindService(mServiceConnection);
        }
        // Must come before the binding, because the store helpers and connect calls read the
        // context it saves.
        // Binding is asynchronous, so mService is null until onServiceConnected runs.
        init(context);
        if (!jniIniLoad) {
            jniLoad();
        }
        if (!caIniLoad) {
            caIniLoad = true;
        }
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
                // Lets the app show the unknown state when the service goes away.
                if (listener!= null)
                    listener.isUnkown();
            }
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = ((VpnStateService.LocalBinder) service).getService();
                // Registered here rather than in initBind because the service object exists only
                // from this point.
                mService.registerListener(vpnStateListener);
                // Reports isDisabled on connection whatever state the service is in; later changes
                // arrive through vpnStateListener.
                if (listener!= null)
                    listener.isDisabled();
            }
        };
        context.bindService(new Intent(context, VpnStateService.class),
                mServiceConnection, Service.BIND_AUTO_CREATE);
    }

    private void init(Context context){
        setApplication(context);
        if (!jniIniLoad) {
            jniLoad();
        }
    }

    /**
     * Unregisters before unbinding. mService is cleared here because onServiceDisconnected is not
     * called for an unbind the app requests. The binding is released even before the service
     * connected or after it went away. The listener hears isUnkown() once and is then dropped.
     */
    public void free(){
        if (mService != null) {
            mService.unregisterListener(vpnStateListener);
            mService = null;
        }
        if (mServiceConnection != null) {
            // Unbinds on the saved context, which initBind sets before it creates the connection.
            getApplicationContext().unbindService(mServiceConnection);
            mServiceConnection = null;
        }
        if(null != listener){
            listener.isUnkown();
            listener = null;
        }
    }



    public void connectVpn() {
        List<VpnProfile> list = getProfileList();
        // An empty store only logs and returns, so no activity starts.
        if (list.size() == 0) {
            Log.e("VpnServiceManager", "请先导入配置!");
            return;
        }
        if (getApplicationContext() != null) {
            Intent intent = new Intent(getApplicationContext(), VpnProfileControlActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(VpnProfileControlActivity.START_PROFILE);
            // The last profile in the list is started, the same one connectVpnEx picks.
            intent.putExtra(VpnProfileControlActivity.EXTRA_VPN_PROFILE_ID, String.valueOf(list.get(list.size()-1).getUUID()));
            getApplicationContext().startActivity(intent);
        } else {
            Log.e("VpnServiceManager", "context null err, do you forget to init something ???");
        }
    }

    /**
     * @param localId 用户ID,非必要参数
     */
    public void connectVpnEx(String userName,String userPwd,String localId) {
        List<VpnProfile> list = getProfileList();
        if (list.size() == 0) {
            Log.e("VpnServiceManager", "请先导入配置!");
            return;
        }
        VpnProfile profile = list.get(list.size() - 1);
        profile.setUsername(userName);
        profile.setPassword(userPwd);
        // With userName "u1" and localId "corp" the local id becomes "u1@corp"; a null or empty
        // localId leaves the stored local id unchanged.
        if(localId != null && !localId.isEmpty())
          profile.setLocalId(userName+"@"+localId);
        // Saved before launch because the intent carries only the UUID, so unsaved credentials
        // would not reach the control activity.
        updateProfile(profile);

        if (getApplicationContext() != null) {
            Intent intent = new Intent(getApplicationContext(), VpnProfileControlActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(VpnProfileControlActivity.START_PROFILE);
            intent.putExtra(VpnProfileControlActivity.EXTRA_VPN_PROFILE_ID, String.valueOf(profile.getUUID()));
            getApplicationContext().startActivity(intent);
        } else {
            Log.e("VpnServiceManager", "context null err, do you forget to ini something ???");
        }
    }

    public void disconnectVpn() {
        if (getApplicationContext() != null) {
            // Does nothing while the service is unbound, so a call right after initBind, before
            // onServiceConnected, has no effect.
            if (mService != null) {
                mService.disconnect();
            }
        } else {
            Log.e("VpnServiceManager", "context null err, do you forget to ini something ???");
        }
    }

    public String getVpnState() {
        if (mService != null) {
            return mService.getState().name();
        }
        // Returned while unbound; updateState maps it to isUnkown.
        return "UNKOWN";
    }

    private VpnProfile insertProfile(VpnProfile profile) {
        VpnProfileDataSource mDataSource = new VpnProfileDataSource(getApplicationContext());
        mDataSource.open();
        VpnProfile vpnProfile = mDataSource.insertProfile(profile);
        mDataSource.close();
        return vpnProfile;
    }

    private Boolean updateProfile(VpnProfile profile){
        VpnProfileDataSource mDataSource = new VpnProfileDataSource(getApplicationContext());
        mDataSource.open();
        Boolean updateRes = mDataSource.updateVpnProfile(profile);
        mDataSource.close();
        return updateRes;
    }

    /**
     * Opens the store on the saved context, so initBind must have run first.
     */
    private List<VpnProfile> getProfileList(){
        VpnProfileDataSource mDataSource = new VpnProfileDataSource(getApplicationContext());
        mDataSource.open();
        List<VpnProfile> profileList = mDataSource.getAllVpnProfiles();
        mDataSource.close();
        return profileList;
    }

    /**
     * Receives every service state change but forwards it only while an app listener is set.
     */
    private VpnStateService.VpnStateListener vpnStateListener = new VpnStateService.VpnStateListener() {
        @Override
        public void stateChanged() {
            if(null != listener){
                updateState();
            }
        }
    };


    public ServiceConnection mServiceConnection;



    /**
     * Package-private; set by setOnVpnStateListener and cleared by free, after which state changes
     * go nowhere.
     */
    VpnStateListener listener = null;

    public interface VpnStateListener{
        void isConnected();
        void isConnecting();
        void isDisconnecting();
        void isDisabled();
        void isUnkown();
    }

    public void setOnVpnStateListener(VpnStateListener listener){
        this.listener =  listener;
    }

    private void updateState(){
        // Compares enum names as strings, and a name matching none of them makes no callback;
        // getVpnState is read again for each test, so each test sees the service's state at that
        // moment.
        if(getVpnState().equals("DISABLED")){
            listener.isDisabled();
        }else if(getVpnState().equals("CONNECTING")){
            listener.isConnecting();
        }
        if(getVpnState().equals("CONNECTED")){
            listener.isConnected();
        }
        if(getVpnState().equals("DISCONNECTING")){
            listener.isDisconnecting();
        }
        if(getVpnState().equals("UNKOWN")){
            listener.isUnkown();
        }
    }
}
