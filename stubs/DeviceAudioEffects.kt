// Stand-ins for a device's Equalizer and BassBoost. Robolectric's own report a band level range of
// [0, 0], which leaves the band bars no room, and fail to read a band level or a strength that was
// never set. These report -1500..1500 millibels, as many devices do, and 0 for a level or strength
// not yet set; the rest is Robolectric's. robolectric.properties gives them to the tests and the
// start.
package com.velbevia.equalizer.stubs

import android.media.audiofx.BassBoost
import android.media.audiofx.Equalizer

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Optional

import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAudioEffect
import org.robolectric.shadows.ShadowEqualizer

@Implements(Equalizer::class)
class ShadowDeviceEqualizer : ShadowEqualizer() {
    override fun getDefaultParameter(parameter: ByteBuffer): Optional<ByteBuffer> =
        when (parameterId(parameter)) {
            Equalizer.PARAM_LEVEL_RANGE -> Optional.of(shorts(-1500, 1500))
            Equalizer.PARAM_BAND_LEVEL -> Optional.of(shorts(0))
            else -> super.getDefaultParameter(parameter)
        }
}

@Implements(BassBoost::class)
class ShadowDeviceBassBoost : ShadowAudioEffect() {
    override fun getDefaultParameter(parameter: ByteBuffer): Optional<ByteBuffer> =
        if (parameterId(parameter) == BassBoost.PARAM_STRENGTH) Optional.of(shorts(0))
        else super.getDefaultParameter(parameter)
}

private fun parameterId(parameter: ByteBuffer) = parameter.duplicate().order(ByteOrder.nativeOrder()).getInt(0)

private fun shorts(vararg values: Short): ByteBuffer {
    val buffer = ByteBuffer.allocate(2 * values.size).order(ByteOrder.nativeOrder())
    values.forEach { buffer.putShort(it) }
    return buffer.rewind() as ByteBuffer
}
