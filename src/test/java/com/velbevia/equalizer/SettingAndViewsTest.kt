/*
 * Checks the settings screen's two switches against preferences, and the custom views by drawing
 * them. GraphicsMode NATIVE makes drawing real, so drawn renders a view into a bitmap whose pixels
 * can be read back. columnHeight scans a column from the top for its first non-transparent pixel.
 * Taps go through the harness, so the vertical bars see real touch events.
 */
package com.velbevia.equalizer

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.widget.CompoundButton
import android.widget.SeekBar

import com.velbevia.equalizer.application.App
import com.velbevia.equalizer.custom_view.VisualizerViewBarGraph
import com.velbevia.equalizer.custom_view.VisualizerViewLine
import com.velbevia.equalizer.utils.PrefUtils
import com.velbevia.equalizer.view.activity.SettingActivity
import com.velbevia.equalizer.widget.CusSeekBar
import com.velbevia.equalizer.widget.EqualizerSeekBar
import com.velbevia.equalizer.widget.VolumeSeekBar

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

/** Jobs 12, 14, 15 and 16: the settings screen and the custom views. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingAndViewsTest : AppHarness() {
    /**
     * Measuring with EXACTLY and then laying out gives the view its size and runs onSizeChanged
     * before anything is drawn.
     */
    private fun drawn(view: View, width: Int, height: Int): Bitmap {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, width, height)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    /** Rows from the bottom up to the highest one that holds a drawn pixel in column x. */
    private fun columnHeight(bitmap: Bitmap, x: Int) =
        (0 until bitmap.height).firstOrNull { bitmap.getPixel(x, it) != 0 }?.let { bitmap.height - it } ?: 0

    @Test
    fun settingsSwitchesShowAndKeepTheirSavedValuesAndBackCloses() {
        // Each call builds a new SettingActivity, which reads the saved values again.
        val open = { StartApp.launch(Intent(App.instance, SettingActivity::class.java)) }
        var screen = open()
        val notify = screen.findViewById<CompoundButton>(R.id.cbNotify)
        // With nothing saved, both switches start checked.
        assertTrue(notify.isChecked && screen.findViewById<CompoundButton>(R.id.cbSoundEffect).isChecked)
        notify.performClick()
        // A click saves the new state at once under "show_notification".
        assertFalse(PrefUtils.getBoolean("show_notification", true))

        // The reopened screen shows the saved false.
        screen = open()
        assertFalse(screen.findViewById<CompoundButton>(R.id.cbNotify).isChecked)
        screen.findViewById<CompoundButton>(R.id.cbSoundEffect).performClick()
        assertFalse(PrefUtils.getBoolean("enable_sound_effect", true))
        screen.findViewById<View>(R.id.imgBack).performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun barGraphDrawsGreenTileColumnsTallerForALouderMagnitude() {
        val view = VisualizerViewBarGraph(App.instance)
        // For this input, the test expects the column at x 110 to be taller than the one at x 10.
        view.updateVisualizerWithFft(byteArrayOf(1, 0, 127, 127))
        val bitmap = drawn(view, 240, 300)
        val quiet = columnHeight(bitmap, 10)
        val loud = columnHeight(bitmap, 110)
        // The quiet column must hold at least one drawn row and still be shorter than the loud
        // one.
        assertTrue("quiet $quiet, loud $loud", quiet in 1 until loud)
        // bitmap.height - quiet is the column's top drawn row, and one below it lies inside the
        // tile.
        val bottom = bitmap.getPixel(10, bitmap.height - quiet + 1)
        assertTrue(Color.green(bottom) > Color.red(bottom) && Color.green(bottom) > Color.blue(bottom))
    }

    @Test
    fun lineDrawsTheWaveformAcrossTheWidth() {
        val view = VisualizerViewLine(App.instance)
        // -128 is the silent middle; 0 is the top.
        view.updateVisualizer(byteArrayOf(-128, -128, 0))
        val bitmap = drawn(view, 100, 100)
        // A pixel at half height, a quarter of the way across, is drawn where the silent samples
        // lie.
        assertNotEquals(0, bitmap.getPixel(25, 50))
        // Nothing is drawn above that silent part.
        assertEquals(0, bitmap.getPixel(25, 10))
        // The line climbs toward the top sample, so a pixel at a quarter of the height near the
        // middle is drawn.
        assertNotEquals(0, bitmap.getPixel(74, 25))
    }

    @Test
    fun verticalBarsTakeTouchesFromBottomToTopAsTheUsersAndUpdateThumbMovesTheThumb() {
        // A 60 by 300 size makes the bar tall, as a vertical bar expects.
        val bar = VolumeSeekBar(App.instance)
        drawn(bar, 60, 300)
        val heard = mutableListOf<Pair<Int, Boolean>>()
        bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                heard.add(progress to fromUser)
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
        // A tap near the top should give a value close to max, and a tap near the bottom close to
        // 0.
        tap(bar, 30f, 10f)
        assertTrue(bar.progress > 95)
        tap(bar, 30f, 290f)
        assertTrue(bar.progress < 5)
        // Both changes come through the accessibility set-progress action, so the listener sees
        // them as made by the user.
        assertEquals(listOf(true, true), heard.map { it.second })

        val equalizerBar = EqualizerSeekBar(App.instance)
        drawn(equalizerBar, 60, 300)
        // The turned SeekBar places its thumb along its own width, so bounds.left measures height
        // along the track.
        val bottom = equalizerBar.thumb.bounds.left
        equalizerBar.progress = equalizerBar.max
        // updateThumb re-runs the size pass so that the thumb is placed for the new progress.
        equalizerBar.updateThumb()
        assertTrue(equalizerBar.thumb.bounds.left > bottom + 200)
    }

    @Test
    fun horizontalBarShowsItsThumbAndTrack() {
        val bar = CusSeekBar(App.instance)
        bar.progress = 50
        val bitmap = drawn(bar, 200, 40)
        // The alpha is masked off so that only the RGB values along the middle row are compared.
        val colours = (0 until 200).map { bitmap.getPixel(it, 20) and 0xFFFFFF }.toSet()
        assertTrue(colours.toString(), colours.containsAll(listOf(0x00796B, 0xB0BEC5)))
    }
}
