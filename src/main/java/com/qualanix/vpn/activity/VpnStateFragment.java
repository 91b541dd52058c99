/*
 * Shows the live state of the strongSwan VPN service as icons, a status text, a connect button and
 * an elapsed-time counter. onCreate binds VpnStateService, and the listener is registered only
 * while the fragment is started: whichever of onStart or onServiceConnected comes second does the
 * registration and the first refresh. Every refresh goes through updateView, which lets
 * reportError draw the error look and rewire the button, and otherwise draws the CONNECTING,
 * CONNECTED or DISABLED look. The counter in time is shared by mRunnable, which adds 1000 ms per
 * tick on the main looper, and setTime, which shows or resets it.
 */
package com.qualanix.vpn.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.qualanix.vpn.R;
import com.qualanix.vpn.utils.DateUtils;

import org.strongswan.android.data.VpnProfile;
import org.strongswan.android.logic.VpnStateService;
import org.strongswan.android.logic.VpnStateService.ErrorState;
import org.strongswan.android.logic.VpnStateService.State;
import org.strongswan.android.logic.VpnStateService.VpnStateListener;
import org.strongswan.android.ui.VpnProfileControlActivity;

public class VpnStateFragment extends Fragment implements VpnStateListener {

	private ImageView iv_main_connected, iv_main_quan, iv_main_vpn_state;
	private TextView tv_main_vpn_state, tv_days, tv_hours, tv_minutes, tv_seconds;
	private Button btn_connect; // 连接一键按钮
	private VpnStateService mService; // VPN状态机服务
	private boolean mVisible; // Fragment是否可见
	/**
	 * Registration on connect only happens while mVisible is true; when the service connects
	 * before onStart, onStart registers instead.
	 */
	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = ((VpnStateService.LocalBinder)service).getService();
			if (mVisible) {
				mService.registerListener(VpnStateFragment.this);
				updateView();
			}
		}
	};

	/**
	 * Posting on the main looper keeps the runnable's view updates on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Elapsed connected time in milliseconds; only mRunnable raises it and setTime with a negative
	 * value sets it back to 0.
	 */
	long time = 0;
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			// Each tick adds one second and reschedules itself before drawing, so it repeats until
			// removeCallbacks in setTime or onDestroy stops it.
			time = time + 1000;
			mHandler.postDelayed(this, 1000);
			setTime(time);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Binding through the application context matches the unbind in onDestroy, which uses the
		// same context.
		Context appContext = getActivity().getApplicationContext();
		Intent local = new Intent(appContext, VpnStateService.class);
		appContext.bindService(local, mServiceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.vpn_state_fragment,null);
		iv_main_connected = v.findViewById(R.id.iv_main_connected);
		iv_main_quan = v.findViewById(R.id.iv_main_quan);
		iv_main_vpn_state = v.findViewById(R.id.iv_main_vpn_state);
		tv_main_vpn_state = v.findViewById(R.id.tv_main_vpn_state);
		tv_days = v.findViewById(R.id.tv_days);
		tv_hours = v.findViewById(R.id.tv_hours);
		tv_minutes = v.findViewById(R.id.tv_minutes);
		tv_seconds = v.findViewById(R.id.tv_seconds);
		btn_connect = v.findViewById(R.id.btn_connect);
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		mVisible = true;
		if (mService != null) {
			mService.registerListener(this);
			updateView();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		mVisible = false;
		if (mService != null) {
			mService.unregisterListener(this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The ticking stops with the fragment. onCreate always binds, so the binding is released
		// even before the service connected or after it went away.
		mHandler.removeCallbacks(mRunnable);
		Context appContext = getActivity().getApplicationContext();
		appContext.unbindService(mServiceConnection);
	}

	@Override
	public void stateChanged() {
		updateView();
	}

	public void updateView() {
		// mService must already be set here; callers reach this only after checking it or through
		// the registered listener callback.
		long id = mService.getConnectionID();
		VpnProfile profile = mService.getProfile();
		State state = mService.getState();
		ErrorState error = mService.getErrorState();

		// The views and resources below need an attached activity, so a detached fragment stops
		// here after reading the service.
		if (getActivity() == null) {
			return;
		}

		// A missing profile is passed as an empty name. When reportError returns true the error
		// look is already drawn and the switch is skipped; states without a case here leave the
		// views as they were.
		if (!reportError(id, profile != null ? profile.getName() : "", error)) {
			switch (state) {
				case CONNECTING:
					iv_main_connected.setVisibility(View.GONE);
					iv_main_vpn_state.setImageResource(R.drawable.ic_connect_fail);
					iv_main_quan.setImageResource(R.drawable.quan_red);
					tv_main_vpn_state.setText("\u8fde\u63a5\u4e2d...");
					tv_main_vpn_state.setTextColor(getResources().getColor(R.color.connect_fail));
					btn_connect.setText("\u9000\u51fa");
					btn_connect.setBackgroundResource(R.drawable.bg_main_exit);
					// Resetting also stops any ticker left running from an earlier CONNECTED
					// update.
					setTime(-1);
					break;
				case CONNECTED:
					iv_main_connected.setVisibility(View.VISIBLE);
					iv_main_connected.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.assess_loading_low));
					iv_main_vpn_state.setImageResource(R.drawable.icon_connect_success);
					iv_main_quan.setImageResource(R.drawable.quan_green);
					tv_main_vpn_state.setText("\u8fde\u63a5\u6210\u529f");
					tv_main_vpn_state.setTextColor(getResources().getColor(R.color.connect_success));
					btn_connect.setText("\u9000\u51fa");
					btn_connect.setBackgroundResource(R.drawable.bg_main_exit);
					// Reset before posting so repeated CONNECTED callbacks restart from zero with
					// a single pending runnable instead of stacking ticks; the first run sets time
					// to 1000 and shows one second.
					setTime(-1);
					mHandler.post(mRunnable);
					break;
				case DISABLED:
					iv_main_connected.setVisibility(View.GONE);
					iv_main_vpn_state.setImageResource(R.drawable.ic_connect_fail);
					iv_main_quan.setImageResource(R.drawable.quan_red);
					tv_main_vpn_state.setText("\u672a\u8fde\u63a5");
					tv_main_vpn_state.setTextColor(getResources().getColor(R.color.connect_fail));
					btn_connect.setText("\u8fde\u63a5");
					btn_connect.setBackgroundResource(R.drawable.exit_shape);
					setTime(-1);
					break;
			}
		}
	}

	/**
	 * Handle errors if any
	 *
	 * @param id connection ID
	 * @param profileName name of current connection profile
	 * @return true if there was an error
	 */
	private boolean reportError(long id, String profileName, ErrorState error) {
		// Every call replaces the button's click listener, so the button's action follows the
		// latest refresh: retry on error, otherwise the listener set below.
		if (error != ErrorState.NO_ERROR) {
			iv_main_connected.setVisibility(View.GONE);
			setTime(-1);
			iv_main_vpn_state.setImageResource(R.drawable.ic_connect_fail);
			iv_main_quan.setImageResource(R.drawable.quan_red);
			tv_main_vpn_state.setText("\u8fde\u63a5\u5931\u8d25");
			tv_main_vpn_state.setTextColor(getResources().getColor(R.color.connect_fail));
			btn_connect.setText("\u91cd\u65b0\u8fde\u63a5");
			btn_connect.setBackgroundResource(R.drawable.exit_shape);
			btn_connect.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mService != null) {
						mService.reconnect();
					}
				}
			});
			return true;
		}
		btn_connect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The state is read at click time, not taken from the refresh that set this
				// listener. DISABLED opens VpnProfileControlActivity with the START_PROFILE
				// action; any other state asks the service to reconnect.
				switch (mService.getState()) {
					case DISABLED:
						Intent intent = new Intent(getActivity(), VpnProfileControlActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setAction(VpnProfileControlActivity.START_PROFILE);
						startActivity(intent);
						break;
					default:
						if(mService != null) {
							mService.reconnect();
						}
						break;
				}
			}
		});
		return false;
	}

	/**
	 * A negative value stops the ticking and resets the count and all four fields to 0. Otherwise
	 * times is elapsed milliseconds, split by DateUtils.
	 */
	private void setTime(long times) {

		if(times <0) {
			mHandler.removeCallbacks(mRunnable);
			time = 0;
			tv_days.setText("0");
			tv_hours.setText("0");
			tv_minutes.setText("0");
			tv_seconds.setText("0");
			return;
		}
		// Each field gets its own DateUtils result computed from the same millisecond value.
		tv_days.setText(DateUtils.getDays(times));
		tv_hours.setText(DateUtils.getHours(times));
		tv_minutes.setText(DateUtils.getMinutes(times));
		tv_seconds.setText(DateUtils.getSeconds(times));
	}
}
