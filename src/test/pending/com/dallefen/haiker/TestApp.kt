package com.dallefen.haiker

/**
 * The app as a device runs it: the host's part first (the keystore stand-in, and the default
 * Firebase app that a built app's merged manifest starts before the Application), then [App].
 * robolectric.properties names it, so a test without its own Application starts the app.
 */
open class TestApp : App() {
    override fun onCreate() {
        prepareHost(this)
        super.onCreate()
    }
}
