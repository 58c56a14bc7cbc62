/*
 * Declares the repository object type of a virtual natural-order super type. Its ID comes from the
 * virtual description's cockpit data type ID, its super type is module data, and it has no ID,
 * name or fixed properties. Its parent relationship adapters are built by
 * ParentRelationshipAdapterManager from the cockpit types and possible parent type IDs given at
 * construction. ObjectTypeDeclaration_AbstractSubsetSuperType calls the same creator method with
 * its natural-ordering type's ID, so a real type whose natural-ordering type matches this
 * description names this declaration as its super type.
 */
package com.velrevia.cockpit.modulelib2.client.platformadapter;

import com.velrevia.cockpit.frame.client.project.modules.IModuleDataTypeDescriptionForFrame;
import com.velrevia.cockpit.modulelib2.client.core.project.AbstractDataMgr;
import com.velrevia.cockpit.modulelib2.client.messages.description.ModuleDataTypeDescriptionForFrame;
import com.velrevia.cockpit.modulelib2.client.platformadapter.containerclasses.ModuleStreamResource;
import com.velrevia.cockpit.modulelib2.client.platformadapter.helper.RepositoryIDCreator;
import com.velrevia.cockpit.modulelib2.client.platformadapter.interFace.ILicenseTypeProvider;
import com.velrevia.cockpit.modulelib2.client.platformadapter.interFace.IModuleDataTypeDescriptionForPlatformAdapter;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.Icon;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.Text;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.java.maps.IMap_;
import com.velrevia.lib.resource.IStreamResource;
import com.velrevia.repository.clientadapter.interFace.ILabel;
import com.velrevia.repository.clientadapter.interFace.INameOrIDPropertyTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.IObjectTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.IOccurrenceManager;
import com.velrevia.repository.clientadapter.interFace.IParentRelationshipAdapter;
import com.velrevia.repository.clientadapter.interFace.IPropertyType;
import com.velrevia.repository.cockpit.interFace.declaration.frame.modules.COTIDsModuleData;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryNoneBaseObjectTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;

import de.welreren.lib.resources.IIconResource;

import java.util.Collection;
import java.util.Locale;

public class ObjectTypeDeclaration_AbstractNaturalOrderSuperType implements IObjectTypeDeclaration {

	/**
	 * Source of the cockpit data type ID, the display name and, for the concrete frame class, the
	 * icon.
	 */
	private final IModuleDataTypeDescriptionForFrame virtualNOTypeDescription;

	/**
	 * Kept only to pass on to ParentRelationshipAdapterManager, together with the next four
	 * fields.
	 */
	private final Collection<IModuleDataTypeDescriptionForPlatformAdapter> cockpitTypes;

	private final Collection<String> possibleParentTypeIDs;

	private final AbstractDataMgr dataManager;

	private final ILicenseTypeProvider licenseTypeProvider;

	private final RepositoryIDCreator repositoryIDCreator;


	public ObjectTypeDeclaration_AbstractNaturalOrderSuperType(IModuleDataTypeDescriptionForFrame vitualNOTypeDescription, Collection<IModuleDataTypeDescriptionForPlatformAdapter> cockpitTypes, Collection<String> possibleParentTypeIDs, AbstractDataMgr dataManager, ILicenseTypeProvider licenseTypeProvider, RepositoryIDCreator repositoryIDCreator)  {
		this.virtualNOTypeDescription = vitualNOTypeDescription;
		this.cockpitTypes = cockpitTypes;
		this.possibleParentTypeIDs = possibleParentTypeIDs;
		this.dataManager = dataManager;
		this.licenseTypeProvider = licenseTypeProvider;
		this.repositoryIDCreator = repositoryIDCreator;
	}

	@Override
	public IRepositoryObjectTypeID getRepositoryObjectTypeID() {
		return repositoryIDCreator.createObjectTypeIDForAbstractNaturalOrderSuperType(virtualNOTypeDescription.getCockpitDataTypeID());
	}

	@Override
	public ICollection_<? extends IParentRelationshipAdapter> getParentRelationshipAdapters() {
		// Delegates on every call; nothing is stored in this object.
		return ParentRelationshipAdapterManager.getParentRelationshipAdapters(virtualNOTypeDescription, cockpitTypes, possibleParentTypeIDs, dataManager, licenseTypeProvider, repositoryIDCreator);
	}

	@Override
	public IRepositoryObjectTypeID getRepositorySuperObjectTypeID() {
		return COTIDsModuleData.OBJECT_TYPE_ID;
	}

	@Override
	public INameOrIDPropertyTypeDeclaration getIDPropertyTypeDeclaration() {
		// Null because the abstract super type declares no ID property; the name property below is
		// null for the same reason.
		return null;
	}

	@Override
	public INameOrIDPropertyTypeDeclaration getNamePropertyTypeDeclaration() {
		return null;
	}

	@Override
	public IRepositoryNoneBaseObjectTypeDeclaration.EnumCategorySupportTypeDeclaration getCategorySupportTypeDeclaration() {
		// UNDEFINED, unlike real subset types, which always report YES or NO.
		return IRepositoryNoneBaseObjectTypeDeclaration.EnumCategorySupportTypeDeclaration.UNDEFINED;
	}

	@Override
	public IPropertyType[] getFixPropertyTypes() {
		// A new empty array on each call; the abstract type has no fixed properties.
		return new IPropertyType[0];
	}

	@Override
	public String getCockpitTypeThatProvidesCustomProperties() {
		// Null because custom properties come from the real types, not from this abstract one.
		return null;
	}

	@Override
	public ILabel[] getLabels() {
		// A single label whose locale is the JVM default at the time of the call. The label text
		// is read from the description on each getLabel call.
		return new ILabel[]{
			new ILabel(){
				@Override
				public Locale getLocale() {
					return Locale.getDefault();
				}
				@Override
				public String getLabel() {
					return virtualNOTypeDescription.getDisplayName();
				}
				@Override
				public IStreamResource getIcon16x16() {
					// An icon is provided only when the description is a
					// ModuleDataTypeDescriptionForFrame and its icon resource is non-null;
					// otherwise null is returned.
					if(virtualNOTypeDescription instanceof ModuleDataTypeDescriptionForFrame){
						IIconResource icon = ((ModuleDataTypeDescriptionForFrame)virtualNOTypeDescription).getIconAsResource();
						if(icon != null){
							return new ModuleStreamResource(icon);
						}
					}
					return null;
				}
			}	
		};
	}

	@Override
	public Text getObjectLabelText() {
		return null;
	}

	@Override
	public Icon getObjectLabelIcon() {
		return null;
	}

	@Override
	public IMap_<IRepositoryPropertyTypeID, IOccurrenceManager> getOccurrenceManagers() {
		// Shared empty constant from the implemented interface; this type tracks no occurrences.
		return NO_OCCURENCE_MANAGERS;
	}

}
