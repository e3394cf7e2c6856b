/*
 * A VerticalSeekBar whose three constructors each replace only the thumb drawable, keeping
 * whatever progress drawable the superclass or XML attributes provide.
 */
package com.velbevia.equalizer.widget

import android.content.Context
import android.util.AttributeSet
import com.velbevia.equalizer.R

class VolumeSeekBar : VerticalSeekBar {
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // This runs after super, so it overrides any thumb given in XML.
        thumb = this.context.resources.getDrawable(R.drawable.ic_sb_thumb)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        thumb = this.context.resources.getDrawable(R.drawable.ic_sb_thumb)
    }

    constructor(context: Context?) : super(context) {
        thumb = this.context.resources.getDrawable(R.drawable.ic_sb_thumb)
    }
}
