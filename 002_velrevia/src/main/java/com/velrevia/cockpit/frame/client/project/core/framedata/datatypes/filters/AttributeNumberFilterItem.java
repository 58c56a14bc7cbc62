/*
 * Filter item for numeric attributes that offers a comparison method combo (<=, >=, between, =)
 * and two text fields. Its state is an EONumberFilterValue decoded from the filter's XML.
 * Subclasses supply the number parsing, the input verify listener and the standard value. A combo
 * change or focus loss on either field calls updateFilter, which copies the parsed texts and the
 * chosen method into the value and confirms unless user confirmation is required. Confirming
 * writes the value's XML, or the cached standard value XML when the value is null. createContent
 * must run before refresh and the state queries, because they read the widgets.
 */
package com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filters;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeDataType;
import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.cockpit.cockpitlib.client.filter.gui.AbstractFilterItem;
import com.velrevia.cockpit.frame.client.project.Messages;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidDataType;
import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.util.NumberVerifyListener;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.XMLDecoder;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

public abstract class AttributeNumberFilterItem extends AbstractFilterItem {

	private final static ILogger logger = Logger.getLogger(AttributeNumberFilterItem.class);

	private final AbstractFilter filter;

	private EONumberFilterValue value;

	IAttributeTypeDataType dataType;

	private Combo filterMethodCombo;
	private Text val1Text;
	private Text val2Text;

	private final static ClientMessageDataFactory factory = ClientMessageDataFactory.getInstance();
	private final static XMLDecoder decoder = new XMLDecoder();

	/**
	 * Each method constant equals its index in METHODS and METHOD_NAMES, and both the combo and
	 * getFilterInfo rely on that match.
	 */
	public static final int FILTER_METHOD_LESS = 0;
	public static final int FILTER_METHOD_GREATER = 1;
	public static final int FILTER_METHOD_BETWEEN = 2;
	public static final int FILTER_METHOD_EQUALS = 3;

	/**
	 * Must stay sorted ascending, because refresh uses Arrays.binarySearch on it to turn a method
	 * into a combo index.
	 */
	private static final int[] METHODS = { FILTER_METHOD_LESS, FILTER_METHOD_GREATER, FILTER_METHOD_BETWEEN, FILTER_METHOD_EQUALS };

	private static final String METHOD_NAME_LESS = "<="; //$NON-NLS-1$
	private static final String METHOD_NAME_GREATER = ">="; //$NON-NLS-1$
	/**
	 * Localized label; enableValueFields compares the combo text against it to decide whether the
	 * second field is shown.
	 */
	private static final String METHOD_NAME_BETWEEN = Messages.getString("AttributeIntegerFilterItem.FiulterMethodBetween"); //$NON-NLS-1$
	private static final String METHOD_NAME_EQUALS = "="; //$NON-NLS-1$
	private static final String[] METHOD_NAMES = { METHOD_NAME_LESS, METHOD_NAME_GREATER, METHOD_NAME_BETWEEN, METHOD_NAME_EQUALS };

	public AttributeNumberFilterItem(final String name, final AbstractFilter filter, final IAttributeTypeDataType dataType) {
		super(name, filter);
		this.filter = filter;
		this.dataType = dataType;

		this.value = this.convertFromXMLString(filter.getFilterValue());
	}

	private EONumberFilterValue convertFromXMLString(final String xmlString) {
		try {
			return (EONumberFilterValue) decoder.decodeXML(xmlString, factory, true);
		} catch (final EXDecoderException e) {
			logger.error(e);
		}
		return null;
	}

	@Override
	public void doConfirmSelection() {
		try {
			// A null value, which comes from a failed decode, is replaced by the standard value's
			// XML.
			this.filter.setFilterValue(this.value != null ? this.value.toXMLString(false) : getStandardFilterValueXmlString());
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
		// For example, method 2 is found at index 2, which selects the between entry.
		this.filterMethodCombo.select(Arrays.binarySearch(METHODS, this.value.getFilterMethod()));
		this.val1Text.setText(this.value.getVal1().toString());
		this.val2Text.setText(this.value.getVal2().toString());
		// Shows or hides the second field to match the method just selected.
		this.enableValueFields();
	}


	@Override
	public void filterHasChanged() {
		this.value = this.convertFromXMLString(this.filter.getFilterValue());
	}

	@Override
	public String getFilterInfo() {
		if (this.isNoFilterValuesSet()) {
			return null;
		}
		// The method indexes METHOD_NAMES directly; method 0 with text "10" gives "<= 10".
		String filterInfo = METHOD_NAMES[this.value.getFilterMethod()] + " " + this.val1Text.getText(); //$NON-NLS-1$
		if (this.value.getFilterMethod() == FILTER_METHOD_BETWEEN) {
			filterInfo += Messages.getString("AttributeIntegerFilterItem.AND") + this.val2Text.getText(); //$NON-NLS-1$
		}
		return filterInfo;
	}

	@Override
	public Control createContent(final Composite parent) {
		final Group group = new Group(parent, 0);
		final GridLayout groupLayout = new GridLayout(3, false);
		groupLayout.verticalSpacing = 2;
		groupLayout.horizontalSpacing = 2;
		group.setLayout(groupLayout);
		final GridData groupGD = new GridData(GridData.FILL_BOTH);
		groupGD.widthHint = 200;
		group.setLayoutData(groupGD);
		group.setText(this.getName());

		this.filterMethodCombo = new Combo(group, SWT.READ_ONLY | SWT.DROP_DOWN);
		final GridData filterMethodComboGD = new GridData();
		filterMethodComboGD.widthHint = 50;
		this.filterMethodCombo.setLayoutData(filterMethodComboGD);
		for (final String element : METHOD_NAMES) {
			this.filterMethodCombo.add(element);
		}
		// Only a placeholder selection; refresh at the end of createContent selects the stored
		// method.
		this.filterMethodCombo.select(FILTER_METHOD_BETWEEN);
		this.filterMethodCombo.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent e) {
				AttributeNumberFilterItem.this.enableValueFields();
				AttributeNumberFilterItem.this.updateFilter();
				AttributeNumberFilterItem.this.fireValueChanged();
			}
		});

		this.val1Text = new Text(group, SWT.BORDER | SWT.SINGLE);
		final GridData firstDateTextGD = new GridData();
		firstDateTextGD.widthHint = 75;
		this.val1Text.setLayoutData(firstDateTextGD);
		this.val1Text.addFocusListener(new FocusListener() {

			public void focusGained(final FocusEvent e) {
				AttributeNumberFilterItem.this.val1Text.selectAll();
			}

			public void focusLost(final FocusEvent e) {
				AttributeNumberFilterItem.this.updateFilter();
				AttributeNumberFilterItem.this.fireValueChanged();
			}

		});
		this.val1Text.addVerifyListener(this.createVerifyListener(this.val1Text));

		this.val2Text = new Text(group, SWT.BORDER | SWT.SINGLE);
		final GridData secondDateTextGD = new GridData();
		secondDateTextGD.widthHint = 75;
		secondDateTextGD.horizontalSpan = 2;
		secondDateTextGD.horizontalAlignment = GridData.END;
		this.val2Text.setLayoutData(secondDateTextGD);
		this.val2Text.addFocusListener(new FocusListener() {

			public void focusGained(final FocusEvent e) {
				AttributeNumberFilterItem.this.val2Text.selectAll();
			}

			public void focusLost(final FocusEvent e) {
				AttributeNumberFilterItem.this.updateFilter();
				AttributeNumberFilterItem.this.fireValueChanged();
			}

		});
		this.val2Text.addVerifyListener(this.createVerifyListener(this.val2Text));

		// Runs after all three widgets exist, because refresh writes to each of them.
		this.refresh();
		return group;
	}

	private void updateFilter() {
		// The item counts as selected whenever the first field has any text, even if that text
		// does not parse.
		this.setSelected(this.val1Text.getText().length() > 0);
		try {
			final Number number1 = this.parse(this.val1Text.getText());
			Number number2 = null;
			// The second field is only visible for between. Both numbers are parsed before either
			// is stored, so a bad second number leaves the first one unchanged as well.
			if (this.val2Text.isVisible()) {
				number2 = this.parse(this.val2Text.getText());
			}
			this.value.setVal1(number1);
			if (this.val2Text.isVisible()) {
				this.value.setVal2(number2);
			}
		} catch (final NumberFormatException e) {
			// input was not a valid number
		}
		// The method is updated even when parsing failed.
		this.value.setFilterMethod(METHODS[this.filterMethodCombo.getSelectionIndex()]);
		if (!this.isUserConfirmationNecessary()) {

			this.confirmSelection();

		}
	}

	@Override
	public boolean isAllFilterValuesSet() {
		// With a single required field, "all set" is simply the opposite of "none set".
		return !this.isNoFilterValuesSet();
	}

	@Override
	public boolean isNoFilterValuesSet() {
		if (this.val1Text.getText().length() == 0) {
			return true;
		}
		return false;
	}

	private void enableValueFields() {
		// Shows the second field only when the between method is chosen.
		this.val2Text.setVisible(this.filterMethodCombo.getText().equals(METHOD_NAME_BETWEEN));

	}

	protected abstract EONumberFilterValue getStandardFilterValue();

	protected abstract Number parse(String text) throws NumberFormatException;

	protected abstract NumberVerifyListener createVerifyListener(Text textField);

	private String standardFilterValueString = null;

	/**
	 * Encoded once for each instance on first use and reused afterwards.
	 */
	private String getStandardFilterValueXmlString() throws EXEncoderException {
		if (this.standardFilterValueString == null) {
			this.standardFilterValueString = this.getStandardFilterValue().toXMLString(false);
		}
		return this.standardFilterValueString;
	}

}
