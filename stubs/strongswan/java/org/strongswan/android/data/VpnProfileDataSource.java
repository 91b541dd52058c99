// Stand-in for the VPN engine's VpnProfileDataSource class.
package org.strongswan.android.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Profiles in one SQLite table; getAllVpnProfiles lists them in insertion order. */
public class VpnProfileDataSource {
    private static final String TABLE = "vpnprofile";
    private static final String[] COLUMNS = {"_id", "_uuid", "name", "gateway", "username",
            "password", "local_id", "selected_apps"};

    private final SQLiteOpenHelper mHelper;
    private SQLiteDatabase mDatabase;

    public VpnProfileDataSource(Context context) {
        mHelper = new SQLiteOpenHelper(context, "vpnprofiles.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "_uuid TEXT UNIQUE, name TEXT, gateway TEXT, username TEXT, password TEXT, "
                        + "local_id TEXT, selected_apps TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public VpnProfileDataSource open() {
        mDatabase = mHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        mHelper.close();
    }

    /** Gives the profile a UUID when it has none, and the id of its new row. */
    public VpnProfile insertProfile(VpnProfile profile) {
        if (profile.getUUID() == null) {
            profile.setUUID(UUID.randomUUID());
        }
        // A failed insert leaves the id at -1 and still returns the profile here, unlike
        // strongSwan, which returns null.
        profile.setId(mDatabase.insert(TABLE, null, values(profile)));
        return profile;
    }

    public boolean updateVpnProfile(VpnProfile profile) {
        return mDatabase.update(TABLE, values(profile), "_id = ?",
                new String[]{String.valueOf(profile.getId())}) > 0;
    }

    public boolean deleteVpnProfile(VpnProfile profile) {
        return mDatabase.delete(TABLE, "_id = ?", new String[]{String.valueOf(profile.getId())}) > 0;
    }

    public VpnProfile getVpnProfile(long id) {
        List<VpnProfile> found = query("_id = ?", String.valueOf(id));
        return found.isEmpty() ? null : found.get(0);
    }

    public VpnProfile getVpnProfile(UUID uuid) {
        List<VpnProfile> found = query("_uuid = ?", uuid.toString());
        return found.isEmpty() ? null : found.get(0);
    }

    public List<VpnProfile> getAllVpnProfiles() {
        return query(null);
    }

    private List<VpnProfile> query(String selection, String... args) {
        List<VpnProfile> profiles = new ArrayList<>();
        try (Cursor cursor = mDatabase.query(TABLE, COLUMNS, selection, args, null, null, "_id")) {
            while (cursor.moveToNext()) {
                VpnProfile profile = new VpnProfile();
                profile.setId(cursor.getLong(0));
                profile.setUUID(UUID.fromString(cursor.getString(1)));
                profile.setName(cursor.getString(2));
                profile.setGateway(cursor.getString(3));
                profile.setUsername(cursor.getString(4));
                profile.setPassword(cursor.getString(5));
                profile.setLocalId(cursor.getString(6));
                profile.setSelectedApps(cursor.getString(7));
                profiles.add(profile);
            }
        }
        return profiles;
    }

    private ContentValues values(VpnProfile profile) {
        ContentValues values = new ContentValues();
        values.put("_uuid", profile.getUUID().toString());
        values.put("name", profile.getName());
        values.put("gateway", profile.getGateway());
        values.put("username", profile.getUsername());
        values.put("password", profile.getPassword());
        values.put("local_id", profile.getLocalId());
        values.put("selected_apps", profile.getSelectedApps());
        return values;
    }
}
