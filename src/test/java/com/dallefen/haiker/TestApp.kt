package com.dallefen.haiker

/**
 * The app as a device runs it: the host's part first (the keystore stand-in, and the default
 * Firebase app that a built app's merged manifest starts before the Application), then [App].
 * The start command and the start tests name it as their Application.
 */
open class TestApp : App() {
    override fun onCreate() {
        prepareHost(this)
        super.onCreate()
    }
}
