/*
 * Drives the native decoder on the bundled clip. It splits off the first two units at their
 * 0,0,0,1 start codes and feeds them in turn into one decoder sized 432 by 720, then checks a
 * decoded pixel's colour. After a fresh init it checks that a fabricated unit is not reported as
 * success.
 */
package com.rendara.android.ds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NativeMethodTest {

	@Test
	public void decodesNalUnitsIntoRgb565() throws Exception {
		byte[] clip = Files.readAllBytes(Paths.get("src/main/assets/out.h264"));
		// Starts at 4 to skip the start code at the front; pps ends at the next start code, which
		// is also the first unit's length.
		int pps = 4;
		while (!(clip[pps] == 0 && clip[pps + 1] == 0 && clip[pps + 2] == 0 && clip[pps + 3] == 1)) {
			pps++;
		}
		int slice = pps + 4;
		while (!(clip[slice] == 0 && clip[slice + 1] == 0 && clip[slice + 2] == 0 && clip[slice + 3] == 1)) {
			slice++;
		}
		// Two bytes per pixel: 432 * 720 * 2 = 622080.
		byte[] out = new byte[432 * 720 * 2];
		NativeMethod.initDecoderStatic(432, 720);
		assertEquals(0, NativeMethod.decodeNalStatic(clip, pps, out));
		byte[] rest = Arrays.copyOfRange(clip, pps, slice);
		assertTrue(NativeMethod.decodeNalStatic(rest, rest.length, out) > 0);
		// The last pixel is stored low byte first. Red is the top 5 bits and green the middle 6,
		// so the expected values are 0xE0 >> 3 = 28 and 0x70 >> 2 = 28, each allowed to be off by
		// one.
		int pixel = (out[out.length - 1] & 0xff) << 8 | (out[out.length - 2] & 0xff);
		assertEquals(0xE0 >> 3, pixel >> 11, 1);
		assertEquals(0x70 >> 2, pixel >> 5 & 0x3f, 1);

		byte[] junk = { 0, 0, 0, 1, 0x65, (byte) 0x88, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77 };
		NativeMethod.initDecoderStatic(432, 720);
		assertTrue(NativeMethod.decodeNalStatic(junk, junk.length, out) <= 0);
	}
}
