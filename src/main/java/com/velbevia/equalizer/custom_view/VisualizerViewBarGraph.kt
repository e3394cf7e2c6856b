/*
 * Renders FFT data as side-by-side columns of stacked bitmap tiles, green at the bottom through
 * yellow and orange to red at the top. updateVisualizerWithFft stores the bytes and invalidates
 * the view, and draw turns each real and imaginary pair into a dB value and stacks tiles up to
 * that height. onSizeChanged sets the tile step, the start row and magnitudePoints, so draw
 * depends on it having run. The try blocks log failures instead of throwing them.
 */
package com.velbevia.equalizer.custom_view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import com.velbevia.equalizer.R
import kotlin.math.log10

class VisualizerViewBarGraph : View {

    /**
     * Tile rows per column, and also the length of images and mBmpArray.
     */
    private val IMAGES_LENGTH: Int = 15
    private var magnitudePoints: IntArray? = null
    private var no_of_columns: Int = 2
    private var images_drawn_starting_point: Int = 0
    private var changeFromTop: Float = 0f
    private var changeFromLeft: Float = 0f
    private val mBmpArray = arrayOfNulls<Bitmap>(IMAGES_LENGTH)
    private var mBytes: ByteArray? = null
    private var mPaint: Paint? = null
    private val images = intArrayOf(
        R.drawable.green, R.drawable.green, R.drawable.green, R.drawable.green, R.drawable.green,
        R.drawable.yellow, R.drawable.yellow, R.drawable.yellow, R.drawable.yellow, R.drawable.yellow,
        R.drawable.orange, R.drawable.orange,
        R.drawable.red, R.drawable.red, R.drawable.red
    )

    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The tile height leaves IMAGES_LENGTH - 1 pixels out of h. For h = 300, tilesHeight = 286,
        // the tile is 19 px, the step is 21.5 px and the bottom row is at y = 279.
        val tilesHeight = h - (IMAGES_LENGTH - 1)
        // Column width is w / 2.4, so w = 480 gives 200 px per column.
        val wTileSize: Int = (w / 2.4).toInt()
        val hTileSize = tilesHeight / IMAGES_LENGTH
        magnitudePoints = IntArray(no_of_columns)
        changeFromLeft = wTileSize.toFloat()
        changeFromTop = hTileSize + 2.5f
        // Top edge of the bottom row, one step up from the view's bottom edge.
        images_drawn_starting_point = h - changeFromTop.toInt()
    }

    private fun init() {
        mPaint = Paint()
        mPaint?.color = Color.argb(200, 156, 138, 252)
        mPaint?.strokeWidth = 60f
        mPaint?.isAntiAlias = true
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        if (mBytes == null) return

        // All 15 tiles are decoded from resources again on every frame that has data.
        for (i in 0 until IMAGES_LENGTH) loadTile(i, images[i])

        // Magnitude in dB from the real and imaginary FFT parts of each column
        for (i in 0 until no_of_columns) {
            val rfk = mBytes?.get(2 * i)
            val ifk = mBytes?.get(2 * i + 1)
            // Byte times Byte promotes to Int, so the sum lies between 0 and 32768 without
            // overflow.
            val magnitude = rfk!! * rfk + ifk!! * ifk
            val dbValue: Int = (10 * log10(magnitude.toDouble())).toInt()
            // A magnitude of 1000 is 30 dB, so m = 50 and the column climbs 50 / 15 = 3 rows.
            val m = dbValue * 2 - 10
            try {
                magnitudePoints!![i] = m
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        var x = 0
        try {
            for (column in 0 until no_of_columns) {
                var cnt = 0
                var row = images_drawn_starting_point
                for (j in 0 until IMAGES_LENGTH) {
                    if (cnt < 14) {
                        canvas.drawBitmap(mBmpArray[cnt]!!, x.toFloat(), row.toFloat(), mPaint)
                        // m / 15 is integer division, so m = 30 puts the threshold at row
                        // index 2. The column rises up to it, then its top tile is drawn again.
                        if (j < (magnitudePoints!![column] / IMAGES_LENGTH))
                            ++cnt
                    } else {
                        canvas.drawBitmap(mBmpArray[cnt]!!, x.toFloat(), row.toFloat(), mPaint)
                        --cnt
                    }
                    // Each counted tile raises the row by one step, and once cnt stops growing,
                    // later passes repaint the same tile in place.
                    row = images_drawn_starting_point - changeFromTop.toInt() * cnt
                }
                // The next column starts one tile width to the right.
                x += changeFromLeft.toInt()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * On a decode failure the slot keeps its earlier bitmap, which is null before the first
     * success.
     */
    private fun loadTile(key: Int, resId: Int) {
        try {
            mBmpArray[key] = BitmapFactory.decodeResource(resources, resId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Expects interleaved real and imaginary bytes; only the first 2 * no_of_columns are read.
     */
    fun updateVisualizerWithFft(bytes: ByteArray) {
        mBytes = bytes
        invalidate()
    }
}
