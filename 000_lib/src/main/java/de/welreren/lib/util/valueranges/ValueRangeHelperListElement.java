package de.welreren.lib.util.valueranges;

import com.velrevia.lib.java.SetterSuccess;

/**
 * Base of the value range helpers whose value is one element of a list of named elements.
 * Subclasses give the names, the current element and the setting of an element by its name, and
 * may make new elements. With the empty string symbol, no element is shown as NOT_SPECIFIED.
 */
public abstract class ValueRangeHelperListElement implements IValueRangeHelperList {

	protected boolean isUsingEmptyStringSymbol = false;

	/**
	 * @return the names of the elements
	 */
	protected abstract String[] getList();

	/**
	 * @return the name of the current element, "" for none
	 */
	protected abstract String getThisElement();

	/**
	 * Makes the element with the name current; no element for "".
	 */
	protected abstract void setThisElement(String displayRepresentation);

	/**
	 * Makes a new element with the name and makes it current.
	 */
	protected abstract void createNewListElement(String displayRepresentation);

	/**
	 * @return whether no element may be chosen
	 */
	protected abstract boolean acceptsEmptyString();

	public String getDisplayFormat() {
		final String thisElement = getThisElement();
		if (thisElement == null || thisElement.length() == 0) {
			return isUsingEmptyStringSymbol ? NOT_SPECIFIED : ""; //$NON-NLS-1$
		}
		return thisElement;
	}

	public String[] getDisplayFormatsOfAllowedValues() {
		final String[] list = getList();
		if (!acceptsEmptyString()) {
			return list;
		}
		final String[] allowedValues = new String[list.length + 1];
		allowedValues[0] = isUsingEmptyStringSymbol ? NOT_SPECIFIED : ""; //$NON-NLS-1$
		System.arraycopy(list, 0, allowedValues, 1, list.length);
		return allowedValues;
	}

	private boolean isEmpty(String displayFormat) {
		return displayFormat == null || displayFormat.length() == 0 || (isUsingEmptyStringSymbol && NOT_SPECIFIED.equals(displayFormat));
	}

	private boolean isInList(String displayFormat) {
		for (final String element : getList()) {
			if (element.equals(displayFormat)) {
				return true;
			}
		}
		return false;
	}

	public SetterSuccess setPersistentValue(String displayFormat) {
		if (getInvalidityReason(displayFormat) != null) {
			return SetterSuccess.NEW_VALUE_COULD_NOT_BE_APPLIED;
		}
		final String oldElement = getThisElement();
		if (isEmpty(displayFormat)) {
			if (oldElement == null || oldElement.length() == 0) {
				return SetterSuccess.VALUE_DID_NOT_CHANGE;
			}
			setThisElement(""); //$NON-NLS-1$
		} else {
			if (displayFormat.equals(oldElement)) {
				return SetterSuccess.VALUE_DID_NOT_CHANGE;
			}
			if (isInList(displayFormat)) {
				setThisElement(displayFormat);
			} else {
				createNewListElement(displayFormat);
			}
		}
		return SetterSuccess.VALUE_CHANGED;
	}

	public String getInvalidityReason(String displayFormat) {
		if (isEmpty(displayFormat)) {
			return acceptsEmptyString() ? null : "A value must be chosen."; //$NON-NLS-1$
		}
		if (isInList(displayFormat) || acceptsNewValues()) {
			return null;
		}
		return "The value is not in the list."; //$NON-NLS-1$
	}
}
