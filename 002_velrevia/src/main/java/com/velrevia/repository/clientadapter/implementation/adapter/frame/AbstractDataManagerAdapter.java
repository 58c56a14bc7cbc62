/*
 * Adapts frame data objects, which are attribute owners, to the repository client's
 * IDataManagerAdapter contract, so repository-side properties can be read, created, moved,
 * modified and deleted as frame attributes. Repository property values are converted to frame
 * attributes through an AttributeTypeID2PropertyTypeMap that subclasses build once and this class
 * caches. Each mutation follows the same order: create a LocksAndPermissionsTransactionController,
 * register permission or lock requests in it, execute or evaluate it, interpret the resulting
 * problems, and only then change the data. The public permission and lock checks reuse that
 * controller pattern, with abstract hooks registering requests and two private helpers evaluating
 * them. Subclasses supply lookup, tree navigation, attribute types and the actual creation of
 * objects.
 */
package com.velrevia.repository.clientadapter.implementation.adapter.frame;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IValueRange;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.IFrameDataManager;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.categories.ObjectTypeCategory;
import com.velrevia.cockpit.frame.client.project.core.framedata.AbstractAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.framedata.AbstractFrameData;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeOwnerRW;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeDate;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeString;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.LocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.locking.EXNoLock;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.Icon;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.IconObject;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.Text;
import com.velrevia.lib.java.Assert;
import com.velrevia.lib.java.maps.IMap_;
import com.velrevia.lib.ui.IModificationProblem;
import com.velrevia.lib.ui.editor.specification.editor.Editor;
import com.velrevia.lib.ui.editor.specification.sequential.Sequence;
import com.velrevia.repository.clientadapter.interFace.CockpitDataID;
import com.velrevia.repository.clientadapter.interFace.EXCockpitLockDenied;
import com.velrevia.repository.clientadapter.interFace.EXCockpitPermissionDenied;
import com.velrevia.repository.clientadapter.interFace.ICockpitDataID;
import com.velrevia.repository.clientadapter.interFace.IDataManagerAdapter;
import com.velrevia.repository.clientadapter.interFace.IIDSampleAndLock;
import com.velrevia.repository.clientadapter.interFace.ILock;
import com.velrevia.repository.clientadapter.interFace.INameOrIDPropertyTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.IOccurrenceManager;
import com.velrevia.repository.clientadapter.interFace.IProperty;
import com.velrevia.repository.clientadapter.interFace.IPropertyType;
import com.velrevia.repository.clientadapter.lib.LockHelper;
import com.velrevia.repository.interFace.data.RepositoryObjectTypes;
import com.velrevia.repository.interFace.data.data.IRepositoryData;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * Most public methods are final and cast the ICockpitProjectData they receive to IAttributeOwner,
 * IAttributeOwnerRW or AbstractFrameData, so callers must pass objects produced by a frame data
 * manager.
 */
public abstract class AbstractDataManagerAdapter implements IDataManagerAdapter {
	

	/**
	 * Linear search that returns the first property whose type ID equals the given one under the
	 * shared hasher. It returns null when nothing matches, including for an empty array, so
	 * callers decide whether absence is allowed.
	 */
	private static final IProperty findPropertyOfType(IRepositoryPropertyTypeID propertyTypeid, IProperty[] allProperties) {
		for (IProperty currentProperty : allProperties) {
			IRepositoryPropertyTypeID propertyTypeIDFromArray = currentProperty.getPropertyTypeID();

			if (IRepositoryPropertyTypeID.IS_EQUAL_PROPERTY_TYPE_ID_HASHER.isEqual(propertyTypeIDFromArray, propertyTypeid)) {
				return currentProperty;
			}

		};
		
		return null;
	}

	
	/**
	 * The agent is mandatory and is the source of repositories, data managers and transaction
	 * controllers; the data manager may be null and is used directly only when changing the
	 * category.
	 */
	private final IFrameProjectAgent projectAgent;
	private final IFrameDataManager dataManager;
	
	/**
	 * Built lazily through getAttributeTypeID2PropertyTypeMap; read it only through that getter,
	 * never through the field.
	 */
	private AttributeTypeID2PropertyTypeMap attributeTypeID2PropertyTypeMap;
	
	
	/**
	 * A null projectAgent fails the assertion at construction, while a null dataManager is
	 * accepted.
	 */
	public AbstractDataManagerAdapter (final IFrameProjectAgent projectAgent, final IFrameDataManager dataManager) {
		Assert.checkArgumentBeeingNotNull(projectAgent);
		this.projectAgent = projectAgent;
		this.dataManager = dataManager;  // may be null
	}

	
	protected IFrameProjectAgent getProjectAgent(){
		return this.projectAgent;
	}
	
	/**
	 * Builds the map on first use by calling the subclass factory and then keeps it for the life
	 * of the adapter. A factory that returns null fails the assertion instead of being cached.
	 */
	protected AttributeTypeID2PropertyTypeMap getAttributeTypeID2PropertyTypeMap (){
		if (this.attributeTypeID2PropertyTypeMap==null){
			this.attributeTypeID2PropertyTypeMap=createAttributeTypeID2PropertyTypeMap();
			Assert.checkArgumentBeeingNotNull(this.attributeTypeID2PropertyTypeMap);
		}
		return this.attributeTypeID2PropertyTypeMap;
	}
	
	
	/**
	 * Null here means this adapter supplies no label text of its own.
	 */
	@Override
	public Text getObjectLabelText(){
		// overwrite to provide own label text.
		return null;
	}
	
	/**
	 * The default icon is a fresh generic object icon on each call.
	 */
	@Override
	public Icon getObjectLabelIcon(){
		// overwrite to provide own label icon.
		return new IconObject();
	}
	
	/**
	 * By default this cockpit type supplies its own custom properties.
	 */
	@Override
	public String getCockpitTypeThatProvidesCustomProperties(){
		// overwrite to provide additional custom properties.
		return getCockpitDataTypeID();
	}
	
	
	
	// -- implementation of IDataManagerAdapter

	@Override
	public final INameOrIDPropertyTypeDeclaration getIDPropertyTypeDeclaration(){
		// No ID property type is declared, which matches findDataByIDProperty and
		// getLockForUniqueID both throwing UnsupportedOperationException.
		return null;
	}
	
	
	@Override
	public final ICockpitProjectData findData(String cockpitDataUID) {
		// Lookup by UID is delegated entirely to the subclass; the read-write owner it returns is
		// handed out as project data.
		return findAttributeOwnerRW(cockpitDataUID);
	}

	@Override
	public final ICockpitDataID getParentCockpitDataID (ICockpitProjectData childCockpitData) {
		// The subclass must return a parent here, because its type ID and UID are read straight
		// away and a null parent would throw NullPointerException.
		ICockpitProjectData parentCockpitData=getParentCockpitData((IAttributeOwner) childCockpitData);
		ICockpitDataID parentCockpitDataID=new CockpitDataID(parentCockpitData.getTypeID(), parentCockpitData.getUID());
		return parentCockpitDataID;
	}

	@Override
	public final ICockpitProjectData[] getChildren (ICockpitProjectData parentCockpitData) {
		Collection<? extends ICockpitProjectData> childCockpitDatas=getChildCockpitDatas((IAttributeOwner) parentCockpitData);
		// Copies the subclass collection into a new array sized to match; an empty collection
		// yields an empty array.
		ICockpitProjectData[] cockpitDatas=childCockpitDatas.toArray(new ICockpitProjectData[childCockpitDatas.size()]);
		return cockpitDatas;
	}

	@Override
	public final ICockpitProjectData[] getAllData() {
		// Same copy as getChildren, applied to every object of this type.
		Collection<? extends ICockpitProjectData> allData=getAllCockpitDatas();
		ICockpitProjectData[] cockpitDatas=allData.toArray(new ICockpitProjectData[allData.size()]);
		return cockpitDatas;
	}

	@Override
	public final ICockpitProjectData findDataByNameProperty(IProperty nameProperty, ICockpitProjectData parent) {
		// The name is decoded from the repository value through the attribute type mapped to the
		// property's type, then used to find a child of the given parent by name.
		String name=getPropertyAsStringValue(nameProperty);
		return getChildCockpitData((IAttributeOwner)parent, name);
	}
	
	@Override
	public final ICockpitProjectData findDataByIDProperty(IProperty idProperty) {
		// Not supported, because this adapter declares no ID property type.
		throw new UnsupportedOperationException();
	}
	
	
	
	/**
	 * The property's type must be present in the map, otherwise the assertion fails. The converted
	 * attribute value is cast to String, so a name property mapped to a non-string attribute type
	 * throws ClassCastException.
	 */
	private String getPropertyAsStringValue(IProperty property){
		final IAttributeTypeID sourceAttributeTypeID=getAttributeTypeID2PropertyTypeMap().getAttributeTypeIDByPropertyTypeID(property.getPropertyTypeID());
		Assert.checkArgumentBeeingNotNull(sourceAttributeTypeID);
		final IAttributeType sourceAttributeType=getAttributeType(sourceAttributeTypeID);
		
		final IRepositoryData sourceRepositoryData=property.getValue();
		final IAttribute sourceAttribute=FrameProperty.convertRepositoryDataToCockpitAttribute(sourceRepositoryData, sourceAttributeType);
		final String name=(String)sourceAttribute.getAttributeValue();
		return name;
	}
	
	
	
	
	@Override
	public ObjectTypeCategory getObjectTypeCategory(ICockpitProjectData cockpitData) {
		// Objects without a category ID get null rather than a lookup in the categories manager.
		AbstractFrameData frameData=(AbstractFrameData)cockpitData;
		
		ObjectTypeCategoryID categoryID = frameData.getCategoryID();
		if (categoryID!=null){
			return projectAgent.getObjectTypeCategoriesManager().getCategory(categoryID);
		} else {
			return null;
		}
	}
	

	
	@Override
	public final IProperty getCockpitDataProperty(ICockpitProjectData cockpitData, IRepositoryPropertyTypeID repositoryPropertyTypeID) {
		// Builds a FrameProperty view over the live object instead of copying a value, pairing the
		// mapped attribute type ID with the repository property type for the given repository ID.
		IAttributeOwner frameData=(IAttributeOwner)cockpitData;

		IPropertyType propertyType=getAttributeTypeID2PropertyTypeMap().getPropertyTypeByPropertyTypeID(repositoryPropertyTypeID);
		IAttributeTypeID attributeTypeID=getAttributeTypeID2PropertyTypeMap().getAttributeTypeIDByPropertyTypeID(repositoryPropertyTypeID);

		IProperty property=new FrameProperty(this.projectAgent, frameData, attributeTypeID, propertyType);
		return property;
	}
	

	
	
	
	@Override
	public final ICockpitProjectData createCockpitData(ICockpitProjectData parentCockpitData, String cockpitDataUID, String objectTypeCategoryIDString, IProperty[] properties) throws EXCockpitPermissionDenied, EXCockpitLockDenied{
		// The new object's name comes from the repository's name property, its category is
		// resolved from the string ID (null when the string is null), and every mapped attribute
		// is converted before the subclass creates the object.
		final String name=getName(properties);
		final ObjectTypeCategoryID objectTypeCategoryID=objectTypeCategoryIDString!=null ? ObjectTypeCategoryID.getObjectTypeCategoryID(objectTypeCategoryIDString) : null;
		final Collection<IAttribute> cockpitAttributes=getAttributes(properties);

		final ICockpitProjectData createdCockpitData=createCockpitData(cockpitDataUID, name, (IAttributeOwner) parentCockpitData, objectTypeCategoryID, cockpitAttributes);
		
		return createdCockpitData;

	}

	
	@Override
	public IAttributeOwnerRW getAttributeOwnerRW(ICockpitProjectData cockpitProjectData) {
		// Only a cast: the object passed in must already implement IAttributeOwnerRW.
		return (IAttributeOwnerRW)cockpitProjectData;
	}
	
	
	
	
	private String getName(IProperty[] properties){
		// Asks the repository type manager for this adapter's object type and finds its name
		// property type. If the type has none, the name is null; if it has one, a property of that
		// type must be among the given properties or the assertion fails.
		final IRepositoryPropertyTypeID namePropertyTypeID=RepositoryObjectTypes.findNamePropertyTypeID(this.projectAgent.getRepositoryInterface().getTypeManager().getObjectType(getRepositoryObjectTypeID()));
		final String name;
		if (namePropertyTypeID!=null){
			IProperty nameProperty=findPropertyOfType(namePropertyTypeID, properties);
			Assert.checkArgumentBeeingNotNull(nameProperty);
			
			final IRepositoryData sourceRepositoryData=nameProperty.getValue();
			
			final IAttributeTypeDataType targetCockpitDataType=DataTypeString.getInstanceString();
			// No value range restricts the conversion; the value is converted as a plain string.
			final IValueRange targetCockpitValueRange=null;
			final Object cockpitValue=FrameDataConverter.convertRepositoryDataToCockpitAttribute(sourceRepositoryData, targetCockpitDataType, targetCockpitValueRange);
			
			name=(String)cockpitValue;
		} else {
			name=null;
		}
		return name;
	}

	/**
	 * Produces one attribute per mapped property type, in map order. Every mapped property type
	 * must be present in properties: a missing one fails the assertion, while extra properties of
	 * unmapped types are ignored.
	 */
	private Collection<IAttribute> getAttributes(IProperty[] properties){
		final Collection<IAttribute> cockpitAttributes=new ArrayList<IAttribute>();
		
		IPropertyType[] allPropertyTypes=getAttributeTypeID2PropertyTypeMap().getPropertyTypes();
		for (IPropertyType currentPropertyType : allPropertyTypes) {
			IProperty property=findPropertyOfType(currentPropertyType.getPropertyTypeID(), properties); {
				Assert.checkArgumentBeeingNotNull(property);
				cockpitAttributes.add(getAttribute(property));
			}
		}
		return cockpitAttributes;
	}

	/**
	 * Looks up the attribute type ID for the property's repository type, resolves it to an
	 * attribute type through the subclass, and converts the repository value to a frame attribute
	 * of that type.
	 */
	private IAttribute getAttribute(IProperty property){
		IRepositoryData sourceRepositoryData=property.getValue();
		IAttributeTypeID attributeTypeID=getAttributeTypeID2PropertyTypeMap().getAttributeTypeIDByPropertyTypeID(property.getPropertyTypeID());
		IAttributeType attributeType=getAttributeType(attributeTypeID);
		IAttribute attribute=FrameProperty.convertRepositoryDataToCockpitAttribute(sourceRepositoryData, attributeType);
		return attribute;
	}
	
	
	@Override
	public final void moveCockpitData(ICockpitProjectData cockpitData, ICockpitProjectData newParentCockpitData) throws EXCockpitLockDenied, EXCockpitPermissionDenied{
		// Both the object and its new parent must be read-write attribute owners.
		final IAttributeOwnerRW attributeOwnerToMove=(IAttributeOwnerRW)cockpitData;
		final IAttributeOwnerRW newParentAttributeOwner=(IAttributeOwnerRW)newParentCockpitData;
		
		LocksAndPermissionsTransactionController transactionController = new LocksAndPermissionsTransactionController(getProjectAgent());
		
		// The data manager is looked up from the agent for this cockpit type instead of using the
		// constructor's optional field.
		IFrameDataManager dataManager=getProjectAgent().getDataManager(getCockpitDataTypeID());
		dataManager.requestMovePermission(attributeOwnerToMove, newParentAttributeOwner, transactionController);
		// Permission is requested and executed in the controller before the move, so any problem
		// is interpreted before moveData runs.
		final Collection<IModificationProblem> modificationProblems=transactionController.execute();
		ModificationProblem.interpretateAsPlatformProblem(modificationProblems);

		// The controller has already been executed and its problems interpreted, so EXNoPermission
		// and EXNoLock are rethrown unchecked rather than declared.
		try {
			dataManager.moveData(transactionController);
		} catch (EXNoPermission e) {
			throw new RuntimeException(e);
		} catch (EXNoLock e) {
			throw new RuntimeException(e);
		}
	}

	
	@Override
	public ICockpitProjectData modifyCockpitDataObjectTypeCategory(ICockpitProjectData cockpitData, String newCategoryID) throws EXCockpitLockDenied, EXCockpitPermissionDenied {
		// Permission and lock requests go into a single controller and are executed together
		// before the category is changed.
		AbstractFrameData dataToModify=(AbstractFrameData)cockpitData;
		
		LocksAndPermissionsTransactionController transactionController = new LocksAndPermissionsTransactionController(getProjectAgent());
		checkPermissionForModifyObjectTypeCategory(dataToModify, transactionController);
		getLockForModifyCockpitData(dataToModify, transactionController);
		
		Collection<IModificationProblem> modificationProblems=transactionController.execute();
		ModificationProblem.interpretateAsPlatformProblem(modificationProblems);

		// A null string clears the category; any other string is resolved to a category ID object.
		ObjectTypeCategoryID newCategoryIDObject=newCategoryID != null ? ObjectTypeCategoryID.getObjectTypeCategoryID(newCategoryID) : null;
		
		dataToModify.setCategoryID(newCategoryIDObject);
		// The data manager is notified after the category is set; this uses the field supplied to
		// the constructor.
		dataManager.dataModified(dataToModify);
		return dataToModify;
	}
	
	
	@Override
	public final ICockpitProjectData modifyCockpitData(ICockpitProjectData cockpitData, IProperty[] newProperties) throws EXCockpitPermissionDenied, EXCockpitLockDenied{
		// Partial update: only property types that appear in newProperties are written, and
		// attributes with no matching property keep their current values.
		final IAttributeOwnerRW dataToModify=(IAttributeOwnerRW)cockpitData;
		
		final IPropertyType[] allPropertyTypes=getAttributeTypeID2PropertyTypeMap().getPropertyTypes();
		final IAttributeTypeID[] allAttributeTypeIDs=getAttributeTypeID2PropertyTypeMap().getAttributeTypeIDs();
		
		final LocksAndPermissionsTransactionController transactionController = new LocksAndPermissionsTransactionController(getProjectAgent());
		final Collection<IAttribute> attributes=new ArrayList<IAttribute>(allAttributeTypeIDs.length);
		// Iterates the property types and reads the attribute type ID at the same index, so the
		// two arrays from the map must line up entry for entry. For example, with mapped types [A,
		// B, C] and newProperties holding only B, one attribute for B is converted, requested and
		// later set.
		for (int i = 0; i < allPropertyTypes.length; i++) {
			final IAttributeTypeID attributeTypeID=allAttributeTypeIDs[i];
			final IProperty propertyOfCurrentType=findPropertyOfType(allPropertyTypes[i].getPropertyTypeID(), newProperties);

			if (propertyOfCurrentType!=null){
				final IRepositoryData sourceRepositoryData=propertyOfCurrentType.getValue();
				final IAttributeType attributeType=getAttributeType(attributeTypeID);
				
				final IAttribute cockpitAttribute=FrameProperty.convertRepositoryDataToCockpitAttribute(sourceRepositoryData, attributeType);
								
				// Permission for each changed attribute is registered in one shared controller, so
				// the whole batch is decided by a single execute call.
				dataToModify.requestAttributeModificationPermission(cockpitAttribute, transactionController);
				attributes.add(cockpitAttribute);
			}
		}
		// All requests are settled here, before the first setAttribute, so no attribute is written
		// while a permission or lock problem is still pending.
		final Collection<IModificationProblem> modificationProblems=transactionController.execute();
		ModificationProblem.interpretateAsPlatformProblem(modificationProblems);
		
		// Applies the converted attributes in property type order; the checked exceptions can no
		// longer be expected here and are rethrown unchecked.
		for (IAttribute cockpitAttribute : attributes) {
			try {
				dataToModify.setAttribute(cockpitAttribute);
			} catch (EXNoPermission e) {
				throw new RuntimeException(e);
			} catch (EXNoLock e) {
				throw new RuntimeException(e);
			}
		}
		
		return dataToModify;
	}

	
	@Override
	public void deleteCockpitData(ICockpitProjectData cockpitData) throws EXCockpitPermissionDenied, EXCockpitLockDenied{
		final IAttributeOwnerRW attributeOwnerToDelete=(IAttributeOwnerRW)cockpitData;
		
		ILocksAndPermissionsTransactionController transactionController = new LocksAndPermissionsTransactionController(getProjectAgent());
		
		// As in moveCockpitData, the manager comes from the agent for this cockpit type.
		IFrameDataManager dataManager=getProjectAgent().getDataManager(getCockpitDataTypeID());
		dataManager.requestDataDeletePermission(attributeOwnerToDelete, transactionController);
		final Collection<IModificationProblem> modificationProblems=transactionController.execute();
		ModificationProblem.interpretateAsPlatformProblem(modificationProblems);
		// Delete permission was already executed and interpreted, so a remaining EXNoPermission is
		// rethrown unchecked.
		try {
			dataManager.deleteData(transactionController);
		} catch (EXNoPermission e) {
			throw new RuntimeException(e);
		}
	}

	
	@Override
	public final void checkPermissionForCreateCockpitData(ICockpitProjectData parentCockpitData) throws EXCockpitPermissionDenied{
		// Each public check builds its own controller: the subclass hook registers the requests,
		// and checkPermissions evaluates only the permission side.
		ILocksAndPermissionsTransactionController transactionController = new LocksAndPermissionsTransactionController(getProjectAgent());
		checkPermissionForCreate(parentCockpitData, transactionController);
			
		checkPermissions(transactionController);
		
	}

	@Override
	public final void checkPermissionForMoveCockpitData(ICockpitProjectData cockpitData, ICockpitProjectData newParentCockpitData) throws EXCockpitPermissionDenied{
		ILocksAndPermissionsTransactionController transactionController = new LocksAndPermissionsTransactionController(getProjectAgent());
		// The moved object is cast to IAttributeOwner, while the new parent is passed to the hook
		// unchanged.
		checkPermissionForMove((IAttributeOwner) cockpitData, newParentCockpitData, transactionController);
			
		checkPermissions(transactionController);
	}

	

	@Override
	public final void checkPermissionForModifyCockpitDataProperty(ICockpitProjectData cockpitData, IRepositoryPropertyTypeID propertyTypeID) throws EXCockpitPermissionDenied{
		ILocksAndPermissionsTransactionController transactionController = new LocksAndPermissionsTransactionController(getProjectAgent());
		
		// Maps the repository property type to its attribute type ID, resolves that to an
		// attribute type through the subclass, and then runs the same check as the custom property
		// overload.
		checkPermissionForModifyProperty((IAttributeOwner) cockpitData, getAttributeType(getAttributeTypeID2PropertyTypeMap().getAttributeTypeIDByPropertyTypeID(propertyTypeID)), transactionController);
			
		checkPermissions(transactionController);
	}

	@Override
	public final void checkPermissionForModifyCockpitDataProperty(ICockpitProjectData cockpitData, IAttributeType customPropertyType) throws EXCockpitPermissionDenied{
		ILocksAndPermissionsTransactionController transactionController = new LocksAndPermissionsTransactionController(getProjectAgent());
		
		// Custom properties already arrive as attribute types, so no map lookup is needed.
		checkPermissionForModifyProperty((IAttributeOwner) cockpitData, customPropertyType, transactionController);
			
		checkPermissions(transactionController);
	}
	

	@Override
	public final void checkPermissionForModifyCockpitDataObjectTypeCategory(ICockpitProjectData cockpitData) throws EXCockpitPermissionDenied{
		ILocksAndPermissionsTransactionController transactionController = new LocksAndPermissionsTransactionController(getProjectAgent());
		
		checkPermissionForModifyObjectTypeCategory((IAttributeOwner) cockpitData, transactionController);
			
		checkPermissions(transactionController);
	}
	

	

	@Override
	public final void checkPermissionForDeleteCockpitData(ICockpitProjectData cockpitData) throws EXCockpitPermissionDenied{
		ILocksAndPermissionsTransactionController transactionController = new LocksAndPermissionsTransactionController(getProjectAgent());
		
		checkPermissionForDelete((IAttributeOwner) cockpitData, transactionController);
			
		checkPermissions(transactionController);
	}
	

	@Override
	public ILock getLockForCreateCockpitData(ICockpitProjectData parentCockpitData) throws EXCockpitLockDenied {
		// Same pattern as the checks, but getLock allocates the requested locks and wraps the
		// controller in an ILock.
		ILocksAndPermissionsTransactionController transactionController = new LocksAndPermissionsTransactionController(getProjectAgent());
		
		getLockForCreateCockpitData(parentCockpitData, transactionController);
		
		return getLock(transactionController);
	}

	@Override
	public ILock getLockForMoveCockpitData(ICockpitProjectData cockpitData, ICockpitProjectData newParentCockpitData) throws EXCockpitLockDenied {
		ILocksAndPermissionsTransactionController transactionController = new LocksAndPermissionsTransactionController(getProjectAgent());
		
		// The subclass hook registers the locks needed to move under the new parent; getLock then
		// allocates them.
		getLockForMoveCockpitData((IAttributeOwner) cockpitData, newParentCockpitData, transactionController);
		
		return getLock(transactionController);
	}
	

	@Override
	public ILock getLockForModifyCockpitData(ICockpitProjectData cockpitData) throws EXCockpitLockDenied {
		ILocksAndPermissionsTransactionController transactionController = new LocksAndPermissionsTransactionController(getProjectAgent());
		
		getLockForModifyCockpitData((IAttributeOwner) cockpitData, transactionController);
		
		return getLock(transactionController);
	}
	

	@Override
	public ILock getLockForDeleteCockpitData(ICockpitProjectData cockpitData) throws EXCockpitLockDenied {
		ILocksAndPermissionsTransactionController transactionController = new LocksAndPermissionsTransactionController(getProjectAgent());
		
		getLockForDeleteCockpitData((IAttributeOwner) cockpitData, transactionController);
		
		return getLock(transactionController);
	}
	
	
	@Override
	public ILock getLockForUniqueID(String id) throws EXCockpitLockDenied {
		// Not supported, matching the absence of an ID property type.
		throw new UnsupportedOperationException();
	}
	
	

	

	// -- following methods must be implemented by inherited classes

	protected abstract AttributeTypeID2PropertyTypeMap createAttributeTypeID2PropertyTypeMap();	

	/**
	 * Must return a read-write owner, because findData returns it unchanged and later modification
	 * casts the data to IAttributeOwnerRW.
	 */
	protected abstract IAttributeOwnerRW findAttributeOwnerRW(String cockpitDataUID);
	/**
	 * Must not return null for data that getParentCockpitDataID is asked about.
	 */
	protected abstract ICockpitProjectData getParentCockpitData(IAttributeOwner childCockpitData);
	protected abstract Collection<? extends IAttributeOwner> getChildCockpitDatas (IAttributeOwner parentCockpitData);
	/**
	 * Receives the name decoded by getPropertyAsStringValue and matches a child of the given
	 * parent by it.
	 */
	protected abstract ICockpitProjectData getChildCockpitData (IAttributeOwner parentCockpitData, String name);
	protected abstract Collection<? extends IAttributeOwner> getAllCockpitDatas();
	
	/**
	 * Resolves attribute type IDs taken from the map; used for every conversion from repository
	 * values in this class.
	 */
	protected abstract IAttributeType getAttributeType(IAttributeTypeID attributeTypeID);
	
	@Override
	public IIDSampleAndLock sampleNextFreeID(ICockpitProjectData parentCockpitData, boolean checkOnClientOnly) {
		// Returns null, so this adapter offers no sampled free ID or lock.
		return null;
	}
	
	/**
	 * Receives the already converted name, category and attributes; the name is null when the
	 * repository type has no name property.
	 */
	protected abstract ICockpitProjectData createCockpitData(String cockpitDataUID, String name, IAttributeOwner parentCockpitData,
			ObjectTypeCategoryID objectTypeCategoryID, Collection<IAttribute> cockpitAttributes) throws EXCockpitPermissionDenied, EXCockpitLockDenied;
	
	
	
	/**
	 * These hooks only register requests in the controller; evaluating them is left to the caller,
	 * through checkPermissions, getLock or execute.
	 */
	protected abstract void checkPermissionForCreate(ICockpitProjectData parentCockpitData, ILocksAndPermissionsTransactionController transactionController);
	
	protected abstract void checkPermissionForMove(IAttributeOwner cockpitData, ICockpitProjectData newParentCockpitData, ILocksAndPermissionsTransactionController transactionController);

	protected abstract void checkPermissionForModifyProperty(IAttributeOwner cockpitData, IAttributeType attributeType, ILocksAndPermissionsTransactionController transactionController);
	
	protected abstract void checkPermissionForModifyObjectTypeCategory(IAttributeOwner cockpitData, ILocksAndPermissionsTransactionController transactionController);
	
	protected abstract void checkPermissionForDelete(IAttributeOwner cockpitData, ILocksAndPermissionsTransactionController transactionController);
	
	/**
	 * Lock hooks register lock requests that getLock or a later execute call allocates.
	 */
	protected abstract void getLockForCreateCockpitData(ICockpitProjectData parentCockpitData, ILocksAndPermissionsTransactionController transactionController);
	
	protected abstract void getLockForMoveCockpitData(IAttributeOwner cockpitData, ICockpitProjectData newParentCockpitData, ILocksAndPermissionsTransactionController transactionController);
	
	protected abstract void getLockForModifyCockpitData(IAttributeOwner cockpitData, ILocksAndPermissionsTransactionController transactionController);
	
	protected abstract void getLockForDeleteCockpitData(IAttributeOwner cockpitData, ILocksAndPermissionsTransactionController transactionController);


	
	
	
	// -- helper methods

	protected final static void handleModificationProblem(final IModificationProblem modificationProblem) throws EXCockpitPermissionDenied, EXCockpitLockDenied {
		// A null problem is ignored; a non-null one is interpreted as a platform problem.
		if (modificationProblem!=null){
			ModificationProblem.interpretateAsPlatformProblem(Collections.singleton(modificationProblem));
			// Reached only if interpretation of a non-null problem returns without throwing.
			throw new RuntimeException("line cannot be reached");
		}
	}
	
	protected final static void handleModificationProblems(final Collection<IModificationProblem> modificationProblems) throws EXCockpitPermissionDenied, EXCockpitLockDenied {
		// Null and empty collections are both treated as no problem.
		if (modificationProblems!=null && !modificationProblems.isEmpty()){
			ModificationProblem.interpretateAsPlatformProblem(modificationProblems);
			throw new RuntimeException("line cannot be reached");
		}
	}


	private static void checkPermissions(ILocksAndPermissionsTransactionController transactionController) throws EXCockpitPermissionDenied {
		// Only conditions are evaluated here; no transaction is executed and nothing is changed.
		Collection<IModificationProblem> modificationProblems = transactionController.checkConditions(false, true);
		try {
			ModificationProblem.interpretateAsPlatformProblem(modificationProblems);
		} catch (EXCockpitLockDenied e) {
			// The public checks declare only permission denial, so a lock denial raised during
			// interpretation is rethrown unchecked.
			throw new RuntimeException(e);
		}
	}
	
	
	private static ILock getLock(ILocksAndPermissionsTransactionController transactionController) throws EXCockpitLockDenied {
		// Allocates the locks registered by the hook; problems found during allocation are
		// interpreted next.
		Collection<IModificationProblem> modificationProblems = transactionController.allocateLocks();
		try {
			ModificationProblem.interpretateAsPlatformProblem(modificationProblems);
		} catch (EXCockpitPermissionDenied exPermissionDenied) {
			// Permission denial during lock allocation is reported as a lock denial, keeping the
			// same localized user hints, because only EXCockpitLockDenied is declared.
			throw new EXCockpitLockDenied(exPermissionDenied.getLocalizedUserHints());
		}
		
		// Builds the returned lock from the controller that now holds the allocated locks.
		return LockHelper.getILock(transactionController);
	}

	@Override
	public Editor getFormEditorLayoutSpecification() {
		// Null selects the default form layout.
		return null; // default layout
	}

	@Override
	public Sequence getSequentialLayoutSpecification(Locale contentLocale) {
		return null; // default layout
	}

	@Override
	public IMap_<IRepositoryPropertyTypeID, IOccurrenceManager> getOccurrenceManagers() {
		// By default no property has an occurrence manager.
		return NO_OCCURENCE_MANAGERS;
	}

	@Override
	public String getAuthorOfObject(ICockpitProjectData object) {
		// Reads the creator attribute and its type from the frame data. The project language,
		// taken from the agent for the object's own project, becomes the locale that renders the
		// value as one line of text.
		IAttributeType attributeType = ((AbstractFrameData)object).getAttributeType(AbstractAttributeTypesProvider.ATTRID_CREATOR);
		IAttribute attribute = ((AbstractFrameData)object).getAttribute(AbstractAttributeTypesProvider.ATTRID_CREATOR);
		Locale projectLanguage = new Locale(ProjectMgr.getProjectMgr().getProjectAgent(((AbstractFrameData)object).getProjectUID()).getLanguage());
		return attributeType.getDataType().getValueAsSingleLineString(attribute.getAttributeValue(), null, null, projectLanguage);
	}

	@Override
	public Date getCreationDateOfObject(ICockpitProjectData object) {
		IAttribute attribute = ((AbstractFrameData)object).getAttribute(AbstractAttributeTypesProvider.ATTRID_CREATION_DATE);
		// The creation date attribute value is converted by the date data type.
		return DataTypeDate.getValueAsDate(attribute.getAttributeValue());
	}

	@Override
	public String getLastModifierOfObject(ICockpitProjectData object) {
		// Same rendering as getAuthorOfObject, applied to the last editor attribute.
		IAttributeType attributeType = ((AbstractFrameData)object).getAttributeType(AbstractAttributeTypesProvider.ATTRID_LAST_EDITOR);
		IAttribute attribute = ((AbstractFrameData)object).getAttribute(AbstractAttributeTypesProvider.ATTRID_LAST_EDITOR);
		Locale projectLanguage = new Locale(ProjectMgr.getProjectMgr().getProjectAgent(((AbstractFrameData)object).getProjectUID()).getLanguage());
		return attributeType.getDataType().getValueAsSingleLineString(attribute.getAttributeValue(), null, null, projectLanguage);
	}

	@Override
	public Date getDateOfLastModificationOfObject(ICockpitProjectData object) {
		// Same conversion as getCreationDateOfObject, applied to the last edit date attribute.
		IAttribute attribute = ((AbstractFrameData)object).getAttribute(AbstractAttributeTypesProvider.ATTRID_LAST_EDIT_DATE);
		return DataTypeDate.getValueAsDate(attribute.getAttributeValue());
	}
}
