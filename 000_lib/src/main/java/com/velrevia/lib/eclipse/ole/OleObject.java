/*
 * Wraps an OleAutomation so subclasses reach Office properties and methods by name: each call
 * looks the name up through dispId, converts Java arguments with toVariant, and turns a null
 * result into an SWTException. Variants returned by getProperty and invoke belong to the caller,
 * who must dispose them; the typed getters read the value and dispose it themselves. elements
 * walks a 1-based collection through a callback that fetches one item.
 */
package com.velrevia.lib.eclipse.ole;

import au.com.swz.swttocom.swt.ResourceManager;
import au.com.swz.swttocom.swt.types.AutomationObjectImpl;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.function.IntFunction;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.ole.win32.OLE;
import org.eclipse.swt.ole.win32.OleAutomation;
import org.eclipse.swt.ole.win32.Variant;

/**
 * An object of an Office application driven through OLE automation: its properties and methods
 * are called by name. A failed call throws an SWTException.
 */
public class OleObject extends AutomationObjectImpl {

	public OleObject(OleAutomation oleAutomation, ResourceManager resourceManager) {
		super(oleAutomation, resourceManager);
	}

	/**
	 * Takes the object the variant holds; the variant is disposed.
	 */
	public OleObject(Variant variant, ResourceManager resourceManager) {
		// Reads the automation before disposing the variant, so the caller must not use the
		// variant afterwards.
		super(variant.getAutomation(), resourceManager);
		variant.dispose();
	}

	/**
	 * Creates the automation object of the application registered under the program id, e.g.
	 * "Word.Application". Throws an SWTException where the application is not installed.
	 */
	public static OleAutomation createApplication(String progId) {
		return new OleAutomation(progId);
	}

	/**
	 * Resolves a member name to its dispatch id on every call, without caching; throws if the
	 * automation is gone or the name is unknown.
	 */
	private int dispId(String name) {
		final OleAutomation automation = getOleAutomation();
		if (automation == null) {
			throw new SWTException(SWT.ERROR_WIDGET_DISPOSED, "OLE object already disposed: " + name);
		}
		final int[] ids = automation.getIDsOfNames(new String[] { name });
		if (ids == null || ids.length == 0) {
			throw new SWTException(SWT.ERROR_INVALID_ARGUMENT, "Unknown OLE member: " + name);
		}
		return ids[0];
	}

	private static Variant[] toVariants(Object[] args) {
		final Variant[] variants = new Variant[args.length];
		for (int i = 0; i < args.length; i++) {
			variants[i] = toVariant(args[i]);
		}
		return variants;
	}

	/**
	 * Float and Double are checked before Number so they keep their fraction; any other Number is
	 * narrowed with intValue, so a Long of 2^32 + 5 becomes 5. An OleObject becomes a dispatch
	 * variant of its automation, and null or other types give an empty Variant.
	 */
	protected static Variant toVariant(Object value) {
		if (value instanceof Variant) {
			return (Variant) value;
		}
		if (value instanceof OleObject) {
			return new Variant(((OleObject) value).getOleAutomation());
		}
		if (value instanceof String) {
			return new Variant((String) value);
		}
		if (value instanceof Boolean) {
			return new Variant(((Boolean) value).booleanValue());
		}
		if (value instanceof Float) {
			return new Variant(((Float) value).floatValue());
		}
		if (value instanceof Double) {
			return new Variant(((Double) value).doubleValue());
		}
		if (value instanceof Number) {
			return new Variant(((Number) value).intValue());
		}
		return new Variant();
	}

	public Variant getProperty(String name, Object... args) {
		final int id = dispId(name);
		// Without arguments the plain getProperty is used; with them the arguments go as property
		// parameters, as for Item(n).
		final Variant result = args.length == 0 ? getOleAutomation().getProperty(id) : getOleAutomation().getProperty(id, toVariants(args));
		if (result == null) {
			throw new SWTException(SWT.ERROR_FAILED_EXEC, "Failed to get OLE property: " + name);
		}
		return result;
	}

	public void setProperty(String name, Object value) {
		if (!getOleAutomation().setProperty(dispId(name), toVariant(value))) {
			throw new SWTException(SWT.ERROR_FAILED_EXEC, "Failed to set OLE property: " + name);
		}
	}

	public Variant invoke(String name, Object... args) {
		final Variant result = getOleAutomation().invoke(dispId(name), toVariants(args));
		if (result == null) {
			throw new SWTException(SWT.ERROR_FAILED_EXEC, "Failed to call OLE method: " + name);
		}
		return result;
	}

	public int getInt(String name) {
		final Variant value = getProperty(name);
		// The variant is disposed once its value is read out.
		final int result = value.getInt();
		value.dispose();
		return result;
	}

	public float getFloat(String name) {
		final Variant value = getProperty(name);
		final float result = value.getFloat();
		value.dispose();
		return result;
	}

	public boolean getBoolean(String name) {
		final Variant value = getProperty(name);
		final boolean result = value.getBoolean();
		value.dispose();
		return result;
	}

	public String getString(String name) {
		final Variant value = getProperty(name);
		final String result = value.getString();
		value.dispose();
		return result;
	}

	/**
	 * True where the variant holds no object (Nothing).
	 */
	protected static boolean isNothing(Variant value) {
		// Anything but a dispatch variant, including null, counts as Nothing.
		return value == null || value.getType() != OLE.VT_DISPATCH;
	}

	/**
	 * The items 1 to Count of this collection.
	 */
	protected <T> Enumeration<T> elements(final IntFunction<T> item) {
		// Count is read once, when the enumeration is made, so later additions or removals are not
		// seen. With Count 3 the callback gets 1, 2 and 3.
		final int count = getInt("Count");
		return new Enumeration<T>() {
			private int next = 1;

			@Override
			public boolean hasMoreElements() {
				return next <= count;
			}

			@Override
			public T nextElement() {
				if (next > count) {
					throw new NoSuchElementException();
				}
				return item.apply(next++);
			}
		};
	}
}
