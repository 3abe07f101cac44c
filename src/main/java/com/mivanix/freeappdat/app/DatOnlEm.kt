/*
 * Creates the shared Prefs store when the process starts, activates AppMetrica with activity
 * auto-tracking, and exposes the store through a lazy top-level property.
 */
package com.mivanix.freeappdat.app

import android.app.Application
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig

class DatOnlEm : Application() {

    override fun onCreate() {
        super.onCreate()
        prefs = Prefs(applicationContext)

        YandexMetrica.activate(applicationContext, YandexMetricaConfig.newConfigBuilder("YOUR_APPMETRICA_API_KEY").build())
        YandexMetrica.enableActivityAutoTracking(this)
    }

    companion object {
        var prefs: Prefs? = null
    }
}

/**
 * The first access must come after onCreate has set DatOnlEm.prefs, or the !! throws.
 */
val prefs by lazy { DatOnlEm.prefs!! }
