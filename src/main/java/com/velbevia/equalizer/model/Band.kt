/*
 * Pairs a band's seek bar with its text label, both optional.
 */
package com.velbevia.equalizer.model

import android.widget.TextView

import com.velbevia.equalizer.widget.EqualizerSeekBar

class Band(var sb: EqualizerSeekBar? = null, var tv: TextView? = null)
