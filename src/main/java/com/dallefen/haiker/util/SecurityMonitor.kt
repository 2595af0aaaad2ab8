package com.dallefen.haiker.util

import com.dallefen.haiker.util.IntegerFormatter as RemoteConfigManager

/**
 * Главный класс, координирующий работу всех систем защиты
 */
class SecurityMonitor (private val securityChecker: SecurityChecker,
                       private val antiDebugManager: AntiDebugManager,
                       private val remoteConfig: RemoteConfigManager) {

    /**
     * Запускает все системы защиты
     *
     * @param onBreachFound Колбек, вызываемый при обнаружении нарушения
     */
    fun startProtection(onBreachFound: (SecurityBreach) -> Unit) {
        // Значение флага enable_security: сначала из активированной конфигурации, затем из значений по умолчанию
        // (a value that is missing in both, or reads as no boolean, counts as disabled).
        val securityEnabled = remoteConfig.config.value.getBoolean("enable_security")
        // When disabled, no check runs. stopProtection still only clears the flag and callbacks.
        if (!securityEnabled)
            return
        // Debug polling starts only after the one-shot check finds nothing, so a breach here is
        // reported once and no monitoring follows.
        val breach = securityChecker.checkSecurityBreach()
        if (breach != null) {
            onBreachFound(breach)
        } else {
            antiDebugManager.start(onBreachFound)
        }
    }

    /**
     * Останавливает все системы защиты
     */
    fun stopProtection() {
        antiDebugManager.stop()
    }
}
