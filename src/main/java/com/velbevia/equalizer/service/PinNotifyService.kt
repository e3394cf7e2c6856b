/*
 * Started service that owns an Equalizer and a BassBoost on audio session 0, shows an ongoing
 * notification and applies level changes that arrive over EventBus. onStartCommand creates or
 * reuses both effects, reads the band range into minLevel and maxLevel, registers on the bus,
 * shows the notification and then posts the saved band levels, which equalizerAudio applies. An
 * OnOffEvent switches both effects and redraws the notification button. onTaskRemoved saves the
 * current band levels through PrefUtils before releasing the effects, and onDestroy cancels
 * notifications and releases them. The effects and the range live in companion fields so other
 * code can read them.
 */
package com.velbevia.equalizer.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.audiofx.BassBoost
import android.media.audiofx.Equalizer
import android.os.Build
import android.os.IBinder
import android.util.Log

import com.velbevia.equalizer.R
import com.velbevia.equalizer.event.EqualizerEvent
import com.velbevia.equalizer.event.OnOffEvent
import com.velbevia.equalizer.utils.PrefUtils
import com.velbevia.equalizer.view.activity.EqualizerActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PinNotifyService : Service() {
    companion object {
        /**
         * Shared so other screens can read the effects and range; null until onStartCommand runs
         * and reset to null when the task is removed or the service is destroyed.
         */
        var equalizer: Equalizer? = null
        var mBassBoost: BassBoost? = null

        /**
         * Band level bounds from bandLevelRange, in millibels; both stay 0 until the service first
         * starts.
         */
        var maxLevel: Int = 0
        var minLevel: Int = 0
        var equalizerEnable: Boolean = true
        /**
         * Copied into a new list when the companion is first used, so later edits to this list do
         * not touch the stored one.
         */
        var customMode: ArrayList<String> = ArrayList(PrefUtils.getCustomMode())
    }

    /**
     * Throws on bind, so the service only works when started.
     */
    override fun onBind(intent: Intent): IBinder? {
        throw UnsupportedOperationException("Not yet implemented")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d("SERVICE", "STARTED")

        if (equalizer == null)
            // Priority 0 on audio session 0, the global output mix; a repeated start reuses the
            // existing effect.
            equalizer = Equalizer(0, 0)

        equalizer!!.enabled = true

        val r = equalizer!!.bandLevelRange
        // Element 0 of the range is the lowest level and element 1 the highest.
        minLevel = r.get(0).toInt()
        maxLevel = r.get(1).toInt()
        if (mBassBoost == null) {
            mBassBoost = BassBoost(0, 0)
        }
        mBassBoost!!.enabled = true

        // Must come before setCurrentMode, or the restoring events are posted with no subscriber
        // to receive them. A repeated start finds the service registered already.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)

        // Show the ongoing notification and restore the last saved band levels
        showNotification(true)
        setCurrentMode()
        // The system will not restart the service after killing it, so the effects stay off until
        // something starts it again.
        return START_NOT_STICKY
    }

    /**
     * Turns each saved string into a TYPE_CHANGE_EQUALIZER event with its position as the band: a
     * saved list of 300 and -150 posts band 0 at 300 and band 1 at -150. An empty list posts
     * nothing, and a non-numeric entry makes toInt throw.
     */
    private fun setCurrentMode() {
        val lastMode = PrefUtils.getLastMode()
        for ((index ,s) in lastMode.withIndex()) {
            val event = EqualizerEvent(index, s.toInt(), EqualizerEvent.TYPE_CHANGE_EQUALIZER)
            EventBus.getDefault().post(event)
        }
    }

    private fun getNotification(isOn: Boolean): Notification {
        val CHANNEL_ID = "my_channel_01"

        val intent = Intent(this, EqualizerActivity::class.java)
        // Tapping the notification opens EqualizerActivity, reusing it when it is already on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)

        val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)

        val builder = Notification.Builder(this)
            .setContentTitle(getString(R.string.app_name))
            .setContentText(getString(R.string.equalizer_is_running))
            .setSmallIcon(R.mipmap.ic_launcher)
            .setAutoCancel(false)
            .setOngoing(true)
            .setContentIntent(pendingIntent)
        // On Android O and later the channel ID must match the channel that showNotification
        // creates.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(CHANNEL_ID)
        }

        val iAction = Intent("com.vinsofts.equalizer.on_off")
        // The extra holds the opposite state, so pressing the button while on asks to turn off,
        // while the icon shows the current state.
        iAction.putExtra("com.vinsofts.equalizer.on_off", !isOn)
        val pdAction = PendingIntent.getBroadcast(this, 0, iAction, PendingIntent.FLAG_UPDATE_CURRENT)
        builder.addAction(
            if (isOn) R.drawable.ic_on else R.drawable.ic_off,
            "",
            pdAction
        )

        return builder.build()
    }

    private fun showNotification(isOn: Boolean) {
        val notify = getNotification(isOn)
        val CHANNEL_ID = "my_channel_01"
        val name = getString(R.string.app_name)
        val importance = NotificationManager.IMPORTANCE_HIGH

        val mNotificationManager: NotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val mChannel = NotificationChannel(CHANNEL_ID, name, importance)
            mNotificationManager.createNotificationChannel(mChannel)
        }
        // Fixed ID 0, so each call replaces the previous notification instead of adding one.
        mNotificationManager.notify(0, notify)
    }

    override fun onDestroy() {
        Log.d("SERVICE", "onDestroy")
        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.cancelAll()
        EventBus.getDefault().unregister(this)

        removeEqualizer()
        super.onDestroy()
    }

    /**
     * Levels are cast to Short, so values outside its range wrap around; any other event type is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun equalizerAudio(event: EqualizerEvent) {
        when (event.type) {
            EqualizerEvent.TYPE_CHANGE_BASS_BOOST -> {
                mBassBoost!!.setStrength(event.level.toShort())
            }
            EqualizerEvent.TYPE_CHANGE_EQUALIZER -> {
                equalizer!!.setBandLevel(event.band.toShort(), event.level.toShort())
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onOffEqualizer(event: OnOffEvent) {
        // Both effects are toggled together, and the notification is redrawn so its icon and
        // button intent follow the new state.
        equalizer!!.enabled = event.isOn
        mBassBoost!!.enabled = event.isOn
        showNotification(event.isOn)
    }

    private fun removeEqualizer() {
        if (equalizer != null)
            // Each effect is disabled before release so output stops changing first.
            equalizer!!.enabled = false
        if (mBassBoost != null)
            mBassBoost!!.enabled = false
        // Released and cleared, so no screen reads a released effect and the next start builds new
        // ones.
        equalizer?.release()
        mBassBoost?.release()
        equalizer = null
        mBassBoost = null
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        // Unregistered first so no level event arrives while the levels are read and the effects
        // are released.
        EventBus.getDefault().unregister(this)
        Log.d("SERVICE", "onTaskRemoved")
        if (equalizer != null) {
            val numBands = equalizer!!.numberOfBands.toInt()
            val levels = ArrayList<String>()
            for (j in 0 until numBands) {
                // Levels are saved as strings in band order, the format setCurrentMode reads back
                // on the next start.
                levels.add(equalizer!!.getBandLevel(j.toShort()).toString())
            }
            Log.d("SERVICE", "Save temp")
            PrefUtils.putLastMode(levels)
        }
        super.onTaskRemoved(rootIntent)

        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.cancelAll()
        removeEqualizer()
    }
}
