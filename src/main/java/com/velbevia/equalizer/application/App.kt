/*
 * Keeps the running Application in a static field for global access and starts PinNotifyService as
 * the process is created.
 */
package com.velbevia.equalizer.application

import android.app.Application
import android.content.Intent

import com.velbevia.equalizer.service.PinNotifyService

class App : Application() {

    companion object {
        lateinit var instance: App
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        startService(Intent(this, PinNotifyService::class.java))
    }
}
