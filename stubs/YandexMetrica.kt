// Stand-in for Yandex AppMetrica, an analytics service (see README): it keeps the config it was
// activated with and the application whose activities it tracks, and sends nothing.
package com.yandex.metrica

import android.app.Application
import android.content.Context

class YandexMetricaConfig private constructor(val apiKey: String) {
    class Builder(private val apiKey: String) {
        fun build() = YandexMetricaConfig(apiKey)
    }

    companion object {
        @JvmStatic
        fun newConfigBuilder(apiKey: String) = Builder(apiKey)
    }
}

object YandexMetrica {
    var config: YandexMetricaConfig? = null
        private set
    var trackedApplication: Application? = null
        private set

    @JvmStatic
    fun activate(context: Context, config: YandexMetricaConfig) {
        // The context is ignored here; the real activate starts AppMetrica's reporting with it.
        this.config = config
    }

    @JvmStatic
    fun enableActivityAutoTracking(application: Application) {
        trackedApplication = application
    }
}
