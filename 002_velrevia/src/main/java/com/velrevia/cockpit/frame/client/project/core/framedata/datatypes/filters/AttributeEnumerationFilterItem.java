/*
 * Shows a group of check boxes, one for each allowed enumeration value plus a leading "no value"
 * box, and keeps the checked entries in a map keyed by entry ID. The map is read from the filter's
 * XML value, which is a list of containers whose role is the entry ID and whose content is the
 * value as encoded by the base type. On confirmation the map is written back in the same form.
 * Clicking a box rebuilds the map from every button, confirms at once unless user confirmation is
 * required, and then fires a value change. The button list is filled by createContent and emptied
 * when the group is disposed, so the state queries only reflect widgets that exist.
 */
package com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filters;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.EnumerationEntry;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IValueRange;
import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.cockpit.cockpitlib.client.filter.gui.AbstractFilterItem;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.Messages;
import com.velrevia.cockpit.frame.shared.message.EOContainer;
import com.velrevia.cockpit.frame.shared.message.MessageDataFactory;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidDataType;
import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.XMLDecoder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;

public class AttributeEnumerationFilterItem extends AbstractFilterItem {

	private final static ILogger logger = Logger.getLogger(AttributeEnumerationFilterItem.class);

	public final static String ID_VALUENOTSET = "ID_For_ValueNotSet"; //$NON-NLS-1$
	/**
	 * Sentinel entry with a null value; it is encoded as a container with null content, so it
	 * round-trips without going through the base type.
	 */
	private final static EnumerationEntry ENUMERATIONENTRY_VALUENOTSET = new EnumerationEntry(ID_VALUENOTSET, null);


	private final AbstractFilter filter;

	/**
	 * Checked entries by ID; refresh and updateValueCheckState compare each button's entry ID
	 * against these keys.
	 */
	private Map<String, EnumerationEntry> values;

	private final IAttributeTypeDataType dataType;

	private final IAttributeTypeDataType baseType;

	private final IValueRange valueRange;

	/**
	 * One decoder for all instances; convertFromXMLString locks on the class while using it.
	 */
	private final static XMLDecoder decoder = new XMLDecoder();

	/**
	 * Filled in creation order by addCheckButton; the order is also the label order in
	 * getFilterInfo.
	 */
	private final List<Button> buttons = new ArrayList<Button>();


	public AttributeEnumerationFilterItem(final String name, final AbstractFilter filter, final IAttributeTypeDataType dataType, final IAttributeTypeDataType baseType, final IValueRange valueRange) {
		super(name, filter);
		this.filter = filter;
		this.dataType = dataType;
		this.baseType = baseType;
		// Loads the map from the filter now, so baseType must already be assigned because decoding
		// converts content through it.
		this.filterHasChanged();
		this.valueRange = valueRange;
	}

	@SuppressWarnings("unchecked")
	private Map<String, EnumerationEntry> convertFromXMLString(final String xmlString) {
		// The static decoder is shared across instances, so decoding is serialized on the class.
		synchronized (AttributeEnumerationFilterItem.class) {
			try {
				final EOList valueList = (EOList) decoder.decodeXML(xmlString, MessageDataFactory.getInstance(), true);

				final Map<String, EnumerationEntry> convertedItems = new HashMap<String, EnumerationEntry>(valueList.size());

				final Iterator i = valueList.iterator();
				while (i.hasNext()) {
					final EOContainer container = (EOContainer) i.next();
					Object content;
					// Null content, such as that of the not-set sentinel, stays null instead of
					// being passed to the base type.
					if (container.getContent() != null) {
						content = baseType.getEOAsValue(container.getContent());
					} else {
						content = null;
					}

					// The container role carries the entry ID, so IDs become the map keys.
					final String id = container.getRole();
					convertedItems.put(id, new EnumerationEntry(id, content));
				}
				return convertedItems;
			} catch (final EXDecoderException e) {
				logger.error(e);
			}
		}
		// Reached only after a decode error has been logged; callers then get a null map.
		return null;
	}

	/**
	 * Inverse of convertFromXMLString: each map entry becomes a container of its ID and its
	 * base-type encoded value, with null values kept as null content.
	 */
	private String convertToXMLString(final Map<String, EnumerationEntry> items) throws EXEncoderException {
		try {
			final EOList<EOContainer> itemsAsEOs = new EOList<EOContainer>(items.size());

			for (final Map.Entry<String, EnumerationEntry> entry : items.entrySet()) {
				EOEncodableObject contentAsEO;
				if (entry.getValue().getValue() != null) {
					contentAsEO = baseType.getValueAsEO(entry.getValue().getValue(), this.valueRange);
				} else {
					contentAsEO = null;
				}
				final String id = entry.getKey();
				final EOContainer container = new EOContainer(id, contentAsEO);
				itemsAsEOs.add(container);
			}

			final String xml = itemsAsEOs.toXMLString(false);
			return xml;
		} catch (final EXEncoderException e) {
			// With assertions enabled this raises an AssertionError; otherwise the error is logged
			// and rethrown to the caller.
			assert false;
			logger.error("Error encoding filter settings for enumeration custom property filter", e); //$NON-NLS-1$
			throw e;
		}
	}

	@Override
	public void doConfirmSelection() {
		try {
			// Writes the whole current map; both failure kinds are only logged, and nothing is
			// rethrown.
			this.filter.setFilterValue(this.convertToXMLString(this.values));
		} catch (final ExInvalidDataType e) {
			logger.error(e);
		} catch (final EXEncoderException e) {
			logger.error("Could not set filter Value", e); //$NON-NLS-1$
		}

	}

	@Override
	public void refresh() {
		for (final Button button : buttons) {
			this.updateValueCheckState(button);
		}
	}

	private void updateValueCheckState(final Button button) {
		// Every button gets an EnumerationEntry as its data from addCheckButton, so the cast holds
		// for all buttons created here.
		final String id = ((EnumerationEntry) button.getData()).getID();
		button.setSelection(this.values.containsKey(id));
	}

	@Override
	public void filterHasChanged() {
		if (this.filter != null) {
			this.values = this.convertFromXMLString(this.filter.getFilterValue());
		} else {
			this.values = new HashMap<String, EnumerationEntry>();
		}
	}

	@Override
	public String getFilterInfo() {
		// Joins the labels of the checked boxes with ", ". For example, the no-value box and one
		// value checked give "<no-value label>, <value label>". Returns null when nothing is
		// checked.
		if (this.isNoFilterValuesSet()) {
			return null;
		}
		String filterInfo = ""; //$NON-NLS-1$

		for (final Button button : buttons) {
			if (button.getSelection()) {
				if (filterInfo.length() > 0) {
					filterInfo += ", "; //$NON-NLS-1$
				}
				filterInfo += button.getText();
			}
		}

		return filterInfo;
	}

	@Override
	public Control createContent(final Composite parent) {
		final Group composite = new Group(parent, 512);
		final GridLayout compositeLayout = new GridLayout(1, false);
		compositeLayout.verticalSpacing = 2;
		compositeLayout.horizontalSpacing = 2;
		composite.setLayout(compositeLayout);
		final GridData compositeGD = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(compositeGD);

		composite.setText(this.getName());


		// The not-set box is always created first, ahead of the value range entries.
		this.addCheckButton(composite, Messages.getString("EnumerationFilter.NoValue.Label"), ENUMERATIONENTRY_VALUENOTSET); //$NON-NLS-1$

		@SuppressWarnings("unchecked")
		Collection<EnumerationEntry> possibleValues = (Collection) valueRange.getValueRange();

		for (EnumerationEntry possValue : possibleValues) {
			final Object content = possValue.getValue();
			this.addCheckButton(composite, this.baseType.getValueAsSingleLineString(content, null, "", Locale.getDefault()), possValue); //$NON-NLS-1$
		}
		composite.addDisposeListener(new DisposeListener() {

			public void widgetDisposed(final DisposeEvent e) {
				// Drops disposed buttons so that later refresh, query or update calls do not touch
				// them.
				buttons.clear();
			}
		});
		return composite;
	}

	private void addCheckButton(final Composite composite, final String label, final Object data) {
		final Button button = new Button(composite, SWT.CHECK);
		button.setText(label);
		button.setData(data);
		button.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent event) {
				// Rebuilding the map before firing means listeners see the new selection.
				updateFilter();
				fireValueChanged();
			}
		});
		// The initial checked state comes from the map loaded from the filter.
		this.updateValueCheckState(button);
		buttons.add(button);
	}


	@Override
	public boolean isNoFilterValuesSet() {
		// Returns true when there are no buttons, for example before createContent has run.
		for (final Button button : buttons) {
			if (button.getSelection()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean isAllFilterValuesSet() {
		// Like the check above, this returns true when no buttons exist.
		for (final Button button : buttons) {
			if (!button.getSelection()) {
				return false;
			}
		}
		return true;
	}

	private void updateFilter() {
		// Rebuilds the map in place from the check state of every button; the previous contents
		// are discarded.
		this.values.clear();
		for (final Button button : buttons) {
			if (button.getSelection()) {
				final EnumerationEntry entry = (EnumerationEntry) button.getData();
				this.values.put(entry.getID(), entry);
			}
		}

		if (!this.isUserConfirmationNecessary()) {
			this.confirmSelection();
		}
	}

	@Override
	public  void resetFilterValueToFilterState() {
		// Unlike filterHasChanged, this keeps the current map when there is no filter.
		if (this.filter != null) {
			this.values = this.convertFromXMLString(this.filter.getFilterValue());
		}
	}
}
