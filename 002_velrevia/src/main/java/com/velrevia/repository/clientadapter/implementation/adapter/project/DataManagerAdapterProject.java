/*
 * Adapts the single project object to the generic data management of the abstract data manager
 * adapter it extends. Lookups resolve only the project itself: the owner lookup matches the
 * project UID, the full list holds only the project, and parent and child queries return nothing.
 * Property modification is the only change allowed; it adds a license type and a permission
 * request for the attribute and takes a modify lock. Create, move, category change and delete add
 * a permission problem or throw. Property types map to attribute type IDs by index through a
 * static pair of arrays.
 */
package com.velrevia.repository.clientadapter.implementation.adapter.project;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeModifyProjectsAndSectionsAndPlans;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.ProjectAttributeTypeProvider;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeOwnerRW;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.shared.ILockable;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.frontend.definition.cockpit.frame.declaration.common.icons16x16.CommonIcons16x16;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.FDTDisplayName;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.FDTFreeText;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.repository.clientadapter.implementation.adapter.FixPropertyType;
import com.velrevia.repository.clientadapter.implementation.adapter.Messages;
import com.velrevia.repository.clientadapter.implementation.adapter.frame.AbstractDataManagerAdapter;
import com.velrevia.repository.clientadapter.implementation.adapter.frame.AttributeTypeID2PropertyTypeMap;
import com.velrevia.repository.clientadapter.interFace.EXCockpitLockDenied;
import com.velrevia.repository.clientadapter.interFace.EXCockpitPermissionDenied;
import com.velrevia.repository.clientadapter.interFace.IDataManagerRootAdapter;
import com.velrevia.repository.clientadapter.interFace.ILabel;
import com.velrevia.repository.clientadapter.interFace.INameOrIDPropertyTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.IParentRelationshipAdapter;
import com.velrevia.repository.clientadapter.interFace.IPropertyType;
import com.velrevia.repository.clientadapter.interFace.Label;
import com.velrevia.repository.cockpit.interFace.declaration.frame.project.COTIDsCockpitData;
import com.velrevia.repository.cockpit.interFace.declaration.frame.project.COTIDsProject;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryNoneBaseObjectTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.lib.high.registration.data.lib.RDTDisplayName;
import com.velrevia.repository.lib.high.registration.data.lib.RDTFreeText;

import java.util.Collection;
import java.util.Collections;

/**
 * Adapter of the project itself, the root object of the repository: there is exactly one, it has
 * no parent, and the data of all modules lies below it. Its name and description can be changed
 * generically; it is neither created, moved nor deleted that way.
 */
public class DataManagerAdapterProject extends AbstractDataManagerAdapter implements IDataManagerRootAdapter {

	/**
	 * Used both as the reported cockpit data type ID and as the key for the attribute types
	 * provider in getAttributeType.
	 */
	private static final String COCKPIT_DATA_TYPE_ID = "frame.project"; //$NON-NLS-1$

	/**
	 * In the same order as the attribute type IDs.
	 */
	private static final IPropertyType[] propertyTypes = new IPropertyType[] {
			new FixPropertyType(COTIDsProject.PROPERTY_TYPE_ID_NAME, RDTDisplayName.DATA_TYPE_ID, RDTDisplayName.Parameters.PARAMETERS__IS_SET_ALWAYS__NOT_EMPTY,
					FDTDisplayName.Parameters.DEFAULTS, "Project.Project.Name"), //$NON-NLS-1$
			new FixPropertyType(COTIDsProject.PROPERTY_TYPE_ID_DESCRIPTION, RDTFreeText.DATA_TYPE_ID, RDTFreeText.Parameters.PARAMETERS__IS_SET_ALWAYS__POTENTIALLY_EMPTY,
					FDTFreeText.Parameters.DEFAULTS, "Project.Project.Description") }; //$NON-NLS-1$

	/**
	 * Pairs by index with propertyTypes, index 0 name and index 1 description, so both arrays must
	 * keep the same length and order.
	 */
	private static final IAttributeTypeID[] attributeTypeIDs = new IAttributeTypeID[] {ProjectAttributeTypeProvider.ATTRID_NAME, ProjectAttributeTypeProvider.ATTRID_DESCRIPTION};

	/**
	 * Empty and shared by all instances, because the project type has no parent type.
	 */
	private static final ICollection_<? extends IParentRelationshipAdapter> parentRelationshipAdapters = new ArrayList_<IParentRelationshipAdapter>(0);

	public DataManagerAdapterProject(final IFrameProjectAgent projectAgent) {
		// The project meta data manager is the data manager handed to the base class.
		super(projectAgent, projectAgent.getProjectMetaDataManager());
	}

	@Override
	public ICockpitProjectData getRootData() {
		// The project is cast to ICockpitProjectData; the owner lookup and the list of all data
		// build on this value.
		return (ICockpitProjectData) getProjectAgent().getProject();
	}

	@Override
	public IRepositoryObjectTypeID getRepositoryObjectTypeID() {
		return COTIDsProject.OBJECT_TYPE_ID;
	}

	@Override
	public IRepositoryObjectTypeID getRepositorySuperObjectTypeID() {
		return COTIDsCockpitData.OBJECT_TYPE_ID;
	}

	@Override
	public ICollection_<? extends IParentRelationshipAdapter> getParentRelationshipAdapters() {
		return parentRelationshipAdapters;
	}

	@Override
	public ILabel[] getLabels() {
		return Label.createLabels(Messages.class, "Project.Project", CommonIcons16x16.PROJECT_CLOSED); //$NON-NLS-1$
	}

	@Override
	public IRepositoryNoneBaseObjectTypeDeclaration.EnumCategorySupportTypeDeclaration getCategorySupportTypeDeclaration() {
		// The project does not support categories, unlike plans.
		return IRepositoryNoneBaseObjectTypeDeclaration.EnumCategorySupportTypeDeclaration.NO;
	}

	@Override
	public IPropertyType[] getFixPropertyTypes() {
		return propertyTypes;
	}

	@Override
	public String getCockpitTypeThatProvidesCustomProperties() {
		// No cockpit type supplies custom properties for the project.
		return null;
	}

	@Override
	public INameOrIDPropertyTypeDeclaration getNamePropertyTypeDeclaration() {
		// No name declaration is returned, although the name is still one of the fix property
		// types.
		return null;
	}

	@Override
	public String getCockpitDataTypeID() {
		return COCKPIT_DATA_TYPE_ID;
	}

	@Override
	protected AttributeTypeID2PropertyTypeMap createAttributeTypeID2PropertyTypeMap() {
		// Built from the static arrays; for example, ATTRID_DESCRIPTION at index 1 maps to the
		// description property type at index 1.
		return new AttributeTypeID2PropertyTypeMap(attributeTypeIDs, propertyTypes);
	}

	@Override
	protected IAttributeOwnerRW findAttributeOwnerRW(final String cockpitDataUID) {
		final ICockpitProjectData project = getRootData();
		// Resolves only the project itself: with project UID "p1", a call with "p1" returns the
		// project as IAttributeOwnerRW. Any other UID, or no project, returns null.
		return project != null && project.getUID().equals(cockpitDataUID) ? (IAttributeOwnerRW) project : null;
	}

	@Override
	protected ICockpitProjectData getParentCockpitData(final IAttributeOwner childCockpitData) {
		// The project is the root and has no parent.
		return null;
	}

	/**
	 * The data below the project is served by the adapters of its types.
	 */
	@Override
	protected Collection<? extends IAttributeOwner> getChildCockpitDatas(final IAttributeOwner parentCockpitData) {
		return Collections.emptyList();
	}

	@Override
	protected ICockpitProjectData getChildCockpitData(final IAttributeOwner parentCockpitData, final String name) {
		// No child is resolved by name, consistent with the empty child list.
		return null;
	}

	@Override
	protected Collection<? extends IAttributeOwner> getAllCockpitDatas() {
		// The project is the only data this adapter manages.
		return Collections.singletonList((IAttributeOwner) getRootData());
	}

	@Override
	protected IAttributeType getAttributeType(final IAttributeTypeID attributeTypeID) {
		// Looks up the provider registered for the project data type ID on each call, then asks it
		// for the attribute type.
		final IAttributeTypesProvider attributeTypesProvider = getProjectAgent().getFrameDataAttributeTypesProviderManager().getAttributeTypesProvider(COCKPIT_DATA_TYPE_ID);
		return attributeTypesProvider.getAttributeType(attributeTypeID);
	}

	@Override
	protected ICockpitProjectData createCockpitData(final String cockpitDataUID, final String name, final IAttributeOwner parentCockpitData,
			final ObjectTypeCategoryID objectTypeCategoryID, final Collection<IAttribute> cockpitAttributes) throws EXCockpitPermissionDenied, EXCockpitLockDenied {
		// Generic creation always fails with a permission exception; isCreatableGenerically
		// reports false to match.
		throw new EXCockpitPermissionDenied(new String[] {Messages.getString("Project.Project.NotCreatableGenerically")}); //$NON-NLS-1$
	}

	@Override
	public boolean isCreatableGenerically() {
		return false;
	}

	@Override
	public boolean isModifiableGenerically() {
		// Only property changes are offered generically; creation and deletion are not.
		return true;
	}

	@Override
	public boolean isDeletableGenerically() {
		return false;
	}

	/**
	 * Records the refusal as a permission modification problem with cause and consequence texts
	 * instead of throwing. Every check and lock step that refuses uses this helper.
	 */
	private static void addNotPossibleProblem(final ILocksAndPermissionsTransactionController transactionController) {
		final String cause = Messages.getString("Project.Project.NotChangeableGenerically.Cause"); //$NON-NLS-1$
		final String consequence = Messages.getString("Project.Project.NotChangeableGenerically.Consequence"); //$NON-NLS-1$
		transactionController.addPermissionModificationProblem(new ModificationProblem(cause, consequence));
	}

	@Override
	protected void checkPermissionForCreate(final ICockpitProjectData parentCockpitData, final ILocksAndPermissionsTransactionController transactionController) {
		addNotPossibleProblem(transactionController);
	}

	@Override
	protected void checkPermissionForMove(final IAttributeOwner cockpitData, final ICockpitProjectData newParentCockpitData,
			final ILocksAndPermissionsTransactionController transactionController) {
		addNotPossibleProblem(transactionController);
	}

	/**
	 * The project checks the modification of its attribute of the type.
	 */
	@Override
	protected void checkPermissionForModifyProperty(final IAttributeOwner cockpitData, final IAttributeType attributeType,
			final ILocksAndPermissionsTransactionController transactionController) {
		// First requires the license type for modifying projects, sections and plans, then asks
		// the project to request permission for its attribute of the given type.
		transactionController.addClientLicenseType(ClientFunctionLicenseTypeModifyProjectsAndSectionsAndPlans.getInstance());
		((IAttributeOwnerRW) cockpitData).requestAttributeModificationPermission(cockpitData.getAttribute(attributeType.getAttributeTypeID()), transactionController);
	}

	@Override
	protected void checkPermissionForModifyObjectTypeCategory(final IAttributeOwner cockpitData, final ILocksAndPermissionsTransactionController transactionController) {
		addNotPossibleProblem(transactionController);
	}

	@Override
	protected void checkPermissionForDelete(final IAttributeOwner cockpitData, final ILocksAndPermissionsTransactionController transactionController) {
		addNotPossibleProblem(transactionController);
	}

	@Override
	protected void getLockForCreateCockpitData(final ICockpitProjectData parentCockpitData, final ILocksAndPermissionsTransactionController transactionController) {
		// Lock steps for create, move and delete refuse through the same problem as their
		// permission checks.
		addNotPossibleProblem(transactionController);
	}

	@Override
	protected void getLockForMoveCockpitData(final IAttributeOwner cockpitData, final ICockpitProjectData newParentCockpitData,
			final ILocksAndPermissionsTransactionController transactionController) {
		addNotPossibleProblem(transactionController);
	}

	@Override
	protected void getLockForModifyCockpitData(final IAttributeOwner cockpitData, final ILocksAndPermissionsTransactionController transactionController) {
		// The lock is first registered for testing and then requested, both with the "modify"
		// kind; the cast requires the data to be ILockable.
		transactionController.addLockToTest((ILockable) cockpitData, "modify"); //$NON-NLS-1$
		transactionController.addLock((ILockable) cockpitData, "modify"); //$NON-NLS-1$
	}

	@Override
	protected void getLockForDeleteCockpitData(final IAttributeOwner cockpitData, final ILocksAndPermissionsTransactionController transactionController) {
		addNotPossibleProblem(transactionController);
	}
}
