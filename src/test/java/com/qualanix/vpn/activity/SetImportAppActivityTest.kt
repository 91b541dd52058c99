/*
 * Tests the app pickers with three launcher apps registered before each case. The screen loads its
 * list off the main thread, so open() waits for the adapter. checked() reads the screen's
 * app_list, and count() reads the shown number. The cases cover preselection from the newest VPN
 * profile, storing the choice on next step, search with select-all, a refined search with no match
 * on both picker screens, and leaving before the list loads.
 */
package com.qualanix.vpn.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qualanix.vpn.R
import com.qualanix.vpn.waitFor
import com.qualanix.vpn.utils.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.strongswan.android.data.VpnProfile
import org.strongswan.android.data.VpnProfileDataSource
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SetImportAppActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun installApps() {
        // Each package gets a resolve entry for the MAIN/LAUNCHER intent, with its label and an
        // activity named after it, so a query for launchable apps finds all three.
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        mapOf("com.example.maps" to "Maps", "com.example.notes" to "Notes", "com.example.mail" to "Mail")
            .forEach { (pkg, label) ->
                shadowOf(app.packageManager).addResolveInfoForIntent(launcher, ResolveInfo().apply {
                    nonLocalizedLabel = label
                    activityInfo = ActivityInfo().apply {
                        packageName = pkg
                        name = "$pkg.Main"
                        applicationInfo = ApplicationInfo().apply { packageName = pkg }
                    }
                })
            }
    }

    private fun open(): SetImportAppActivity {
        val activity = Robolectric.buildActivity(SetImportAppActivity::class.java).setup().get()
        waitFor("the app list") { activity.list(R.id.rv_apps).adapter != null }
        return activity
    }

    private fun SetImportAppActivity.list(id: Int) = findViewById<RecyclerView>(id)!!
    private fun SetImportAppActivity.count() = findViewById<TextView>(R.id.tv_app_num)!!.text.toString()
    private fun SetImportAppActivity.checked() = app_list.filter { it.isChecked }.map { it.packageName }.toSet()

    /**
     * Runs the main looper one second ahead before the click, so work queued so far has already
     * run.
     */
    private fun SetImportAppActivity.click(id: Int) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        findViewById<View>(id)!!.performClick()
    }

    @Test
    fun preChecksLastProfileAndNextStepStoresChoiceAndOpensLogin() {
        val profiles = VpnProfileDataSource(app).open()
        // selectedApps is space-separated; only the second profile's maps and mail must come back
        // checked.
        listOf("com.example.notes", "com.example.maps com.example.mail").forEach { apps ->
            profiles.insertProfile(VpnProfile().apply { name = "vpn"; gateway = "localhost"; selectedApps = apps })
        }
        profiles.close()
        val activity = open()
        assertEquals(setOf("com.example.maps", "com.example.mail"), activity.checked())
        assertEquals("2", activity.count())

        val rows = activity.list(R.id.rv_apps)
        // Rows are searched among the laid-out children by their shown label.
        val notes = (0 until rows.childCount).map { rows.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_importapp_name)!!.text == "Notes" }
        // Checking Notes adds it to the count: 2 becomes 3.
        notes.findViewById<CheckBox>(R.id.check_importapp)!!.performClick()
        assertEquals("3", activity.count())

        activity.click(R.id.tv_nextstep)
        // The stored choice is space-separated in no fixed order, so it is compared as a set.
        assertEquals(setOf("com.example.maps", "com.example.mail", "com.example.notes"),
            SpUtils.getString(app, "setimport_apps").split(" ").toSet())
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun searchNarrowsListAndSelectAllCountsTheWholeList() {
        val activity = open()
        val checkAll = activity.findViewById<CheckBox>(R.id.check_all)!!
        // Typing "Ma" matches Maps and Mail, shows the search list and hides the full one.
        activity.findViewById<EditText>(R.id.ed_search_name)!!.setText("Ma")
        assertEquals(View.VISIBLE, activity.list(R.id.rv_apps_search).visibility)
        assertEquals(View.GONE, activity.list(R.id.rv_apps).visibility)
        assertEquals(2, activity.list(R.id.rv_apps_search).adapter!!.itemCount)

        // Select-all during a search checks only the two listed rows.
        activity.click(R.id.check_all)
        assertEquals(setOf("com.example.maps", "com.example.mail"), activity.checked())
        assertEquals("2", activity.count())

        // Cancel restores the full list and clears the select-all box.
        activity.click(R.id.tv_search_cancel)
        assertEquals(View.VISIBLE, activity.list(R.id.rv_apps).visibility)
        assertFalse(checkAll.isChecked)
        activity.click(R.id.check_all)
        // Over the full list, select-all checks every app, and a second press unchecks them all,
        // back to 0.
        assertTrue(activity.app_list.all { it.isChecked })
        assertEquals(activity.app_list.size.toString(), activity.count())
        activity.click(R.id.check_all)
        assertEquals("0", activity.count())
    }

    @Test
    fun refinedSearchWithNoMatchShowsNoRows() {
        listOf(SetImportAppActivity::class.java, ImportAppActivity::class.java).forEach { screen ->
            val activity = Robolectric.buildActivity(screen).setup().get()
            waitFor("the app list") { activity.findViewById<RecyclerView>(R.id.rv_apps)!!.adapter != null }
            val results = activity.findViewById<RecyclerView>(R.id.rv_apps_search)!!
            // Refining "Ma" to "Max" must drop the two earlier rows; childCount counts laid-out
            // rows, so the looper runs first.
            listOf("Ma" to 2, "Max" to 0).forEach { (query, rows) ->
                activity.findViewById<EditText>(R.id.ed_search_name)!!.setText(query)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
                assertEquals(rows, results.childCount)
            }
        }
    }

    @Test
    fun leavingBeforeTheListLoadsKeepsTheStoredChoice() {
        SpUtils.putString(app, "setimport_apps", "com.example.maps")
        // An executor that does nothing keeps the list task from ever running, so each screen is
        // torn down with no list.
        ShadowPausedAsyncTask.overrideExecutor { }
        listOf(SetImportAppActivity::class.java, ImportAppActivity::class.java).forEach {
            val screen = Robolectric.buildActivity(it).setup()
            screen.pause().stop().destroy()
            // Leaving before the list loads gives RESULT_CANCELED and keeps the stored choice.
            assertEquals(Activity.RESULT_CANCELED, shadowOf(screen.get()).resultCode)
        }
        assertEquals("com.example.maps", SpUtils.getString(app, "setimport_apps"))
    }
}
