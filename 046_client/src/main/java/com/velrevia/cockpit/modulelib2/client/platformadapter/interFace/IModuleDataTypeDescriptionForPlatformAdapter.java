/*
 * Extends the module data type description with what the platform adapter additionally asks of a
 * type. This covers whether it is a hierarchy type and its hierarchy link type per parent type,
 * creating an instance under a given name, and an optional special natural order or sequence
 * manager. It also covers subset definitions and the editor and sequential layout specifications.
 */
package com.velrevia.cockpit.modulelib2.client.platformadapter.interFace;

import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.cockpit.modulelib2.client.messages.description.IModuleDataTypeDescription;
import com.velrevia.lib.ui.editor.specification.sequential.Sequence;
import com.velrevia.repository.clientadapter.interFace.ISequenceManager;

import java.io.File;
import java.util.Collection;
import java.util.Locale;

public interface IModuleDataTypeDescriptionForPlatformAdapter extends IModuleDataTypeDescription {

	/**
	 * Named parent-type markers.
	 */
	public static final String PARENT_TYPE_HIERARCHYROOT = "hierarchyroot";
	public static final String PARENT_TYPE_NOPARENT = "noparent";

	public boolean isHierarchyType();
	public String getHierarchyLinkTypeForParentType(String parentTypeID);
	public IModuleData createInstance(String name);

	public boolean hasSpecialNaturalOrderDataType();
	public boolean hasSpecialSequenceManager();
	public ISequenceManager getSpecialSequenceManager();

	/**
	 * In ModuleDataTypeDescriptionForPlatformAdapter this is true only with two or more subsets.
	 * getSubsetDefinitions still returns one no-subdivision entry when it is false.
	 */
	public boolean hasSubsetDefinitions();
	public Collection<IModuleDataTypeSubsetDefinition> getSubsetDefinitions();
	public boolean allSubsetsHaveSameParentTypes();

	@Override
	public boolean isCreatableGenerically();
	@Override
	public boolean isModifiableGenerically();
	@Override
	public boolean isDeletableGenerically();

	public File getEditorLayoutSpecificationFile();

	public Sequence getSequentialLayoutSpecification(final Locale contentLocale);
}
