/*
 * Implements the frame's module interface by forwarding each call to the components handed in
 * through construct. Projection calls go to the projection manager, commit and server-update calls
 * go to the data manager, link registration goes to the link manager, and one object serves as
 * both export provider and import agent. construct must run before any other method, because most
 * methods dereference the fields it sets. Attribute queries wrap each module data item in a new
 * ModelModuleAttributeAgent, built from the data manager and the project agent's user-defined
 * attribute types manager. Type-wide walks visit the items of each true data type ID.
 */
package com.velrevia.cockpit.modulelib2.client.core.project;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.EXCorruptProjectData;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IDataLabelProvider;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IDataLabelProvider2;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ILocalModificationContainer;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.CustomPropertiesForModuleData;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeModificationManager;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeOwnerRW;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.ServerDataContainer;
import com.velrevia.cockpit.frame.client.project.modules.IExportDataProvider;
import com.velrevia.cockpit.frame.client.project.modules.IFMCAModule2;
import com.velrevia.cockpit.frame.client.project.modules.IImportDataAgent;
import com.velrevia.cockpit.frame.client.project.modules.IModuleDataFacade;
import com.velrevia.cockpit.frame.client.project.modules.IModuleLinkManager;
import com.velrevia.cockpit.frame.client.project.modules.IModuleProjectAgent;
import com.velrevia.cockpit.frame.client.project.modules.IRequesterForServerData;
import com.velrevia.cockpit.frame.client.project.modules.ProjectionIdentifier;
import com.velrevia.cockpit.frame.client.project.modules.permissionproviders.IProjectPermissionsGroup;
import com.velrevia.cockpit.frame.client.project.planeditors.projections.IProjectionReceiver;
import com.velrevia.cockpit.frame.shared.message.EOFrameDataModification;
import com.velrevia.cockpit.frame.shared.message.EOGenericCockpitDatabaseData;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData_CustomPropertiesExtension;
import com.velrevia.cockpit.modulelib2.shared.messages.EOModuleData;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.repository.clientadapter.interFace.IPlatformAdapterModule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IWorkbenchPage;

/**
 * Facade for an FMCA-Module.
 * <p>
 * It glues the individual pieces
 * <ul>
 * <li>ProjectionMgr
 * <li>PermissionsGroup
 * <li>ExportDataProvider / ImportDataAgent
 * <li>LinkMgr
 * <li>DataFacade and data manager
 * </ul>
 * together.
 */

public class ModuleFacade implements IFMCAModule2 {
	
	/**
	 * Used only to warn when a visitor fails in visitAllAttributeOwnerRWs.
	 */
	private static final ILogger logger = Logger.getLogger(ModuleFacade.class);

	/**
	 * Supplies the user-defined attribute types manager to every attribute agent this facade
	 * creates.
	 */
	protected IFrameProjectAgent projectAgent;

	ProjectionMgr projectionMgr;

	ExportDataProvider exportDataProvider;

	LinkMgr linkMgr;
	/**
	 * Both collections go to the link manager in registerLinkedDataAccessFacades: the first with
	 * the flag true, the second with the flag false.
	 */
	Collection linkableObjectLinkedDataAccessFacades;
	Collection moduleDataLinkedDataAccessFacades;

	Collection linkTypes;

	IDataFacade dataFacade;
	
	/**
	 * Backs the commit cycle, server updates, item lookup and the parent/child tree; construct
	 * asserts it is non-null.
	 */
	protected AbstractDataMgr dataManager;
	
	Collection<IPlatformAdapterModule> platformAdapterModules;
	
	/**
	 * Returned unchanged whatever project agent is passed to getPermissionTemplateProvider.
	 */
	private IProjectPermissionsGroup permissionTemplateProvider;
	

	/**
	 * Used only to create requesters that fetch module data from the server.
	 */
	private ServerProxy serverProxy;

	////////////////////////////////////////////////////////////
	// CONNECT OBJECT

	public void construct(
		IFrameProjectAgent projectAgent,
		ProjectionMgr projectionMgr,
		IProjectPermissionsGroup permissionTemplateProvider,
		ExportDataProvider exportDataProvider,
		LinkMgr linkMgr,
		Collection linkableObjectLinkedDataAccessFacades,
		Collection moduleDataLinkedDataAccessFacades,
		Collection linkTypes,
		IDataFacade dataFacade,
		AbstractDataMgr dataManager,
		Collection<IPlatformAdapterModule> platformAdapterModules, 
		ServerProxy serverProxy) {
		// These checks run only when assertions are enabled. The project agent, projection
		// manager, permission provider, export provider, data facade, adapter modules and server
		// proxy are not checked, so the projection manager in particular may be null.
		assert linkMgr != null : "linkMgr must not be null";
		assert linkableObjectLinkedDataAccessFacades != null;
		assert moduleDataLinkedDataAccessFacades != null;
		assert linkTypes != null : "linkTypeIDs must not be null";
		assert dataManager != null;

		this.projectAgent = projectAgent;
		this.projectionMgr = projectionMgr;
		this.permissionTemplateProvider = permissionTemplateProvider;
		this.exportDataProvider = exportDataProvider;
		this.linkMgr = linkMgr;
		this.linkableObjectLinkedDataAccessFacades = linkableObjectLinkedDataAccessFacades;
		this.moduleDataLinkedDataAccessFacades = moduleDataLinkedDataAccessFacades;
		this.linkTypes = linkTypes;
		this.dataFacade = dataFacade;
		this.dataManager = dataManager;
		this.platformAdapterModules= platformAdapterModules;
		this.serverProxy = serverProxy;
	}

	//////////////////////////////////////////////////////////////
	//

	// ProjectionMgr
	public boolean canHandleProjection(ProjectionIdentifier projectionIdentifier) {
		assert projectionIdentifier != null;

		// A null projection manager means the module offers no projections, so every projection
		// call answers false.
		if (projectionMgr != null)
			return projectionMgr.canHandleProjection(projectionIdentifier);
		else
			return false;
	}

	public boolean startProjection(
		ProjectionIdentifier projectionID,
		IProjectionReceiver projectionReceiver,
		IWorkbenchPage page) {

		assert projectionID != null;
		assert projectionReceiver != null;

		if (projectionMgr != null)
			return projectionMgr.startProjection(
				projectionID,
				projectionReceiver,
				page);
		else
			return false;
	}

	public boolean stopProjection(IProjectionReceiver projectionReceiver) {
		assert projectionReceiver != null;

		if (projectionMgr != null)
			return projectionMgr.stopProjection(projectionReceiver);
		else
			return false;
	}

	//////////////

	public boolean hasChangesForProject(){
		// True while the data manager holds changes that have not been committed yet.
		return dataManager.hasUncommitedChanges();
	}

	
	public EOFrameDataModification<? extends EOGenericCockpitDatabaseData> getCreatedOrModifiedChangesForProject() {
		// The pre-update hook runs before creations and modifications are collected;
		// getDeletedChangesForProject collects deletions without calling it.
		dataManager.synchronousUpdateHook_pre();
		return dataManager.getCreationAndModificationChangesForCommit();
	}

	public EOFrameDataModification<? extends EOGenericCockpitDatabaseData> getDeletedChangesForProject() {
		return dataManager.getDeletionChangesForCommit();
	}

	
	public void handleResponse(EOFrameDataModification<? extends EOGenericCockpitDatabaseData> response) {
		assert response != null;
		// The cast is unchecked, so a response that does not carry EOModuleData elements fails
		// only later, when those elements are read.
		dataManager.handleCommitResponse((EOFrameDataModification<EOModuleData>) response);
	}

	public void finishServerResponse(){
		// Closes the commit after handleResponse has passed on the server's answer.
		dataManager.finishCommit();
	}
	
	public void handleServerUpdate(EOFrameDataModification<? extends EOGenericCockpitDatabaseData> response) {
		assert response != null;
		// Same unchecked cast as in handleResponse; finishServerUpdate is expected to follow.
		dataManager.handleAsynchronousUpdate((EOFrameDataModification<EOModuleData>) response);
	}

	public void finishServerUpdate(){
		dataManager.finishServerUpdate();
	}
	
	public IModuleDataFacade getModuleDataFacade() {
		return dataFacade;
	}

	public void finishInitialization(IModuleProjectAgent project) {
		// The project argument is not used; the data manager is only told that initialization has
		// completed.
		dataManager.projectInitialized();
	}
	/**
	 * Plan-level save, close and discard have no effect on this facade.
	 */
	public void savePlan(String planUID) {
	}
	public void closePlan(String planUID) {
	}
	public void discardChanges(String planUID) {
	}

	public IProjectPermissionsGroup getPermissionTemplateProvider(IModuleProjectAgent moduleProject) {
		return permissionTemplateProvider;
	}

	public IExportDataProvider getExportDataProvider() {
		return exportDataProvider;
	}

	public void registerLinkedDataAccessFacades(IModuleLinkManager moduleLinkManager) {
		
		// The boolean tells the link manager whether the facades serve linkable objects (true) or
		// module data (false).
		linkMgr.registerLinkedDataAccessFacade(moduleLinkManager, linkableObjectLinkedDataAccessFacades, true);
		linkMgr.registerLinkedDataAccessFacade(moduleLinkManager, moduleDataLinkedDataAccessFacades, false);
	}

	public void registerLinkTypes(IModuleLinkManager linkManager) {
		linkMgr.registerLinkTypes(linkManager, linkTypes);
	}

	public IImportDataAgent getImportDataAgent() {
		// The export provider object is returned again, so import and export go through the same
		// instance.
		return exportDataProvider;
	}

	////////////////////////////////////////////////////////////////////////

	public void projectCreated() {
		dataManager.newProjectCreated();
	}
	public void init(ServerDataContainer serverDataContainer) throws EXCorruptProjectData {
		// Loads the server state first and initializes local modifications from the data manager
		// only after it.
		dataManager.initServerState(serverDataContainer.getModuleData());
		dataManager.initLocalModifications();
	}
	public void discardLocalModifications1(){
		dataManager.clearLocalModifications();
	}
		
	/**
	 * A linear scan over all data type IDs, including the ones that are not true types. A null ID
	 * gives false, because String.equals(null) is false.
	 */
	public boolean handlesDataType(String cockpitDataTypeID) {
		final Collection<String> dataTypes = dataManager.getDataTypesHelper().getAllDataTypes();
		for (String handledType : dataTypes) {
			if ( handledType.equals(cockpitDataTypeID)) {
				return true;
			}
		}
		return false;}
	public void setEditorStatus() {		
	}
	
	public Collection<String> getAllDataTypeIDs(){
		return dataManager.getDataTypesHelper().getAllDataTypes();
	}
	/**
	 * The attribute walks below use only these true data type IDs, not the full set.
	 */
	public Collection<String> getTrueDataTypeIDs() {
		return dataManager.getDataTypesHelper().getAllTrueDataTypes();
	}
	public IDataLabelProvider2<String> getDataLabelProvider() {
		return dataManager.getDataLabelProvider2();
	}

	/**
	 * Only the displayable view is supported; passing false throws UnsupportedOperationException.
	 */
	public ILocalModificationContainer getLocalModification(boolean displayableOnly) {
		if( displayableOnly )
			return dataManager.getLocalModificationsForDisplayInGUI();
		else throw new  UnsupportedOperationException();
	}
	
	/**
	 * Every query on this provider returns null or false, and listener calls are ignored.
	 */
	private final IDataLabelProvider modLabelProvider = new IDataLabelProvider() {		
		public void removeListener(ILabelProviderListener listener) {}		
		public boolean isLabelProperty(Object element, String property) {
			return false;}		
		public void dispose() {}		
		public void addListener(ILabelProviderListener listener) {}		
		public String getText(Object element) {
			return null;}		
		public Image getImage(Object element) {
			return null;}		
		public String getTypeDisplayName(String dataTypeID) {
			return null;}		
		public Image getImageOfType(String dataTypeID) {
			return null;}
	};
	
	public Image getImage() {
		return dataManager.getImageForData();
	}
	public String getDisplayName() {
		return dataManager.getDisplayNameForData();
	}
	
	////////////////////////////////////////////////////////////////////////
	public IAttributeModificationManager getAttributeModificationManager(ICockpitProjectData data){
		// Data that lacks the custom-properties extension has no attribute support, so the method
		// returns null; visitAllAttributeOwnerRWs checks for this.
		if( !(data instanceof IModuleData_CustomPropertiesExtension))
			return null;
		
		// A new agent is created on every call, so two calls for the same data return distinct
		// objects.
		return new ModelModuleAttributeAgent(
			(IModuleData_CustomPropertiesExtension)data,
			projectAgent.getModuleUserDefinedAttributeTypesManager(),
			dataManager );
	}
	public IAttributeOwner getAttributeOwner(ICockpitProjectData data){
		if( !(data instanceof IModuleData_CustomPropertiesExtension))
			return null;
		
		// The same agent class serves as both the attribute owner and the modification manager.
		return new ModelModuleAttributeAgent(
			(IModuleData_CustomPropertiesExtension)data,
			projectAgent.getModuleUserDefinedAttributeTypesManager(),
			dataManager );
	}
	public IAttributeOwner getParent(ICockpitProjectData child){
		// The parent is resolved from the item the data manager stores under the child's type ID
		// and UID, not from the object passed in.
		IModuleData moduleData = dataManager.getItem(child.getTypeID(), child.getUID());
		
		IModuleData parent = dataManager.getParent( moduleData );
		// A root item has no parent and yields null. A parent without the custom-properties
		// extension also yields null, through getAttributeOwner.
		if( parent != null )
			return getAttributeOwner(parent);
		return null;
	}
	public Collection<IAttributeOwner> getChildren(ICockpitProjectData parent){
		Collection<IAttributeOwner> attributeOwnerChildren = new ArrayList<IAttributeOwner>();
		// A null parent asks for the roots of the tree.
		if( parent == null){
			for(IModuleData rootItem :dataManager.getAllRootItems())
				attributeOwnerChildren.add(getAttributeOwner(rootItem));
			return attributeOwnerChildren;
		}
		
		IModuleData moduleData = 
			dataManager.getItem(parent.getTypeID(), parent.getUID());
		
		Collection children = dataManager.getChildren( moduleData );
		Iterator iterator = children.iterator();
		while (iterator.hasNext()) {
			IModuleData child = (IModuleData) iterator.next();
			// getAttributeOwner returns null for a child without the custom-properties extension,
			// so the list can contain null entries.
			attributeOwnerChildren.add(getAttributeOwner(child));
		}
		return attributeOwnerChildren;
	}
	public void visitAllAttributeOwnerRWs(IAttributeOwnerRW.IVisitor visitor){
		for (String id : getTrueDataTypeIDs())
			visitAllAttributeOwnerRWs(id, visitor);
	}
	
	private void visitAllAttributeOwnerRWs(String dataTypeID,IAttributeOwnerRW.IVisitor visitor){
		Collection allItems = dataManager.getAllItems(dataTypeID);
		Iterator iterator= allItems.iterator();
		while (iterator.hasNext()) {
			IModuleData moduleData = (IModuleData) iterator.next();
			
			IAttributeOwnerRW attributeOwnerRW = null;
			
			IAttributeModificationManager modManager = getAttributeModificationManager(moduleData);
			IAttributeOwner owner= getAttributeOwner(moduleData);
			
			// An item is visited only when both wrappers exist, meaning it implements the
			// custom-properties extension; other items are skipped silently.
			if( modManager != null && owner != null){
				attributeOwnerRW = new CustomPropertiesForModuleData(owner, modManager);
			}
			if(attributeOwnerRW != null){
				// Anything the visitor throws, including Errors, is logged and the walk continues
				// with the next item.
				try {
					visitor.visit(attributeOwnerRW);
				} catch (Throwable t) {
					logger.warn("Exception during attribute owner visitor operation", t);
				}
			}
		}
	}
	/**
	 * An attribute type counts when its data type's runtime class is dataTypeClass or a subclass
	 * of it. The result is a list with no de-duplication: if two items each carry an attribute of
	 * the same type, that type appears twice.
	 */
	public Collection<IAttributeType> getAllAttributeTypes(Class dataTypeClass){
		final Collection<IAttributeType> allAttributeTypes= new ArrayList<IAttributeType>();
		for (String id : getTrueDataTypeIDs()) {
			addAllAttributeTypes(dataTypeClass, id, allAttributeTypes);
		}
		return allAttributeTypes;
	}
	private void addAllAttributeTypes(Class dataTypeClass,
		String dataTypeID, Collection<IAttributeType> allAttributeTypes) {
		for (IModuleData moduleData : dataManager.getAllItems(dataTypeID)) {
			final IAttributeOwner attributeOwner = getAttributeOwner(moduleData);
			addAllAttributeTypes(dataTypeClass, attributeOwner, allAttributeTypes);
		}
	}
	private void addAllAttributeTypes(Class dataTypeClass,
		final IAttributeOwner attributeOwner,
		Collection<IAttributeType> allAttributeTypes) {
		for (IAttribute attribute : attributeOwner.getAllAttributes()){
			final IAttributeType attributeType = attributeOwner.getAttributeType( attribute.getAttributeTypeID() );
			if( dataTypeClass.isAssignableFrom( attributeType.getDataType().getClass() ))
				allAttributeTypes.add( attributeType );
		}
	}
	/**
	 * Groups the matching attributes under their data type object. The keys are matched through
	 * the equals and hashCode of IAttributeTypeDataType, so equal data types share one list.
	 */
	public Map<IAttributeTypeDataType, Collection<IAttribute>> getAllAttributesOfType(Class clazz){
		Map<IAttributeTypeDataType, Collection<IAttribute>> attributes= new HashMap<IAttributeTypeDataType, Collection<IAttribute>>();
		
		for (String id : getTrueDataTypeIDs()) {
			addAllAtributesOfType(clazz, id, attributes);
		}
		return attributes;
	}
	private void addAllAtributesOfType(Class clazz, String dataTypeID,Map<IAttributeTypeDataType, Collection<IAttribute>> attributes) {
		Collection allItems = dataManager.getAllItems(dataTypeID);
		Iterator iterator= allItems.iterator();
		while (iterator.hasNext()) {
			IModuleData moduleData = (IModuleData) iterator.next();
			IAttributeOwner attributeOwner = getAttributeOwner(moduleData);
			addAllAttributesOfType(clazz, attributeOwner, attributes);
		}		
	}
	private void addAllAttributesOfType(Class clazz, IAttributeOwner attributeOwner, Map<IAttributeTypeDataType, Collection<IAttribute>> attributes) {
		for (IAttribute attribute : attributeOwner.getAllAttributes()) {
			IAttributeType attributeType = attributeOwner.getAttributeType(attribute.getAttributeTypeID());
			if(clazz.isAssignableFrom(attributeType.getDataType().getClass())){
				Collection<IAttribute> attrColl = attributes.get(attributeType.getDataType());
				// The list for a data type is created the first time one of its attributes
				// matches, so data types with no matching attributes never become keys.
				if( attrColl == null){
					attrColl = new ArrayList<IAttribute>();
					attributes.put(attributeType.getDataType(), attrColl);
				}
				attrColl.add(attribute);
			}
		}
	}
	public ICockpitProjectData getCockpitProjectData(String dataTypeID, String UID) {
		assert dataTypeID != null : "dataTypeID must not be null";
		assert UID != null : "UID must not be null";
		// Returns the stored item as ICockpitProjectData; a null result from the data manager
		// passes through unchanged.
		return (ICockpitProjectData) dataManager.getItem( dataTypeID, UID );
	}
		
	public IPlatformAdapterModule[] getPlatformAdapterModules() {
		// Copies the adapter modules into a fresh array sized to the collection, so resizing the
		// array does not affect the facade.
		return platformAdapterModules.toArray(new IPlatformAdapterModule[platformAdapterModules.size()]);
	}
	public IRequesterForServerData getRequesterToGetModuleDataFromServer(String dataTypeID) {
		return  serverProxy.getRequesterToGetModuleDataFromServer(dataTypeID);
	}
}
