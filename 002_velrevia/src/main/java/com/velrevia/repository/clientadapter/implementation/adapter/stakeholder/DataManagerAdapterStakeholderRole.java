/*
 * Adapts the frame's stakeholder roles to the repository's generic data-manager model. It declares
 * the role object type, its single parent relationship to the project, its two fixed properties
 * (name and description) and how the frame attribute IDs map onto them. Lookups, listings and
 * additions go through the StakeholderManager taken from the project agent, and the project is
 * returned as the parent of every role. Creation requests an add permission and handles any
 * reported problem before the role is added. The permission and lock checks record license types,
 * permissions, locks or problems on the supplied transaction controller, and a move is refused in
 * both checks.
 */
package com.velrevia.repository.clientadapter.implementation.adapter.stakeholder;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholderRole;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeModifyRolesAndStakeholders;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.FrameDataTypes;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeOwnerRW;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.stakeholders.IStakeholderRoleAddID;
import com.velrevia.cockpit.frame.client.project.core.stakeholders.IStakeholderRoleRW;
import com.velrevia.cockpit.frame.client.project.core.stakeholders.StakeholderManager;
import com.velrevia.cockpit.frame.client.project.core.stakeholders.StakeholderRole;
import com.velrevia.cockpit.frame.client.project.core.stakeholders.StakeholderRoleAttributeModificationManager;
import com.velrevia.cockpit.frame.client.project.core.stakeholders.StakeholderRoleAttributeTypesProvider;
import com.velrevia.cockpit.frame.shared.ILockable;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.frontend.definition.cockpit.frame.declaration.common.icons16x16.CommonIcons16x16;
import com.velrevia.frontend.definition.lib.interFace.datatype.IFrontendDataTypeParameters;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.FDTDisplayName;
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
import com.velrevia.repository.cockpit.interFace.declaration.frame.stakeholder.COTIDsStakeholderRole;
import com.velrevia.repository.interFace.data.data.IRepositoryData;
import com.velrevia.repository.interFace.declaration.type.data.IRepositoryDataTypeID;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryNoneBaseObjectTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataTypeParameters;
import com.velrevia.repository.lib.high.registration.data.lib.RDTDisplayName;
import com.velrevia.repository.lib.high.registration.data.lib.RDTFreeText;

import java.util.Collection;
import java.util.Locale;

public class DataManagerAdapterStakeholderRole extends AbstractDataManagerAdapter {

	/**
	 * Name first, description second; nonInheritedAttributeTypeIDs lists the matching attribute
	 * IDs in the same order, and both arrays are handed together to
	 * AttributeTypeID2PropertyTypeMap in createAttributeTypeID2PropertyTypeMap.
	 */
	private static final IPropertyType[] nonInheritedPropertyTypes = new IPropertyType[] {
		new IPropertyType() {
			// Built once per property type instance and returned as-is by getLabels.
			private final ILabel[] propertyLabels = Label.createLabels(
					Messages.class, "StakeholderRole.StakeholderRole.Name", //$NON-NLS-1$
					CommonIcons16x16.PROPERTIES);

			@Override
			public IRepositoryPropertyTypeID getPropertyTypeID() {
				return COTIDsStakeholderRole.PROPERTY_TYPE_ID_NAME;
			}

			@Override
			public IRepositoryDataTypeID getDataTypeID() {
				return RDTDisplayName.DATA_TYPE_ID;
			}

			@Override
			public IRepositoryDataTypeParameters getRepositoryDataTypeParameters() {
				// The display name must always be set and non-empty, unlike the description, which
				// may be empty.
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
			public IRepositoryData getDefaultValueSample(Locale repositoryLocale) {
				// No default value sample is offered for the name.
				return null;
			}
		},

		new IPropertyType() {
			private final ILabel[] propertyLabels = Label.createLabels(
					Messages.class,
					"StakeholderRole.StakeholderRole.Description", //$NON-NLS-1$
					CommonIcons16x16.PROPERTIES);

			@Override
			public IRepositoryPropertyTypeID getPropertyTypeID() {
				return COTIDsStakeholderRole.PROPERTY_TYPE_ID_DESCRIPTION;
			}

			@Override
			public IRepositoryDataTypeID getDataTypeID() {
				return RDTFreeText.DATA_TYPE_ID;
			}

			@Override
			public IRepositoryDataTypeParameters getRepositoryDataTypeParameters() {
				// The description is always set but may hold empty text.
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
			public IRepositoryData getDefaultValueSample(Locale repositoryLocale) {
				return null;
			}
		}
	};

	/**
	 * Attribute IDs in the same order as nonInheritedPropertyTypes: name, then description.
	 */
	private static final IAttributeTypeID[] nonInheritedAttributeTypeIDs = new IAttributeTypeID[] {
		StakeholderRoleAttributeTypesProvider.ATTRID_NAME,
		StakeholderRoleAttributeTypesProvider.ATTRID_DESCRIPTION
	};

	/**
	 * Held as the concrete manager type; role lookup by UID or name, listing, adding and
	 * delete-permission requests all go through it.
	 */
	private final StakeholderManager stakeholderManager;
	/**
	 * Built once in the constructor with exactly one entry and returned unchanged by
	 * getParentRelationshipAdapters.
	 */
	private final ICollection_<? extends IParentRelationshipAdapter> parentRelationshipAdapters;


	public DataManagerAdapterStakeholderRole(IFrameProjectAgent projectAgent) {
		// The base adapter receives the same stakeholder manager that is cast and stored below.
		super(projectAgent, projectAgent.getFrameStakeholderManager());

		// The cast throws ClassCastException if the project agent supplies a stakeholder manager
		// of another implementation.
		this.stakeholderManager = (StakeholderManager)projectAgent.getFrameStakeholderManager();

		ICollectionRW_<IParentRelationshipAdapter> parentRelationshipAdaptersRW = new ArrayList_<IParentRelationshipAdapter>(1);
		// Roles hang only under the project object type, with cardinality C0_n_NOT_CONFLICTING.
		parentRelationshipAdaptersRW.add(new FrameParentRelationshipAdapter(COTIDsProject.OBJECT_TYPE_ID, CardinalityType.C0_n_NOT_CONFLICTING));
		parentRelationshipAdapters = parentRelationshipAdaptersRW;
	}


	@Override
	public IRepositoryObjectTypeID getRepositoryObjectTypeID() {
		return COTIDsStakeholderRole.OBJECT_TYPE_ID;
	}

	@Override
	public IRepositoryObjectTypeID getRepositorySuperObjectTypeID() {
		// Stakeholder roles are declared as a subtype of the general cockpit data object type.
		return COTIDsCockpitData.OBJECT_TYPE_ID;
	}

	@Override
	public ICollection_<? extends IParentRelationshipAdapter> getParentRelationshipAdapters() {
		return parentRelationshipAdapters;
	}

	@Override
	public ILabel[] getLabels() {
		// Unlike the property types, which keep their labels in a field, this builds a new label
		// array on each call.
		return Label.createLabels(Messages.class,
				"StakeholderRole.StakeholderRole", //$NON-NLS-1$
				CommonIcons16x16.STAKEHOLDER_ROLE);
	}

	@Override
	public IRepositoryNoneBaseObjectTypeDeclaration.EnumCategorySupportTypeDeclaration getCategorySupportTypeDeclaration() {
		// Category support is read from the frame data type at call time; the type ID string here
		// must match getCockpitDataTypeID and the one used in getAttributeType, or the lookups
		// would target a different type.
		return FrameDataTypes.getDataType("com.velrevia.cockpit.stakeholderrole").isSupportingCategories() //$NON-NLS-1$
			?IRepositoryNoneBaseObjectTypeDeclaration.EnumCategorySupportTypeDeclaration.YES
			:IRepositoryNoneBaseObjectTypeDeclaration.EnumCategorySupportTypeDeclaration.NO;
	}

	@Override
	public IPropertyType[] getFixPropertyTypes() {
		return nonInheritedPropertyTypes;
	}

	@Override
	public INameOrIDPropertyTypeDeclaration getNamePropertyTypeDeclaration() {
		return NAME_PROPERTY_DECLARATION;
	}
	/**
	 * Names serve as the identifying property and are compared through the lower-case-normalizing
	 * comparator, so uniqueness and lookup follow that comparator rather than exact string
	 * equality.
	 */
	private final static INameOrIDPropertyTypeDeclaration NAME_PROPERTY_DECLARATION
		= new NameOrIDPropertyTypeDeclaration(COTIDsStakeholderRole.PROPERTY_TYPE_ID_NAME, IDOrNamePropertyComparator.COMPARATOR_LOWER_CASE_NORMALIZATION);

	@Override
	public String getCockpitDataTypeID() {
		return "com.velrevia.cockpit.stakeholderrole"; //$NON-NLS-1$
	}

	@Override
	protected AttributeTypeID2PropertyTypeMap createAttributeTypeID2PropertyTypeMap() {
		return new AttributeTypeID2PropertyTypeMap(nonInheritedAttributeTypeIDs, nonInheritedPropertyTypes);
	}

	@Override
	protected IAttributeOwnerRW findAttributeOwnerRW(String uid) {
		// The manager's result is cast to the writable role view; a role that does not implement
		// IStakeholderRoleRW makes the cast fail with ClassCastException.
		IStakeholderRoleRW stakeholderRole = (IStakeholderRoleRW)this.stakeholderManager.getRoleByUID(uid);
		return stakeholderRole;
	}

	@Override
	protected ICockpitProjectData getParentCockpitData(IAttributeOwner attributeOwner) {
		// The owner argument is ignored: the project is returned as the parent of any role.
		return getProjectAgent().getProject();
	}

	@Override
	protected Collection<? extends IStakeholderRole> getChildCockpitDatas(IAttributeOwner parentCockpitData) {
		// The parent argument is ignored and all roles are returned, the same result as
		// getAllCockpitDatas, since the project is the only parent.
		return this.stakeholderManager.getRoles();
	}

	@Override
	protected ICockpitProjectData getChildCockpitData(IAttributeOwner parentCockpitData, String name) {
		// Looks the role up by name alone; the parent argument plays no part.
		return this.stakeholderManager.getRole(name);
	}

	@Override
	protected Collection<? extends IStakeholderRole> getAllCockpitDatas() {
		return this.stakeholderManager.getRoles();
	}

	@Override
	protected IAttributeType getAttributeType(IAttributeTypeID attributeTypeID) {
		// The attribute types provider is looked up on every call using the stakeholder-role data
		// type ID.
		IAttributeTypesProvider attributeTypesProv =
			getProjectAgent().getFrameDataAttributeTypesProviderManager().getAttributeTypesProvider("com.velrevia.cockpit.stakeholderrole"); //$NON-NLS-1$
		return attributeTypesProv.getAttributeType(attributeTypeID);
	}

	@Override
	protected ICockpitProjectData createCockpitData(String cockpitDataUID, String name,
			IAttributeOwner parentAttributeOwner, ObjectTypeCategoryID objectTypeCategoryID, Collection<IAttribute> cockpitAttributes)
		throws EXCockpitPermissionDenied, EXCockpitLockDenied {

		// Permission is requested first; the returned add ID carries any modification problem,
		// which is handed to handleModificationProblem before addRole is reached.
		IStakeholderRoleAddID addID = this.stakeholderManager.requestStakeholderRoleAddPermission(cockpitDataUID, name, objectTypeCategoryID, cockpitAttributes);
		handleModificationProblem(addID.getModificationProblem());

		try {
			// The same add ID that passed the permission check is what addRole receives.
			ICockpitProjectData createdData = this.stakeholderManager.addRole(addID);
			return createdData;
		} catch (EXNoPermission e) {
			// A refusal at this stage surfaces as an unchecked RuntimeException wrapping
			// EXNoPermission, not as EXCockpitPermissionDenied.
			throw new RuntimeException(e);
		}
	}


	@Override
	public boolean isCreatableGenerically() {
		// Create, delete and modify are all offered generically; moving is refused by the
		// permission and lock checks.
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
		// Each permission check registers this client license type before its own specific check.
		transactionController.addClientLicenseType(ClientFunctionLicenseTypeModifyRolesAndStakeholders.getInstance());
		// Creating a role needs the "editStakeholders" permission, passed with a null second
		// argument.
		transactionController.addPermission("editStakeholders", null, getProjectAgent()); //$NON-NLS-1$
	}

	@Override
	protected void checkPermissionForMove(IAttributeOwner cockpitData, ICockpitProjectData newParentCockpitData, ILocksAndPermissionsTransactionController transactionController) {
		transactionController.addClientLicenseType(ClientFunctionLicenseTypeModifyRolesAndStakeholders.getInstance());
		// The move is refused by recording a modification problem with the controller instead of
		// throwing; getLockForMoveCockpitData records the same problem.
		transactionController.addLockModificationProblem(new ModificationProblem(
				new UnsupportedOperationException(),
			"Cannot move stakeholder roles.")); //$NON-NLS-1$
	}

	@Override
	protected void checkPermissionForModifyProperty(IAttributeOwner cockpitData, IAttributeType attributeType, ILocksAndPermissionsTransactionController transactionController) {
		transactionController.addClientLicenseType(ClientFunctionLicenseTypeModifyRolesAndStakeholders.getInstance());

		// A fresh modification manager is created per check and must be bound to the role before
		// checkGeneralModificationPermissions is called.
		StakeholderRoleAttributeModificationManager stakeholderRoleAttributeModificationManager = new StakeholderRoleAttributeModificationManager(getProjectAgent());
		// The assert only runs with assertions enabled; without them, a non-StakeholderRole owner
		// fails at the cast with ClassCastException.
		assert cockpitData instanceof StakeholderRole;
		stakeholderRoleAttributeModificationManager.setStakeholderRole((StakeholderRole)cockpitData);
		stakeholderRoleAttributeModificationManager.checkGeneralModificationPermissions(attributeType, transactionController);
	}

	@Override
	protected void checkPermissionForModifyObjectTypeCategory(IAttributeOwner cockpitData, ILocksAndPermissionsTransactionController transactionController) {
		transactionController.addClientLicenseType(ClientFunctionLicenseTypeModifyRolesAndStakeholders.getInstance());
		// Changing a role's category needs the same "editStakeholders" permission as creating one.
		transactionController.addPermission("editStakeholders", null, getProjectAgent()); //$NON-NLS-1$
	}

	@Override
	protected void checkPermissionForDelete(IAttributeOwner cockpitData, ILocksAndPermissionsTransactionController transactionController) {
		transactionController.addClientLicenseType(ClientFunctionLicenseTypeModifyRolesAndStakeholders.getInstance());
		// The stakeholder manager decides the delete permission and records its outcome on the
		// controller; getLockForDeleteCockpitData makes the same call.
		getProjectAgent().getFrameStakeholderManager().requestDataDeletePermission(cockpitData, transactionController);
	}

	@Override
	protected void getLockForCreateCockpitData(ICockpitProjectData parentCockpitData, ILocksAndPermissionsTransactionController transactionController) {
		// nothing to lock
	}

	@Override
	protected void getLockForMoveCockpitData(IAttributeOwner cockpitData, ICockpitProjectData newParentCockpitData, ILocksAndPermissionsTransactionController transactionController) {
		transactionController.addLockModificationProblem(new ModificationProblem(
				new UnsupportedOperationException(),
			"Cannot move stakeholder roles.")); //$NON-NLS-1$
	}

	@Override
	protected void getLockForModifyCockpitData(IAttributeOwner cockpitData, ILocksAndPermissionsTransactionController transactionController) {
		// The "modify" lock is registered both for testing and for acquisition; the cast requires
		// the role to implement ILockable.
		transactionController.addLockToTest((ILockable)cockpitData, "modify"); //$NON-NLS-1$
		transactionController.addLock((ILockable)cockpitData, "modify"); //$NON-NLS-1$
	}

	@Override
	protected void getLockForDeleteCockpitData(IAttributeOwner cockpitData, ILocksAndPermissionsTransactionController transactionController) {
		// Delete locking reuses the manager's delete-permission request, so locks and permissions
		// come from the same call as in checkPermissionForDelete.
		getProjectAgent().getFrameStakeholderManager().requestDataDeletePermission(cockpitData, transactionController);
	}
}
