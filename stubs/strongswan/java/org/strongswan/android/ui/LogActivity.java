// Stand-in for the VPN engine's LogActivity screen: it opens empty and closes with Back.
package org.strongswan.android.ui;

import android.app.Activity;

public class LogActivity extends Activity {
}
