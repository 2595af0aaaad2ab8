package com.dallefen.haiker

import android.app.Application
import android.content.Context
import android.content.Intent
import app.koin.modules.DefinitionLambda
import com.dallefen.haiker.util.SecurityMonitor
import com.dallefen.haiker.view.SecurityBreachActivity
import org.koin.android.ext.android.inject
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.dsl.module

/**
 * The application: keeps itself and its context for the code that has no other context at hand,
 * starts Koin with the app's definitions and then the security monitor.
 */
open class App : Application() {

    private val securityMonitor by inject<SecurityMonitor>()

    override fun onCreate() {
        super.onCreate()
        instance = this
        context = applicationContext

        // The app's definitions (view models, repositories, services) stand in one module,
        // registered by DefinitionLambda case 1.
        startKoin {
            androidContext(this@App)
            modules(module { DefinitionLambda(1).invoke(this) })
        }

        // Runs a check only when the remote config's enable_security is true; a breach found
        // shows the breach screen in place of the app.
        securityMonitor.startProtection { breach ->
            val intent = Intent(this, SecurityBreachActivity::class.java)
            intent.putExtra("breach_code", breach.name)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
        }
    }

    companion object {
        lateinit var instance: App
        lateinit var context: Context
    }
}
