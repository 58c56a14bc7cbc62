/*
 * Builds an Enhanced Metafile of three records in memory: a header, one record drawing the whole
 * DIB stretched over the bitmap's bounds, and an end-of-file record. It then copies the finished
 * file to the stream.
 */
package com.velrevia.lib.graphics.devicedrivers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes printed pages as Enhanced Metafiles (EMF).
 */
public class DeviceDriverEMF extends AbstractRasterMetafileDeviceDriver {

	private static final int EMR_HEADER = 1;
	private static final int EMR_EOF = 14;
	private static final int EMR_STRETCHDIBITS = 81;
	private static final int SRCCOPY = 0x00CC0020;
	private static final int ENHMETA_SIGNATURE = 0x464D4520;

	protected void writeMetafile(OutputStream out, byte[] dib, int widthInPixels, int heightInPixels, double widthInMM, double heightInMM) throws IOException {
		int headerSize = 88;
		int bitmapInfoSize = 40;
		int bitsSize = dib.length - bitmapInfoSize;
		int stretchSize = 80 + dib.length;
		int eofSize = 20;
		// Record sizes add up to the total stored in the header: 88 + (80 + dib.length) + 20.
		int fileSize = headerSize + stretchSize + eofSize;

		ByteArrayOutputStream bytes = new ByteArrayOutputStream(fileSize);
		LittleEndian emf = new LittleEndian(bytes);

		emf.int32(EMR_HEADER);
		emf.int32(headerSize);
		// bounds in device pixels, inclusive
		emf.int32(0);
		emf.int32(0);
		emf.int32(widthInPixels - 1);
		emf.int32(heightInPixels - 1);
		// frame in hundredths of a millimetre, inclusive
		emf.int32(0);
		emf.int32(0);
		// The frame is inclusive in hundredths of a millimetre, so a 210 mm width gives 20999.
		emf.int32((int) Math.round(widthInMM * 100) - 1);
		emf.int32((int) Math.round(heightInMM * 100) - 1);
		emf.int32(ENHMETA_SIGNATURE);
		emf.int32(0x10000);
		emf.int32(fileSize);
		emf.int32(3);
		emf.int16(1);
		emf.int16(0);
		emf.int32(0);
		emf.int32(0);
		emf.int32(0);
		// the reference device: the bitmap's pixels at the page's size
		emf.int32(widthInPixels);
		emf.int32(heightInPixels);
		// Millimetre sizes are rounded and kept at least 1.
		emf.int32(Math.max(1, (int) Math.round(widthInMM)));
		emf.int32(Math.max(1, (int) Math.round(heightInMM)));

		emf.int32(EMR_STRETCHDIBITS);
		emf.int32(stretchSize);
		emf.int32(0);
		emf.int32(0);
		emf.int32(widthInPixels - 1);
		emf.int32(heightInPixels - 1);
		emf.int32(0);
		emf.int32(0);
		emf.int32(0);
		emf.int32(0);
		emf.int32(widthInPixels);
		emf.int32(heightInPixels);
		// The bitmap header follows the 80-byte fixed part of this record, and the pixel bits
		// follow the 40-byte header at offset 120.
		emf.int32(80);
		emf.int32(bitmapInfoSize);
		emf.int32(80 + bitmapInfoSize);
		emf.int32(bitsSize);
		emf.int32(0);
		emf.int32(SRCCOPY);
		emf.int32(widthInPixels);
		emf.int32(heightInPixels);
		emf.bytes(dib);

		emf.int32(EMR_EOF);
		emf.int32(eofSize);
		emf.int32(0);
		emf.int32(16);
		emf.int32(eofSize);

		// Nothing reaches the stream until the whole file is assembled.
		bytes.writeTo(out);
	}
}
