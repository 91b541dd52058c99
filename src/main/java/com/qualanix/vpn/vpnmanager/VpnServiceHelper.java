/*
 * Wraps the strongSwan profile store and VPN state service behind one singleton whose state
 * actually lives in static fields: a caller Context, an application Context and the bound
 * VpnStateService. initBind must run first; it loads the native libraries, binds the service and
 * saves the context that the profile store helpers and the connect and disconnect calls read.
 * Profiles are read, inserted, updated and deleted through a fresh VpnProfileDataSource opened and
 * closed on each call. Connecting and disconnecting either launch VpnProfileControlActivity or
 * call the bound service directly. The remaining methods check text from form fields and parse a
 * certificate from a content URI.
 */
package com.qualanix.vpn.vpnmanager;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.EditText;

import com.qualanix.vpn.R;

import java.io.InputStream;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.strongswan.android.data.VpnProfile;
import org.strongswan.android.data.VpnProfileDataSource;
import org.strongswan.android.logic.TrustedCertificateManager;
import org.strongswan.android.logic.VpnStateService;
import org.strongswan.android.security.LocalCertificateKeyStoreProvider;
import org.strongswan.android.security.TrustedCertificateEntry;
import org.strongswan.android.ui.LogActivity;
import org.strongswan.android.ui.VpnProfileControlActivity;
import org.strongswan.android.ui.VpnProfileDetailActivity;
import org.strongswan.android.ui.VpnProfileImportActivity;
import org.strongswan.android.utils.IPRangeSet;
import org.strongswan.android.utils.Utils;

public class VpnServiceHelper {
    /**
     * Set by initBind and read by every store helper and connect call; being static, it is shared
     * by all callers of getInstance.
     */
    public static Context mContext;
    /**
     * Set by init and read only by getErrorText, although the accessors reach this static field
     * through the instance.
     */
    private static Context application;
    /**
     * Null until onServiceConnected runs, and again after free or a service disconnect.
     */
    private static VpnStateService mService;
    static String tag = "VpnServiceHelper";

    /**
     * Request codes: launchImportActivity uses TYPE_TO_IMPORT and launch(Activity, long) uses
     * TYPE_TO_EDIT, so onActivityResult can tell the two results apart.
     */
    public static final int TYPE_ADD_OR_MODIFY = 1000;

    public static final String START_LOGIN = "START_LOGIN";
    public static final String DIS_CONNECT = "DIS_CONNECT";
    public static final String BC_VPN_CONFIG = "bc_vpn_config";
    public static final int TYPE_EDIT_OR_MODIFY = 1001;
    public static final int TYPE_TO_IMPORT = 1002;
    public static final int TYPE_TO_EDIT = 1003;
    private static Boolean jniIniLoad = false;
    private static Boolean caIniLoad = false;

    static {
        // Runs once when the class loads, before any method, so the key store type that
        // parseCertificate asks for by name has a registered provider.
        Security.addProvider(new LocalCertificateKeyStoreProvider());
    }

    public static void launchLogActivity(Context context) {
        Intent intent = new Intent(context, LogActivity.class);
        context.startActivity(intent);
    }

    public static void launchImportActivity(Activity activity) {
        Intent intent = new Intent(activity, VpnProfileImportActivity.class);
        activity.startActivityForResult(intent, TYPE_TO_IMPORT);
    }

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, VpnProfileDetailActivity.class);
        activity.startActivity(intent);
    }

    public static void launch(Activity activity, long id) {
        Intent intent = new Intent(activity, VpnProfileDetailActivity.class);
        intent.putExtra("_id", id);
        activity.startActivityForResult(intent, TYPE_TO_EDIT);
    }

    public static VpnServiceHelper getInstance() {
        return Holder.INSTANCE;
    }
    /**
     * The instance is created when getInstance first touches Holder, and class initialization
     * makes that creation happen once even across threads.
     */
    private static final class Holder {
        static final VpnServiceHelper INSTANCE = new VpnServiceHelper();
    }
    private void setApplication(Context context) {
        this.application = context;
    }
    public Context getApplicationContext() {
        return this.application;
    }

    static void jniLoad() {
        // Below API 18, every library that androidbridge depends on is loaded first, in this
        // order, because the system loader there does not resolve them from the app's library
        // folder on its own; from API 18 on, only androidbridge is loaded.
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
        // Keeps later init or initBind calls from repeating the loads; VpnServiceManager keeps its
        // own flag of the same name.
        jniIniLoad = true;
    }
    public void init(Context context){
        setApplication(context);
        if (!jniIniLoad) {
            jniLoad();
        }
    }
    /**
     * Frees the last binding, then replaces mServiceConnection. Binding is asynchronous: mService stays null
     * until onServiceConnected runs, so right after this returns getConnectStatue reports "UNKOWN"
     * and disconnectProfileNosense does nothing. BIND_AUTO_CREATE starts VpnStateService if it is
     * not running.
     */
    public void initBind(Context context) {
        // Runs while mContext still holds the previous context, so the old connection is unbound
        // on the context that bound it.
        free();
        mContext = context;
        if (!jniIniLoad) {
            jniLoad();
        }
        if (!caIniLoad) {
            caIniLoad = true;
        }
        // Replaces the field's initial connection; both versions only set or clear mService.
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = ((VpnStateService.LocalBinder) service).getService();
            }
        };
        // bindService returns false when the service cannot be bound; the result is only logged,
        // so callers see a failure as mService staying null.
        Boolean flag = context.bindService(new Intent(context, VpnStateService.class),
                mServiceConnection, Service.BIND_AUTO_CREATE);
        Log.e("bind","flag "+flag);
    }

    /**
     * Each store helper opens a new data source on mContext and closes it before returning, so no
     * handle outlives the call; mContext must have been set by initBind.
     */
    public List<VpnProfile> getProfileList(){
        VpnProfileDataSource mDataSource = new VpnProfileDataSource(mContext);
        mDataSource.open();
        List<VpnProfile> profileList = mDataSource.getAllVpnProfiles();
        mDataSource.close();
        return profileList;
    }

    public VpnProfile getProfile(UUID uuid){
        VpnProfileDataSource mDataSource = new VpnProfileDataSource(mContext);
        mDataSource.open();
        VpnProfile vpnProfile = mDataSource.getVpnProfile(uuid);
        mDataSource.close();
        return vpnProfile;
    }

    public VpnProfile getProfile(long id){
        VpnProfileDataSource mDataSource = new VpnProfileDataSource(mContext);
        mDataSource.open();
        VpnProfile vpnProfile = mDataSource.getVpnProfile(id);
        mDataSource.close();
        return vpnProfile;
    }

    public List<String> getList(String cityName) {
        // split takes a regex, but "%2B" has no special characters and matches literally: "A%2BB"
        // gives [A, B], and trailing empties are dropped, so "A%2B" gives [A]; the copy makes the
        // list resizable.
        return new ArrayList<>(Arrays.asList(cityName.split("%2B")));
    }

    public boolean deleteProfile(long id) {
        VpnProfileDataSource mDataSource = new VpnProfileDataSource(mContext);
        mDataSource.open();
        // Looked up by id first because deletion takes a profile object.
        VpnProfile vpnProfile = mDataSource.getVpnProfile(id);
        boolean result = mDataSource.deleteVpnProfile(vpnProfile);
        mDataSource.close();
        return result;
    }

    private class LoadCertificatesTask extends AsyncTask<Void, Void, TrustedCertificateManager> {
        @Override
        protected TrustedCertificateManager doInBackground(Void... params) {
            TrustedCertificateManager instance = TrustedCertificateManager.getInstance();
            return instance.load();
        }
    }

    public void connectProfile(String u, String p) {
        List<VpnProfile> list = getProfileList();
        // The last profile in the list is the one used; an empty list makes get(-1) throw
        // IndexOutOfBoundsException.
        VpnProfile profile = list.get(list.size() - 1);
        profile.setUsername(u);
        profile.setPassword(p);
        // Saved before launch because the control activity receives only the profile UUID, so
        // unsaved credentials would not reach it.
        updateProfile(profile);
        connectProfile(profile);
    }

    public void connectProfile(VpnProfile profile) {
        if (mContext != null) {
            Intent intent = new Intent(mContext, VpnProfileControlActivity.class);
            // NEW_TASK lets the start succeed when mContext is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(VpnProfileControlActivity.START_PROFILE);
            intent.putExtra(VpnProfileControlActivity.EXTRA_VPN_PROFILE_ID, String.valueOf(profile.getUUID()));
            mContext.startActivity(intent);
        } else {
            Log.e(tag, "context null err, do you forget to ini something ???");
        }
    }

    public void disconnectProfileNosense(){
        if (mContext != null) {
            // Talks to the bound service with no activity; before onServiceConnected runs, this
            // does nothing and logs nothing.
            if (mService != null) {
                mService.disconnect();
            }
        } else {
            Log.e(tag, "context null err, do you forget to ini something ???");
        }
    }
    public void disconnectProfile() {
        if (mContext != null) {
            // Unlike disconnectProfileNosense, this route goes through the control activity and
            // needs no bound service.
            Intent disintent = new Intent(mContext, VpnProfileControlActivity.class);
            disintent.setAction(VpnProfileControlActivity.DISCONNECT);
            disintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(disintent);
        } else {
            Log.e(tag, "context null err, do you forget to ini something ???");
        }
    }
    public void free(){
        // Needs both a saved context and a connection; before the first initBind, mContext is
        // null, so this returns without unbinding.
        if (mContext != null && mServiceConnection != null) {
            mContext.unbindService(mServiceConnection);
            mServiceConnection = null;
            // Cleared here because onServiceDisconnected is not called for an unbind the app
            // requests.
            mService = null;
        }
    }

    public String getConnectStatue() {
        if (mService != null) {
            // Gives the state enum's name, such as CONNECTED, or "UNKOWN" while no service is
            // bound.
            return mService.getState().name();
        }
        return "UNKOWN";
    }

    public ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = ((VpnStateService.LocalBinder) service).getService();
        }
    };

    public String getErrorText() {
        // The service reports a string resource id, resolved through the context saved by init;
        // init must have run and the service must be bound, since neither is checked, and the
        // generic error maps to an empty string.
        String errorText = getApplicationContext().getString(mService.getErrorText());
        if (errorText.equals(getApplicationContext().getString(R.string.error_generic))) {
            return "";
        } else {
            return errorText;
        }
    }

    public Integer getInteger(EditText view) {
        // Trimmed first, so " 42 " gives 42; empty text, "4x" or a value beyond int range such as
        // 3000000000 all give null.
        String text = view.getText().toString().trim();
        Integer value = null;
        try {
            if (!text.isEmpty()) {
                value = Integer.valueOf(text);
            }
        } catch (NumberFormatException ex) {
        }
        return value;
    }
    public Integer getInteger(String text) {
        // No trimming here, so " 42" fails to parse and gives null; a null text throws from
        // isEmpty.
        Integer value = null;
        try {
            if (!text.isEmpty()) {
                value = Integer.valueOf(text);
            }
        } catch (NumberFormatException ex) {
        }
        return value;
    }

    public boolean validateInteger(String text, Integer min, Integer max) {
        boolean valid = false;
        try {
            // Empty text counts as valid, so the field is optional; otherwise the bounds are
            // inclusive: with min 1 and max 65535, "1" and "65535" pass while "0", "65536" and
            // "abc" fail.
            if (text.isEmpty()) {
                valid = true;
            } else {
                Integer val = Integer.valueOf(text);
                if (min <= val && val <= max) {
                    valid = true;
                }
            }
        } catch (NumberFormatException ex) {
        }
        return valid;
    }

    public boolean validateSubnets(EditText field) {
        String text = field.getText().toString().trim();
        // Empty text is accepted; otherwise a null from IPRangeSet.fromString marks the text
        // invalid.
        return text.isEmpty() || IPRangeSet.fromString(text) != null;
    }

    public boolean validateAddresses(EditText field) {
        String text = field.getText().toString().trim();
        if (text.isEmpty()) {
            return true;
        }
        // Addresses are separated by any run of whitespace, and the first one parseInetAddress
        // rejects makes the whole field invalid.
        for (String address : text.split("\\s+")) {
            try {
                Utils.parseInetAddress(address);
            } catch (UnknownHostException ex) {
                return false;
            }
        }
        return true;
    }

    public boolean validateProposal(EditText field, boolean ike) {
        String proposal = field.getText().toString().trim();
        // ike selects which proposal check Utils.isProposalValid applies; an empty field is
        // accepted.
        return proposal.isEmpty() || Utils.isProposalValid(ike, proposal);
    }

    public Boolean updateProfile(VpnProfile profile){
        VpnProfileDataSource mDataSource = new VpnProfileDataSource(mContext);
        mDataSource.open();
        Boolean updateRes = mDataSource.updateVpnProfile(profile);
        mDataSource.close();
        return updateRes;
    }

    /**
     * Uses the given context instead of mContext, so it can run before initBind.
     */
    public VpnProfile insertProfile(Context context,VpnProfile profile) {
        VpnProfileDataSource mDataSource = new VpnProfileDataSource(context);
        mDataSource.open();
        VpnProfile vpnProfile = mDataSource.insertProfile(profile);
        mDataSource.close();
        return vpnProfile;
    }
    public VpnProfile insertProfile(VpnProfile profile) {
        VpnProfileDataSource mDataSource = new VpnProfileDataSource(mContext);
        mDataSource.open();
        VpnProfile vpnProfile = mDataSource.insertProfile(profile);
        mDataSource.close();
        return vpnProfile;
    }

    //获取包名
    private String getPackagename() {
        // Lists the launcher activities on the device and returns this app's package name only if
        // one of them belongs to it, otherwise an empty string.
        final Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        final List<ResolveInfo> list = mContext.getPackageManager()
                .queryIntentActivities(intent, 0);
        for (int i = 0; i < list.size(); i++) {
            String packname = list.get(i).activityInfo.packageName;
            if (packname.equals(mContext.getPackageName())) {
                return packname;
            }
        }
        return "";
    }

    private TrustedCertificateEntry parseCertificate(Uri data) {
        X509Certificate cert;
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            InputStream is = mContext.getContentResolver().openInputStream(data);
            // Any failure while opening or parsing the URI returns null before the key store is
            // touched.
            cert = (X509Certificate) factory.generateCertificate(is);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        try {
            KeyStore store = KeyStore.getInstance("LocalCertificateStore");
            store.load(null, null);
            // The certificate is stored with a null alias, and the alias the store then holds for
            // it is read back, so the returned entry carries that alias.
            store.setCertificateEntry(null, cert);
            String alias = store.getCertificateAlias(cert);
            TrustedCertificateManager.getInstance().reset();
            return new TrustedCertificateEntry(alias, cert);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
