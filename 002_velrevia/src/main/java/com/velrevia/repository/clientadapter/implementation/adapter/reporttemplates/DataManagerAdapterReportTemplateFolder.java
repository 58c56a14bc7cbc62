/*
 * Describes report-template folders to the repository client adapter. Folders declare no
 * properties or attributes of their own. Their full lists are built from empty own arrays followed
 * by the report-template container's lists, and they return a null name declaration. In the
 * repository, a folder is both a subtype and a child of the container object type, while its
 * cockpit parent type is the folder type itself. getAllCockpitDatas starts from the base class's
 * folders and drops those whose parent is the project, so only nested folders are exposed.
 */
package com.velrevia.repository.clientadapter.implementation.adapter.reporttemplates;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeModificationManager;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.reporttemplates.ReportTemplateFoldersManager;
import com.velrevia.cockpit.frame.shared.message.FrameDataTypeIDs;
import com.velrevia.frontend.definition.cockpit.frame.declaration.common.icons16x16.CommonIcons16x16;
import com.velrevia.lib.java.arrays.ArrayUtils;
import com.velrevia.repository.clientadapter.implementation.adapter.Messages;
import com.velrevia.repository.clientadapter.implementation.adapter.frame.DataManagerAdpaterFrameData;
import com.velrevia.repository.clientadapter.implementation.adapter.frame.IFrameDataTypeDescriptionForPlatformAdapter;
import com.velrevia.repository.clientadapter.interFace.CardinalityType;
import com.velrevia.repository.clientadapter.interFace.ILabel;
import com.velrevia.repository.clientadapter.interFace.INameOrIDPropertyTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.IPropertyType;
import com.velrevia.repository.clientadapter.interFace.Label;
import com.velrevia.repository.cockpit.interFace.declaration.frame.reporttemplate.COTIDsReportTemplateContainer;
import com.velrevia.repository.cockpit.interFace.declaration.frame.reporttemplate.COTIDsReportTemplateFolder;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryNoneBaseObjectTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

public class DataManagerAdapterReportTemplateFolder extends DataManagerAdpaterFrameData {

	private static IPropertyType[] nonInheritedPropertyTypes = new IPropertyType[] {};
	
	/**
	 * This is filled when the class initializes, from the container declaration's static list.
	 * That declaration's fields must already be set at that point.
	 */
	private static IPropertyType[] allPropertyTypes = (IPropertyType[]) ArrayUtils.concatenateArrays(nonInheritedPropertyTypes, ObjectTypeDeclarationAbstractReportTemplateContainer.allPropertyTypes);

	private static IAttributeTypeID[] nonInheritedAttributeTypeIDs = new IAttributeTypeID[] {
	};
	
	/**
	 * Attribute IDs are built the same way as the properties: nothing of the folder's own, then
	 * the container's list.
	 */
	private static IAttributeTypeID[] allAttributeTypeIDs = (IAttributeTypeID[]) ArrayUtils.concatenateArrays(nonInheritedAttributeTypeIDs, ObjectTypeDeclarationAbstractReportTemplateContainer.allAttributeTypeIDs);

	
	
	public DataManagerAdapterReportTemplateFolder(final IFrameProjectAgent projectAgent) {
		super(projectAgent, projectAgent.getDataManager(FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE_FOLDER));
	}
	
	@Override
	public String getCockpitTypeThatProvidesCustomProperties() {
		// Returns null, so no cockpit type is named as the source of custom properties for
		// folders.
		return null;
	}


	@Override
	public IRepositoryNoneBaseObjectTypeDeclaration.EnumCategorySupportTypeDeclaration getCategorySupportTypeDeclaration() {
		// SUPERTYPE defers category support to the supertype, whereas templates fix YES or NO from
		// the frame registry.
		return IRepositoryNoneBaseObjectTypeDeclaration.EnumCategorySupportTypeDeclaration.SUPERTYPE;
	}

	@Override
	protected IFrameDataTypeDescriptionForPlatformAdapter getFrameDataTypeDescription() {

		return new IFrameDataTypeDescriptionForPlatformAdapter() {

			@Override
			public IRepositoryObjectTypeID getRepositorySuperObjectTypeID() {
				// The same container object type serves as both supertype and repository parent.
				return COTIDsReportTemplateContainer.OBJECT_TYPE_ID;
			}

			@Override
			public IRepositoryObjectTypeID getRepositoryParentObjectTypeID() {
				return COTIDsReportTemplateContainer.OBJECT_TYPE_ID;
			}

			@Override
			public IRepositoryObjectTypeID getRepositoryObjectTypeID() {
				return COTIDsReportTemplateFolder.OBJECT_TYPE_ID;
			}
			@Override
			public IPropertyType[] getAllPropertyTypes() {
				return allPropertyTypes;
			}
			@Override
			public IPropertyType[] getNonInheritedPropertyTypes() {
				return nonInheritedPropertyTypes;
			}	

			@Override
			public IAttributeTypeID[] getAllCockpitAttributeTypeIDs() {
				return allAttributeTypeIDs;
			}
			
			@Override
			public IAttributeTypeID[] getNonInheritedCockpitAttributeTypes() {
				return nonInheritedAttributeTypeIDs;
			}

			@Override
			public IAttributeTypesProvider getAttributeTypesProvider() {
				return DataManagerAdapterReportTemplateFolder.this.getProjectAgent().getFrameDataAttributeTypesProviderManager().getAttributeTypesProvider(FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE_FOLDER);
			}

			@Override
			public String getCockpitDataTypeID() {
				return FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE_FOLDER;
			}
			
			@Override
			public String getParentCockpitDataTypeID() {
				// A folder's cockpit parent type is again the folder type, which matches folders
				// nested inside folders.
				return FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE_FOLDER;
			}

			@Override
			public CardinalityType getCardinalityType() {
				return CardinalityType.C0_n_NOT_CONFLICTING;
			}
			
			@Override
			public INameOrIDPropertyTypeDeclaration getNamePropertyTypeID() {
				// Returns null: folders declare no name property, so there is no name-based
				// identity declaration like the one templates have.
				return null;
			}
			
			@Override
			public ILabel[] getLabels() {
				return Label.createLabels(Messages.class, "ReportTemplateContainer.ReportTemplateContainer.Folder", CommonIcons16x16.FOLDER); //$NON-NLS-1$
			}
		};
	}

	
	@Override
	protected IAttributeModificationManager createAttributeModificationManager() {
		// The manager comes from a static factory on the folders manager rather than from a
		// constructor.
		return ReportTemplateFoldersManager.createAttributeModificationManager(this.getProjectAgent());
	}
	

	
	@Override
	protected Collection<IAttributeOwner> getAllCockpitDatas() {
		// Copying into a HashSet gives a mutable set. Removals below change only the copy, not the
		// base class's collection.
		Collection<IAttributeOwner> folders = new HashSet<IAttributeOwner>(super.getAllCockpitDatas());
		/*
		 * remove root folders, i.e. folders whose parent is the project itself
		 */
		Iterator<IAttributeOwner> i = folders.iterator();
		while (i.hasNext()) {
			IAttributeOwner folder = i.next();
			// Every folder must have a parent, since its type ID is read without a null check.
			// Example: a folder whose parent's type ID is "frame.project" is removed, while a
			// subfolder inside it, whose parent is a folder, is kept.
			if(super.getParentCockpitData(folder).getTypeID().equals("frame.project")) { //$NON-NLS-1$
				// Removing through the iterator lets the set shrink during the loop without a
				// ConcurrentModificationException.
				i.remove();
			}
		}
		// The result is a HashSet, so callers get no particular order.
		return folders;
	}

	@Override
	public boolean isCreatableGenerically() {
		// Folders may be created, modified and deleted through the generic paths; all three flags
		// return true.
		return true;
	}

	@Override
	public boolean isModifiableGenerically() {
		return true;
	}

	@Override
	public boolean isDeletableGenerically() {
		return true;
	}
}
