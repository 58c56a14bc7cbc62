/*
 * Collects the fix attribute sections of a details page. Like the sections, it numbers its parts
 * from 1 in constructor order, stores them in a list and in an ID map, and exposes the list as its
 * children. Traversal thus runs from page layout to segment, then section, then entry.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.AbstractModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FixAttributesSegment extends AbstractModuleSpecificationPart {

	private final Map<String, FixAttributesSection> fixAttributesSectionMap = new HashMap<>();
	private final List<FixAttributesSection> fixAttributesSectionList = new ArrayList<>();

	public FixAttributesSegment(List<FixAttributesSection> fixAttributesSectionList) {
		super();
		int fixAttributesSectionListCounter = 1;
		for (FixAttributesSection part : fixAttributesSectionList) {
			part.setIndex(fixAttributesSectionListCounter);
			// FixAttributesSection does not override getID, so sections are keyed by the inherited
			// ID; if several share it, getFixAttributesSection(String) returns the last one.
			String partID = part.getID();
			fixAttributesSectionMap.put(partID, part);
			this.fixAttributesSectionList.add(part);
			fixAttributesSectionListCounter++;
		}
	}

	public List<FixAttributesSection> getFixAttributesSectionList() {
		return fixAttributesSectionList;
	}

	public FixAttributesSection getFixAttributesSection(String id) {
		return fixAttributesSectionMap.get(id);
	}

	/**
	 * Position-based lookup: index 0 gives the first section, whose setIndex value is 1.
	 */
	public FixAttributesSection getFixAttributesSection(int index) {
		return getFixAttributesSectionList().get(index);
	}

	@Override
	public List<IModuleSpecificationPart> getChildren() {
		final List<IModuleSpecificationPart> children = new ArrayList<>();
		children.addAll(getFixAttributesSectionList());
		return children;
	}

	@Override
	public String getTypeID() {
		return "FixAttributesSegment";
	}
}
