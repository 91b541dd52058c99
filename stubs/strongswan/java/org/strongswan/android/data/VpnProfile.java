// Stand-in for the VPN engine's VpnProfile class.
package org.strongswan.android.data;

import java.util.UUID;

public class VpnProfile {
    private long mId = -1;
    /**
     * Stays null until set, unlike strongSwan's VpnProfile, whose constructor assigns a random
     * UUID.
     */
    private UUID mUUID;
    private String mName, mGateway, mUsername, mPassword, mLocalId, mSelectedApps;

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public UUID getUUID() {
        return mUUID;
    }

    public void setUUID(UUID uuid) {
        mUUID = uuid;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getGateway() {
        return mGateway;
    }

    public void setGateway(String gateway) {
        mGateway = gateway;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public String getLocalId() {
        return mLocalId;
    }

    public void setLocalId(String localId) {
        mLocalId = localId;
    }

    /** Package names joined by single spaces. */
    public String getSelectedApps() {
        return mSelectedApps;
    }

    public void setSelectedApps(String selectedApps) {
        mSelectedApps = selectedApps;
    }
}
