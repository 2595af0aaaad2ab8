package com.dallefen.haiker.util

/**
 * Главный класс, координирующий работу всех систем защиты
 */
class SecurityMonitor (private val securityChecker: SecurityChecker,
                       private val antiDebugManager: AntiDebugManager,
                       private val remoteConfig: IntegerFormatter) {

    /**
     * Запускает все системы защиты
     *
     * @param onBreachFound Колбек, вызываемый при обнаружении нарушения
     */
    fun startProtection(onBreachFound: (SecurityBreach) -> Unit) {
        val settings = remoteConfig.config.value.g
        // Значение флага enable_security: сначала из активированной конфигурации, затем из значений по умолчанию
        val activatedConfigs = settings.c
        val activatedValue = s5.h.d(activatedConfigs, "enable_security")
        val securityEnabled = if (activatedValue != null && s5.h.e.matcher(activatedValue).matches()) {
            settings.b("enable_security", s5.h.c(activatedConfigs))
            true
        } else if (activatedValue != null && s5.h.f.matcher(activatedValue).matches()) {
            settings.b("enable_security", s5.h.c(activatedConfigs))
            false
        } else {
            val defaultValue = s5.h.d(settings.d, "enable_security")
            if (defaultValue != null && s5.h.e.matcher(defaultValue).matches()) {
                true
            } else {
                // A value that is missing in both, or matches neither pattern, counts as disabled.
                if (defaultValue == null || !s5.h.f.matcher(defaultValue).matches()) {
                    s5.h.e("enable_security", "Boolean")
                }
                false
            }
        }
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
