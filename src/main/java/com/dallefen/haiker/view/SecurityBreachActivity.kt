/*
 * Shows a full-screen notice that carries a breach code passed in the launching intent. The window
 * blocks screenshots and can appear over the lock screen. The action button, onBackPressed and the
 * back key all lead to exitToHome, which opens the home screen and then ends the process. The user
 * can therefore never return from this screen into the app.
 */
package com.dallefen.haiker.view

import androidx.appcompat.app.AppCompatActivity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.WindowManager
import com.dallefen.haiker.R
import ui.bindings.ConstraintButtonBinding
import com.dallefen.haiker.util.CryptoPreferences
import org.koin.android.ext.android.inject
import kotlin.LazyThreadSafetyMode
import kotlin.system.exitProcess

class SecurityBreachActivity : AppCompatActivity() {
    /**
     * NONE mode skips locking; the binding is first touched in onCreate on the main thread.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ConstraintButtonBinding.inflate(layoutInflater) }

    val cryptoPreferences by inject<CryptoPreferences>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // Block screenshots and show the screen over the lock screen
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)

        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)

        // Falls back to "Unknown" when the intent has no "breach_code" extra.
        val breachCode = intent.getStringExtra("breach_code") ?: "Unknown"

        binding.captionText.text = getString(R.string.security_breach_info, breachCode)

        binding.actionButton.setOnClickListener {
            exitToHome()
        }
    }

    /**
     * The return type is Nothing because exitProcess never returns, so no code after a call to
     * this method runs.
     */
    fun exitToHome(): Nothing {
        val startMain = Intent(Intent.ACTION_MAIN)
        startMain.addCategory(Intent.CATEGORY_HOME)
        // CLEAR_TASK only takes effect together with NEW_TASK, so the launcher starts in a fresh
        // task.
        startMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        startActivity(startMain)

        // The process ends with status 1 right after the home intent is sent.
        exitProcess(1)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        exitToHome()
    }

    override fun onKeyDown(keyCode: Int, msg: KeyEvent?): Boolean {
        // For the back key the process ends here, so super.onKeyDown is reached only for other
        // keys.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            exitToHome()

        return super.onKeyDown(keyCode, msg)
    }
    companion object
}
