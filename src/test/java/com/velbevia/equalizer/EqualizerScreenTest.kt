/*
 * Drives the equalizer screen the way a user would and checks the results in the service's shared
 * Equalizer and BassBoost, in preferences and in the Room mode table. Each test starts from
 * statics cleared by the harness. It then starts the service from the intent App queued, and
 * usually opens the screen through the launcher intent with StartApp, which waits for the
 * spinner's adapter. Touches go through tap, so vertical bars take the same path a finger does.
 * Database calls go through onIo because Room rejects the main thread.
 */
package com.velbevia.equalizer

import android.content.pm.ShortcutManager
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView

import com.velbevia.equalizer.application.App
import com.velbevia.equalizer.database.MyDatabase
import com.velbevia.equalizer.database.mode_db.Mode
import com.velbevia.equalizer.service.PinNotifyService
import com.velbevia.equalizer.utils.PrefUtils
import com.velbevia.equalizer.view.activity.EqualizerActivity

import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowShortcutManager
import org.robolectric.shadows.ShadowToast

/** Jobs 3, 4, 7, 8, 9, 10 and 13: the equalizer screen and the saved modes. */
class EqualizerScreenTest : AppHarness() {
    /**
     * The bar ids in band order, so sb1 is band 0.
     */
    private val bars = listOf(R.id.sb1, R.id.sb2, R.id.sb3, R.id.sb4, R.id.sb5)
    /**
     * getMyDb is called anew on each use, so after forgetDatabase the next call reopens the
     * database.
     */
    private val dao get() = MyDatabase.getMyDb(App.instance).getModeDao()

    /**
     * Reads the five live levels in millibels from the service's equalizer; this throws if the
     * service has not built one.
     */
    private fun bandLevels() = (0 until 5).map { PinNotifyService.equalizer!!.getBandLevel(it.toShort()).toInt() }

    private fun EqualizerActivity.spinner() = findViewById<Spinner>(R.id.spMode)

    @Before
    fun startService() {
        StartApp.startService()
    }

    @Test
    fun draggingABandSetsItsLevelAndLabelKeepsItAsCustomAndMovesSpinnerToCustom() {
        val activity = StartApp.openEqualizer()
        val bar = activity.findViewById<SeekBar>(R.id.sb2)
        // A touch a tenth of the way down asks for about nine tenths of the 3000 range, so the
        // level lands well above 1000 millibels.
        tap(bar, bar.width / 2f, bar.height * 0.1f)
        // The switch to Custom shows up only after main-looper work runs, so the test idles until
        // it appears.
        StartApp.idleUntil { activity.spinner().selectedItem == "Custom" }

        val level = bandLevels()[1]
        assertTrue(level > 1000)
        assertEquals(level.toString(), activity.findViewById<TextView>(R.id.tv2).text.toString())
        // Progress 0 stands for -1500 millibels, so progress is always the level plus 1500.
        assertEquals(level + 1500, bar.progress)
        // clearStatics reloads customMode from preferences, so this check proves the levels were
        // saved and not only held in memory.
        clearStatics()
        assertEquals(listOf("0", level.toString(), "0", "0", "0"), PinNotifyService.customMode)
    }

    @Test
    fun touchingABandBeforeTheModesLoadSetsItAndLeavesTheSpinnerEmpty() {
        // Work on the io scheduler never runs, so the saved modes never load.
        RxJavaPlugins.setIoSchedulerHandler { TestScheduler() }
        val intent = App.instance.packageManager.getLaunchIntentForPackage(App.instance.packageName)!!
        // StartApp.launch is used because openEqualizer would wait for an adapter that never
        // arrives.
        val activity = StartApp.launch(intent) as EqualizerActivity
        val bar = activity.findViewById<SeekBar>(R.id.sb1)
        tap(bar, bar.width / 2f, bar.height * 0.1f)
        assertTrue(bandLevels()[0] > 1000)
        // The adapter is still null because the load never ran.
        assertNull(activity.spinner().adapter)
    }

    @Test
    fun bassBoostBarSetsTheStrength() {
        val bar = StartApp.openEqualizer().findViewById<SeekBar>(R.id.sbBassBoost)
        // A tap three quarters of the way along the horizontal bar should land above the middle.
        tap(bar, bar.width * 0.75f, bar.height / 2f)
        assertTrue(bar.progress > 500)
        // The bar's progress maps one to one onto the BassBoost strength.
        assertEquals(bar.progress, PinNotifyService.mBassBoost!!.properties.strength.toInt())
    }

    @Test
    fun presetsListSavedModesFirstAndEachKindSetsBarsBandsAndTheKeptPosition() {
        // The mode is inserted before the screen opens, so the first load lists it.
        onIo { dao.insertMode(Mode("Mine", "-1500", "-750", "0", "750", "1500")) }
        var activity = StartApp.openEqualizer()
        val names = (0 until activity.spinner().count).map { activity.spinner().getItemAtPosition(it) }
        // Saved modes come before the preset names in R.array.mode.
        assertEquals(listOf("Mine") + activity.resources.getStringArray(R.array.mode), names)

        // Custom takes its levels from the service's customMode, so these values show which source
        // was applied.
        PinNotifyService.customMode = arrayListOf("10", "20", "30", "40", "50")
        val rock = listOf(500, 300, -100, 300, 500)
        // With one saved mode, position 0 is "Mine", 10 is Custom (the last entry) and 8 is a
        // preset whose levels the rock list gives.
        for ((position, levels) in listOf(0 to listOf(-1500, -750, 0, 750, 1500),
                10 to listOf(10, 20, 30, 40, 50), 8 to rock)) {
            activity.spinner().setSelection(position)
            StartApp.idleUntil { bandLevels() == levels }
            assertEquals(levels.map { it + 1500 }, bars.map { activity.findViewById<SeekBar>(it).progress })
            // Every selection is kept under "current_mode".
            assertEquals(position, PrefUtils.getInt("current_mode", -1))
        }

        // A fresh screen selects the kept position and applies its levels again.
        activity = StartApp.openEqualizer()
        assertEquals(8, activity.spinner().selectedItemPosition)
        StartApp.idleUntil { bandLevels() == rock }
    }

    @Test
    fun saveOnCustomStoresTheModeAndShowsItFirstElseSaysItIsSavedAlready() {
        val activity = StartApp.openEqualizer()
        val save = activity.findViewById<View>(R.id.imgSave)
        // The first selection is not Custom, so save only reports that the mode is already saved.
        save.performClick()
        assertEquals(activity.getString(R.string.this_mode_has_saved), ShadowToast.getTextOfLatestToast())

        // With no saved modes, the last position is Custom, and customMode is all "0" here.
        activity.spinner().setSelection(activity.spinner().count - 1)
        StartApp.idleUntil { bandLevels() == listOf(0, 0, 0, 0, 0) }
        save.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val ok = dialog.findViewById<TextView>(R.id.tvOk)
        // OK stays disabled until a name is typed.
        assertFalse(ok.isEnabled)
        dialog.findViewById<EditText>(R.id.etName).setText("Mine")
        assertTrue(ok.isEnabled)
        ok.performClick()

        StartApp.idleUntil { activity.spinner().getItemAtPosition(0) == "Mine" }
        assertEquals(0, activity.spinner().selectedItemPosition)
        assertEquals(activity.getString(R.string.save_mode_successful), ShadowToast.getTextOfLatestToast())
        // The row stores the levels that were live, here 0 for band 3.
        assertEquals("0", onIo { dao.getModeByName("Mine") }!!.value3)
    }

    @Test
    fun modeStoreInsertReplacesListsFindsUpdatesDeletesAndKeepsRowsOnReopening() {
        // Inserting an existing name replaces that row, and update finds its row by name.
        onIo {
            dao.insertMode(Mode("Mine", "1", "2", "3", "4", "5"))
            dao.insertMode(Mode("Mine", "5", "4", "3", "2", "1"))
            dao.insertMode(Mode("Other"))
            dao.updateMode(Mode("Other", value3 = "700"))
        }
        assertEquals(listOf("Mine", "Other"), onIo { dao.getAllMode() }.map { it.name })
        assertEquals("5", onIo { dao.getModeByName("Mine") }!!.value1)

        // Reopening shows that the rows were kept on disk.
        forgetDatabase()
        assertEquals("700", onIo { dao.getModeByName("Other") }!!.value3)
        // The row is found by name alone, even though the other values are defaults.
        onIo { dao.deleteMode(Mode("Mine")) }
        assertEquals(listOf("Other"), onIo { dao.getAllMode() }.map { it.name })
        assertNull(onIo { dao.getModeByName("Mine") })
    }

    @Test
    fun firstOpenAsksForOneShortcutToTheEqualizerAndTheNextAsksForNone() {
        StartApp.openEqualizer()
        val shortcuts = App.instance.getSystemService(ShortcutManager::class.java)
        assertEquals(EqualizerActivity::class.java.name,
            shortcuts.pinnedShortcuts.single().intent!!.component!!.className)

        // Clearing the recorded pins shows that the second open makes no new request.
        ShadowShortcutManager.reset()
        StartApp.openEqualizer()
        assertTrue(shortcuts.pinnedShortcuts.isEmpty())
    }

    @Test
    fun spinnerRowsShowModeNamesTheClosedOneWithoutDivider() {
        val spinner = StartApp.openEqualizer().spinner()
        // getView gives the closed spinner's face; position 1 is the preset "Pop".
        val closed = spinner.adapter.getView(1, null, spinner)
        assertEquals("Pop", closed.findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals(View.GONE, closed.findViewById<View>(R.id.vDivider).visibility)

        // Drop-down rows keep the divider that the closed face hides.
        val row = spinner.adapter.getDropDownView(2, null, spinner)
        assertEquals("Classic", row.findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.vDivider).visibility)
    }
}
