/*
 * Adapts a mappable data pot description into the source attribute description used by the
 * attribute mapping widgets. The constructor copies the key and the data type key. It builds a
 * display label and a multi-line tooltip from the name, ID, type name and value range description.
 * It also converts every data pot enum value into an EnumValue. The getters then only return these
 * precomputed values.
 */
package com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.util.attributemappingpage;

import com.velrevia.cockpit.modulelib2.client.Messages;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.importer.DataPotEnumValue;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.importer.MappableDataPotDescription;
import com.velrevia.lib.eclipse.gui.widgets.attributemapping.EnumValue;
import com.velrevia.lib.eclipse.gui.widgets.attributemapping.ISourceAttributeDescription;

import java.util.ArrayList;
import java.util.List;

public class SourceAttributeDescription implements ISourceAttributeDescription<Object, String, String> {

	private final Object sourceAttributeKey;
	private final String sourceAttributeDataTypeKey;

	private final List<EnumValue<String>> valueRange;
	private final String sourceAttributeName;
	private final String sourceAttributeLabel;
	private final String sourceAttributeDescription;

	public SourceAttributeDescription(MappableDataPotDescription mappableDataPot) {
		/*
		 * init source attributes with given values
		 */
		this.sourceAttributeKey = mappableDataPot.getDataPotKey();
		this.sourceAttributeDataTypeKey = mappableDataPot.getDataPotDataType();

		String name = mappableDataPot.getDataPotName();
		String id = mappableDataPot.getDataPotID();
		String type = mappableDataPot.getDataPotDataTypeName();
		String valueRangeDescription = mappableDataPot.getDataPotValueRangeDescription();

		StringBuffer label = new StringBuffer();
		StringBuffer tooltip = new StringBuffer();

		// The label is the name, followed by the type name in parentheses when one exists; for
		// name Size and type Number it reads "Size (Number)".
		label.append(name);
		// Each tooltip line is a localized prefix, the value and a newline, and the line is left
		// out when the ID, type or value range description is missing.
		if (id != null) {
			tooltip.append(Messages.getString("AttributeMappingPage.tooltip_ID") + id + "\n");//$NON-NLS-1$
		}
		tooltip.append(Messages.getString("AttributeMappingPage.tooltip_Name") + name + "\n");//$NON-NLS-1$

		if (type != null) {
			label.append(" (" + type + ")");//$NON-NLS-1$
			tooltip.append(Messages.getString("AttributeMappingPage.tooltip_Type") + type + "\n");//$NON-NLS-1$
		}

		if (valueRangeDescription != null) {
			tooltip.append(Messages.getString("AttributeMappingPage.tooltip_ValueRange") + valueRangeDescription + "\n");//$NON-NLS-1$
		}

		this.sourceAttributeName = name;
		this.sourceAttributeLabel = label.toString();
		this.sourceAttributeDescription = tooltip.toString();

		/*
		 * init source attribute value range
		 */

		this.valueRange = new ArrayList<>();

		for (DataPotEnumValue enumValue : mappableDataPot.getValueRange()) {

			String sourceEnumValueID = enumValue.getId();
			String sourceEnumValueCompareValue = enumValue.getLabel();

			// The raw label is kept unchanged as the compare value, while an empty label is
			// displayed as a localized placeholder; the label must not be null, since its length
			// is read.
			String sourceEnumValueLabel = (sourceEnumValueCompareValue.length() > 0) ? sourceEnumValueCompareValue : Messages.getString("AttributeMappingPage.enumvalue.label.empty"); //$NON-NLS-1$
			// Stays null when the enum value has no ID.
			String sourceEnumValueTooltip = null;

			if (sourceEnumValueID != null) {
				sourceEnumValueTooltip = Messages.getString("DiscreteEnumMappingDlg.IDLabelToolTip") + sourceEnumValueID; //$NON-NLS-1$
			}

			this.valueRange.add(new EnumValue<>(sourceEnumValueID, sourceEnumValueCompareValue, sourceEnumValueLabel, sourceEnumValueTooltip));
		}
	}

	@Override
	public Object getKey() {
		return this.sourceAttributeKey;
	}

	@Override
	public String getDataTypeKey() {
		return this.sourceAttributeDataTypeKey;
	}

	@Override
	public List<EnumValue<String>> getValueRange() {
		// Returns the list held by this object, not a copy.
		return this.valueRange;
	}

	@Override
	public String getName() {
		return this.sourceAttributeName;
	}

	@Override
	public String getLabel() {
		return this.sourceAttributeLabel;
	}

	@Override
	public String getTooltip() {
		return this.sourceAttributeDescription;
	}

}
