/*
 * Models an attribute whose values come from a fixed list of enumeration values. The constructor
 * numbers each value, then keeps it both in an ordered list and in a map keyed by the value's ID,
 * so values can be found by position or by ID; the list also supplies the node's children.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.AbstractModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EnumerationAttribute extends AbstractModuleSpecificationPart implements Attribute {

	private final String attributeID;
	private final String attributeName;

	private final Map<String, EnumerationValue> enumerationValueMap;
	private final List<EnumerationValue> enumerationValueList;

	public EnumerationAttribute(String attributeID, String attributeName, List<EnumerationValue> enumerationValueList) {
		super();

		this.attributeID = attributeID;
		this.attributeName = attributeName;

		enumerationValueMap = new HashMap<>();
		this.enumerationValueList = new ArrayList<>();

		// Numbering starts at 1, so values A, B, C get indexes 1, 2, 3 through setIndex, which
		// changes the passed objects themselves.
		int enumerationValueListCounter = 1;
		for (EnumerationValue part : enumerationValueList) {
			part.setIndex(enumerationValueListCounter);
			String partID = part.getID();
			// A repeated ID overwrites the earlier map entry, so lookup by ID returns the last
			// such value while the list keeps both.
			enumerationValueMap.put(partID, part);
			this.enumerationValueList.add(part);
			enumerationValueListCounter++;
		}
	}

	public String getAttributeID() {
		return attributeID;
	}

	public String getAttributeName() {
		return attributeName;
	}

	public List<EnumerationValue> getEnumerationValueList() {
		return enumerationValueList;
	}

	public EnumerationValue getEnumerationValue(String id) {
		return enumerationValueMap.get(id);
	}

	/**
	 * Reads the list by zero-based position, so position 0 returns the value numbered 1.
	 */
	public EnumerationValue getEnumerationValue(int index) {
		return getEnumerationValueList().get(index);
	}

	@Override
	public String getID() {
		return attributeID;
	}

	@Override
	public List<IModuleSpecificationPart> getChildren() {
		final List<IModuleSpecificationPart> children = new ArrayList<>();
		children.addAll(getEnumerationValueList());
		return children;
	}

	@Override
	public String getTypeID() {
		return "EnumerationAttribute";
	}
}
