package com.velbevia.equalizer

import android.view.MotionEvent
import android.view.View

import com.velbevia.equalizer.database.MyDatabase
import com.velbevia.equalizer.service.PinNotifyService
import com.velbevia.equalizer.utils.PrefUtils

import io.reactivex.plugins.RxJavaPlugins

import java.util.concurrent.Callable
import java.util.concurrent.Executors

import org.greenrobot.eventbus.EventBus
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Clears what Robolectric keeps between tests (the database instance, Rx's scheduler handlers, the
 * event bus, the service's shared fields).
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppHarness {
    @Before
    fun clearStatics() {
        forgetDatabase()
        RxJavaPlugins.reset()
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        PinNotifyService.equalizer = null
        PinNotifyService.mBassBoost = null
        PinNotifyService.equalizerEnable = true
        PinNotifyService.customMode = ArrayList(PrefUtils.getCustomMode())
    }

    /** The next MyDatabase.getMyDb opens the database anew. */
    fun forgetDatabase() {
        MyDatabase::class.java.getDeclaredField("db").apply { isAccessible = true }.set(null, null)
    }

    /** A finger put down and lifted at (x, y) of the view. */
    fun tap(view: View, x: Float, y: Float) {
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        }
    }

    private val io = Executors.newSingleThreadExecutor()

    /** Room refuses the main thread. */
    fun <T> onIo(block: () -> T): T = io.submit(Callable(block)).get()
}
