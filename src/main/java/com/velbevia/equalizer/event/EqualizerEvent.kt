package com.velbevia.equalizer.event

/**
 * band is the band index and is ignored when type is TYPE_CHANGE_BASS_BOOST.
 */
class EqualizerEvent {

    companion object {
        const val TYPE_CHANGE_BASS_BOOST = 1
        const val TYPE_CHANGE_EQUALIZER = 2
    }

    var band = 0
    var level = 0
    var type = 0

    constructor()

    constructor(band: Int, level: Int, type: Int){
        this.band = band
        this.level = level
        this.type = type
    }
}
