package org.eclipse.swt.ole.win32;

/**
 * Stands in for the constants of SWT's Windows-only OLE support (org.eclipse.swt.ole.win32.OLE,
 * not served for other platforms) that the Variant stand-in uses.
 */
public final class OLE {

	public static final short VT_EMPTY = 0;
	public static final short VT_I4 = 3;
	public static final short VT_R4 = 4;
	public static final short VT_R8 = 5;
	public static final short VT_BSTR = 8;
	public static final short VT_DISPATCH = 9;
	public static final short VT_BOOL = 11;

	private OLE() {
	}
}
