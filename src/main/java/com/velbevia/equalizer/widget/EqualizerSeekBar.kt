/*
 * A VerticalSeekBar whose three constructors each replace the thumb and progress drawables with
 * the same resources CusSeekBar uses, once the VerticalSeekBar constructor has run.
 */
package com.velbevia.equalizer.widget

import android.content.Context
import android.util.AttributeSet
import com.velbevia.equalizer.R

class EqualizerSeekBar : VerticalSeekBar {
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Unlike CusSeekBar, the thumb offset is not zeroed here.
        thumb = this.context.resources.getDrawable(R.drawable.ic_sb_thumb)
        progressDrawable = this.context.resources.getDrawable(R.drawable.sb_bg_horizontal)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        thumb = this.context.resources.getDrawable(R.drawable.ic_sb_thumb)
        progressDrawable = this.context.resources.getDrawable(R.drawable.sb_bg_horizontal)
    }

    constructor(context: Context?) : super(context) {
        thumb = this.context.resources.getDrawable(R.drawable.ic_sb_thumb)
        progressDrawable = this.context.resources.getDrawable(R.drawable.sb_bg_horizontal)
    }
}
