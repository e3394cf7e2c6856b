/*
 * Shows a short toast with the given text in the given context.
 */
package com.velbevia.equalizer.utils

import android.content.Context
import android.widget.Toast

object Utils {
    fun showMessage(context: Context, text: String) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }
}
