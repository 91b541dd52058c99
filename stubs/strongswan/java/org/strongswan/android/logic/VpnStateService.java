// Stand-in for the VPN engine's VpnStateService class.
package org.strongswan.android.logic;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import org.strongswan.android.R;
import org.strongswan.android.data.VpnProfile;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * Connection state machine. connect: CONNECTING, then CONNECTED, or DISABLED with LOOKUP_FAILED
 * (gateway does not resolve) or AUTH_FAILED (no username or password). disconnect: DISCONNECTING,
 * then DISABLED. Every change is applied on the main thread and then told to the listeners.
 */
public class VpnStateService extends Service {
    private final IBinder mBinder = new LocalBinder();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<VpnStateListener> mListeners = new ArrayList<>();
    private State mState = State.DISABLED;
    private ErrorState mError = ErrorState.NO_ERROR;
    private VpnProfile mProfile;
    private long mConnectionID;

    public enum State {
        DISABLED,
        CONNECTING,
        CONNECTED,
        DISCONNECTING,
    }

    /**
     * The engine's service has more error states than these three, so getErrorText here maps only
     * auth and lookup failures to their own text.
     */
    public enum ErrorState {
        NO_ERROR,
        AUTH_FAILED,
        LOOKUP_FAILED,
    }

    public interface VpnStateListener {
        void stateChanged();
    }

    public class LocalBinder extends Binder {
        public VpnStateService getService() {
            return VpnStateService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void registerListener(VpnStateListener listener) {
        mListeners.add(listener);
    }

    public void unregisterListener(VpnStateListener listener) {
        mListeners.remove(listener);
    }

    public State getState() {
        return mState;
    }

    public ErrorState getErrorState() {
        return mError;
    }

    public VpnProfile getProfile() {
        return mProfile;
    }

    /** Counts the starts; a result of an older start is dropped. */
    public long getConnectionID() {
        return mConnectionID;
    }

    public int getErrorText() {
        switch (mError) {
            case AUTH_FAILED:
                return R.string.error_auth_failed;
            case LOOKUP_FAILED:
                return R.string.error_lookup_failed;
            default:
                return R.string.error_generic;
        }
    }

    /** Resolves the gateway on a background thread and posts the outcome. */
    public void connect(final VpnProfile profile) {
        mHandler.post(() -> {
            mProfile = profile;
            final long id = ++mConnectionID;
            change(State.CONNECTING, ErrorState.NO_ERROR);
            new Thread(() -> {
                ErrorState error = check(profile);
                mHandler.post(() -> {
                    if (id == mConnectionID && mState == State.CONNECTING) {
                        change(error == ErrorState.NO_ERROR ? State.CONNECTED : State.DISABLED, error);
                    }
                });
            }).start();
        });
    }

    public void reconnect() {
        connect(mProfile);
    }

    public void disconnect() {
        mHandler.post(() -> {
            change(State.DISCONNECTING, mError);
            mHandler.post(() -> change(State.DISABLED, ErrorState.NO_ERROR));
        });
    }

    /**
     * The outcome is decided here and no tunnel is ever set up: an unresolvable gateway or an
     * empty username or password fails, and anything else counts as connected, whereas the
     * engine's service starts its VPN service and reports the daemon's state.
     */
    private static ErrorState check(VpnProfile profile) {
        try {
            if (TextUtils.isEmpty(profile.getGateway())) {
                throw new UnknownHostException();
            }
            InetAddress.getByName(profile.getGateway());
        } catch (UnknownHostException e) {
            return ErrorState.LOOKUP_FAILED;
        }
        if (TextUtils.isEmpty(profile.getUsername()) || TextUtils.isEmpty(profile.getPassword())) {
            return ErrorState.AUTH_FAILED;
        }
        return ErrorState.NO_ERROR;
    }

    private void change(State state, ErrorState error) {
        mState = state;
        mError = error;
        for (VpnStateListener listener : new ArrayList<>(mListeners)) {
            listener.stateChanged();
        }
    }
}
