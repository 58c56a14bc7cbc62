/*
 * Serves the report template root folder to the repository by reusing the general frame data
 * adapter over the report template folder data manager. The anonymous description from
 * getFrameDataTypeDescription tells the superclass several things: the repository type, its
 * container supertype, its project parent and the cockpit type IDs. It also gives the property and
 * attribute arrays, which it borrows from the container declaration. getAllCockpitDatas narrows
 * the folders the superclass returns to those whose parent is of the project type. Attribute
 * changes go through the report template folders manager.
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
import com.velrevia.repository.clientadapter.implementation.adapter.Messages;
import com.velrevia.repository.clientadapter.implementation.adapter.frame.DataManagerAdpaterFrameData;
import com.velrevia.repository.clientadapter.implementation.adapter.frame.IFrameDataTypeDescriptionForPlatformAdapter;
import com.velrevia.repository.clientadapter.interFace.CardinalityType;
import com.velrevia.repository.clientadapter.interFace.ILabel;
import com.velrevia.repository.clientadapter.interFace.INameOrIDPropertyTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.IPropertyType;
import com.velrevia.repository.clientadapter.interFace.Label;
import com.velrevia.repository.cockpit.interFace.declaration.frame.project.COTIDsProject;
import com.velrevia.repository.cockpit.interFace.declaration.frame.reporttemplate.COTIDsReportTemplateContainer;
import com.velrevia.repository.cockpit.interFace.declaration.frame.reporttemplate.COTIDsReportTemplateRootFolder;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryNoneBaseObjectTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Adapter for the report template folder that lies directly below the project, the root of the
 * report templates; the other folders are served by DataManagerAdapterReportTemplateFolder. It
 * comes with the project and is neither created nor deleted generically.
 */
public class DataManagerAdapterReportTemplateRootFolder extends DataManagerAdpaterFrameData {

	/**
	 * Compared with each folder's parent type ID to pick out root folders, and also reported as
	 * the parent cockpit type in the description.
	 */
	private static final String PROJECT_COCKPIT_DATA_TYPE_ID = "frame.project"; //$NON-NLS-1$

	/**
	 * Both arrays are empty, because the root folder adds no properties or attributes of its own
	 * beyond those of the container.
	 */
	private static final IPropertyType[] nonInheritedPropertyTypes = new IPropertyType[] {};
	private static final IAttributeTypeID[] nonInheritedAttributeTypeIDs = new IAttributeTypeID[] {};

	public DataManagerAdapterReportTemplateRootFolder(final IFrameProjectAgent projectAgent) {
		// The data manager is fetched with the same folder data type ID that the description
		// reports as the cockpit data type.
		super(projectAgent, projectAgent.getDataManager(FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE_FOLDER));
	}

	@Override
	public String getCockpitTypeThatProvidesCustomProperties() {
		return null;
	}

	@Override
	public IRepositoryNoneBaseObjectTypeDeclaration.EnumCategorySupportTypeDeclaration getCategorySupportTypeDeclaration() {
		// Reports SUPERTYPE, while the abstract container declaration reports NO.
		return IRepositoryNoneBaseObjectTypeDeclaration.EnumCategorySupportTypeDeclaration.SUPERTYPE;
	}

	@Override
	protected IFrameDataTypeDescriptionForPlatformAdapter getFrameDataTypeDescription() {
		return new IFrameDataTypeDescriptionForPlatformAdapter() {

			@Override
			public IRepositoryObjectTypeID getRepositoryObjectTypeID() {
				return COTIDsReportTemplateRootFolder.OBJECT_TYPE_ID;
			}

			@Override
			public IRepositoryObjectTypeID getRepositorySuperObjectTypeID() {
				// The supertype is the abstract container, whose property and attribute arrays
				// this description returns as the full set.
				return COTIDsReportTemplateContainer.OBJECT_TYPE_ID;
			}

			@Override
			public IRepositoryObjectTypeID getRepositoryParentObjectTypeID() {
				return COTIDsProject.OBJECT_TYPE_ID;
			}

			@Override
			public String getCockpitDataTypeID() {
				return FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE_FOLDER;
			}

			@Override
			public String getParentCockpitDataTypeID() {
				return PROJECT_COCKPIT_DATA_TYPE_ID;
			}

			@Override
			public CardinalityType getCardinalityType() {
				// the project has exactly one root folder
				return CardinalityType.C1_1;
			}

			@Override
			public IPropertyType[] getAllPropertyTypes() {
				// This is the container's array as is, paired by position with the attribute array
				// returned below, so index 0 maps the name and index 1 maps the description.
				return ObjectTypeDeclarationAbstractReportTemplateContainer.allPropertyTypes;
			}

			@Override
			public IPropertyType[] getNonInheritedPropertyTypes() {
				return nonInheritedPropertyTypes;
			}

			@Override
			public IAttributeTypeID[] getAllCockpitAttributeTypeIDs() {
				return ObjectTypeDeclarationAbstractReportTemplateContainer.allAttributeTypeIDs;
			}

			@Override
			public IAttributeTypeID[] getNonInheritedCockpitAttributeTypes() {
				return nonInheritedAttributeTypeIDs;
			}

			@Override
			public IAttributeTypesProvider getAttributeTypesProvider() {
				// Looked up through the project agent on each call rather than cached, so it
				// reflects the provider that the manager holds at that moment.
				return DataManagerAdapterReportTemplateRootFolder.this.getProjectAgent().getFrameDataAttributeTypesProviderManager()
						.getAttributeTypesProvider(FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE_FOLDER);
			}

			@Override
			public INameOrIDPropertyTypeDeclaration getNamePropertyTypeID() {
				// Declares no name property ID, which matches the container declaration.
				return null;
			}

			@Override
			public ILabel[] getLabels() {
				// Builds new labels on each call, with the folder icon.
				return Label.createLabels(Messages.class, "ReportTemplateContainer.ReportTemplateContainer.RootFolder", CommonIcons16x16.FOLDER); //$NON-NLS-1$
			}
		};
	}

	@Override
	protected IAttributeModificationManager createAttributeModificationManager() {
		// Delegates attribute changes to the report template folders manager, which is built from
		// the same project agent.
		return ReportTemplateFoldersManager.createAttributeModificationManager(this.getProjectAgent());
	}

	/**
	 * Only the folders directly below the project.
	 */
	@Override
	protected Collection<IAttributeOwner> getAllCockpitDatas() {
		// Copies the folders into a new HashSet, so removing entries leaves the superclass's
		// collection untouched, and entries that are equal collapse into one.
		final Collection<IAttributeOwner> folders = new HashSet<IAttributeOwner>(super.getAllCockpitDatas());
		final Iterator<IAttributeOwner> i = folders.iterator();
		while (i.hasNext()) {
			// Keeps a folder only when its parent's type ID equals the project ID; for example, a
			// folder whose parent is another folder is removed. Every folder must have a parent
			// here, because the result is dereferenced directly.
			if (!PROJECT_COCKPIT_DATA_TYPE_ID.equals(super.getParentCockpitData(i.next()).getTypeID())) {
				i.remove();
			}
		}
		return folders;
	}

	@Override
	public boolean isCreatableGenerically() {
		return false;
	}

	@Override
	public boolean isModifiableGenerically() {
		// Name and description can still be edited generically, through the attribute modification
		// manager above.
		return true;
	}

	@Override
	public boolean isDeletableGenerically() {
		return false;
	}
}
