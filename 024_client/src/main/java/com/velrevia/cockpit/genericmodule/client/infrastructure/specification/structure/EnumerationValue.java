package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.AbstractModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;

import java.util.ArrayList;
import java.util.List;

/**
 * One value of an EnumerationAttribute: its label and an optional icon name. Its ID comes from
 * the index the attribute gives it.
 */
public class EnumerationValue extends AbstractModuleSpecificationPart {

	private final String value;
	private final String icon;

	public EnumerationValue(String value, String icon) {
		super();
		this.value = value;
		this.icon = icon;
	}

	public String getValue() {
		return value;
	}

	public String getIcon() {
		return icon;
	}

	@Override
	public List<IModuleSpecificationPart> getChildren() {
		return new ArrayList<>();
	}

	@Override
	public String getTypeID() {
		return "EnumerationValue";
	}
}
