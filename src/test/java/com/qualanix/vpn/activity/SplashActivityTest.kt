/*
 * Robolectric tests of where the splash screen sends the user: each start builds a new
 * SplashActivity, sets whether it is the task root before its lifecycle runs, and reads the
 * activity it launched from the application shadow. Preferences written between starts persist
 * within a test, so one test walks through first install, logged out and logged in.
 */
package com.qualanix.vpn.activity

import android.content.Intent
import com.qualanix.vpn.MainActivity
import com.qualanix.vpn.utils.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Opens the splash screen and returns it with the screen it started, if any. */
    private fun start(taskRoot: Boolean = true): Pair<SplashActivity, Intent?> {
        val controller = Robolectric.buildActivity(SplashActivity::class.java)
        // Set before setup() so the check made while the screen is created sees it.
        shadowOf(controller.get()).setIsTaskRoot(taskRoot)
        return controller.setup().get() to shadowOf(app).nextStartedActivity
    }

    @Test
    fun firstInstallOpensRegistrationThenLoginThenMain() {
        val (splash, first) = start()
        assertEquals(SetActivity::class.java.name, first!!.component!!.className)
        // The default of true makes this fail when the extra is missing, not only when it is true.
        assertFalse(first.getBooleanExtra(SetActivity.KEY_TO_LOGIN, true))
        assertTrue(splash.isFinishing)

        SpUtils.putBoolean(app, "key_first_install", false)
        assertEquals(LoginActivity::class.java.name, start().second!!.component!!.className)

        SpUtils.putBoolean(app, "key_is_login", true)
        assertEquals(MainActivity::class.java.name, start().second!!.component!!.className)
    }

    @Test
    fun notTaskRootOnlyFinishes() {
        val (splash, next) = start(taskRoot = false)
        assertNull(next)
        assertTrue(splash.isFinishing)
    }
}
