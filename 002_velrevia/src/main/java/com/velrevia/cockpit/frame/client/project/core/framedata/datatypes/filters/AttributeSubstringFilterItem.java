/*
 * Filter item for free-text substring matching, backed by a single text field. The value is the
 * trimmed text. It is read from the filter's XML as an EOString and written back through the data
 * type's encoding. A null value writes the encoded empty string instead. On focus loss the text is
 * stored, the item is marked selected when the text is non-empty, the selection is confirmed
 * unless user confirmation is required, and a value change is fired.
 */
package com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filters;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeDataType;
import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.cockpit.cockpitlib.client.filter.gui.AbstractFilterItem;
import com.velrevia.cockpit.cockpitlib.client.filter.gui.Messages;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidDataType;
import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.XMLDecoder;
import de.welreren.lib.xml.primitiveTypes.EOString;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class AttributeSubstringFilterItem extends AbstractFilterItem {

	private static String EMPTY_XML_STRING = null;

	/**
	 * Lazily encodes an empty EOString once and shares the result across all instances.
	 */
	private static String get_EMPTY_XML_STRING() throws EXEncoderException {
		if (EMPTY_XML_STRING == null) {
			EMPTY_XML_STRING = new EOString("").toXMLString(false); //$NON-NLS-1$
		}
	
		return EMPTY_XML_STRING;
	}

	private final static ILogger logger = Logger.getLogger(AttributeSubstringFilterItem.class);

	private final AbstractFilter filter;

	private Text substringText;
	private String value;

	private final IAttributeTypeDataType dataType;

	private final static ClientMessageDataFactory factory = ClientMessageDataFactory.getInstance();
	private final static XMLDecoder decoder = new XMLDecoder();

	public AttributeSubstringFilterItem(final String name, final AbstractFilter filter, final IAttributeTypeDataType dataType) {
		super(name, filter);
		this.filter = filter;
		this.dataType = dataType;

		this.value = this.convertFromXMLString(filter.getFilterValue());
	}

	@Override
	public void doConfirmSelection() {
		try {
			if (this.value == null) {
				// A null value is sent as the encoded empty string rather than passed to the data
				// type.
				this.filter.setFilterValue(get_EMPTY_XML_STRING());
			} else {
				final String xmlStr = this.convertToXMLString(this.value);
				this.filter.setFilterValue(xmlStr);
			}
		} catch (final ExInvalidDataType e) {
			logger.error(e);
		} catch (final EXEncoderException e) {
			logger.error("Could not set filter Value", e); //$NON-NLS-1$
		}
	}

	@Override
	public void resetFilterValueToFilterState() {
		this.value = this.convertFromXMLString(this.filter.getFilterValue());
	}

	@Override
	public void refresh() {
		// A null value shows as an empty field.
		this.substringText.setText((this.value != null) ? this.value : ""); //$NON-NLS-1$
	}

	@Override
	public void filterHasChanged() {
		final String valueString = this.filter.getFilterValue();

		this.value = this.convertFromXMLString(valueString);
	}

	@Override
	public String getFilterInfo() {
		// Before createContent there is no field, so no info text is returned.
		if (this.substringText != null) {
			final String substring = this.substringText.getText();
			return substring;
		} else {
			return null;
		}
	}

	@Override
	public Control createContent(final Composite parent) {
		final Group group = new Group(parent, 0);
		final GridLayout groupLayout = new GridLayout(1, false);
		groupLayout.verticalSpacing = 2;
		groupLayout.horizontalSpacing = 2;
		group.setLayout(groupLayout);
		final GridData groupGD = new GridData(GridData.FILL_BOTH);
		group.setLayoutData(groupGD);

		group.setText(this.getName());
		
		final Label lbl = new Label(group, 0);
		lbl.setText(Messages.getString("SubstringFilterItem.0")); //$NON-NLS-1$
		
		this.substringText = new Text(group, SWT.BORDER | SWT.SINGLE);
		this.substringText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		this.substringText.addFocusListener(new FocusListener() {

			public void focusGained(final FocusEvent e) {
				AttributeSubstringFilterItem.this.substringText.selectAll();
			}

			public void focusLost(final FocusEvent e) {
				AttributeSubstringFilterItem.this.updateFilter();
				AttributeSubstringFilterItem.this.fireValueChanged();
			}
		});
		

		this.refresh();
		return group;
	}

	private void updateFilter() {
		// Surrounding whitespace is dropped, so "  abc " is stored as "abc".
		this.value = this.substringText.getText().trim();
		this.setSelected(this.value.length() != 0);
		if (!this.isUserConfirmationNecessary()) {
			this.confirmSelection();
		}
	}

	@Override
	public boolean isNoFilterValuesSet() {
		// Whitespace-only text counts as no value, which matches the trim in updateFilter.
		if (this.substringText.getText().trim().length() == 0) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isAllFilterValuesSet() {
		return !this.isNoFilterValuesSet();
	}

	private String convertToXMLString(final String value) throws EXEncoderException {
		// Encodes through the attribute's data type with no value range.
		final EOEncodableObject eo = this.dataType.getValueAsEO(value, null);

		final String xml = eo.toXMLString(false);

		return xml;
	}

	private String convertFromXMLString(final String xmlString) {
		// The decoder is static and shared, so decoding is serialized on the class.
		synchronized (AttributeSubstringFilterItem.class) {
			try {
				return ((EOString) decoder.decodeXML(xmlString, factory, true)).getString();
			} catch (final EXDecoderException e) {
				logger.error(e);
			}
			// A decode error yields an empty string rather than null.
			return ""; //$NON-NLS-1$
		}
	}
}
