// Stand-in for the VPN engine's VpnProfileControlActivity class.
package org.strongswan.android.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import org.strongswan.android.data.VpnProfile;
import org.strongswan.android.data.VpnProfileDataSource;
import org.strongswan.android.logic.VpnStateService;

import java.util.List;
import java.util.UUID;

/**
 * START_PROFILE starts the profile whose UUID comes as EXTRA_VPN_PROFILE_ID, or the last stored
 * profile without one; DISCONNECT stops the VPN. Finishes once the service has the request.
 */
public class VpnProfileControlActivity extends Activity {
    public static final String START_PROFILE = "org.strongswan.android.action.START_PROFILE";
    public static final String DISCONNECT = "org.strongswan.android.action.DISCONNECT";
    public static final String EXTRA_VPN_PROFILE_ID = "org.strongswan.android.VPN_PROFILE_ID";

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            VpnStateService service = ((VpnStateService.LocalBinder) binder).getService();
            String action = getIntent().getAction();
            if (DISCONNECT.equals(action)) {
                service.disconnect();
            } else if (START_PROFILE.equals(action)) {
                VpnProfile profile = storedProfile(getIntent().getStringExtra(EXTRA_VPN_PROFILE_ID));
                if (profile != null) {
                    // Connects at once, while the engine's activity first asks for Android's VPN
                    // permission and for a password if it is missing.
                    service.connect(profile);
                }
            }
            unbindService(this);
            finish();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindService(new Intent(this, VpnStateService.class), mConnection, BIND_AUTO_CREATE);
    }

    private VpnProfile storedProfile(String uuid) {
        VpnProfileDataSource source = new VpnProfileDataSource(this).open();
        VpnProfile profile = null;
        if (uuid != null) {
            profile = source.getVpnProfile(UUID.fromString(uuid));
        } else {
            List<VpnProfile> all = source.getAllVpnProfiles();
            if (!all.isEmpty()) {
                profile = all.get(all.size() - 1);
            }
        }
        source.close();
        return profile;
    }
}
