/*
 * Adapts the frame's stakeholder data to the repository client adapter model by extending
 * AbstractDataManagerAdapter. It declares eight fixed property types (name, server user name,
 * e-mail, company, fax, telephone, address, description) and a matching array of eight frame
 * attribute type IDs, and the two arrays together build the attribute-to-property map. Lookup,
 * listing and creation go through the project agent's stakeholder manager, and the project itself
 * is the parent of every stakeholder. The permission and lock hooks record license types,
 * permissions, locks or modification problems on a transaction controller. Moving a stakeholder is
 * refused by a recorded problem in both the permission step and the lock step.
 */
package com.velrevia.repository.clientadapter.implementation.adapter.stakeholder;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholder;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeModifyRolesAndStakeholders;
import com.velrevia.cockpit.frame.client.project.ICockpitProject;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.FrameDataTypes;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeOwnerRW;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.stakeholders.IStakeholderAddID;
import com.velrevia.cockpit.frame.client.project.core.stakeholders.IStakeholderRW;
import com.velrevia.cockpit.frame.client.project.core.stakeholders.Stakeholder;
import com.velrevia.cockpit.frame.client.project.core.stakeholders.StakeholderAttributeModificationManager;
import com.velrevia.cockpit.frame.client.project.core.stakeholders.StakeholderAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.stakeholders.StakeholderManager;
import com.velrevia.cockpit.frame.shared.ILockable;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.frontend.definition.cockpit.frame.declaration.common.icons16x16.CommonIcons16x16;
import com.velrevia.frontend.definition.lib.interFace.datatype.IFrontendDataTypeParameters;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.FDTDisplayName;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.FDTFreeString;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.FDTFreeText;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.ICollectionRW_;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.repository.clientadapter.implementation.adapter.Messages;
import com.velrevia.repository.clientadapter.implementation.adapter.frame.AbstractDataManagerAdapter;
import com.velrevia.repository.clientadapter.implementation.adapter.frame.AttributeTypeID2PropertyTypeMap;
import com.velrevia.repository.clientadapter.implementation.adapter.frame.FrameParentRelationshipAdapter;
import com.velrevia.repository.clientadapter.interFace.CardinalityType;
import com.velrevia.repository.clientadapter.interFace.EXCockpitLockDenied;
import com.velrevia.repository.clientadapter.interFace.EXCockpitPermissionDenied;
import com.velrevia.repository.clientadapter.interFace.ILabel;
import com.velrevia.repository.clientadapter.interFace.INameOrIDPropertyTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.IParentRelationshipAdapter;
import com.velrevia.repository.clientadapter.interFace.IPropertyType;
import com.velrevia.repository.clientadapter.interFace.Label;
import com.velrevia.repository.clientadapter.lib.IDOrNamePropertyComparator;
import com.velrevia.repository.clientadapter.lib.NameOrIDPropertyTypeDeclaration;
import com.velrevia.repository.cockpit.interFace.declaration.frame.project.COTIDsCockpitData;
import com.velrevia.repository.cockpit.interFace.declaration.frame.project.COTIDsProject;
import com.velrevia.repository.cockpit.interFace.declaration.frame.stakeholder.COTIDsStakeholder;
import com.velrevia.repository.interFace.data.data.IRepositoryData;
import com.velrevia.repository.interFace.declaration.type.data.IRepositoryDataTypeID;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryNoneBaseObjectTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataTypeParameters;
import com.velrevia.repository.lib.high.registration.data.lib.RDTDisplayName;
import com.velrevia.repository.lib.high.registration.data.lib.RDTFreeString;
import com.velrevia.repository.lib.high.registration.data.lib.RDTFreeText;

import java.util.Collection;
import java.util.Locale;

/**
 * An adapter for all stakeholders of the cockpit project.
 */

public class DataManagerAdapterStakeholder extends AbstractDataManagerAdapter {
	/**
	 * Fixed property types, built once when the class loads and shared by every adapter instance.
	 * Name is the only entry declared with the display-name data type and never-empty parameters.
	 * The other entries are free strings or free texts that are always set but may be empty. Each
	 * entry builds its label array once in its own field, and none of them offers a default value
	 * sample.
	 */
	private static final IPropertyType[] nonInheritedPropertyTypes = new IPropertyType[] {
		// non inherited property types
		new IPropertyType() {
			// Label key only, with no icon; the label array is created once here and returned by
			// getLabels on every call.
			private final ILabel[] propertyLabels = Label.createLabels(Messages.class, "Stakeholder.Stakeholder.Name", null); 
			
			@Override
			public IRepositoryPropertyTypeID getPropertyTypeID() {
				return COTIDsStakeholder.PROPERTY_TYPE_ID_NAME;
			}
			@Override
			public IRepositoryDataTypeID getDataTypeID() {
				return RDTDisplayName.DATA_TYPE_ID;
			}
			@Override
			public IRepositoryDataTypeParameters getRepositoryDataTypeParameters() {
				// These parameters differ from every other entry, which uses the potentially-empty
				// variant, so a stakeholder name must not be empty.
				return RDTDisplayName.Parameters.PARAMETERS__IS_SET_ALWAYS__NOT_EMPTY;
			}
			@Override
			public IFrontendDataTypeParameters getFrontendDataTypeParameters() {
				return FDTDisplayName.Parameters.DEFAULTS;
			}
			@Override
			public ILabel[] getLabels() {
				return propertyLabels;
			}
			@Override
			public IRepositoryData getDefaultValueSample(Locale  repositoryLocale) {
				// Returning null means no default value sample is offered, and every entry in this
				// array does the same.
				return null;
			}
			
		},
		new IPropertyType() {
			// Backed by the frame attribute ATTRID_USERNAME, which sits at the same position in
			// nonInheritedAttributeTypeIDs.
			private final ILabel[] propertyLabels = Label.createLabels(Messages.class, "Stakeholder.Stakeholder.ServerUserName", null); 
			
			@Override
			public IRepositoryPropertyTypeID getPropertyTypeID() {
				return COTIDsStakeholder.PROPERTY_TYPE_ID_SERVER_USER_NAME;
			}
			@Override
			public IRepositoryDataTypeID getDataTypeID() {
				return RDTFreeString.DATA_TYPE_ID;
			}
			@Override
			public IRepositoryDataTypeParameters getRepositoryDataTypeParameters() {
				return RDTFreeString.Parameters.PARAMETERS__IS_SET_ALWAYS__POTENTIALLY_EMPTY;
			}
			@Override
			public IFrontendDataTypeParameters getFrontendDataTypeParameters() {
				return FDTFreeString.Parameters.DEFAULTS;
			}
			@Override
			public ILabel[] getLabels() {
				return propertyLabels;
			}
			@Override
			public IRepositoryData getDefaultValueSample(Locale  repositoryLocale) {
				return null;
			}
			
		},
		new IPropertyType() {
			private final ILabel[] propertyLabels = Label.createLabels(Messages.class, "Stakeholder.Stakeholder.EMail", null); 
			
			@Override
			public IRepositoryPropertyTypeID getPropertyTypeID() {
				return COTIDsStakeholder.PROPERTY_TYPE_ID_EMAIL;
			}
			@Override
			public IRepositoryDataTypeID getDataTypeID() {
				return RDTFreeString.DATA_TYPE_ID;
			}
			@Override
			public IRepositoryDataTypeParameters getRepositoryDataTypeParameters() {
				return RDTFreeString.Parameters.PARAMETERS__IS_SET_ALWAYS__POTENTIALLY_EMPTY;
			}
			@Override
			public IFrontendDataTypeParameters getFrontendDataTypeParameters() {
				return FDTFreeString.Parameters.DEFAULTS;
			}
			@Override
			public ILabel[] getLabels() {
				return propertyLabels;
			}
			@Override
			public IRepositoryData getDefaultValueSample(Locale  repositoryLocale) {
				return null;
			}
			
		},
		new IPropertyType() {
			private final ILabel[] propertyLabels = Label.createLabels(Messages.class, "Stakeholder.Stakeholder.Company", null); 
			
			@Override
			public IRepositoryPropertyTypeID getPropertyTypeID() {
				return COTIDsStakeholder.PROPERTY_TYPE_ID_COMPANY;
			}
			@Override
			public IRepositoryDataTypeID getDataTypeID() {
				return RDTFreeString.DATA_TYPE_ID;
			}
			@Override
			public IRepositoryDataTypeParameters getRepositoryDataTypeParameters() {
				return RDTFreeString.Parameters.PARAMETERS__IS_SET_ALWAYS__POTENTIALLY_EMPTY;
			}
			@Override
			public IFrontendDataTypeParameters getFrontendDataTypeParameters() {
				return FDTFreeString.Parameters.DEFAULTS;
			}
			@Override
			public ILabel[] getLabels() {
				return propertyLabels;
			}
			@Override
			public IRepositoryData getDefaultValueSample(Locale  repositoryLocale) {
				return null;
			}
			
		},
		new IPropertyType() {
			private final ILabel[] propertyLabels = Label.createLabels(Messages.class, "Stakeholder.Stakeholder.Fax", null); 
			
			@Override
			public IRepositoryPropertyTypeID getPropertyTypeID() {
				return COTIDsStakeholder.PROPERTY_TYPE_ID_FAX;
			}
			@Override
			public IRepositoryDataTypeID getDataTypeID() {
				return RDTFreeString.DATA_TYPE_ID;
			}
			@Override
			public IRepositoryDataTypeParameters getRepositoryDataTypeParameters() {
				return RDTFreeString.Parameters.PARAMETERS__IS_SET_ALWAYS__POTENTIALLY_EMPTY;
			}
			@Override
			public IFrontendDataTypeParameters getFrontendDataTypeParameters() {
				return FDTFreeString.Parameters.DEFAULTS;
			}
			@Override
			public ILabel[] getLabels() {
				return propertyLabels;
			}
			@Override
			public IRepositoryData getDefaultValueSample(Locale  repositoryLocale) {
				return null;
			}
			
		},
		new IPropertyType() {
			private final ILabel[] propertyLabels = Label.createLabels(Messages.class, "Stakeholder.Stakeholder.Telephone", null); 
			
			@Override
			public IRepositoryPropertyTypeID getPropertyTypeID() {
				return COTIDsStakeholder.PROPERTY_TYPE_ID_TELEPHONE;
			}
			@Override
			public IRepositoryDataTypeID getDataTypeID() {
				return RDTFreeString.DATA_TYPE_ID;
			}
			@Override
			public IRepositoryDataTypeParameters getRepositoryDataTypeParameters() {
				return RDTFreeString.Parameters.PARAMETERS__IS_SET_ALWAYS__POTENTIALLY_EMPTY;
			}
			@Override
			public IFrontendDataTypeParameters getFrontendDataTypeParameters() {
				return FDTFreeString.Parameters.DEFAULTS;
			}
			@Override
			public ILabel[] getLabels() {
				return propertyLabels;
			}
			@Override
			public IRepositoryData getDefaultValueSample(Locale  repositoryLocale) {
				return null;
			}
			
		},
		new IPropertyType() {
			// Address and description use the free-text data type, while the five entries before
			// them use free string.
			private final ILabel[] propertyLabels = Label.createLabels(Messages.class, "Stakeholder.Stakeholder.Address", null); 
			
			@Override
			public IRepositoryPropertyTypeID getPropertyTypeID() {
				return COTIDsStakeholder.PROPERTY_TYPE_ID_ADDRESS;
			}
			@Override
			public IRepositoryDataTypeID getDataTypeID() {
				return RDTFreeText.DATA_TYPE_ID;
			}
			@Override
			public IRepositoryDataTypeParameters getRepositoryDataTypeParameters() {
				return RDTFreeText.Parameters.PARAMETERS__IS_SET_ALWAYS__POTENTIALLY_EMPTY;
			}
			@Override
			public IFrontendDataTypeParameters getFrontendDataTypeParameters() {
				return FDTFreeText.Parameters.DEFAULTS;
			}
			@Override
			public ILabel[] getLabels() {
				return propertyLabels;
			}
			@Override
			public IRepositoryData getDefaultValueSample(Locale  repositoryLocale) {
				return null;
			}
			
		},
		new IPropertyType() {
			private final ILabel[] propertyLabels = Label.createLabels(Messages.class, "Stakeholder.Stakeholder.Description", null); 
			
			@Override
			public IRepositoryPropertyTypeID getPropertyTypeID() {
				return COTIDsStakeholder.PROPERTY_TYPE_ID_DESCRIPTION;
			}
			@Override
			public IRepositoryDataTypeID getDataTypeID() {
				return RDTFreeText.DATA_TYPE_ID;
			}
			@Override
			public IRepositoryDataTypeParameters getRepositoryDataTypeParameters() {
				return RDTFreeText.Parameters.PARAMETERS__IS_SET_ALWAYS__POTENTIALLY_EMPTY;
			}
			@Override
			public IFrontendDataTypeParameters getFrontendDataTypeParameters() {
				return FDTFreeText.Parameters.DEFAULTS;
			}
			@Override
			public ILabel[] getLabels() {
				return propertyLabels;
			}
			@Override
			public IRepositoryData getDefaultValueSample(Locale  repositoryLocale) {
				return null;
			}
			
		},
	};
	
	/**
	 * Lists the same eight fields in the same order as nonInheritedPropertyTypes, so adding,
	 * removing or reordering an entry in one array needs the same edit in the other before the map
	 * in createAttributeTypeID2PropertyTypeMap is built.
	 */
	private static final IAttributeTypeID[] nonInheritedAttributeTypeIDs = new IAttributeTypeID[] {
		StakeholderAttributeTypesProvider.ATTRID_NAME,
		StakeholderAttributeTypesProvider.ATTRID_USERNAME,
		StakeholderAttributeTypesProvider.ATTRID_EMAIL,
		StakeholderAttributeTypesProvider.ATTRID_COMPANY,
		StakeholderAttributeTypesProvider.ATTRID_FAX,
		StakeholderAttributeTypesProvider.ATTRID_PHONE,
		StakeholderAttributeTypesProvider.ATTRID_ADDRESS,
		StakeholderAttributeTypesProvider.ATTRID_DESCRIPTION
	};
	
	/**
	 * This is the same manager passed to the superclass, cast to the concrete class so that its
	 * stakeholder-specific methods can be called.
	 */
	private final StakeholderManager stakeholderManager;
	/**
	 * Filled once in the constructor and never changed afterwards.
	 */
	private final ICollection_<? extends IParentRelationshipAdapter> parentRelationshipAdapters;

	/**
	 * Shared declaration returned by getNamePropertyTypeDeclaration, which ties the name property
	 * to the lower-case normalizing comparator.
	 */
	private static final INameOrIDPropertyTypeDeclaration NAME_PROPERTY_DECLARATION = new NameOrIDPropertyTypeDeclaration(
			COTIDsStakeholder.PROPERTY_TYPE_ID_NAME,
			IDOrNamePropertyComparator.COMPARATOR_LOWER_CASE_NORMALIZATION
	);	
	
	/**
	 * The agent's stakeholder manager is fetched twice, once for the superclass and once for the
	 * field. The cast below throws ClassCastException if that manager is not a StakeholderManager.
	 */
	public DataManagerAdapterStakeholder(final IFrameProjectAgent projectAgent) {
		super(projectAgent, projectAgent.getFrameStakeholderManager());

		stakeholderManager = (StakeholderManager)projectAgent.getFrameStakeholderManager();

		// A capacity of one fits the single parent relationship added below.
		final ICollectionRW_<IParentRelationshipAdapter> parentRelationshipAdaptersRW = new ArrayList_<IParentRelationshipAdapter>(1);
		// The project object type is the only parent type, with cardinality C0_n_NOT_CONFLICTING.
		parentRelationshipAdaptersRW.add(new FrameParentRelationshipAdapter(COTIDsProject.OBJECT_TYPE_ID, CardinalityType.C0_n_NOT_CONFLICTING));
		
		// The filled list is stored, and getParentRelationshipAdapters returns this same object.
		parentRelationshipAdapters = parentRelationshipAdaptersRW;
	}

	@Override
	public IRepositoryObjectTypeID getRepositoryObjectTypeID() {
		return COTIDsStakeholder.OBJECT_TYPE_ID;
	}

	@Override
	public IRepositoryObjectTypeID getRepositorySuperObjectTypeID() {
		// Stakeholders are registered as a subtype of the general cockpit data object type.
		return COTIDsCockpitData.OBJECT_TYPE_ID;
	}

	@Override
	public ICollection_<? extends IParentRelationshipAdapter> getParentRelationshipAdapters() {
		return this.parentRelationshipAdapters;
	}

	@Override
	public ILabel[] getLabels() {
		// Unlike the property labels, a new label array with the stakeholder icon is created on
		// each call.
		return Label.createLabels(Messages.class, "Stakeholder.Stakeholder", CommonIcons16x16.STAKEHOLDER); 
	}

	@Override
	public IRepositoryNoneBaseObjectTypeDeclaration.EnumCategorySupportTypeDeclaration getCategorySupportTypeDeclaration() {
		// Category support is decided at call time from the frame data type registered under the
		// same ID string that getCockpitDataTypeID returns.
		return FrameDataTypes.getDataType("com.velrevia.cockpit.stakeholder").isSupportingCategories()?IRepositoryNoneBaseObjectTypeDeclaration.EnumCategorySupportTypeDeclaration.YES:IRepositoryNoneBaseObjectTypeDeclaration.EnumCategorySupportTypeDeclaration.NO;
	}

	@Override
	public IPropertyType[] getFixPropertyTypes() {
		// Returns the shared static array itself, which is the same array used to build the
		// attribute map.
		return DataManagerAdapterStakeholder.nonInheritedPropertyTypes;
	}

	@Override
	public INameOrIDPropertyTypeDeclaration getNamePropertyTypeDeclaration() {
		return NAME_PROPERTY_DECLARATION;
	}

	@Override
	public String getCockpitDataTypeID() {
		// This ID string also appears in getCategorySupportTypeDeclaration and getAttributeType,
		// so a change here must be made in all three places.
		return "com.velrevia.cockpit.stakeholder";
	}

	// /////////////////////////////////////////////////////////////////////////////
	// methods that have to be implemented for frame data adaption
	// ////////////////////////////////////////////////////////////////////////////

	@Override
	protected AttributeTypeID2PropertyTypeMap createAttributeTypeID2PropertyTypeMap() {
		// Called by the superclass, which pairs the frame attribute IDs with the repository
		// property types declared above.
		return new AttributeTypeID2PropertyTypeMap(DataManagerAdapterStakeholder.nonInheritedAttributeTypeIDs, DataManagerAdapterStakeholder.nonInheritedPropertyTypes);
	}
	
	@Override
	protected IAttributeOwnerRW findAttributeOwnerRW(String cockpitDataUID) {
		// An unknown UID makes the lookup return null. A cast of null succeeds in Java, so null is
		// passed straight through to the caller.
		IStakeholderRW stakeholder = (IStakeholderRW)stakeholderManager.getStakeholderByUID(cockpitDataUID);
		return stakeholder;
	}

	@Override
	protected ICockpitProjectData getParentCockpitData(IAttributeOwner child ) {
		// The child is not consulted, because every stakeholder hangs directly under the project.
		ICockpitProject project = getProjectAgent().getProject();
		return project;
	}

	@Override
	protected Collection<? extends IStakeholder> getChildCockpitDatas(IAttributeOwner parent) {
		// The parent argument is ignored, so this returns the full stakeholder collection, just as
		// getAllCockpitDatas does.
		return stakeholderManager.getStakeholders();
	}

	@Override
	protected Collection<? extends IStakeholder> getAllCockpitDatas() {
		return stakeholderManager.getStakeholders();
	}

	@Override
	protected ICockpitProjectData getChildCockpitData(IAttributeOwner parent, String name) {
		// The stakeholder is looked up by name alone; the parent does not narrow the search.
		return stakeholderManager.getStakeholder(name);
	}

	@Override
	protected IAttributeType getAttributeType(IAttributeTypeID attributeTypeID) {
		// The provider is looked up again on every call, using the stakeholder data type ID
		// string.
		final IAttributeTypesProvider attributeTypesProv = getProjectAgent().getFrameDataAttributeTypesProviderManager().getAttributeTypesProvider("com.velrevia.cockpit.stakeholder");
		return attributeTypesProv.getAttributeType(attributeTypeID);
	}
	
	@Override
	protected ICockpitProjectData createCockpitData(String cockpitDataUID, final String name, IAttributeOwner parentCockpitData, ObjectTypeCategoryID objectTypeCategoryID, Collection<IAttribute> cockpitAttributes) throws EXCockpitPermissionDenied, EXCockpitLockDenied {		
		// Creation has two phases. First the manager is asked for an add ID, which carries any
		// modification problem. That problem goes to handleModificationProblem before the add is
		// attempted.
		IStakeholderAddID addID = stakeholderManager.requestStakeholderAddPermission(cockpitDataUID, name, objectTypeCategoryID, cockpitAttributes);
		handleModificationProblem(addID.getModificationProblem());
		try {
			ICockpitProjectData createdData = stakeholderManager.addStakeholder(addID);
			return createdData;
		} catch (EXNoPermission e) {
			// EXNoPermission is not among the declared exceptions, so it is wrapped in an
			// unchecked RuntimeException and reaches callers that way.
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean isCreatableGenerically() {
		// All three generic flags return true, yet a move is still blocked by the problem recorded
		// in checkPermissionForMove and getLockForMoveCockpitData.
		return true;
	}

	@Override
	public boolean isDeletableGenerically() {
		return true;
	}

	@Override
	public boolean isModifiableGenerically() {
		return true;
	}

	@Override
	protected void checkPermissionForCreate(ICockpitProjectData parentCockpitData, ILocksAndPermissionsTransactionController transactionController) {
		// Creating a stakeholder needs both the role-and-stakeholder license type and the
		// editStakeholders permission checked against the project agent. No lock is requested for
		// creation (see getLockForCreateCockpitData).
		transactionController.addClientLicenseType(ClientFunctionLicenseTypeModifyRolesAndStakeholders.getInstance());
		transactionController.addPermission(
			"editStakeholders",
			null,
			getProjectAgent()
		);
	}

	@Override
	protected void checkPermissionForMove(IAttributeOwner cockpitData, ICockpitProjectData newParentCockpitData, ILocksAndPermissionsTransactionController transactionController) {
		transactionController.addClientLicenseType(ClientFunctionLicenseTypeModifyRolesAndStakeholders.getInstance());
		// The refusal is recorded on the controller as a modification problem that wraps an
		// UnsupportedOperationException, so the transaction reports it instead of an exception
		// being thrown here. The license type is still registered first.
		transactionController.addLockModificationProblem(new ModificationProblem(new UnsupportedOperationException(), "Cannot move stakeholders.") );
	}
	
	@Override
	protected void checkPermissionForModifyProperty(IAttributeOwner cockpitData, IAttributeType attributeType, ILocksAndPermissionsTransactionController transactionController) {
		transactionController.addClientLicenseType(ClientFunctionLicenseTypeModifyRolesAndStakeholders.getInstance());
		// A new modification manager is built on every call and bound to this stakeholder before
		// the attribute-specific checks run.
		StakeholderAttributeModificationManager stakeholderAttributeModificationManager = new StakeholderAttributeModificationManager(getProjectAgent());
		// The assert only runs when assertions are enabled. Without them, an owner that is not a
		// Stakeholder fails at the cast below with ClassCastException.
		assert cockpitData instanceof Stakeholder;
		stakeholderAttributeModificationManager.setStakeholder((Stakeholder) cockpitData);
		stakeholderAttributeModificationManager.checkGeneralModificationPermissions(attributeType, transactionController);
	}

	@Override
	protected void checkPermissionForModifyObjectTypeCategory(IAttributeOwner cockpitData, ILocksAndPermissionsTransactionController transactionController) {
		// Changing the category requires the same license type and editStakeholders permission as
		// creation.
		transactionController.addClientLicenseType(ClientFunctionLicenseTypeModifyRolesAndStakeholders.getInstance());
		transactionController.addPermission(
			"editStakeholders",
			null,
			getProjectAgent()
		);
	}
	
	@Override
	protected void checkPermissionForDelete(IAttributeOwner cockpitData, ILocksAndPermissionsTransactionController transactionController) {
		transactionController.addClientLicenseType(ClientFunctionLicenseTypeModifyRolesAndStakeholders.getInstance());
		// The delete permission check is handed to the stakeholder manager with this controller.
		// getLockForDeleteCockpitData makes the same call without the license type.
		getProjectAgent().getFrameStakeholderManager().requestDataDeletePermission(cockpitData, transactionController);
	}
	
	/**
	 * The body is empty, so creation adds nothing to the controller at the lock stage.
	 */
	@Override
	protected void getLockForCreateCockpitData(ICockpitProjectData parentCockpitData, ILocksAndPermissionsTransactionController transactionController) {
	// no lock required
	}

	@Override
	protected void getLockForMoveCockpitData(IAttributeOwner cockpitData, ICockpitProjectData newParentCockpitData, ILocksAndPermissionsTransactionController transactionController) {
		// The move refusal is recorded again at the lock stage, so it is reported whichever of the
		// two stages a transaction runs.
		transactionController.addLockModificationProblem(new ModificationProblem(new UnsupportedOperationException(), "Cannot move stakeholders.") );
	}

	@Override
	protected void getLockForModifyCockpitData(IAttributeOwner cockpitData, ILocksAndPermissionsTransactionController transactionController) {
		// The modify lock is first registered for testing and then requested. The owner must
		// implement ILockable, or the cast throws ClassCastException.
		transactionController.addLockToTest((ILockable)cockpitData, "modify");
		transactionController.addLock((ILockable)cockpitData, "modify");
	}

	@Override
	protected void getLockForDeleteCockpitData(IAttributeOwner cockpitData, ILocksAndPermissionsTransactionController transactionController) {
		// Deletion locking is delegated to the same manager request used in
		// checkPermissionForDelete.
		getProjectAgent().getFrameStakeholderManager().requestDataDeletePermission(cockpitData, transactionController);
	}

}
