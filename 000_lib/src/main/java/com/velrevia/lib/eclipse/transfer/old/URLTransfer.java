/*
 * Writes a URL and its title in one of two native formats chosen by the transfer type, and reads
 * either back. Writing joins URL and title with a newline, in UTF-16LE without byte order mark for
 * the Mozilla type and in UTF-8 otherwise. Reading guesses the encoding from the first two bytes,
 * cuts the text at the first NUL and takes the first line as the URL.
 */
package com.velrevia.lib.eclipse.transfer.old;

import java.nio.charset.StandardCharsets;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * Transfers a URL with its title, as web browsers drag them: "text/x-moz-url" in UTF-16 and
 * "_NETSCAPE_URL" in UTF-8, both as the URL and the title on separate lines.
 */
public class URLTransfer extends ByteArrayTransfer {

	private static final String MOZ_URL = "text/x-moz-url"; //$NON-NLS-1$
	private static final String NETSCAPE_URL = "_NETSCAPE_URL"; //$NON-NLS-1$
	private static final int MOZ_URL_ID = registerType(MOZ_URL);
	private static final int NETSCAPE_URL_ID = registerType(NETSCAPE_URL);

	private static final URLTransfer instance = new URLTransfer();


	/**
	 * A dragged URL and its title.
	 */
	public static class URLType {

		private final String url;
		private final String title;

		public URLType(String url, String title) {
			this.url = url;
			this.title = title;
		}

		public String getUrl() {
			return this.url;
		}

		public String getTitle() {
			return this.title;
		}

		public String toString() {
			return this.url;
		}
	}


	private URLTransfer() {
	}

	public static URLTransfer getInstance() {
		return instance;
	}

	protected int[] getTypeIds() {
		return new int[] { MOZ_URL_ID, NETSCAPE_URL_ID };
	}

	protected String[] getTypeNames() {
		return new String[] { MOZ_URL, NETSCAPE_URL };
	}

	protected boolean validate(Object object) {
		return object instanceof URLType;
	}

	protected void javaToNative(Object object, TransferData transferData) {
		if (!validate(object) || !isSupportedType(transferData)) {
			return;
		}
		URLType urlType = (URLType) object;
		// A null title is replaced by the URL, so the receiver always gets two lines.
		String text = urlType.getUrl() + "\n" + (urlType.getTitle() == null ? urlType.getUrl() : urlType.getTitle()); //$NON-NLS-1$
		byte[] bytes = transferData.type == MOZ_URL_ID ? text.getBytes(StandardCharsets.UTF_16LE) : text.getBytes(StandardCharsets.UTF_8);
		super.javaToNative(bytes, transferData);
	}

	protected Object nativeToJava(TransferData transferData) {
		if (!isSupportedType(transferData)) {
			return null;
		}
		byte[] bytes = (byte[]) super.nativeToJava(transferData);
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		// The encoding is guessed from the bytes themselves, not taken from transferData.type.
		String text = isUTF16(bytes) ? decodeUTF16(bytes) : new String(bytes, StandardCharsets.UTF_8);
		// Anything after the first NUL character is dropped.
		int end = text.indexOf('\0');
		if (end >= 0) {
			text = text.substring(0, end);
		}
		// The limit of 2 keeps any further lines in the title: a\r\nb\nc gives URL a and title
		// b\nc, since trim removes only outer whitespace.
		String[] lines = text.split("\r?\n", 2); //$NON-NLS-1$
		String url = lines[0].trim();
		if (url.length() == 0) {
			return null;
		}
		String title = lines.length > 1 ? lines[1].trim() : url;
		return new URLType(url, title);
	}

	private static boolean isUTF16(byte[] bytes) {
		if (bytes.length >= 2 && ((bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xFE) || (bytes[0] == (byte) 0xFE && bytes[1] == (byte) 0xFF))) {
			return true;
		}
		// Without a byte order mark, a zero in either of the first two bytes is taken as UTF-16,
		// as an ASCII character in UTF-16 has a zero byte: 0x68 0x00 is then read as little-endian
		// and 0x00 0x68 as big-endian.
		return bytes.length >= 2 && (bytes[1] == 0 || bytes[0] == 0);
	}

	private static String decodeUTF16(byte[] bytes) {
		// A byte order mark is skipped by starting at offset 2.
		if (bytes[0] == (byte) 0xFE && bytes[1] == (byte) 0xFF) {
			return new String(bytes, 2, bytes.length - 2, StandardCharsets.UTF_16BE);
		}
		if (bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xFE) {
			return new String(bytes, 2, bytes.length - 2, StandardCharsets.UTF_16LE);
		}
		return bytes[0] == 0 ? new String(bytes, StandardCharsets.UTF_16BE) : new String(bytes, StandardCharsets.UTF_16LE);
	}
}
