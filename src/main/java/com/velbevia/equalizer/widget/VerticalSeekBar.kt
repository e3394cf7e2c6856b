package com.velbevia.equalizer.widget

import android.content.Context
import android.graphics.Canvas
import android.os.Bundle
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.SeekBar

/**
 * A SeekBar drawn and dragged vertically: the bottom is 0 and the top is max. The SeekBar
 * underneath lays itself out with width and height swapped and is drawn turned by -90 degrees.
 */
open class VerticalSeekBar : SeekBar {
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?) : super(context)

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(h, w, oldh, oldw)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec)
        setMeasuredDimension(measuredHeight, measuredWidth)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.rotate(-90f)
        canvas.translate(-height.toFloat(), 0f)
        super.onDraw(canvas)
    }

    /**
     * Sets the progress at the touch's height as a user's change (an accessibility action is the
     * SeekBar's public way to that): the turned track runs from paddingLeft above the bottom to
     * paddingRight below the top.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        val fraction = (height - paddingLeft - event.y) / (height - paddingLeft - paddingRight)
        val value = Bundle()
        value.putFloat(AccessibilityNodeInfo.ACTION_ARGUMENT_PROGRESS_VALUE, fraction * max)
        performAccessibilityAction(android.R.id.accessibilityActionSetProgress, value)
        updateThumb()
        return true
    }

    /** Moves the thumb to the progress, which the SeekBar places along the unswapped width. */
    fun updateThumb() {
        onSizeChanged(width, height, 0, 0)
    }
}
