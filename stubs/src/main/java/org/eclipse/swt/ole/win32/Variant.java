/*
 * Holds each value as a Java object beside its OLE type and converts it in Java, not through COM.
 */
package org.eclipse.swt.ole.win32;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;

/**
 * Stands in for SWT's Windows-only OLE Variant (org.eclipse.swt.ole.win32.Variant, not served for
 * other platforms): a value of one of the OLE types the callers pass and read, held in Java.
 */
public final class Variant {

	private final short type;
	private final Object value;

	public Variant() {
		this(OLE.VT_EMPTY, null);
	}

	public Variant(int val) {
		this(OLE.VT_I4, Integer.valueOf(val));
	}

	public Variant(boolean val) {
		this(OLE.VT_BOOL, Boolean.valueOf(val));
	}

	public Variant(float val) {
		this(OLE.VT_R4, Float.valueOf(val));
	}

	public Variant(double val) {
		this(OLE.VT_R8, Double.valueOf(val));
	}

	public Variant(String string) {
		this(OLE.VT_BSTR, string);
	}

	public Variant(OleAutomation automation) {
		this(OLE.VT_DISPATCH, automation);
	}

	private Variant(short type, Object value) {
		this.type = type;
		this.value = value;
	}

	public short getType() {
		return type;
	}

	public int getInt() {
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		if (value instanceof Boolean) {
			return ((Boolean) value).booleanValue() ? -1 : 0;
		}
		if (value instanceof String) {
			try {
				return Integer.parseInt(((String) value).trim());
			} catch (NumberFormatException e) {
				// A string that is not a number fails here with ERROR_INVALID_ARGUMENT, where SWT
				// throws ERROR_CANNOT_CHANGE_VARIANT_TYPE.
				throw new SWTException(SWT.ERROR_INVALID_ARGUMENT);
			}
		}
		return 0;
	}

	public float getFloat() {
		if (value instanceof Number) {
			return ((Number) value).floatValue();
		}
		return getInt();
	}

	public boolean getBoolean() {
		if (value instanceof Boolean) {
			return ((Boolean) value).booleanValue();
		}
		return getInt() != 0;
	}

	public String getString() {
		if (value == null) {
			return null;
		}
		if (value instanceof Boolean) {
			return ((Boolean) value).booleanValue() ? "True" : "False";
		}
		return String.valueOf(value);
	}

	public OleAutomation getAutomation() {
		if (value instanceof OleAutomation) {
			return (OleAutomation) value;
		}
		throw new SWTException(SWT.ERROR_INVALID_ARGUMENT);
	}

	public void dispose() {
	}
}
