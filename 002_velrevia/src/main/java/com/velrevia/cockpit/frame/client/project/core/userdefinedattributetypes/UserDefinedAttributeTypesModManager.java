/*
 * Holds a project's pending changes to attribute types in three insertion-ordered maps: added
 * types, modified types and deleted IDs. The constructor reads the modification file once through
 * the accessor and fills the maps. Each stored type is rebuilt as an AttributeType through its
 * project's agent, and any failure there becomes EXCorruptProjectData. Every add and clear writes
 * the file, while a remove writes only when something was removed. The written content is null
 * when all maps are empty; otherwise it is taken from the manager's
 * getUserDefinedAttributeTypesModification, not built from these maps.
 */
package com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.EXCorruptProjectData;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.cockpitlib.client.files.IFileContentProviderForXMLFiles;
import com.velrevia.cockpit.cockpitlib.client.files.IXMLDataAccessor;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.properties.AttributeTypeID;
import com.velrevia.cockpit.frame.client.project.core.framedata.AttributeType;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOAttributeTypeID;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.EOUserDefinedAttributeType;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.EOUserDefinedAttributeTypesModification;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The local changes of a project's custom property types that are not committed yet. Every
 * change is written at once to the project's modification file, and the file is read back when
 * the project is opened.
 */
public class UserDefinedAttributeTypesModManager {

	/**
	 * Supplies the file content: write asks it for the whole modification instead of building one
	 * here.
	 */
	private final UserDefinedAttributeTypesManager manager;
	/**
	 * Read once in the constructor and written after each change.
	 */
	private final IXMLDataAccessor<EOUserDefinedAttributeTypesModification> modificationFileAccessor;

	/**
	 * Putting a type with an existing ID replaces it but keeps its first position in iteration
	 * order, as LinkedHashMap does.
	 */
	private final Map<IAttributeTypeID, AttributeType> addedAttributeTypes = new LinkedHashMap<IAttributeTypeID, AttributeType>();
	private final Map<IAttributeTypeID, AttributeType> modifiedAttributeTypes = new LinkedHashMap<IAttributeTypeID, AttributeType>();
	/**
	 * The human-readable IDs of the deleted types by their IDs.
	 */
	private final Map<IAttributeTypeID, String> deletedAttributeTypeIDs = new LinkedHashMap<IAttributeTypeID, String>();

	public UserDefinedAttributeTypesModManager(final UserDefinedAttributeTypesManager manager,
			final IXMLDataAccessor<EOUserDefinedAttributeTypesModification> modificationFileAccessor) throws EXCorruptProjectData {
		this.manager = manager;
		this.modificationFileAccessor = modificationFileAccessor;
		// Reading in the constructor means a bad file makes construction fail with
		// EXCorruptProjectData.
		readModifications();
	}

	private void readModifications() throws EXCorruptProjectData {
		try {
			final EOUserDefinedAttributeTypesModification modification = this.modificationFileAccessor.read();
			// A missing file reads as null: no local changes.
			if (modification == null) {
				return;
			}
			for (final EOUserDefinedAttributeType eoType : modification.getAddedAttributeTypes()) {
				// The conversion looks up, through ProjectMgr, the project agent for the type's
				// own project UID.
				final AttributeType type = createAttributeType(eoType);
				this.addedAttributeTypes.put(type.getAttributeTypeID(), type);
			}
			for (final EOUserDefinedAttributeType eoType : modification.getModifiedAttributeTypes()) {
				final AttributeType type = createAttributeType(eoType);
				this.modifiedAttributeTypes.put(type.getAttributeTypeID(), type);
			}
			for (final EOAttributeTypeID eoID : modification.getDeletedAttributeTypeIDs()) {
				// Deleted types are kept only as ID plus human-readable ID, not as whole types.
				this.deletedAttributeTypeIDs.put(AttributeTypeID.getAttributeTypeID(eoID), eoID.getHumanreadableID());
			}
		} catch (final Exception e) {
			throw new EXCorruptProjectData(e);
		}
	}

	private static AttributeType createAttributeType(final EOUserDefinedAttributeType eoType) throws Exception {
		return AttributeType.createAttributeType(eoType, ProjectMgr.getProjectMgr().getProjectAgent(eoType.getProjectUID()));
	}

	private void write() {
		// isEmpty is checked when the accessor asks for the content, not when write is called.
		this.modificationFileAccessor.write(new IFileContentProviderForXMLFiles<EOUserDefinedAttributeTypesModification>() {
			@Override
			public EOUserDefinedAttributeTypesModification getFileContent() {
				// Without changes the file content is null, which reads back as none.
				return isEmpty() ? null : UserDefinedAttributeTypesModManager.this.manager.getUserDefinedAttributeTypesModification();
			}
		});
	}

	/**
	 * Puts the type in the place of an added type with the same ID.
	 */
	public void addAddedAttributeType(final AttributeType attributeType) {
		this.addedAttributeTypes.put(attributeType.getAttributeTypeID(), attributeType);
		// The file is written even if an equal type was already stored under that ID.
		write();
	}

	public void addModifiedAttributeType(final AttributeType attributeType) {
		this.modifiedAttributeTypes.put(attributeType.getAttributeTypeID(), attributeType);
		write();
	}

	public void addDeletedAttributeType(final IAttributeTypeID attributeTypeID, final String humanReadableID) {
		// Deleting the same ID again replaces the stored human-readable ID.
		this.deletedAttributeTypeIDs.put(attributeTypeID, humanReadableID);
		write();
	}

	public void removeAddedAttributeType(final IAttributeTypeID attributeTypeID) {
		// The file is rewritten only if the ID was present; removing an unknown ID changes
		// nothing.
		if (this.addedAttributeTypes.remove(attributeTypeID) != null) {
			write();
		}
	}

	public void removeModifiedAttributeType(final IAttributeTypeID attributeTypeID) {
		if (this.modifiedAttributeTypes.remove(attributeTypeID) != null) {
			write();
		}
	}

	public void removeDeletedAttributeType(final IAttributeTypeID attributeTypeID) {
		if (this.deletedAttributeTypeIDs.remove(attributeTypeID) != null) {
			write();
		}
	}

	/**
	 * There is no deleted check here; deleted IDs are checked through the keys of
	 * getDeletedAttributeTypeIDs.
	 */
	public boolean isAddedAttributeType(final IAttributeTypeID attributeTypeID) {
		return this.addedAttributeTypes.containsKey(attributeTypeID);
	}

	public boolean isModifiedAttributeType(final IAttributeTypeID attributeTypeID) {
		return this.modifiedAttributeTypes.containsKey(attributeTypeID);
	}

	public Collection<AttributeType> getAddedAttributeTypes() {
		// Returns a copy in insertion order, so callers can change it without touching the pending
		// changes.
		return new ArrayList<AttributeType>(this.addedAttributeTypes.values());
	}

	public Collection<AttributeType> getModifiedAttributeTypes() {
		return new ArrayList<AttributeType>(this.modifiedAttributeTypes.values());
	}

	/**
	 * Read only.
	 */
	public Map<IAttributeTypeID, String> getDeletedAttributeTypeIDs() {
		// Unlike the two getters above, this returns a view, not a copy, so it follows later
		// changes.
		return Collections.unmodifiableMap(this.deletedAttributeTypeIDs);
	}

	public boolean isEmpty() {
		// True only when all three maps are empty; write then stores null.
		return this.addedAttributeTypes.isEmpty() && this.modifiedAttributeTypes.isEmpty() && this.deletedAttributeTypeIDs.isEmpty();
	}

	public void clear() {
		this.addedAttributeTypes.clear();
		this.modifiedAttributeTypes.clear();
		this.deletedAttributeTypeIDs.clear();
		// Written even when nothing was pending; the content is then null because isEmpty holds.
		write();
	}
}
