/*
 * Builds a pinned-shortcut request for the equalizer screen and passes it to
 * ShortcutManagerCompat, which forwards it to the launcher.
 */
package com.velbevia.equalizer.utils

import android.content.Context
import android.content.Intent
import android.support.v4.content.pm.ShortcutInfoCompat
import android.support.v4.content.pm.ShortcutManagerCompat
import android.support.v4.graphics.drawable.IconCompat

import com.velbevia.equalizer.R
import com.velbevia.equalizer.view.activity.EqualizerActivity

object IntentUtils {
    /**
     * Asks the launcher for a home-screen shortcut that opens EqualizerActivity, with the app's
     * name and icon.
     */
    fun createEqualizerShortCut(context: Context) {
        // ACTION_MAIN is set because a shortcut's intent must carry an action.
        val intent = Intent(context, EqualizerActivity::class.java).setAction(Intent.ACTION_MAIN)
        // The id is fixed, so every request names the same shortcut.
        val shortcut = ShortcutInfoCompat.Builder(context, "equalizer")
            .setShortLabel(context.getString(R.string.app_name))
            .setIcon(IconCompat.createWithResource(context, R.mipmap.ic_launcher))
            .setIntent(intent)
            .build()
        // With a null callback, the app is not told whether the launcher accepted the pin.
        ShortcutManagerCompat.requestPinShortcut(context, shortcut, null)
    }
}
