/*
 * Integer variant of the number filter item: values are parsed with Integer.parseInt, input is
 * checked with an integer verify listener, and the integer standard value is used when no value is
 * held.
 */
package com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filters;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeDataType;
import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.util.IntegerVerifyListener;
import de.welreren.lib.util.NumberVerifyListener;

import org.eclipse.swt.widgets.Text;

public class AttributeIntegerFilterItem extends AttributeNumberFilterItem {

	private final static ILogger logger = Logger.getLogger(AttributeIntegerFilterItem.class);

	public AttributeIntegerFilterItem(final String name, final AbstractFilter filter, final IAttributeTypeDataType dataType) {
		super(name, filter, dataType);
	}

	@Override
	protected NumberVerifyListener createVerifyListener(final Text textField) {
		return new IntegerVerifyListener(textField, false);
	}


	@Override
	protected EONumberFilterValue getStandardFilterValue() {
		return EOIntegerFilterValue.STANDARD_FILTER_VALUE;
	}


	@Override
	protected Number parse(final String text) throws NumberFormatException {
		// Throws NumberFormatException for empty text or text outside the int range; the base
		// class updateFilter catches it and keeps the previous values.
		final int number = Integer.parseInt(text);
		return Integer.valueOf(number);
	}
}
