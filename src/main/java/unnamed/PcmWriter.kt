/*
 * Writes a decoder's PCM output to the stream as 16 kHz mono 16-bit little-endian samples, the
 * format CommonUtils.writeWavHeader declares: channels are averaged into one, 8-bit and float
 * samples are scaled to 16 bits, and other sample rates are resampled by linear interpolation.
 * sampleCount counts the samples written so far.
 */
package unnamed

import android.media.AudioFormat
import android.media.MediaFormat
import java.io.OutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

class PcmWriter(private val stream: OutputStream, outputFormat: MediaFormat) {
    private val channels = outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
    private val sampleRate = outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE)
    private val encoding =
        if (outputFormat.containsKey(MediaFormat.KEY_PCM_ENCODING)) outputFormat.getInteger(MediaFormat.KEY_PCM_ENCODING)
        else AudioFormat.ENCODING_PCM_16BIT
    private val bytesPerSample = when (encoding) {
        AudioFormat.ENCODING_PCM_16BIT -> 2
        AudioFormat.ENCODING_PCM_8BIT -> 1
        AudioFormat.ENCODING_PCM_FLOAT -> 4
        else -> throw IllegalStateException("Unsupported PCM encoding $encoding")
    }

    // Index of the next input frame, and the mono value of the frame before it
    private var inputFrames = 0L
    private var previous = 0

    var sampleCount = 0
        private set

    fun write(buffer: ByteBuffer) {
        val input = buffer.slice().order(ByteOrder.LITTLE_ENDIAN)
        val frames = input.remaining() / (bytesPerSample * channels)
        val out = ByteBuffer.allocate(((frames * OUTPUT_RATE / sampleRate + 2) * 2).toInt()).order(ByteOrder.LITTLE_ENDIAN)
        repeat(frames) {
            var sum = 0
            repeat(channels) {
                sum += when (encoding) {
                    AudioFormat.ENCODING_PCM_8BIT -> ((input.get().toInt() and 0xFF) - 128) shl 8
                    AudioFormat.ENCODING_PCM_FLOAT -> (input.getFloat().coerceIn(-1f, 1f) * 32767).toInt()
                    else -> input.getShort().toInt()
                }
            }
            val current = sum / channels
            // Output sample k sits at input position k * sampleRate / 16000; each one at or before
            // this frame is interpolated between the previous frame and this one.
            while (sampleCount * sampleRate.toLong() <= inputFrames * OUTPUT_RATE) {
                val value = if (inputFrames == 0L) current else {
                    val offset = sampleCount * sampleRate.toLong() - (inputFrames - 1) * OUTPUT_RATE
                    previous + ((current - previous) * offset / OUTPUT_RATE).toInt()
                }
                out.putShort(value.toShort())
                sampleCount++
            }
            previous = current
            inputFrames++
        }
        stream.write(out.array(), 0, out.position())
    }

    private companion object {
        const val OUTPUT_RATE = 16000L
    }
}
