/*
 * Polls every 500 ms on the main looper for an attached debugger or a non-zero TracerPid in
 * /proc/self/status, and reports SecurityBreach.Tracing to the callback given to start. start
 * stores the callback, sets active, posts the first check and also tests the debugger at once.
 * stop clears active and removes pending posts. The callback, the flag and the runnable are shared
 * state, and the runnable reads the callback each time it fires.
 */
package com.dallefen.haiker.util

import android.os.Debug
import android.os.Handler
import android.os.Looper
import java.io.BufferedReader
import java.io.FileReader

/**
 * Менеджер для обнаружения отладчика и трассировки
 */
class AntiDebugManager {
    
    private val handler = Handler(Looper.getMainLooper())
    private var active = false
    private var onBreachFound: ((SecurityBreach) -> Unit)? = null
    
    private val checkRunnable = object : Runnable {
        override fun run() {
            if (!active) return
            
            // Проверяем отладчик и трассировку
            if (isDebuggerConnected() || checkTracerPid()) {
                onBreachFound?.invoke(SecurityBreach.Tracing)
                // Returning without reposting ends polling after the first breach, and start will
                // not restart it, because active stays true until stop is called.
                return
            }
            
            // Проверяем в следующий раз
            if (active) {
                handler.postDelayed(this, 500)
            }
        }
    }
    
    /**
     * Запускает мониторинг отладчика
     */
    fun start(onBreachFound: (SecurityBreach) -> Unit) {
        this.onBreachFound = onBreachFound
        
        if (!active) {
            active = true
            handler.post(checkRunnable)

            // Проверяем сразу при старте
            if (isDebuggerConnected()) {
                // When a debugger is attached at start, the callback runs here and can run again
                // when the posted check fires.
                onBreachFound(SecurityBreach.Tracing)
            }
        }
    }
    
    /**
     * Останавливает мониторинг отладчика
     */
    fun stop() {
        active = false
        handler.removeCallbacks(checkRunnable)
    }
    
    /**
     * Проверяет, подключен ли отладчик
     */
    private fun isDebuggerConnected(): Boolean {
        return Debug.isDebuggerConnected()
    }
    
    /**
     * Проверяет TracerPid через /proc/self/status
     * Если TracerPid > 0, значит процесс отслеживается отладчиком
     */
    private fun checkTracerPid(): Boolean {
        return try {
            val reader = BufferedReader(FileReader("/proc/self/status"))
            var line: String?
            var tracerPid = 0
            
            while (reader.readLine().also { line = it } != null) {
                if (line?.startsWith("TracerPid:") == true) {
                    val parts = line!!.split(":")
                    if (parts.size == 2) {
                        // For a line such as "TracerPid:\t1234" the split gives two parts and
                        // 1234, so the method returns true; 0 means no tracer.
                        tracerPid = parts[1].trim().toInt()
                        break
                    }
                }
            }
            
            reader.close()
            tracerPid != 0
        } catch (e: Exception) {
            // В случае ошибки не считаем это нарушением безопасности
            false
        }
    }
}
