/*
 * Shows an IPath holder in operating system form and turns trimmed text into a Path with
 * Path.fromOSString; every text is accepted.
 */
package de.welreren.lib.util.valueranges;

import com.velrevia.lib.java.SetterSuccess;

import org.eclipse.core.runtime.Path;

/**
 * Value range helper for file system paths, shown in the form of the operating system.
 */
public class ValueRangeHelperPath implements IValueRangeHelperText {

	private final IPath value;

	public ValueRangeHelperPath(IPath value) {
		this.value = value;
	}

	public String getDisplayFormat() {
		final org.eclipse.core.runtime.IPath currentValue = value.getValue();
		return currentValue == null ? "" : currentValue.toOSString(); //$NON-NLS-1$
	}

	public SetterSuccess setPersistentValue(String displayFormat) {
		// Null text is treated as "", which yields an empty path rather than a null value; a held
		// null never equals the new path, so it is replaced.
		final org.eclipse.core.runtime.IPath newValue = Path.fromOSString(displayFormat == null ? "" : displayFormat.trim()); //$NON-NLS-1$
		if (newValue.equals(value.getValue())) {
			return SetterSuccess.VALUE_DID_NOT_CHANGE;
		}
		value.setValue(newValue);
		return SetterSuccess.VALUE_CHANGED;
	}

	public String getInvalidityReason(String displayFormat) {
		return null;
	}
}
