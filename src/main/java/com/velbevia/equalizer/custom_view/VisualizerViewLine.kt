/*
 * Draws waveform bytes as a connected line across the view. updateVisualizer stores the array and
 * invalidates the view, and onDraw turns each pair of neighbouring bytes into one segment. The
 * point buffer holds four floats per byte and is reused across frames.
 */
package com.velbevia.equalizer.custom_view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

class VisualizerViewLine : View {

    private var mBytes: ByteArray? = null
    private var mPoints: FloatArray? = null
    private val mRect = Rect()
    private val mForePaint = Paint()

    constructor(context: Context?) : super(context) {
        mForePaint.strokeWidth = 1f
        mForePaint.isAntiAlias = true
        mForePaint.color = Color.rgb(50, 255, 50)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        mForePaint.strokeWidth = 1f
        mForePaint.isAntiAlias = true
        mForePaint.color = Color.rgb(50, 255, 50)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mForePaint.strokeWidth = 1f
        mForePaint.isAntiAlias = true
        mForePaint.color = Color.rgb(50, 255, 50)
    }

    fun updateVisualizer(bytes: ByteArray) {
        mBytes = bytes
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        if (mBytes != null) {
            // The buffer is reallocated only when too small, with x0, y0, x1 and y1 for each
            // segment.
            if (mPoints == null || mPoints!!.size < mBytes!!.size * 4) {
                mPoints = FloatArray(mBytes!!.size * 4)
            }

            mRect.set(0, 0, width, height)
            // With fewer than two bytes the loop is empty, and drawLines is given a count of 0.
            for (i in 0 until mBytes!!.size - 1) {
                // Integer division spreads the n - 1 segments evenly over the width, truncating
                // each x.
                mPoints!![i * 4] = (mRect.width() * i / (mBytes!!.size - 1)).toFloat()
                mPoints!![i * 4 + 1] =
                    (mRect.height() / 2 + (mBytes!![i] + 128).toByte() * (mRect.height() / 2) / 128).toFloat()
                mPoints!![i * 4 + 2] = (mRect.width() * (i + 1) / (mBytes!!.size - 1)).toFloat()
                mPoints!![i * 4 + 3] =
                    (mRect.height() / 2 + (mBytes!![i + 1] + 128).toByte() * (mRect.height() / 2) / 128).toFloat()
            }
            // Only this frame's segments: the reused array may hold older ones past them.
            canvas?.drawLines(mPoints!!, 0, maxOf(mBytes!!.size - 1, 0) * 4, mForePaint)
        }
    }
}
