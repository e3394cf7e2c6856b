package com.velbevia.equalizer.utils

import android.content.Context
import android.content.SharedPreferences

import com.velbevia.equalizer.application.App

/**
 * The app's preferences, reached through App.instance. Band level lists are kept in order as one
 * comma-separated string.
 */
object PrefUtils {
    private const val CUSTOM_MODE = "custom_mode"
    private const val LAST_MODE = "last_mode"

    private fun prefs(): SharedPreferences =
        App.instance.getSharedPreferences("equalizer", Context.MODE_PRIVATE)

    fun getBoolean(key: String, defValue: Boolean) = prefs().getBoolean(key, defValue)

    fun putBoolean(key: String, value: Boolean) = prefs().edit().putBoolean(key, value).apply()

    fun getInt(key: String, defValue: Int) = prefs().getInt(key, defValue)

    fun putInt(key: String, value: Int) = prefs().edit().putInt(key, value).apply()

    /** The Custom preset's five band levels, "0" each until one is saved. */
    fun getCustomMode(): List<String> = getList(CUSTOM_MODE) ?: List(5) { "0" }

    fun putCustomMode(list: List<String>) = putList(CUSTOM_MODE, list)

    /** The band levels saved when the task was removed; none until then. */
    fun getLastMode(): List<String> = getList(LAST_MODE) ?: emptyList()

    fun putLastMode(list: List<String>) = putList(LAST_MODE, list)

    private fun getList(key: String) = prefs().getString(key, null)?.split(",")

    private fun putList(key: String, list: List<String>) =
        prefs().edit().putString(key, list.joinToString(",")).apply()
}
