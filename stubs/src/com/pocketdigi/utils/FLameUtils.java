// Stand-in for the pocketdigi JNI LAME wrapper (not on Maven Central): encodes raw 16-bit
// big-endian PCM (as written by DataOutputStream.writeShort) to MP3 with jump3r, a Java LAME port.
package com.pocketdigi.utils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;

import de.sciss.jump3r.lowlevel.LameEncoder;

public class FLameUtils {
	private final int channels, sampleRate, bitrate;

	public FLameUtils(int channels, int sampleRate, int bitrate) {
		this.channels = channels;
		this.sampleRate = sampleRate;
		this.bitrate = bitrate;
	}

	public boolean raw2mp3(String rawPath, String mp3Path) {
		LameEncoder encoder = new LameEncoder(new AudioFormat(sampleRate, 16, channels, true, true), bitrate,
				channels == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_JOINT_STEREO,
				LameEncoder.QUALITY_MIDDLE, false);
		byte[] pcm = new byte[encoder.getPCMBufferSize()];
		byte[] mp3 = new byte[encoder.getMP3BufferSize()];
		try (InputStream in = new FileInputStream(rawPath); OutputStream out = new FileOutputStream(mp3Path)) {
			int n;
			do {
				int r;
				n = 0;
				while (n < pcm.length && (r = in.read(pcm, n, pcm.length - n)) > 0) n += r;
				n -= n % (2 * channels);
				out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, n, mp3));
			} while (n == pcm.length);
			out.write(mp3, 0, encoder.encodeFinish(mp3));
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			encoder.close();
		}
	}
}
