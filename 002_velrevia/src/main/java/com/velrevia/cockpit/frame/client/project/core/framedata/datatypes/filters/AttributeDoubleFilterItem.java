/*
 * Adapts the number filter item to doubles: it supplies a double-checking verify listener for its
 * text fields, the double standard filter value, and parsing through `Double.valueOf`.
 */
package com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filters;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeDataType;
import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;

import de.welreren.lib.util.DoubleVerifyListener;
import de.welreren.lib.util.NumberVerifyListener;

import org.eclipse.swt.widgets.Text;

public class AttributeDoubleFilterItem extends AttributeNumberFilterItem {
	
	public AttributeDoubleFilterItem(String name, AbstractFilter filter, IAttributeTypeDataType dataType) {
		super(name, filter, dataType);
	}

	@Override
	protected NumberVerifyListener createVerifyListener(Text textField) {
		return new DoubleVerifyListener(textField);
	}

	@Override
	protected EONumberFilterValue getStandardFilterValue() {
		return EODoubleFilterValue.STANDARD_FILTER_VALUE;
	}

	@Override
	protected Number parse(String text) throws NumberFormatException {
		// Throws `NumberFormatException` for non-numeric text; exponent forms such as "1e3" are
		// accepted.
		return Double.valueOf(text);
	}
}
