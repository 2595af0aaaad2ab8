/*
 * Robolectric tests of work the app does while it starts. Each test runs under an Application
 * subclass that prepares the device before super.onCreate. One subclass installs a package that
 * the security check looks for in the shadow package manager, and others activate enable_security
 * in remote config. The tests then read which activities were started, the remote config value,
 * the consent state, and the changelog dialog with its stored version. tearDown stops Koin and
 * activates an empty config, so enable_security does not carry over to the next test.
 */
package com.dallefen.haiker.start

import android.app.Activity
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import com.dallefen.haiker.StartApp
import com.dallefen.haiker.TestApp
import com.dallefen.haiker.view.MainActivity
import com.dallefen.haiker.view.SecurityBreachActivity
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.michaelflisar.changelog.internal.ChangelogDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The app on a device where a tool the security checker looks for is installed. */
open class HackingToolApp : TestApp() {
    override fun onCreate() {
        val tool = "com.topjohnwu.magisk"
        // Installing before super.onCreate puts the package in place before any startup code of
        // the app runs.
        shadowOf(packageManager).installPackage(PackageInfo().apply { packageName = tool; applicationInfo = ApplicationInfo().apply { packageName = tool } })
        super.onCreate()
    }
}

/** The same device after a remote config fetch turned enable_security on. */
class SecuredHackingToolApp : HackingToolApp() {
    override fun onCreate() {
        // The value is activated first; HackingToolApp then installs the package, so both are
        // present before TestApp's own start.
        FirebaseRemoteConfig.getInstance().activateForTest(mapOf("enable_security" to true))
        super.onCreate()
    }
}

/** Robolectric's own build, enable_security on. */
class SecuredApp : TestApp() {
    override fun onCreate() {
        // Activated before super.onCreate, so the setting is in force for the whole startup.
        FirebaseRemoteConfig.getInstance().activateForTest(mapOf("enable_security" to true))
        super.onCreate()
    }
}

/**
 * What runs around the first screen: the security gate (App), the remote config (MainViewModel),
 * the consent request (the map screen) and the changelog dialog (MainActivity).
 */
@RunWith(RobolectricTestRunner::class)
class StartupServicesTest {
    /** The activities started so far, by class name. */
    private fun started(): List<String?> = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
        .map { it.component?.className }.toList()

    @After
    fun tearDown() {
        stopKoin()
        // Resets the activated values, so the next test sees enable_security at its default, which
        // the first test asserts is false.
        FirebaseRemoteConfig.getInstance().activateForTest(emptyMap())
    }

    @Test
    @Config(application = HackingToolApp::class)
    fun withTheDefaultsNoCheckRunsAndConsentIsNotRequired() {
        val activity = StartApp.startApp()
        assertTrue(activity is MainActivity)
        // started() drains the whole queue, so this checks every activity started since the app
        // came up.
        assertFalse(SecurityBreachActivity::class.java.name in started())
        assertFalse(FirebaseRemoteConfig.getInstance().getBoolean("enable_security"))
        val consent = UserMessagingPlatform.getConsentInformation(activity)
        // Under the defaults, consent reads NOT_REQUIRED and ads may be requested.
        assertEquals(ConsentInformation.ConsentStatus.NOT_REQUIRED, consent.consentStatus)
        assertTrue(consent.canRequestAds())
    }

    @Test
    @Config(application = SecuredHackingToolApp::class)
    fun withSecurityOnAFoundToolShowsTheBreachScreen() {
        // No startApp here: the breach screen's intent is already queued while the Application
        // itself is being created.
        val breach = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(SecurityBreachActivity::class.java.name, breach.component?.className)
        // The extra names which check failed.
        assertEquals("HackingTools", breach.getStringExtra("breach_code"))
    }

    @Test
    @Config(application = SecuredApp::class)
    fun withSecurityOnRobolectricsBuildPassesTheChecks() {
        assertTrue(StartApp.startApp() is MainActivity)
        assertFalse(SecurityBreachActivity::class.java.name in started())
    }

    @Test
    fun anUpdateShowsTheChangelogOfTheNewReleasesOnce() {
        val seen = RuntimeEnvironment.getApplication().getSharedPreferences("com.michaelflisar.changelog", Context.MODE_PRIVATE)
        // Stores 67 as the last version seen, so only later releases count as new.
        seen.edit().putInt("changelogVersion", 67).commit()
        // Finds the changelog dialog by its class-name tag; the result is null when no dialog is
        // shown.
        fun changelog(activity: Activity) = ((activity as MainActivity).supportFragmentManager
            .findFragmentByTag(ChangelogDialogFragment::class.java.name) as ChangelogDialogFragment?)?.requireDialog()
        val shown = StartApp.viewTree(changelog(StartApp.startApp())!!.window!!.decorView)
        // Only the release after the stored version is listed: 3.4.1 appears and 3.4.0 does not.
        assertTrue(shown, "\"3.4.1\"" in shown && "\"3.4.0\"" !in shown)
        // Showing the dialog advances the stored version to 68.
        assertEquals(68, seen.getInt("changelogVersion", 0))
        // A second start, with 68 now stored, shows no dialog.
        assertNull(changelog(StartApp.startApp()))
    }
}
