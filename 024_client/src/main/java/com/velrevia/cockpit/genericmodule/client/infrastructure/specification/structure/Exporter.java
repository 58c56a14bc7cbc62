/*
 * Describes an export adapter with a display name and icon, and the object types it exports. The
 * constructor numbers the given object types from 1 and stores them in order in a list and by ID
 * in a map. The ordered list then forms this node's children.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.AbstractModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Exporter extends AbstractModuleSpecificationPart {

	private final String idOfAdapter;
	private final String dataName;
	private final String dataIcon;

	private final Map<String, ExportedObjectType> exportedObjectTypeMap;
	private final List<ExportedObjectType> exportedObjectTypeList;

	public Exporter(String idOfAdapter, String dataName, String dataIcon, List<ExportedObjectType> exportedObjectTypeList) {
		super();

		this.idOfAdapter = idOfAdapter;
		this.dataName = dataName;
		this.dataIcon = dataIcon;

		exportedObjectTypeMap = new HashMap<>();
		this.exportedObjectTypeList = new ArrayList<>();

		// Numbering is 1-based and is written into each passed ExportedObjectType through
		// setIndex. The map key is whatever the inherited getID returns, since ExportedObjectType
		// does not override it.
		int exportedObjectTypeListCounter = 1;
		for (ExportedObjectType part : exportedObjectTypeList) {
			part.setIndex(exportedObjectTypeListCounter);
			String partID = part.getID();
			// Entries with the same ID overwrite each other in the map, while the list still keeps
			// every entry.
			exportedObjectTypeMap.put(partID, part);
			this.exportedObjectTypeList.add(part);
			exportedObjectTypeListCounter++;
		}
	}

	public String getIdOfAdapter() {
		return idOfAdapter;
	}

	public String getDataName() {
		return dataName;
	}

	public String getDataIcon() {
		return dataIcon;
	}

	public List<ExportedObjectType> getExportedObjectTypeList() {
		return exportedObjectTypeList;
	}

	public ExportedObjectType getExportedObjectType(String id) {
		return exportedObjectTypeMap.get(id);
	}

	/**
	 * Zero-based list access: index 0 yields the type that setIndex numbered 1, and an
	 * out-of-range index throws IndexOutOfBoundsException.
	 */
	public ExportedObjectType getExportedObjectType(int index) {
		return getExportedObjectTypeList().get(index);
	}

	@Override
	public List<IModuleSpecificationPart> getChildren() {
		final List<IModuleSpecificationPart> children = new ArrayList<>();
		children.addAll(getExportedObjectTypeList());
		return children;
	}

	@Override
	public String getTypeID() {
		return "Exporter";
	}
}
