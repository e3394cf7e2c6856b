// The start: runs the app in its host, Robolectric, as Android does. The README's start command
// runs it (mvn -B test -Dtest=StartApp); the test command does not, and it is no test. It writes a
// PNG of each screen under target/ and prints what the equalizer shows.
package com.velbevia.equalizer

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.Spinner
import android.widget.TextView

import com.velbevia.equalizer.application.App
import com.velbevia.equalizer.service.PinNotifyService
import com.velbevia.equalizer.view.activity.EqualizerActivity
import com.velbevia.equalizer.view.activity.SettingActivity
import com.velbevia.equalizer.view.dialog.EnterModeNameDialog

import java.io.File

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.android.controller.ServiceController

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        startService()
        val equalizer = openEqualizer()
        val spinner = equalizer.findViewById<Spinner>(R.id.spMode)
        snapshot(equalizer.window.decorView, "equalizer")
        snapshot(launch(Intent(App.instance, SettingActivity::class.java)).window.decorView, "setting")
        val dialog = EnterModeNameDialog(equalizer, object : EnterModeNameDialog.IEnterModeNameDialog {
            override fun onClickAccept(name: String) {}
        })
        dialog.show()
        shadowOf(Looper.getMainLooper()).idle()
        snapshot(dialog.window!!.decorView, "save_dialog")

        val labels = listOf(R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv5)
        for ((band, label) in labels.withIndex()) {
            println("band ${band + 1}: ${PinNotifyService.equalizer!!.getBandLevel(band.toShort())} mB, " +
                "label ${equalizer.findViewById<TextView>(label).text}")
        }
        println("bass boost: ${PinNotifyService.mBassBoost!!.properties.strength}")
        println("mode: ${spinner.selectedItem}")
    }

    companion object {
        /** Starts PinNotifyService from the intent that App sent when it was created. */
        fun startService(): ServiceController<PinNotifyService> {
            val intent = shadowOf(App.instance).nextStartedService
            return Robolectric.buildService(PinNotifyService::class.java, intent).create().startCommand(0, 1)
        }

        /** Launches the activity that the intent resolves to, as the launcher does. */
        fun launch(intent: Intent): Activity {
            val resolved = App.instance.packageManager.resolveActivity(intent, 0)!!
            val type = Class.forName(resolved.activityInfo.name).asSubclass(Activity::class.java)
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            return activity
        }

        /** Opens the launcher activity and waits for its spinner's modes to load. */
        fun openEqualizer(): EqualizerActivity {
            val intent = App.instance.packageManager.getLaunchIntentForPackage(App.instance.packageName)!!
            val activity = launch(intent) as EqualizerActivity
            idleUntil { activity.findViewById<Spinner>(R.id.spMode).adapter != null }
            return activity
        }

        /** Runs the main looper until the condition holds, as work posted from Rx's io threads lands. */
        fun idleUntil(condition: () -> Boolean) {
            val end = System.currentTimeMillis() + 10_000
            while (true) {
                shadowOf(Looper.getMainLooper()).idle()
                if (condition()) return
                check(System.currentTimeMillis() < end) { "timed out" }
                Thread.sleep(10)
            }
        }

        private fun snapshot(view: View, name: String) {
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            val file = File("target/$name.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("wrote ${file.path}")
        }
    }
}
