package com.velbevia.equalizer.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.velbevia.equalizer.event.OnOffEvent
import com.velbevia.equalizer.service.PinNotifyService

import org.greenrobot.eventbus.EventBus

/**
 * Receives the notification's on/off action and does what the equalizer screen's box does, so the
 * effects, the notification's toggle and an open screen's box all follow.
 */
class OnOffReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val isOn = intent.getBooleanExtra(ACTION_ON_OFF, true)
        PinNotifyService.equalizerEnable = isOn
        EventBus.getDefault().post(OnOffEvent(isOn))
    }

    companion object {
        const val ACTION_ON_OFF = "com.vinsofts.equalizer.on_off"
    }
}
