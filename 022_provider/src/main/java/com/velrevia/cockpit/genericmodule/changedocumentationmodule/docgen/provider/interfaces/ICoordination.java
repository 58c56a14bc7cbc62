/*
 * Describes a coordination entry that names a partner and an object type and can sit under either
 * a publications folder or a version. It holds ICoordinationNote children through the same
 * check-plus-nine-getters pattern used across these interfaces.
 */
package com.velrevia.cockpit.genericmodule.changedocumentationmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;

import java.util.List;

public interface ICoordination extends IGenericModuleData {

	String getCoordinationPartner();

	String getObjectTypeName();

	boolean hasPublicationsFolderParent();

	IPublicationsFolder getParentPublicationsFolder();

	/**
	 * This is a second parent relation beside the folder one, with its own check; nothing in the
	 * signatures makes the two exclusive.
	 */
	boolean hasVersionParent();

	IVersion getParentVersion();

	boolean hasCoordinationNoteChildren();

	List<? extends ICoordinationNote> getCoordinationNoteChildren();

	List<? extends ICoordinationNote> getCoordinationNoteChildren(int maxCount);

	List<? extends ICoordinationNote> getCoordinationNoteChildren(String typeName);

	List<? extends ICoordinationNote> getCoordinationNoteChildrenWithCategory(String category);

	List<? extends ICoordinationNote> getCoordinationNoteChildrenWithCategory(String category, int maxCount);

	List<? extends ICoordinationNote> getCoordinationNoteChildrenWithCategory(String category, String typeName);

	List<? extends ICoordinationNote> getCoordinationNoteChildrenWithDefaultCategory();

	List<? extends ICoordinationNote> getCoordinationNoteChildrenWithDefaultCategory(int maxCount);

	List<? extends ICoordinationNote> getCoordinationNoteChildrenWithDefaultCategory(String typeName);

}
