/*
 * Binds an equalizer screen of five band bars and a bass boost bar to the equalizer state held in
 * PinNotifyService, and posts each bar change to EventBus as an EqualizerEvent for other code to
 * apply. Band bars store progress offset by half the level range, so the centre of a bar means
 * level zero. Modes are read from the database on the io scheduler and shown in the spinner ahead
 * of the built-in names. Picking a mode moves the bars, which goes through onProgressChanged and
 * posts the new levels. Saving writes the current bar levels as a new named row.
 */
package com.velbevia.equalizer.view.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.SeekBar

import com.velbevia.equalizer.R
import com.velbevia.equalizer.database.mode_db.Mode
import com.velbevia.equalizer.database.mode_db.ModeDao
import com.velbevia.equalizer.database.MyDatabase
import com.velbevia.equalizer.event.EqualizerEvent
import com.velbevia.equalizer.event.OnOffEvent
import com.velbevia.equalizer.model.Band
import com.velbevia.equalizer.service.PinNotifyService
import com.velbevia.equalizer.utils.IntentUtils
import com.velbevia.equalizer.utils.PrefUtils
import com.velbevia.equalizer.utils.Utils
import com.velbevia.equalizer.view.adapter.SpinAdapter
import com.velbevia.equalizer.view.base.BaseActivity
import com.velbevia.equalizer.view.dialog.EnterModeNameDialog

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_equalizer.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EqualizerActivity : BaseActivity(), SeekBar.OnSeekBarChangeListener,
	View.OnClickListener, CompoundButton.OnCheckedChangeListener,
	AdapterView.OnItemSelectedListener,
	EnterModeNameDialog.IEnterModeNameDialog {
	/**
	 * Caps how many device bands get wired to bars, since the layout holds five.
	 */
	private val MAX_BANDS = 5
	private var num_bands: Int = 0
	/**
	 * True only while a finger is on a band bar, so that only hand-made changes are written into
	 * the custom mode.
	 */
	private var adjusting: Boolean = false

	private var listSb: MutableList<Band> = mutableListOf()
	private lateinit var spinAdapter: SpinAdapter
	/**
	 * Name of the selected spinner entry; it stays empty until the first selection arrives.
	 */
	private var currentItem = ""
	/**
	 * Saved mode names come first, then the built-in names from resources; new saves go in at
	 * index zero.
	 */
	private val listModes: MutableList<String> = mutableListOf()
	private lateinit var modeDao: ModeDao
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_equalizer)
		initView()
		createShortCut()
		EventBus.getDefault().register(this)
	}

	override fun onDestroy() {
		super.onDestroy()
		EventBus.getDefault().unregister(this)
	}

	@SuppressLint("ClickableViewAccessibility")
	private fun initView() {
		modeDao = MyDatabase.getMyDb(getMActivity()).getModeDao()
		// The checkbox is set before its listener is attached, so this does not post an
		// OnOffEvent.
		cbEnableEqualizer.isChecked = PinNotifyService.equalizerEnable
		getSeekbars()
		if (PinNotifyService.equalizer != null) {
			num_bands = PinNotifyService.equalizer!!.numberOfBands.toInt()
			for (i in 0 until num_bands) {
				if (i >= MAX_BANDS) break
				// The bar range equals the device level range. For example, levels from -1500 to
				// 1500 give a max of 3000.
				listSb[i].sb!!.max = PinNotifyService.maxLevel - PinNotifyService.minLevel

				// A touch listener marks the start of a drag, because onStartTrackingTouch is also
				// called here by hand on ACTION_DOWN.
				listSb[i].sb!!.setOnTouchListener { _, event ->
					when (event.action) {
						MotionEvent.ACTION_DOWN -> {
							onStartTrackingTouch(listSb[i].sb!!)
						}
						MotionEvent.ACTION_UP -> {
							adjusting = false
						}
					}
					// The listener returns what the activity's onTouchEvent returns; when that is
					// false, the SeekBar still handles the touch itself.
					onTouchEvent(event)
				}
			}
			// Runs after each bar's max is set, so progress values are not clamped to the default
			// range.
			updateBandsLevel()
		}
		if (PinNotifyService.mBassBoost != null) {
			val strength = PinNotifyService.mBassBoost!!.properties.strength
			sbBassBoost.setProgress(strength.toInt())
		}
		initSpinMode()
		imgBack.setOnClickListener(this)
		cbEnableEqualizer.setOnCheckedChangeListener(this)
		sb1.setOnSeekBarChangeListener(this)
		sb2.setOnSeekBarChangeListener(this)
		sb3.setOnSeekBarChangeListener(this)
		sb4.setOnSeekBarChangeListener(this)
		sb5.setOnSeekBarChangeListener(this)
		sbBassBoost.setOnSeekBarChangeListener(this)
		imgSave.setOnClickListener(this)
		spMode.onItemSelectedListener = this
	}

	private fun createShortCut() {
		// The preference flag makes the shortcut get created once per install.
		if (!PrefUtils.getBoolean("short_cut_created", false)) {
			IntentUtils.createEqualizerShortCut(getMActivity())
			PrefUtils.putBoolean("short_cut_created", true)
		}
	}

	private fun getSeekbars() {
		listSb.add(Band(sb1, tv1))
		listSb.add(Band(sb2, tv2))
		listSb.add(Band(sb3, tv3))
		listSb.add(Band(sb4, tv4))
		listSb.add(Band(sb5, tv5))
	}

	@SuppressLint("CheckResult")
	private fun initSpinMode() {
		// The database read is kept off the main thread; the adapter and the restored selection
		// are applied back on the main thread.
		Observable.just(1)
			.map {
				modeDao.getAllMode()
			}
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe({
				for (i in it) {
					listModes.add(i.name)
				}
				listModes.addAll(resources.getStringArray(R.array.mode))
				spinAdapter = SpinAdapter(getMActivity(), listModes)
				spMode.adapter = spinAdapter
				// This restores the last chosen position, which triggers onItemSelected and so
				// applies that mode.
				spMode.setSelection(PrefUtils.getInt("current_mode", 0))
			}, {
				// loading errors are ignored
			})

	}

	private fun updateBandsLevel() {
		for (i in 0 until num_bands) {
			if (i >= listSb.size) break
			// Converts a level to progress by adding half the range. With a range of 3000, level
			// -300 becomes progress 1200.
			val level = PinNotifyService.equalizer!!.getBandLevel(i.toShort()).toInt() +
				(PinNotifyService.maxLevel - PinNotifyService.minLevel) / 2
			listSb[i].sb!!.progress = level
		}
	}

	override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
		if (sbBassBoost === seekBar) {
			// For bass boost, the progress is sent as it is, without centring.
			val event = EqualizerEvent(0, progress, EqualizerEvent.TYPE_CHANGE_BASS_BOOST)
			EventBus.getDefault().post(event)
		} else {
			// Finds which band bar changed by identity and uses its index as the band number in
			// the event.
			for (i in listSb.indices) {
				if (listSb[i].sb === seekBar) {
					// The inverse of the offset in updateBandsLevel: progress 1200 with a range of
					// 3000 gives level -300.
					val level =
						progress - (PinNotifyService.maxLevel - PinNotifyService.minLevel) / 2
					val event = EqualizerEvent(i, level, EqualizerEvent.TYPE_CHANGE_EQUALIZER)
					EventBus.getDefault().post(event)
					listSb[i].tv!!.text = level.toString()
					// Changes made by changeMode or updateBandsLevel arrive here too, but they
					// leave customMode and its preference unchanged.
					if (adjusting) {
						PinNotifyService.customMode[i] = level.toString()
						PrefUtils.putCustomMode(PinNotifyService.customMode)
					}
				}
			}
		}

	}

	override fun onStartTrackingTouch(seekBar: SeekBar?) {
		if (seekBar !== sbBassBoost) {
			// This moves the spinner to its last entry whenever a band bar is touched, once the modes
			// have loaded. The bass boost bar leaves the mode alone.
			if (::spinAdapter.isInitialized)
				spMode.setSelection(spinAdapter.count - 1)
			// This is also set by the ACTION_DOWN touch handler and cleared on ACTION_UP.
			adjusting = true
		}
	}

	override fun onStopTrackingTouch(seekBar: SeekBar?) {
	}

	override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
		when (buttonView?.id) {
			// Without a live equalizer, the toggle changes only the checkbox and not the shared
			// flag.
			R.id.cbEnableEqualizer -> if (PinNotifyService.equalizer != null) {
				PinNotifyService.equalizerEnable = isChecked
				EventBus.getDefault().post(
					OnOffEvent(isChecked)
				)
			}
		}
	}

	override fun onClick(v: View?) {
		when (v?.id) {
			R.id.imgBack -> onBackPressed()
			R.id.imgSave -> {
				// Only the "Custom" entry can be saved under a new name; any other entry just
				// shows a message.
				when (currentItem) {
					"Custom" -> {
						val dialog = EnterModeNameDialog(getMActivity(), this)
						dialog.show()

					}
					else -> Utils.showMessage(
						getMActivity(),
						getString(R.string.this_mode_has_saved)
					)

				}
			}
		}
	}

	@SuppressLint("CheckResult")
	override fun onClickAccept(name: String) {
		Observable.just(1)
			.map {
				// Each band's progress is turned back into a level the same way as in
				// onProgressChanged.
				val value1 =
					sb1.progress - (PinNotifyService.maxLevel - PinNotifyService.minLevel) / 2
				val value2 =
					sb2.progress - (PinNotifyService.maxLevel - PinNotifyService.minLevel) / 2
				val value3 =
					sb3.progress - (PinNotifyService.maxLevel - PinNotifyService.minLevel) / 2
				val value4 =
					sb4.progress - (PinNotifyService.maxLevel - PinNotifyService.minLevel) / 2
				val value5 =
					sb5.progress - (PinNotifyService.maxLevel - PinNotifyService.minLevel) / 2
				val mode = Mode(
					name = name,
					value1 = value1.toString(),
					value2 = value2.toString(),
					value3 = value3.toString(),
					value4 = value4.toString(),
					value5 = value5.toString()
				)
				// Runs on the io scheduler because subscribeOn applies to the whole chain. The
				// main thread is used only after observeOn.
				modeDao.insertMode(mode)
				mode
			}
			.observeOn(AndroidSchedulers.mainThread())
			.subscribeOn(Schedulers.io())
			.subscribe({
				// The new name goes to the top of the list to match the order used in
				// initSpinMode, and selecting index 0 then applies it.
				listModes.add(0, it.name)
				spinAdapter.notifyDataSetChanged()
				spMode.setSelection(0)
				Utils.showMessage(getMActivity(), getString(R.string.save_mode_successful))
			}, {
				Utils.showMessage(getMActivity(), getString(R.string.save_mode_failed))
			})
	}

	override fun onNothingSelected(parent: AdapterView<*>?) {
	}

	@SuppressLint("CheckResult")
	override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
		// The position is stored rather than the name, and it is read back in initSpinMode.
		PrefUtils.putInt("current_mode", position)
		currentItem = spinAdapter.getItem(position)
		when (currentItem) {
			"Custom" -> changeMode(PinNotifyService.customMode.toTypedArray())
			"Normal" -> changeMode(resources.getStringArray(R.array.normal))
			"Pop" -> changeMode(resources.getStringArray(R.array.pop))
			"Classic" -> changeMode(resources.getStringArray(R.array.classic))
			"Dance" -> changeMode(resources.getStringArray(R.array.dance))
			"Hiphop" -> changeMode(resources.getStringArray(R.array.hiphop))
			"Latin" -> changeMode(resources.getStringArray(R.array.latin))
			"Metal" -> changeMode(resources.getStringArray(R.array.metal))
			"Rock" -> changeMode(resources.getStringArray(R.array.rock))
			"Flat" -> changeMode(resources.getStringArray(R.array.flat))
			else -> {
				// user-saved modes are loaded from the database
				Observable.just(currentItem)
					.map {
						// A name with no row ends in the error handler below, leaving the bars as they are.
						val mode = modeDao.getModeByName(it)!!
						arrayOf(
							mode.value1,
							mode.value2,
							mode.value3,
							mode.value4,
							mode.value5
						)
					}
					.observeOn(AndroidSchedulers.mainThread())
					.subscribeOn(Schedulers.io())
					.subscribe({
						changeMode(it)
					}, {
						// loading errors are ignored
					})

			}
		}
	}

	/**
	 * Each string is parsed as an integer level and applied to the bar at the same index, starting
	 * from band zero.
	 */
	private fun changeMode(list: Array<String>) {
		for ((index, value) in list.withIndex()) {
			listSb[index].sb!!.progress =
				value.toInt() + (PinNotifyService.maxLevel - PinNotifyService.minLevel) / 2
			// Redraws the thumb after the progress is set from code.
			listSb[index].sb!!.updateThumb()
		}
	}

	/**
	 * Keeps the checkbox in step with on/off events posted by this screen or elsewhere.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onOffEqualizer(event: OnOffEvent) {
		cbEnableEqualizer.isChecked = event.isOn
	}
}
