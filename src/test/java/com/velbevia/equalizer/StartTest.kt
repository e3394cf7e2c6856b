/*
 * Checks the app's start, the foreground service with its effects and notification, the on/off
 * paths and leaving. Each test reads the notification through Robolectric's shadow
 * NotificationManager. It also reads the shared fields of PinNotifyService, where the service
 * keeps its Equalizer and BassBoost. The device stubs give every band a range of -1500 to 1500
 * millibels, which fixes the bar sizes and levels checked here. Removing the task saves the
 * levels, and a later start command reads them back.
 */
package com.velbevia.equalizer

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.widget.CheckBox
import android.widget.SeekBar
import android.widget.TextView

import com.velbevia.equalizer.application.App
import com.velbevia.equalizer.service.PinNotifyService
import com.velbevia.equalizer.utils.PrefUtils
import com.velbevia.equalizer.view.activity.EqualizerActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Jobs 1, 2, 5, 6 and 11: the start, the service and its notification, leaving. */
class StartTest : AppHarness() {
    /**
     * Every notification posted and still showing.
     */
    private val notifications get() =
        shadowOf(App.instance.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    /**
     * single() throws unless there is exactly one notification with exactly one action.
     */
    private fun toggleAction(): Notification.Action = notifications.single().actions.single()

    @Test
    fun launcherOpensEqualizerAfterAppStartedTheServiceOnce() {
        val app = shadowOf(App.instance)
        // peek leaves the intent queued; startService then takes it, and the empty queue shows
        // that App asked only once.
        assertEquals(PinNotifyService::class.java.name, app.peekNextStartedService().component!!.className)
        StartApp.startService()
        assertNull(app.nextStartedService)

        val activity = StartApp.openEqualizer()
        for (id in listOf(R.id.sb1, R.id.sb2, R.id.sb3, R.id.sb4, R.id.sb5)) {
            // 3000 is the -1500 to 1500 span that the stub reports.
            assertEquals(3000, activity.findViewById<SeekBar>(id).max)
        }
        assertNotNull(activity.findViewById<TextView>(R.id.tv5))
        // The box starts checked because equalizerEnable starts true.
        assertTrue(activity.findViewById<CheckBox>(R.id.cbEnableEqualizer).isChecked)
    }

    @Test
    fun serviceStartBuildsEffectsShowsNotificationAndRestoresLastLevels() {
        // Saved before the start so that the start command has levels to restore.
        PrefUtils.putLastMode(listOf("100", "-200", "300", "0", "-1500"))
        // A second start command must still leave one notification and the restored levels.
        StartApp.startService().startCommand(0, 2)

        val equalizer = PinNotifyService.equalizer!!
        assertTrue(equalizer.enabled && PinNotifyService.mBassBoost!!.enabled)
        assertEquals(-1500, PinNotifyService.minLevel)
        assertEquals(1500, PinNotifyService.maxLevel)
        assertEquals(listOf<Short>(100, -200, 300, 0, -1500), (0 until 5).map { equalizer.getBandLevel(it.toShort()) })

        val notification = notifications.single()
        // The notification is ongoing, so it cannot be swiped away.
        assertTrue(notification.flags and Notification.FLAG_ONGOING_EVENT != 0)
        assertEquals(EqualizerActivity::class.java.name,
            shadowOf(notification.contentIntent).savedIntent.component!!.className)
        val toggle = shadowOf(toggleAction().actionIntent).savedIntent
        // While the effects are on, the toggle carries false, so tapping it asks for off;
        // OnOffReceiver reads that extra with true as the default.
        assertEquals("com.vinsofts.equalizer.on_off", toggle.action)
        assertFalse(toggle.getBooleanExtra("com.vinsofts.equalizer.on_off", true))
    }

    @Test
    fun enableBoxTurnsBothEffectsOffAndOnAndRedrawsTheToggle() {
        StartApp.startService()
        val box = StartApp.openEqualizer().findViewById<CheckBox>(R.id.cbEnableEqualizer)

        box.performClick()
        assertFalse(PinNotifyService.equalizerEnable)
        assertFalse(PinNotifyService.equalizer!!.enabled || PinNotifyService.mBassBoost!!.enabled)
        // The notification is rebuilt, so its action now shows the off icon.
        assertEquals(R.drawable.ic_off, toggleAction().getIcon().resId)

        box.performClick()
        assertTrue(PinNotifyService.equalizer!!.enabled && PinNotifyService.mBassBoost!!.enabled)
        assertEquals(R.drawable.ic_on, toggleAction().getIcon().resId)
    }

    @Test
    fun notificationToggleTurnsEffectsOffAndMovesTheOpenScreensBox() {
        StartApp.startService()
        val box = StartApp.openEqualizer().findViewById<CheckBox>(R.id.cbEnableEqualizer)

        // Sending the intent reaches OnOffReceiver, which sets the flag and posts OnOffEvent; the
        // box moves only after main-looper work runs.
        toggleAction().actionIntent.send()
        StartApp.idleUntil { !box.isChecked }
        assertFalse(PinNotifyService.equalizerEnable)
        assertFalse(PinNotifyService.equalizer!!.enabled || PinNotifyService.mBassBoost!!.enabled)

        // The rebuilt action now carries true, so the same tap turns the effects back on.
        toggleAction().actionIntent.send()
        StartApp.idleUntil { box.isChecked }
        assertTrue(PinNotifyService.equalizer!!.enabled)
    }

    @Test
    fun removingTheTaskSavesLevelsCancelsNotificationAndReleasesTheEffects() {
        val service = StartApp.startService()
        val equalizer = PinNotifyService.equalizer!!
        val bassBoost = PinNotifyService.mBassBoost!!
        val activity = StartApp.openEqualizer()
        activity.findViewById<TextView>(R.id.imgBack).performClick()
        assertTrue(activity.isFinishing)
        (0 until 5).forEach { equalizer.setBandLevel(it.toShort(), (it * 100 - 700).toShort()) }

        // Before this call the five bands were set to -700 through -300 directly on the equalizer,
        // bypassing the screen.
        service.get().onTaskRemoved(null)
        assertEquals(listOf("-700", "-600", "-500", "-400", "-300"), PrefUtils.getLastMode())
        assertTrue(notifications.isEmpty())
        // Released effects refuse every call.
        for (effect in listOf(equalizer, bassBoost)) {
            // After release, every call on an effect throws.
            assertThrows(IllegalStateException::class.java) { effect.enabled }
        }
        assertNull(PinNotifyService.equalizer)

        // A null intent still rebuilds the effects from the saved last levels.
        service.get().onStartCommand(null, 0, 2)
        assertEquals(-700, PinNotifyService.equalizer!!.getBandLevel(0).toInt())
        assertEquals(-300, PinNotifyService.equalizer!!.getBandLevel(4).toInt())
    }
}
