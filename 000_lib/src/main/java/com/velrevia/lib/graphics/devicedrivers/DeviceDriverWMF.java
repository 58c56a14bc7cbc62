/*
 * Builds a complete placeable Windows Metafile in memory around one device-independent bitmap,
 * then copies it to the stream in one go and leaves the stream open. The record list is built
 * first so that its size in 16-bit words is known before the two headers are written. The headers
 * carry the bounding box, units per inch, total size and largest record.
 */
package com.velrevia.lib.graphics.devicedrivers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes printed pages as placeable Windows Metafiles (WMF).
 */
public class DeviceDriverWMF extends AbstractRasterMetafileDeviceDriver {

	private static final int PLACEABLE_KEY = 0x9AC6CDD7;
	private static final int META_SETWINDOWORG = 0x020B;
	private static final int META_SETWINDOWEXT = 0x020C;
	private static final int META_STRETCHDIB = 0x0F43;
	private static final int SRCCOPY = 0x00CC0020;

	protected void writeMetafile(OutputStream out, byte[] dib, int widthInPixels, int heightInPixels, double widthInMM, double heightInMM) throws IOException {
		// logical units: the bitmap's pixels, widthInPixels of them over the page's width
		int unitsPerInch = (int) Math.max(1, Math.round(widthInPixels / (widthInMM / 25.4)));
		// Capped because WMF coordinates are signed 16-bit values.
		int width = Math.min(widthInPixels, 0x7FFF);
		int height = Math.min(heightInPixels, 0x7FFF);

		ByteArrayOutputStream records = new ByteArrayOutputStream();
		LittleEndian wmf = new LittleEndian(records);

		wmf.int32(5);
		wmf.int16(META_SETWINDOWORG);
		wmf.int16(0);
		wmf.int16(0);

		wmf.int32(5);
		wmf.int16(META_SETWINDOWEXT);
		wmf.int16(height);
		wmf.int16(width);

		// Size in words: 28 bytes of size, function and parameters plus the bitmap, rounded up; an
		// odd byte is padded with zero below.
		int stretchWords = (28 + dib.length + 1) / 2;
		wmf.int32(stretchWords);
		wmf.int16(META_STRETCHDIB);
		wmf.int32(SRCCOPY);
		wmf.int16(0);
		wmf.int16(heightInPixels);
		wmf.int16(widthInPixels);
		wmf.int16(0);
		wmf.int16(0);
		wmf.int16(height);
		wmf.int16(width);
		wmf.int16(0);
		wmf.int16(0);
		wmf.bytes(dib);
		if (dib.length % 2 != 0) {
			records.write(0);
		}

		wmf.int32(3);
		wmf.int16(0);

		int recordWords = records.size() / 2;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream(22 + 18 + records.size());
		LittleEndian file = new LittleEndian(bytes);

		// Key low half first, then a zero word, a box from 0,0 to width,height, units per inch and
		// a reserved pair; the checksum XORs all ten.
		int[] placeable = { PLACEABLE_KEY & 0xFFFF, PLACEABLE_KEY >>> 16, 0, 0, 0, width, height, unitsPerInch, 0, 0 };
		int checksum = 0;
		for (int word : placeable) {
			file.int16(word);
			checksum ^= word;
		}
		file.int16(checksum);

		// The header is 9 words long, and the file size counts those 9 words; the largest record
		// is the bitmap one.
		file.int16(1);
		file.int16(9);
		file.int16(0x0300);
		file.int32(9 + recordWords);
		file.int16(0);
		file.int32(stretchWords);
		file.int16(0);

		bytes.write(records.toByteArray());
		bytes.writeTo(out);
	}
}
