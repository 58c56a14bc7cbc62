/*
 * Describes a field of a requirement type on the target side of an attribute mapping. It exposes
 * the field's ID as key, its numeric data type, name and mandatory flag, and, when the field has
 * list values, a fixed value range. Each accessor reads the wrapped field, and the mapping allows
 * one source per target and no values beyond the list.
 */
package com.velrevia.cockpit.rqm3.jiraadapter.configuration.ui;

import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.IFieldOfRequirementType;
import com.velrevia.lib.eclipse.gui.widgets.attributemapping.EnumValue;
import com.velrevia.lib.eclipse.gui.widgets.attributemapping.ITargetAttributeDescription;

import java.util.ArrayList;
import java.util.List;

public class TargetAttributeDescription implements ITargetAttributeDescription<String, Integer, String> {

	private final IFieldOfRequirementType qcField;
	
	public TargetAttributeDescription(final IFieldOfRequirementType qcField) {
		this.qcField = qcField;
	}
	
	public TargetAttributeDescription() {
		this.qcField = null;
	}

	@Override
	public String getKey() {
		return qcField.getID();
	}
	
	public Integer getDataTypeKey() {
		return qcField.getDataType();
	}

	public boolean isEnumType(){
		// data types 0 and 1 are the enumeration-like field types
		if (this.qcField.getDataType() == 0
		|| this.qcField.getDataType() == 1) {
			return true;
		}
		return false;
	}
	
	@Override
	public List<EnumValue<String>> getValueRange() {
		// A field without list values yields null rather than an empty list. Example: list values
		// High and Low on an optional field give an entry of three empty strings, then High and
		// Low, each using the value for all three arguments; a mandatory field gives only High and
		// Low.
		final List<String> listValues = this.qcField.getListValues();
		if (listValues == null) {
			return null;
		}
		final List<EnumValue<String>> enumValues = new ArrayList<>();
		
		if (!this.qcField.isMandatory()) {
			enumValues.add(new EnumValue<>("", "", "")); //$NON-NLS-1$
		}
		
		for(final String listValue : listValues) {
			enumValues.add(new EnumValue<>(listValue, listValue, listValue));
		}
		return enumValues;
	}

	@Override
	public boolean mayExtendValueRange() {
		return false;
	}

	@Override
	public String getName() {
		return this.qcField.getName();
	}

	@Override
	public boolean isAttributeMandatory() {
		return this.qcField.isMandatory();
	}

	@Override
	public boolean mayAttributeHaveMultipleMappings() {
		return false;
	}
}
