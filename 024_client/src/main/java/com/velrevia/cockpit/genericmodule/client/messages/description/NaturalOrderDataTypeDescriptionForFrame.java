/*
 * Supplies a frame-level data type description that stands for all object types of a module that
 * share one type rank, so that a rank can be handled as one virtual type. An instance is created
 * as an Eclipse executable extension. setInitializationData gets the module ID and object type
 * from the extension data, then takes the shared description for that module and rank from a
 * static cache. Every other instance method forwards to that shared description. The static
 * builder joins the names of the matching object types into one label, picks an icon and caches
 * the result per module and rank.
 */
package com.velrevia.cockpit.genericmodule.client.messages.description;

import com.velrevia.cockpit.client.base.interfaces.frame.IProjectAgent;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.genericmodule.client.core.ModuleIdentification;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.SpecificationProvider;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleDataSpecification;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ObjectType;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.cockpit.modulelib2.client.messages.AbstractModuleDataTypeDescriptionForFrame;
import com.velrevia.cockpit.modulelib2.client.messages.description.ModuleDataTypeDescriptionForFrame;

import de.welreren.lib.resources.IIconResource;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.swt.graphics.Image;

public class NaturalOrderDataTypeDescriptionForFrame extends AbstractModuleDataTypeDescriptionForFrame implements IExecutableExtension {
	/**
	 * Prefix and infix that go around the module ID and rank in the virtual type ID built at the
	 * end of the class.
	 */
	private static final String GENERICMODULE_NATURALORDER_TYPEPREFIX = "com.velrevia.cockpit.genericmodule."; //$NON-NLS-1$
	private static final String GENERICMODULE_NATURALORDER_TYPEINFIX = ".virtualtypefornaturalorder.typerank-"; //$NON-NLS-1$

	/**
	 * Shared description that this wrapper forwards to. It stays null until setInitializationData
	 * runs, and every delegating method dereferences it, so that call must come first.
	 */
	private ModuleDataTypeDescriptionForFrame cockpitModuleDataType;

	/**
	 * The same extension data goes to SpecificationProvider twice, once for the module ID and once
	 * for the specification part. The part is cast to ObjectType, so a part of another kind throws
	 * ClassCastException here.
	 */
	public void setInitializationData(final IConfigurationElement config, final String propertyName, final Object data) throws CoreException {
		final String moduleID = SpecificationProvider.getDefault().getModuleID(data);
		final ObjectType objectType = (ObjectType) SpecificationProvider.getDefault().getModuleSpecificationPart(data);
		this.cockpitModuleDataType = NaturalOrderDataTypeDescriptionForFrame.getNaturalOrderDataTypeDescriptionForFrame(moduleID, objectType.getTypeRank());
	}

	@Override
	public Collection<IAttributeType> getAttributeTypes(final IProjectAgent projectAgent) {
		return this.cockpitModuleDataType.getAttributeTypes(projectAgent);
	}

	public String getCockpitDataTypeID() {
		return this.cockpitModuleDataType.getCockpitDataTypeID();
	}

	public String getModuleID() {
		return this.cockpitModuleDataType.getModuleID();
	}

	public String getDisplayName() {
		return this.cockpitModuleDataType.getDisplayName();
	}

	public String getDisplayName(final ICockpitProjectData projectData) {
		return this.cockpitModuleDataType.getDisplayName(projectData);
	}

	public Image getIcon() {
		return this.cockpitModuleDataType.getIcon();
	}

	public Image getImage(final ICockpitProjectData projectData) {
		return this.cockpitModuleDataType.getImage(projectData);
	}

	public boolean allowsUserDefinedAttributeTypes() {
		return this.cockpitModuleDataType.allowsUserDefinedAttributeTypes();
	}

	public boolean isSupportingCategories() {
		return this.cockpitModuleDataType.isSupportingCategories();
	}

	public Collection<String> getAllPermissionRelevantFixedAttributeTypesWithDefaultPermission(final String cockpitProjectId) {
		return this.cockpitModuleDataType.getAllPermissionRelevantFixedAttributeTypesWithDefaultPermission(cockpitProjectId);
	}

	public Collection<String> getAllPermissionRelevantFixedAttributeTypesWithoutDefaultPermission(final String cockpitProjectId) {
		return this.cockpitModuleDataType.getAllPermissionRelevantFixedAttributeTypesWithoutDefaultPermission(cockpitProjectId);
	}

	public IAttributeType getAttributeType(final IAttributeTypeID attributeTypeID, final IFrameProjectAgent frameProjectAgent) {
		return this.cockpitModuleDataType.getAttributeType(attributeTypeID, frameProjectAgent);
	}

	public boolean hasCustomPropertyPermissions() {
		return this.cockpitModuleDataType.hasCustomPropertyPermissions();
	}

	public boolean hasNaturalOrder() {
		return this.cockpitModuleDataType.hasNaturalOrder();
	}

	public boolean isToBeDisplayedInDataView() {
		return this.cockpitModuleDataType.isToBeDisplayedInDataView();
	}

	/**
	 * Equality and hash both delegate to the wrapped description, which keeps the two consistent
	 * with each other.
	 */
	@Override
	public boolean equals(final Object obj) {
		return this.cockpitModuleDataType.equals(obj);
	}

	@Override
	public int hashCode() {
		return this.cockpitModuleDataType.hashCode();
	}

	/**
	 * Cache keyed by module ID and rank. Entries are only added, never removed, so each pair is
	 * built once and that instance is reused afterwards.
	 */
	private static final Map<String, ModuleDataTypeDescriptionForFrame> map_moduleAndTypeRank_typeDescription = new HashMap<String, ModuleDataTypeDescriptionForFrame>();

	public static ModuleDataTypeDescriptionForFrame getNaturalOrderDataTypeDescriptionForFrame(final String moduleID, final int typeRank) {
		// A newline separates the two parts: module "mod" with rank 2 gives "mod", a newline, then
		// "2".
		final String key = moduleID + "\n" + Integer.toString(typeRank);
		if (NaturalOrderDataTypeDescriptionForFrame.map_moduleAndTypeRank_typeDescription.containsKey(key)) {
			return NaturalOrderDataTypeDescriptionForFrame.map_moduleAndTypeRank_typeDescription.get(key);
		}
		final ModuleDataSpecification dataSpecification = SpecificationProvider.getDefault().getModuleSpecification(moduleID).getModuleDataSpecification();
		String label = ""; //$NON-NLS-1$
		IIconResource icon = null;
		int typeCount = 0;

		for (final ObjectType objectType : dataSpecification.getObjectTypeList()) {
			if (objectType.getTypeRank() == typeRank) {
				// An object type is skipped only when it has exactly one parent entry and that
				// entry's parent ID is "noparent". Types with no parent entries, with several
				// entries or with one other parent are counted.
				if (objectType.getParentTypeList().size() != 1 || !objectType.getParentType(0).getParentObjectTypeID().equals("noparent")) { //$NON-NLS-1$
					// A separator goes before every name after the first, so types named A and B
					// at the same rank give the label "A & B".
					if (typeCount > 0) {
						label += " & "; //$NON-NLS-1$
					}
					final GenericModuleDataTypeDescription typeDescription = GenericModuleDataTypeDescription.getTypeDescription(moduleID, objectType);
					label += typeDescription.getTypeName(Locale.getDefault());
					// This is overwritten on each match, so with exactly one matching type the
					// icon is that type's icon.
					icon = typeDescription.getTypeIcon();
					typeCount++;
				}
			}
		}
		// When no type matches, the label falls back to text naming the rank, e.g. "Object of Type
		// Rank 3", and the icon stays null.
		if (typeCount == 0) {
			label = "Object of Type Rank " + typeRank; //$NON-NLS-1$
		}
		// Several matching types have no single icon in common, so the icon is dropped.
		if (typeCount > 1) {
			icon = null;
		}

		// The description gets the virtual type ID from getNaturalOrderDataTypeCockpitTypeID, the
		// full module ID, the joined label and the chosen icon, plus two empty sets.
		final ModuleDataTypeDescriptionForFrame typeDescription = new ModuleDataTypeDescriptionForFrame(NaturalOrderDataTypeDescriptionForFrame
				.getNaturalOrderDataTypeCockpitTypeID(moduleID, typeRank), ModuleIdentification.getFullModuleID(moduleID), label, icon, false, true,
				false, false, Collections.emptySet(), Collections.emptySet());

		// The result is stored under the key, so later calls for the same module and rank return
		// this same instance.
		NaturalOrderDataTypeDescriptionForFrame.map_moduleAndTypeRank_typeDescription.put(key, typeDescription);
		return typeDescription;
	}

	/**
	 * Builds an ID unique per module and rank, e.g. module "mod", rank 2 gives
	 * "com.velrevia.cockpit.genericmodule.mod.virtualtypefornaturalorder.typerank-2".
	 */
	public static String getNaturalOrderDataTypeCockpitTypeID(final String moduleID, final int typeRank) {
		return NaturalOrderDataTypeDescriptionForFrame.GENERICMODULE_NATURALORDER_TYPEPREFIX + moduleID + NaturalOrderDataTypeDescriptionForFrame.GENERICMODULE_NATURALORDER_TYPEINFIX + Integer.toString(typeRank);
	}
}
