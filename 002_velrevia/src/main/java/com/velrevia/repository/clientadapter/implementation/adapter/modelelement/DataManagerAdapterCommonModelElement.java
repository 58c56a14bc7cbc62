/*
 * Connects the repository to the unique elements of one construction element type, which the
 * frame's UniqueElementMgr holds. Reads filter the manager's elements by the type ID, and the
 * project is the only parent. Attribute types come from the attribute types provider shared under
 * the common cockpit data type ID. Creation first asks the manager for permission and then creates
 * the element from the returned add ID. Moves and property or category changes ask the manager or
 * the element itself for permission. Delete permission and delete lock requests are answered with
 * a modification problem instead.
 */
package com.velrevia.repository.clientadapter.implementation.adapter.modelelement;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeModifyUniqueElements;
import com.velrevia.cockpit.frame.client.project.ICockpitProject;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.constructionelements.IConstructionElementTypeDescription;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeOwnerRW;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElementAddID;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.UniqueElementMgr;
import com.velrevia.cockpit.frame.shared.ILockable;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.resource.IStreamResource;
import com.velrevia.lib.resource.URLResource;
import com.velrevia.lib.stringtools.StringUtil;
import com.velrevia.repository.clientadapter.implementation.adapter.Messages;
import com.velrevia.repository.clientadapter.implementation.adapter.frame.AbstractDataManagerAdapter;
import com.velrevia.repository.clientadapter.implementation.adapter.frame.AttributeTypeID2PropertyTypeMap;
import com.velrevia.repository.clientadapter.interFace.EXCockpitLockDenied;
import com.velrevia.repository.clientadapter.interFace.EXCockpitPermissionDenied;
import com.velrevia.repository.clientadapter.interFace.ILabel;
import com.velrevia.repository.clientadapter.interFace.INameOrIDPropertyTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.IParentRelationshipAdapter;
import com.velrevia.repository.clientadapter.interFace.IPropertyType;
import com.velrevia.repository.clientadapter.interFace.Label;
import com.velrevia.repository.cockpit.interFace.declaration.frame.IARCWAYCOCKPITNameSpace;
import com.velrevia.repository.cockpit.interFace.declaration.frame.modelelement.COTIDsModelElement;
import com.velrevia.repository.interFace.declaration.data.key.KeySegment;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryNoneBaseObjectTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Locale;

/**
 * Adapts the model elements (unique elements) of one construction element type to a repository
 * object type whose super type is the abstract model element type. Model elements lie below the
 * project; they are created and changed generically, deleted only where their occurrences and
 * links allow it, which the generic path does not know.
 */
public class DataManagerAdapterCommonModelElement extends AbstractDataManagerAdapter {

	/**
	 * Cockpit data type ID shared by all construction element types. It is also the key for
	 * looking up attribute types, and the abstract declaration names it as the type that provides
	 * custom properties.
	 */
	static final String COCKPIT_DATA_TYPE_ID = "com.velrevia.cockpit.uniqueelement"; //$NON-NLS-1$

	/**
	 * Empty, because the name and description property types are declared by the abstract model
	 * element type and inherited from it.
	 */
	private static final IPropertyType[] nonInheritedPropertyTypes = new IPropertyType[0];
	/**
	 * Empty and shared by all instances, because the parent relationship is declared on the super
	 * type.
	 */
	private static final ICollection_<? extends IParentRelationshipAdapter> parentRelationshipAdapters = new ArrayList_<IParentRelationshipAdapter>(0);

	private final IConstructionElementTypeDescription constructionElementType;
	private final UniqueElementMgr uniqueElementMgr;

	public DataManagerAdapterCommonModelElement(final IFrameProjectAgent projectAgent, final IConstructionElementTypeDescription constructionElementType) {
		// The manager is handed to the super class, and the next line also keeps it here as its
		// concrete type.
		super(projectAgent, projectAgent.getFrameUniqueElementMgr());
		this.constructionElementType = constructionElementType;
		// The cast requires the project agent to hand out the frame's UniqueElementMgr.
		this.uniqueElementMgr = (UniqueElementMgr) projectAgent.getFrameUniqueElementMgr();
	}

	/**
	 * The repository sub type key is built from the construction element type ID, reduced to the
	 * characters allowed in key segments with '-' as the replacement.
	 */
	public static IRepositoryObjectTypeID createObjectTypeID(final String constructionElementTypeID) {
		// Two character sets are passed, and only the second one also allows digits. Characters
		// outside them become '-'. The resulting key segment makes a sub type of the abstract
		// model element type in the cockpit namespace, so each construction element type gets its
		// own repository object type.
		return COTIDsModelElement.OBJECT_TYPE_ID.createSubTypeID(IARCWAYCOCKPITNameSpace.VELREVIA_COCKPIT_NAMESPACE, new KeySegment(StringUtil.reduceToAllowedCharacters(
				constructionElementTypeID, "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_-", "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_-0123456789", '-'))); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private String getConstructionElementTypeID() {
		return this.constructionElementType.getConstructionElementTypeID();
	}

	@Override
	public IRepositoryObjectTypeID getRepositoryObjectTypeID() {
		// Recomputed on each call from the construction element type ID.
		return createObjectTypeID(getConstructionElementTypeID());
	}

	@Override
	public IRepositoryObjectTypeID getRepositorySuperObjectTypeID() {
		return COTIDsModelElement.OBJECT_TYPE_ID;
	}

	/**
	 * The parent relationship to the project comes with the abstract model element type.
	 */
	@Override
	public ICollection_<? extends IParentRelationshipAdapter> getParentRelationshipAdapters() {
		return parentRelationshipAdapters;
	}

	/**
	 * One label per entry of Label.LOCALES: the name of the construction element type.
	 */
	@Override
	public ILabel[] getLabels() {
		final Locale[] locales = Label.LOCALES;
		final ILabel[] labels = new ILabel[locales.length];
		// One icon serves all locales, and without an icon URL the labels carry no icon.
		final IStreamResource icon16x16 = this.constructionElementType.getIconURL() == null ? null : new URLResource(this.constructionElementType.getIconURL());
		for (int i = 0; i < locales.length; i++) {
			// The label text is the construction element type's name in that locale.
			labels[i] = new Label(locales[i], this.constructionElementType.getConstructionElementTypeName(locales[i]), icon16x16);
		}
		return labels;
	}

	@Override
	public IRepositoryNoneBaseObjectTypeDeclaration.EnumCategorySupportTypeDeclaration getCategorySupportTypeDeclaration() {
		// Category support is taken from the super type, whose declaration returns YES.
		return IRepositoryNoneBaseObjectTypeDeclaration.EnumCategorySupportTypeDeclaration.SUPERTYPE;
	}

	@Override
	public IPropertyType[] getFixPropertyTypes() {
		return nonInheritedPropertyTypes;
	}

	@Override
	public String getCockpitTypeThatProvidesCustomProperties() {
		// Null here, because ObjectTypeDeclarationModelElement names COCKPIT_DATA_TYPE_ID for the
		// custom properties.
		return null;
	}

	@Override
	public INameOrIDPropertyTypeDeclaration getNamePropertyTypeDeclaration() {
		// Null here, because the name property declaration comes from the abstract model element
		// type.
		return null;
	}

	@Override
	public String getCockpitDataTypeID() {
		return COCKPIT_DATA_TYPE_ID;
	}

	@Override
	protected AttributeTypeID2PropertyTypeMap createAttributeTypeID2PropertyTypeMap() {
		// Pairs the two attribute type IDs with the two property types by position, so the two
		// arrays in ObjectTypeDeclarationModelElement must stay in the same order.
		return new AttributeTypeID2PropertyTypeMap(ObjectTypeDeclarationModelElement.allAttributeTypeIDs, ObjectTypeDeclarationModelElement.allPropertyTypes);
	}

	/**
	 * A model element of another construction element type is treated as not found.
	 */
	@Override
	protected IAttributeOwnerRW findAttributeOwnerRW(final String cockpitDataUID) {
		final IUniqueElement uniqueElement = this.uniqueElementMgr.getUniqueElement(cockpitDataUID);
		// The manager finds elements by UID across all types, so the type ID check keeps this
		// adapter from handing out elements of other construction element types.
		if (uniqueElement == null || !getConstructionElementTypeID().equals(uniqueElement.getElementTypeID())) {
			return null;
		}
		return (IAttributeOwnerRW) uniqueElement;
	}

	@Override
	protected ICockpitProjectData getParentCockpitData(final IAttributeOwner childCockpitData) {
		// The project is the parent of every model element, whatever the child.
		return getProjectAgent().getProject();
	}

	@Override
	protected Collection<? extends IAttributeOwner> getChildCockpitDatas(final IAttributeOwner parentCockpitData) {
		if (parentCockpitData instanceof ICockpitProject) {
			// Only the project has children here, namely all elements of this type.
			return getAllCockpitDatas();
		}
		return Collections.emptyList();
	}

	@Override
	protected ICockpitProjectData getChildCockpitData(final IAttributeOwner parentCockpitData, final String name) {
		if (parentCockpitData instanceof ICockpitProject) {
			// The lookup passes this construction element type's ID, so an element with the same
			// name in another type is not found.
			return (ICockpitProjectData) this.uniqueElementMgr.getUniqueElement(name, getConstructionElementTypeID());
		}
		return null;
	}

	@Override
	protected Collection<? extends IAttributeOwner> getAllCockpitDatas() {
		final Collection<IAttributeOwner> modelElements = new ArrayList<IAttributeOwner>();
		// The elements are copied into a new list, typed as attribute owners.
		for (final IUniqueElement uniqueElement : this.uniqueElementMgr.getUniqueElements(getConstructionElementTypeID())) {
			modelElements.add((IAttributeOwner) uniqueElement);
		}
		return modelElements;
	}

	@Override
	protected IAttributeType getAttributeType(final IAttributeTypeID attributeTypeID) {
		// All construction element types share one attribute types provider, keyed by the common
		// cockpit data type ID.
		final IAttributeTypesProvider attributeTypesProvider = getProjectAgent().getFrameDataAttributeTypesProviderManager().getAttributeTypesProvider(COCKPIT_DATA_TYPE_ID);
		return attributeTypesProvider.getAttributeType(attributeTypeID);
	}

	@Override
	protected ICockpitProjectData createCockpitData(final String cockpitDataUID, final String name, final IAttributeOwner parentCockpitData,
			final ObjectTypeCategoryID objectTypeCategoryID, final Collection<IAttribute> cockpitAttributes) throws EXCockpitPermissionDenied, EXCockpitLockDenied {
		// The permission request also takes the lock on the unique name.
		final IUniqueElementAddID addID = this.uniqueElementMgr.requestUniqueElementCreationPermission(cockpitDataUID, name, getConstructionElementTypeID(), objectTypeCategoryID,
				cockpitAttributes);
		// Problems found by the permission request go through the base class's handling before the
		// element is created from the add ID.
		handleModificationProblem(addID.getModificationProblem());
		try {
			// EXNoPermission is rethrown unchecked, because this method declares only the cockpit
			// permission and lock exceptions.
			return (ICockpitProjectData) this.uniqueElementMgr.createUniqueElement(addID);
		} catch (final EXNoPermission e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean isCreatableGenerically() {
		return true;
	}

	@Override
	public boolean isModifiableGenerically() {
		return true;
	}

	@Override
	public boolean isDeletableGenerically() {
		// Consistent with the delete checks below, which only report a modification problem.
		return false;
	}

	@Override
	protected void checkPermissionForCreate(final ICockpitProjectData parentCockpitData, final ILocksAndPermissionsTransactionController transactionController) {
		// Creation needs only the license for modifying unique elements, because the manager
		// checks the name when creation is requested.
		transactionController.addClientLicenseType(ClientFunctionLicenseTypeModifyUniqueElements.getInstance());
	}

	@Override
	protected void checkPermissionForMove(final IAttributeOwner cockpitData, final ICockpitProjectData newParentCockpitData,
			final ILocksAndPermissionsTransactionController transactionController) {
		// The same manager call serves both the move permission check and
		// getLockForMoveCockpitData.
		this.uniqueElementMgr.requestMovePermission(cockpitData, (IAttributeOwner) newParentCockpitData, transactionController);
	}

	/**
	 * The model element checks the modification of its attribute of the type.
	 */
	@Override
	protected void checkPermissionForModifyProperty(final IAttributeOwner cockpitData, final IAttributeType attributeType,
			final ILocksAndPermissionsTransactionController transactionController) {
		// The license is added first, and then the element checks the change of its attribute with
		// that type's ID.
		transactionController.addClientLicenseType(ClientFunctionLicenseTypeModifyUniqueElements.getInstance());
		((IAttributeOwnerRW) cockpitData).requestAttributeModificationPermission(cockpitData.getAttribute(attributeType.getAttributeTypeID()), transactionController);
	}

	@Override
	protected void checkPermissionForModifyObjectTypeCategory(final IAttributeOwner cockpitData, final ILocksAndPermissionsTransactionController transactionController) {
		// Follows the same pattern as a property change: the license first, then the element's own
		// check of the category change.
		transactionController.addClientLicenseType(ClientFunctionLicenseTypeModifyUniqueElements.getInstance());
		((IAttributeOwnerRW) cockpitData).requestObjectTypeCategoryModificationPermission(transactionController);
	}

	@Override
	protected void checkPermissionForDelete(final IAttributeOwner cockpitData, final ILocksAndPermissionsTransactionController transactionController) {
		// Deletion is refused by adding a modification problem with a localized cause and
		// consequence, not by throwing.
		final String cause = Messages.getString("ModelElement.NotDeletableGenerically.Cause"); //$NON-NLS-1$
		final String consequence = Messages.getString("ModelElement.NotDeletableGenerically.Consequence"); //$NON-NLS-1$
		transactionController.addPermissionModificationProblem(new ModificationProblem(cause, consequence));
	}

	/**
	 * The lock on the unique name is taken when the creation is granted.
	 */
	@Override
	protected void getLockForCreateCockpitData(final ICockpitProjectData parentCockpitData, final ILocksAndPermissionsTransactionController transactionController) {
		// nothing to lock before
	}

	@Override
	protected void getLockForMoveCockpitData(final IAttributeOwner cockpitData, final ICockpitProjectData newParentCockpitData,
			final ILocksAndPermissionsTransactionController transactionController) {
		this.uniqueElementMgr.requestMovePermission(cockpitData, (IAttributeOwner) newParentCockpitData, transactionController);
	}

	@Override
	protected void getLockForModifyCockpitData(final IAttributeOwner cockpitData, final ILocksAndPermissionsTransactionController transactionController) {
		// The lock is first registered for testing and then to be taken, both under the "modify"
		// key.
		transactionController.addLockToTest((ILockable) cockpitData, "modify"); //$NON-NLS-1$
		transactionController.addLock((ILockable) cockpitData, "modify"); //$NON-NLS-1$
	}

	@Override
	protected void getLockForDeleteCockpitData(final IAttributeOwner cockpitData, final ILocksAndPermissionsTransactionController transactionController) {
		final String cause = Messages.getString("ModelElement.NotDeletableGenerically.Cause"); //$NON-NLS-1$
		final String consequence = Messages.getString("ModelElement.NotDeletableGenerically.Consequence"); //$NON-NLS-1$
		// Reports the same problem as checkPermissionForDelete, here during the lock phase.
		transactionController.addLockModificationProblem(new ModificationProblem(cause, consequence));
	}
}
