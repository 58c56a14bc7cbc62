/*
 * Groups fix attribute entries into one section. The constructor numbers the entries from 1, keeps
 * them in order and indexes them by ID, and the ordered list becomes the node's children. The map
 * is filled only in the constructor, so lookups by ID reflect the construction input.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.AbstractModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FixAttributesSection extends AbstractModuleSpecificationPart {

	private final Map<String, FixAttributeEntry> fixAttributeEntryMap = new HashMap<>();
	private final List<FixAttributeEntry> fixAttributeEntryList = new ArrayList<>();

	public FixAttributesSection(List<FixAttributeEntry> fixAttributeEntryList) {
		super();
		int fixAttributeEntryListCounter = 1;
		for (FixAttributeEntry part : fixAttributeEntryList) {
			part.setIndex(fixAttributeEntryListCounter);
			String partID = part.getID();
			// FixAttributeEntry inherits getID, so the key is the inherited ID; entries with equal
			// keys leave only the last one in the map.
			fixAttributeEntryMap.put(partID, part);
			this.fixAttributeEntryList.add(part);
			fixAttributeEntryListCounter++;
		}
	}

	public List<FixAttributeEntry> getFixAttributeEntryList() {
		return fixAttributeEntryList;
	}

	public FixAttributeEntry getFixAttributeEntry(String id) {
		return fixAttributeEntryMap.get(id);
	}

	/**
	 * Index 0 returns the entry numbered 1. The list getter returns the stored list itself, so
	 * changes made through it are not mirrored in the map.
	 */
	public FixAttributeEntry getFixAttributeEntry(int index) {
		return getFixAttributeEntryList().get(index);
	}

	@Override
	public List<IModuleSpecificationPart> getChildren() {
		final List<IModuleSpecificationPart> children = new ArrayList<>();
		children.addAll(getFixAttributeEntryList());
		return children;
	}

	@Override
	public String getTypeID() {
		return "FixAttributesSection";
	}
}
