/*
 * A horizontal SeekBar that, whichever of its three constructors runs, swaps in the app's thumb
 * and track drawables and sets the thumb offset to zero.
 */
package com.velbevia.equalizer.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar
import com.velbevia.equalizer.R

class CusSeekBar : SeekBar {

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        thumb = this.context.resources.getDrawable(R.drawable.ic_sb_thumb)
        // Assigning thumb resets the offset to half the thumb's width, so zeroing it must come
        // after that assignment; the thumb then centres on the track ends.
        thumbOffset = 0
        progressDrawable = this.context.resources.getDrawable(R.drawable.sb_bg_horizontal)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        thumb = this.context.resources.getDrawable(R.drawable.ic_sb_thumb)
        thumbOffset = 0
        progressDrawable = this.context.resources.getDrawable(R.drawable.sb_bg_horizontal)
    }

    constructor(context: Context?) : super(context) {
        thumb = this.context.resources.getDrawable(R.drawable.ic_sb_thumb)
        thumbOffset = 0
        progressDrawable = this.context.resources.getDrawable(R.drawable.sb_bg_horizontal)
    }
}
