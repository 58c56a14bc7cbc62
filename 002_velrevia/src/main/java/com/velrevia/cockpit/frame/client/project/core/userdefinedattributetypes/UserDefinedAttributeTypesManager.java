package com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes;

import com.velrevia.cockpit.client.base.interfaces.frame.ProjectDirectoryLayout;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.EXCorruptProjectData;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeSortCriterium;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ICockpitDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IDataLabelProvider;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ILocalModificationContainer;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IValueRange;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.PropertyChanges;
import com.velrevia.cockpit.frame.client.global.Icons;
import com.velrevia.cockpit.frame.client.global.gui.properties.AttributeTypeID;
import com.velrevia.cockpit.frame.client.project.IFrameDataManager;
import com.velrevia.cockpit.frame.client.project.IFrameDataManagerAdministrator;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.Messages;
import com.velrevia.cockpit.frame.client.project.core.framedata.AttributeType;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeOwnerRW;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.framedata.IFrameDataRW;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.framedata.datamanager.IFrameDataFactory;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeBoolean;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeDate;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeDouble;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeEnumerationMultiple;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeEnumerationSingle;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeInteger;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeString;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeText;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeURL;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filemanager.DataTypeFile;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.locking.EXNoLock;
import com.velrevia.cockpit.frame.client.project.core.permissions.AttributeModificationPermissionTemplate;
import com.velrevia.cockpit.frame.client.project.core.permissions.CockpitPermissionTemplate;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.ServerDataContainer;
import com.velrevia.cockpit.frame.client.project.modules.IModuleDataTypeDescriptionForFrame;
import com.velrevia.cockpit.frame.shared.IPermissionOperand;
import com.velrevia.cockpit.frame.shared.message.EOCockpitProjectData;
import com.velrevia.cockpit.frame.shared.message.EOFrameDataModification;
import com.velrevia.cockpit.frame.shared.message.EOLock;
import com.velrevia.cockpit.frame.shared.message.MessageDataFactory;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOAttributeTypeID;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOFrameData;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.EOUserDefinedAttributeType;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.EOUserDefinedAttributeTypesModification;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidAttributeType;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidDataType;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.java.New;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.ui.IModificationProblem;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Image;

/**
 * Serves three interfaces at once: the user-defined attribute types API, the generic frame data
 * manager contract (mostly unsupported here) and the module-facing API used for validation and
 * permission requests.
 */
public class UserDefinedAttributeTypesManager 
			implements
				IFrameUserDefinedAttributeTypesManager,
				IFrameDataManager,
                IModuleUserDefinedAttributeTypesManager {

	/**
	 * Used only to log server-supplied types that could not be turned into AttributeType objects;
	 * those types are skipped and processing goes on.
	 */
	private static final ILogger logger = Logger.getLogger(UserDefinedAttributeTypesManager.class);
	
	/**
	 * Null until the first call of getAvailableDataTypes, which fills it once and then keeps
	 * returning the same list.
	 */
	private Collection<IAttributeTypeDataType> availableDataTypes;
	/**
	 * Created in initializeBeforePermissionsCheck. Keys are whatever id object the caller passes:
	 * a String in the public String overload of getPermissionsTemplate, an IAttributeTypeID in the
	 * private overload; each value list holds at most one template per data type and operand type
	 * pair because getTemplateFromCollection is checked before adding.
	 */
	private Map<Object, Collection<AttributeModificationPermissionTemplate>> attributePermissionsTemplates; // key: type id
	
	/**
	 * Holds the pending local added, modified and deleted types; null until
	 * initializeBeforePermissionsCheck, so every read or write of types needs that call first.
	 */
	private UserDefinedAttributeTypesModManager modificationManager;
	/**
	 * The types as last known from the server; filled in initializeBeforePermissionsCheck and kept
	 * current by the two applyXxxModifications methods.
	 */
	private UserDefinedAttributeTypesServerCache serverCache;
	private IFrameProjectAgent projectAgent; // set in construct
	private ModificationPropagator modPropagator; // initialized in construct
		
	/**
	 * Permission operand tree with the project agent as its only node, since getParent always
	 * returns null; permission checks for defining types therefore look only at the project.
	 */
	private final IParentOperandTree operandTree = new IParentOperandTree(){
		
		@Override
		public IPermissionOperand getBaseOperand() {
			// projectAgent is read at call time rather than captured at field initialisation, so
			// this returns the agent set later by construct.
			return projectAgent;
		}
		
		@Override
		public IPermissionOperand getParent(IPermissionOperand childOperand) {
			return null;
		}
	};
	
	/**
	 * Created lazily by getDataLabelProvider and reused afterwards.
	 */
	private IDataLabelProvider dataLabelProvider;
	
	/**
	 * Must be called before any method that uses projectAgent or modPropagator;
	 * getAvailableDataTypes also needs the agent for its file data type.
	 */
	public void construct(IFrameProjectAgent newProjectAgent) {
		this.projectAgent = newProjectAgent;
		this.modPropagator = new ModificationPropagator();
	}
	
	/**
	 * Like Runnable, but its run may throw the checked permission and lock exceptions, which then
	 * pass through doWithRefreshHandling to the caller.
	 */
	private interface IRunnableForRefresh{
		public void run() throws EXNoPermission, EXNoLock;
	}
	
	/**
	 * Wraps every change to cached or pending types so the repository interface is off while the
	 * change runs and the attribute types cache is rebuilt afterwards.
	 */
	private class ModificationPropagator{

		public void doWithRefreshHandling(IRunnableForRefresh todo) throws EXNoPermission, EXNoLock {
			
			
			projectAgent.deactivateRepositoryInterface();
			try{
				todo.run();
			}finally{
				projectAgent.activateRepositoryInterface();
				projectAgent.getFrameDataAttributeTypesProviderManager().refreshAttributeTypesCache();
			}
		}
		
		/**
		 * Same sequence as the overload above, for changes that throw no checked exceptions.
		 */
		public void doWithRefreshHandling(Runnable todo) {
			
			
			projectAgent.deactivateRepositoryInterface();
			try{
				todo.run();
			}finally{
				projectAgent.activateRepositoryInterface();
				projectAgent.getFrameDataAttributeTypesProviderManager().refreshAttributeTypesCache();
			}
		}
	}
	
	
	
	protected IFrameProjectAgent getProjectAgent() {
		return projectAgent;
	}
	
	
	/**
	 * The list order is fixed by the adds below; both enumeration kinds appear twice, once over
	 * the String and once over the Integer base type. The same list object is returned on every
	 * call, so a caller that alters it alters it for later callers too.
	 */
	public Collection<IAttributeTypeDataType> getAvailableDataTypes() {
		if(availableDataTypes == null){
			availableDataTypes = new ArrayList<IAttributeTypeDataType>();
			availableDataTypes.add(DataTypeString.getInstanceString());
			availableDataTypes.add(DataTypeText.getInstanceText());
			
			availableDataTypes.add(DataTypeInteger.getSingleInstance());
			availableDataTypes.add(DataTypeBoolean.getSingleInstance());
			availableDataTypes.add(new DataTypeEnumerationSingle(DataTypeString.getInstanceString(), null));
			availableDataTypes.add(new DataTypeEnumerationSingle(DataTypeInteger.getSingleInstance(), null));
			availableDataTypes.add(new DataTypeEnumerationMultiple(DataTypeString.getInstanceString(), null, false));
			availableDataTypes.add(new DataTypeEnumerationMultiple(DataTypeInteger.getSingleInstance(), null, false));
			
			availableDataTypes.add(DataTypeDate.getSingleInstance());
			
			availableDataTypes.add(new DataTypeFile(projectAgent));
			
			availableDataTypes.add(new DataTypeURL());
			availableDataTypes.add(DataTypeDouble.getSingleInstance());
		}
		return availableDataTypes;
	}
	
	/**
	 * Linear search over getAvailableDataTypes comparing each getID with the argument; returns
	 * null when no entry matches.
	 */
	public IAttributeTypeDataType getDataType(String dataTypeID){
		for(IAttributeTypeDataType dataType : getAvailableDataTypes()){
			if(dataType.getID().equals(dataTypeID)){
				return dataType;
			}
		}
		return null;
	}
	
	
	
	
	/**
	 * The one-element array lets the anonymous runnable pass its result out, since captured locals
	 * must be final. If the inner add throws, the exception leaves after the refresh and no change
	 * event is sent.
	 */
	public IAttributeType addUserDefinedAttributeType(final IAttributeType type) throws EXNoPermission,EXNoLock {
		final IAttributeType[] newType = new IAttributeType[1];
		modPropagator.doWithRefreshHandling(new IRunnableForRefresh(){

			public void run() throws EXNoPermission, EXNoLock {
				newType[0] =  addUserDefinedAttributeTypeIntern(type);
			}
		});

		// The new type goes into the first, added, slot of PropertyChanges; the modified and
		// deleted slots stay null.
		PropertyChanges<IAttributeType> changes = new PropertyChanges<IAttributeType>(newType[0], null, null);
		projectAgent.getPropertyChangesProviderManager().modelRefreshed(changes, IAttributeType.class);
		
		return newType[0];
	}

	
	/**
	 * All types are added inside one refresh wrapper. If one of them throws, the ones before it
	 * are already recorded in the modification manager, but the exception leaves before the event
	 * below, so no event reports them.
	 */
	public Collection<IAttributeType> addUserDefinedAttributeTypes(final Collection<IAttributeType> types) throws EXNoPermission,EXNoLock {
		final Collection<IAttributeType> newTypes = new ArrayList<IAttributeType>();;
		modPropagator.doWithRefreshHandling(new IRunnableForRefresh(){

			public void run() throws EXNoPermission, EXNoLock {
		
				for(IAttributeType type : types){
					IAttributeType newType =  addUserDefinedAttributeTypeIntern(type);
					newTypes.add(newType);
				}
			}
		});
		PropertyChanges<IAttributeType> changes = new PropertyChanges<IAttributeType>(newTypes, null, null);
		projectAgent.getPropertyChangesProviderManager().modelRefreshed(changes, IAttributeType.class);
		
		return newTypes;
	}
	
	
	public Collection<IAttributeTypeID> deleteUserDefinedAttributeTypes(final Collection<IAttributeTypeID> attributeTypeIDs) throws EXNoPermission, EXNoLock{

		// The permission is checked once for the whole batch, before any type is looked up or
		// recorded.
		if(!projectAgent.getFramePermissionChecker().hasPermission("defineAttributeTypes", (String)null, (IPermissionOperand)projectAgent)){ //$NON-NLS-1$
			throw new EXNoPermission(projectAgent, "defineAttributeTypes"); //$NON-NLS-1$
		}
		
		final Map<IAttributeTypeID, String> attributeTypeIDs_2_humanReadableID = New.hashMap(attributeTypeIDs.size());
		// store the human readable ids first, before the types are modified
		
		final Collection<IAttributeType> attributeTypesToDelete = new ArrayList<IAttributeType>();
		// The lookup uses the merged view, which still contains every type at this point. A
		// project lock check runs only for types not added locally; if it throws EXNoLock, nothing
		// has been recorded yet, because all recording happens inside the wrapper below.
		for(IAttributeTypeID attributeTypeID : attributeTypeIDs){
			IAttributeType type = getAttributeTypeInternal(attributeTypeID);
			attributeTypeIDs_2_humanReadableID.put(attributeTypeID, type.getHumanReadableID());
			
			if(!modificationManager.isAddedAttributeType(type.getAttributeTypeID())){ // deleting a locally added attribute type needs no project lock check
				projectAgent.getFrameLockManager().checkIfClientAlreadyHasProjectLock();
			}
			attributeTypesToDelete.add(type);
		}
		
		modPropagator.doWithRefreshHandling(new Runnable(){

			public void run() {
				for(Map.Entry<IAttributeTypeID, String> entry : attributeTypeIDs_2_humanReadableID.entrySet()){
					final IAttributeTypeID attributeTypeID = entry.getKey();
					final String humanReadableID = entry.getValue();

					// Three cases per ID. For example, with A added locally, B on the server and
					// modified locally, and C on the server and untouched: A is dropped from the
					// added set and never reaches the server, B loses its pending modification and
					// is marked deleted, and C is marked deleted.
					if(modificationManager.isAddedAttributeType(attributeTypeID)){
						modificationManager.removeAddedAttributeType(attributeTypeID);
					}else{
						if(modificationManager.isModifiedAttributeType(attributeTypeID)){
							modificationManager.removeModifiedAttributeType(attributeTypeID);
						}
						modificationManager.addDeletedAttributeType(attributeTypeID, humanReadableID);
					}
				}
			}
		});

		// The event carries the full type objects gathered before the deletion, because after it
		// they are no longer in the merged view.
		PropertyChanges<IAttributeType> propertyChanges = new PropertyChanges<IAttributeType>(null, null, attributeTypesToDelete);
		projectAgent.getPropertyChangesProviderManager().modelRefreshed(propertyChanges, IAttributeType.class);
		
		// Returns the caller's own collection unchanged.
		return attributeTypeIDs;
	}
	
	
	/**
	 * Checks run in this order: user-defined flag, duplicate human readable ID among the merged
	 * types of the same cockpit data type (pending additions included), permission, then project
	 * lock; the first failure throws and nothing is recorded. The duplicate test uses equals, so
	 * it is case-sensitive.
	 */
	private IAttributeType addUserDefinedAttributeTypeIntern(IAttributeType type) throws ExInvalidAttributeType, EXNoPermission, EXNoLock {
		if(!type.isUserDefined()){
			throw ExInvalidAttributeType.getExceptionForInvalidID(type.getAttributeTypeID().getUID(), type.getHumanReadableID(), "human readable id must start with 'custom.'");
		}
		Collection<? extends IAttributeType> existingTypes = getAllUserDefinedAttributeTypes(type.getCockpitDataType().getCockpitDataTypeID());
		for(IAttributeType existing : existingTypes){
			if(existing.getHumanReadableID().equals(type.getHumanReadableID())){
				throw ExInvalidAttributeType.getExceptionForInvalidID(type.getAttributeTypeID().getUID(), type.getHumanReadableID(), "an attribute type with the id "+type.getHumanReadableID()+" does already exist");
			}
		}

		if(!projectAgent.getFramePermissionChecker().hasPermission("defineAttributeTypes", (String)null, (IPermissionOperand)projectAgent)){ //$NON-NLS-1$
			throw new EXNoPermission(projectAgent, "defineAttributeTypes"); //$NON-NLS-1$
		}
		projectAgent.getFrameLockManager().checkIfClientAlreadyHasProjectLock();
		
		// The recorded and returned object is this new AttributeType built from the argument, with
		// this project's UID set, not the argument itself.
		AttributeType newType = new AttributeType(type);
		newType.setProjectUID(projectAgent.getProjectUID());
		modificationManager.addAddedAttributeType(newType);
		
		return newType;
	}
	
	
	/**
	 * The type must exist in the merged view, then permission and project lock are checked, all
	 * before anything is changed.
	 */
	public IAttributeType setHumanReadableIDAndDisplayName(IAttributeTypeID attributeTypeID, final String newHumanReadableID, final String newDisplayName) throws ExInvalidAttributeType, EXNoPermission, EXNoLock{
		
		final AttributeType existingType = getAttributeTypeInternal(attributeTypeID);
		
		if(existingType == null){
			throw ExInvalidAttributeType.getExceptionForNoneExistingAttributeType(attributeTypeID.getUID());
		}
		
		if(!projectAgent.getFramePermissionChecker().hasPermission("defineAttributeTypes", (String)null, (IPermissionOperand)projectAgent)){ //$NON-NLS-1$
			throw new EXNoPermission(projectAgent, "defineAttributeTypes"); //$NON-NLS-1$
		}
		projectAgent.getFrameLockManager().checkIfClientAlreadyHasProjectLock();
		
		
		modPropagator.doWithRefreshHandling(new Runnable(){

			public void run() {
				existingType.setHumanReadableID(newHumanReadableID);
				existingType.setDisplayName(newDisplayName);
				// A type that is only added locally stays in the added set, so it still goes to
				// the server as an addition; any other type is recorded as modified. The same rule
				// is used by setValueRange and setSortCriterium.
				if(modificationManager.isAddedAttributeType(existingType.getAttributeTypeID())){
					modificationManager.addAddedAttributeType(existingType);
				}else{
					modificationManager.addModifiedAttributeType(existingType);
				}
			}
		});
		// The changed type goes into the second, modified, slot of PropertyChanges.
		PropertyChanges<AttributeType> changes = new PropertyChanges<AttributeType>(null, existingType, null);
		projectAgent.getPropertyChangesProviderManager().modelRefreshed(changes, IAttributeType.class);
		
		return existingType;
	}
	
	
	/**
	 * Changes the type and records it directly, with no permission or lock check and without the
	 * refresh wrapper, then sends the change event like the other setters.
	 */
	public IAttributeType setSortCriterium(IAttributeTypeID attributeTypeID, IAttributeTypeSortCriterium newSortCriterium) {
		
		AttributeType attributeType = getAttributeTypeInternal(attributeTypeID);
		
		attributeType.setSortCriterium(newSortCriterium);
		if(!modificationManager.isAddedAttributeType(attributeTypeID)){
			modificationManager.addModifiedAttributeType(attributeType);
		}else{
			modificationManager.addAddedAttributeType(attributeType);
		}
		
		PropertyChanges<AttributeType> changes = new PropertyChanges<AttributeType>(null, attributeType, null);
		projectAgent.getPropertyChangesProviderManager().modelRefreshed(changes, IAttributeType.class);
		return attributeType;
	}
	
	/**
	 * Linear search of the merged view by attribute type ID; returns null when no type matches,
	 * which callers such as setValueRange turn into an exception.
	 */
	private AttributeType getAttributeTypeInternal(IAttributeTypeID attributeTypeID){
		
		for(AttributeType type : getAllAttributeTypesInternal_ro()){
			if(type.getAttributeTypeID().equals(attributeTypeID)){
				return type;
			}
		}
		return null;
	}
		
	/**
	 * May return a read only collection, must not be modified!
	 * walks through server cache, takes current modifications into account
	 */
	private Collection<AttributeType> getAllAttributeTypesInternal_ro(){
		// Builds the merged view: start from the server cache, drop every deleted ID, replace
		// server versions of modified types with the local ones, then append local additions. For
		// example, server {A,B,C}, modified {B'}, deleted {C}, added {D} gives [A,B,C], then
		// [A,B], then [A,B'] and finally [A,B',D].
		Collection<AttributeType> serverCacheAttributeTypes =  serverCache.getAttributeTypes();
		Collection<AttributeType> addedAttributeTypes =  modificationManager.getAddedAttributeTypes();
		Collection<AttributeType> modifiedAttributeTypes =  modificationManager.getModifiedAttributeTypes();
		Collection<? extends IAttributeTypeID> deletedAttributeTypeIDs =  modificationManager.getDeletedAttributeTypeIDs().keySet();
		
		
		// optimize for some special cases
		if(modifiedAttributeTypes.isEmpty() && deletedAttributeTypeIDs.isEmpty()){
			// These shortcuts return an empty list or one of the source collections itself, not a
			// copy, which is why the result must not be modified.
			if(serverCacheAttributeTypes.isEmpty() && addedAttributeTypes.isEmpty()){
				return Collections.emptyList();
			}
			if(addedAttributeTypes.isEmpty()){
				return serverCacheAttributeTypes;
			}
			if(serverCacheAttributeTypes.isEmpty()){
				return addedAttributeTypes;
			}
		}

		Collection<AttributeType> allTypes;
		// An ArrayList sized exactly fits the case with only additions; a LinkedList is used when
		// elements are removed below, where iterator removal is cheap.
		if(modifiedAttributeTypes.isEmpty() && deletedAttributeTypeIDs.isEmpty()){
			allTypes = new ArrayList<AttributeType>(serverCacheAttributeTypes.size() + addedAttributeTypes.size());
		}else{
			// elements will be removed below
			allTypes = new LinkedList<AttributeType>(); 
		}
		allTypes.addAll(serverCacheAttributeTypes);
		if(!deletedAttributeTypeIDs.isEmpty()){
			// Each deleted ID scans the whole list and removes every entry with that ID.
			for(IAttributeTypeID deletedID : deletedAttributeTypeIDs){
				for(Iterator<? extends IAttributeType> i = allTypes.iterator(); i.hasNext();){
					IAttributeType attributeType = i.next();
					if(deletedID.equals(attributeType.getAttributeTypeID())){
						i.remove();
					}
				}
			}
		}
		if(!modifiedAttributeTypes.isEmpty()){
			// removeAll relies on AttributeType equality to find the server version of each
			// modified type; the local versions are then appended, so modified types move behind
			// the untouched ones.
			allTypes.removeAll(modifiedAttributeTypes);
			allTypes.addAll(modifiedAttributeTypes);
		}
		if(!addedAttributeTypes.isEmpty()){
			allTypes.addAll(addedAttributeTypes);
		}
		return allTypes;
	}
	
	
	/**
	 * Same flow as setHumanReadableIDAndDisplayName: existence, permission and project lock are
	 * checked, then the value range is set and recorded inside the refresh wrapper.
	 */
	public IAttributeType setValueRange(IAttributeTypeID attributeTypeID, final IValueRange valueRange) throws EXNoPermission, EXNoLock {
		final AttributeType existingType = getAttributeTypeInternal(attributeTypeID);
		
		if(existingType == null){
			throw ExInvalidAttributeType.getExceptionForNoneExistingAttributeType(attributeTypeID.getUID());
		}
		if(!projectAgent.getFramePermissionChecker().hasPermission("defineAttributeTypes", (String)null, (IPermissionOperand)projectAgent)){ //$NON-NLS-1$
			throw new EXNoPermission(projectAgent, "defineAttributeTypes"); //$NON-NLS-1$
		}
		projectAgent.getFrameLockManager().checkIfClientAlreadyHasProjectLock();
		
		modPropagator.doWithRefreshHandling(new Runnable(){

			public void run() {
				existingType.setValueRange(valueRange);
				if(modificationManager.isAddedAttributeType(existingType.getAttributeTypeID())){
					modificationManager.addAddedAttributeType(existingType);
				}else{
					modificationManager.addModifiedAttributeType(existingType);
				}
			}
		});
		PropertyChanges<AttributeType> changes = new PropertyChanges<AttributeType>(null, existingType, null);
		projectAgent.getPropertyChangesProviderManager().modelRefreshed(changes, IAttributeType.class);
		
		return existingType;
	}
	
	
	/**
	 * Filters the merged view by cockpit data type ID; types with no cockpit data type are
	 * skipped. A new list is built on each call, so callers may change it.
	 */
	public List<IAttributeType> getAllUserDefinedAttributeTypes(String cockpitTypeID){
		List<IAttributeType> result = new ArrayList<IAttributeType>();
		for(AttributeType type : getAllAttributeTypesInternal_ro()){
			ICockpitDataType cockpitDataType = type.getCockpitDataType();
			if(cockpitDataType != null){
				if(cockpitDataType.getCockpitDataTypeID().equals(cockpitTypeID)){
					result.add(type);
				}
			}
		}
		return result;
	}
	
	/**
	 * returns the highest sort string used by the user defined attribute types of the given type
	 */
	public String getHighestUsedSortString(String cockpitTypeID){
		// Starts from the literal below, which is returned unchanged when no type exists for the
		// given data type; a type's sort string replaces the current value only when its criterion
		// compares greater against it within the user-defined category.
		List<IAttributeType> allSavedUserDefinedAttributeTypes = projectAgent.getFrameUserDefinedAttributeTypesManager().getAllUserDefinedAttributeTypes(cockpitTypeID);
		String highestUsedPositionSortString = "zzaa"; //$NON-NLS-1$
		for (IAttributeType attributeType : allSavedUserDefinedAttributeTypes) {
			IAttributeTypeSortCriterium sortCriterion = attributeType.getSortCriterium();
			if(highestUsedPositionSortString == null || sortCriterion.compareTo(IAttributeTypeSortCriterium.CATEGORY_USERDEFINED_ATTRIBUTE, highestUsedPositionSortString) > 0){
				highestUsedPositionSortString = sortCriterion.getSortString();
			}
		}
		return highestUsedPositionSortString;
	}
	

	/**
	 * Wraps the merged view read-only so callers cannot alter the cache or pending sets through
	 * it.
	 */
	public Collection<AttributeType> getAllUserDefinedAttributeTypes(){
		return Collections.unmodifiableCollection(getAllAttributeTypesInternal_ro());
	}
	
	
	/**
	 * Linear search of the merged view by the full attribute type ID; null when not found.
	 */
	public IAttributeType getUserDefinedAttributeType(IAttributeTypeID attributeTypeID){
		for(AttributeType attributeType : getAllAttributeTypesInternal_ro()){
			if(attributeType.getAttributeTypeID().equals(attributeTypeID)){
				return attributeType;
			}
		}
		return null;
	}
	
	
	/**
	 * Matches only on the UID string of each type's ID; null when not found.
	 */
	public IAttributeType getUserDefinedAttributeType(String attributeTypeUID){
		for(IAttributeType attributeType : getAllAttributeTypesInternal_ro()){
			if(attributeType.getAttributeTypeID().getUID().equals(attributeTypeUID)){
				return attributeType;
			}
		}
		return null;
	}




	/**
	 * Turns the pending local changes into a transfer object; every list is created here, so empty
	 * pending sets give empty lists, not null.
	 */
	public EOUserDefinedAttributeTypesModification getUserDefinedAttributeTypesModification() {
		EOList<EOUserDefinedAttributeType> added = new EOList<EOUserDefinedAttributeType>();
		for(AttributeType type : modificationManager.getAddedAttributeTypes()){
			added.add(type.createEOUserDefinedAttributeType());
		}
		
		EOList<EOUserDefinedAttributeType> modified = new EOList<EOUserDefinedAttributeType>();
		for(AttributeType type : modificationManager.getModifiedAttributeTypes()){
			modified.add(type.createEOUserDefinedAttributeType());
		}
		
		EOList<EOAttributeTypeID> deleted = new EOList<EOAttributeTypeID>();
		for(Map.Entry<IAttributeTypeID, String> entry : modificationManager.getDeletedAttributeTypeIDs().entrySet()){
			IAttributeTypeID attributeTypeID = entry.getKey();
			String humanReadableID = entry.getValue();
			
			// Deleted types are no longer in the merged view, so the human readable ID stored at
			// deletion time is sent with the UID.
			EOAttributeTypeID eo = new EOAttributeTypeID(attributeTypeID.getUID(), humanReadableID);
			deleted.add(eo);
		}
		
		EOUserDefinedAttributeTypesModification mod = new EOUserDefinedAttributeTypesModification(added, modified, deleted);
		return mod;
	}


	/**
	 * A null modification, or one whose three lists are all null or empty, returns without running
	 * the refresh wrapper. No property change event is sent by this method.
	 */
	public void applySynchronousModifications(EOUserDefinedAttributeTypesModification modification) {
		if(modification != null){
			boolean modsToPerform = false;
			final EOList<EOAttributeTypeID> deleted = modification.getDeletedAttributeTypeIDs();
			if(deleted != null && deleted.size() > 0){
				modsToPerform = true;
			}
			final EOList<EOUserDefinedAttributeType> modified = modification.getModifiedAttributeTypes();
			if(modified != null && modified.size() > 0){
				modsToPerform = true;
			}
			final EOList<EOUserDefinedAttributeType> added = modification.getAddedAttributeTypes();
			if(added != null && added.size() > 0){
				modsToPerform = true;
			}
			if(!modsToPerform){
				return;
			}

			modPropagator.doWithRefreshHandling(new Runnable(){

				public void run() {
					
					// Lists are handled in the order deleted, modified, added. For each entry the
					// pending local record for that ID is dropped and the cache updated, so the
					// merged view then shows the server's version instead of the local one.
					if(deleted != null){
						for(EOAttributeTypeID eo : deleted){
							IAttributeTypeID attributeTypeID = AttributeTypeID.getAttributeTypeID(eo);
							modificationManager.removeDeletedAttributeType(attributeTypeID);
							serverCache.deleteAttributeType(attributeTypeID);
						}
					}

					if(modified != null){
						for(EOUserDefinedAttributeType eoType : modified){
							try {
								// Conversion can throw ExInvalidDataType before the pending entry
								// is removed; such an entry is logged and stays pending while the
								// loop goes on.
								AttributeType type =  AttributeType.createAttributeType(eoType , projectAgent);
								modificationManager.removeModifiedAttributeType(type.getAttributeTypeID());
								serverCache.replace(type);
							} catch (ExInvalidDataType e) {
								logger.error("could not apply server update", e); //$NON-NLS-1$
							}
						}
					}
					
					if(added != null){
						for(EOUserDefinedAttributeType eoType : added){
							try {
								AttributeType type =  AttributeType.createAttributeType(eoType , projectAgent);
								modificationManager.removeAddedAttributeType(type.getAttributeTypeID());
								serverCache.addAttributeType(type);
							} catch (ExInvalidDataType e) {
								logger.error("could not apply server update", e); //$NON-NLS-1$
							}
						}
					}
				}				
			});
		}
	}

	/**
	 * Pending local changes are not touched here; only the cache is updated. An event is sent on
	 * every call, even for a null or empty modification, then with empty collections.
	 */
	public void applyAsynchronousModifications(EOUserDefinedAttributeTypesModification modification) {
		final Collection<IAttributeType> propDeleted = new ArrayList<IAttributeType>();
		final Collection<IAttributeType> propModified = new ArrayList<IAttributeType>();
		final Collection<IAttributeType> propAdded = new ArrayList<IAttributeType>();
		
		if(modification != null){
			boolean modsToPerform = false;
			
			final EOList<EOAttributeTypeID> deleted = modification.getDeletedAttributeTypeIDs();
			if(deleted != null && deleted.size() > 0){
				modsToPerform = true;
			}
			final EOList<EOUserDefinedAttributeType> modified = modification.getModifiedAttributeTypes();
			if(modified != null && modified.size() > 0){
				modsToPerform = true;
			}
			final EOList<EOUserDefinedAttributeType> added = modification.getAddedAttributeTypes();
			if(added != null && added.size() > 0){
				modsToPerform = true;
			}
			if(modsToPerform){
				modPropagator.doWithRefreshHandling(new Runnable(){

					public void run() {
						
						if(deleted != null){
							for(EOAttributeTypeID eo : deleted){
								IAttributeTypeID attributeTypeID = AttributeTypeID.getAttributeTypeID(eo);
								
								// A deletion is applied and reported only when the type is in the
								// cache; unknown IDs are ignored.
								IAttributeType typeToDelete = serverCache.getAttributeType(attributeTypeID);
								
								if(typeToDelete != null){
									serverCache.deleteAttributeType(attributeTypeID);
									propDeleted.add(typeToDelete);
								}
							}
						}

						if(modified != null){
							for(EOUserDefinedAttributeType eoType : modified){
								try {
									AttributeType type =  AttributeType.createAttributeType(eoType , projectAgent);
									// Types whose cockpit data type resolves to null are neither
									// cached nor reported; the same rule applies to added types
									// below.
									if(type.getCockpitDataType() != null){
										propModified.add(type);
										serverCache.replace(type);
									}
								} catch (ExInvalidDataType e) {
									logger.error("could not apply server update", e); //$NON-NLS-1$
								}
							}
						}
						
						if(added != null){
							for(EOUserDefinedAttributeType eoType : added){
								try {
									AttributeType type =  AttributeType.createAttributeType(eoType , projectAgent);
									if(type.getCockpitDataType() != null){
										propAdded.add(type);
										serverCache.addAttributeType(type);
									}
								} catch (ExInvalidDataType e) {
									logger.error("could not apply server update of user defined attribute types", e); //$NON-NLS-1$
								}
							}
						}
					}				
				});
			}
		}
		// Built after the wrapper has finished, so listeners are told about the changes only once
		// the attribute types cache has been refreshed.
		PropertyChanges<IAttributeType> changes = new PropertyChanges<IAttributeType>(propAdded, propModified, propDeleted, true);
		projectAgent.getPropertyChangesProviderManager().modelRefreshed(changes, IAttributeType.class);
	}

	/**
	 * This manager holds no cockpit project data, so the generic data queries are not supported or
	 * return null.
	 */
	public boolean itemExistsOnServer(String cockpitDataUID) {
		throw new UnsupportedOperationException();
	}

	public ICockpitProjectData getCockpitProjectData(String cockpitDataUID) {
		return null;
	}



	/**
	 * Creates the modification manager (backed by the XML file accessor for the custom properties
	 * file key), the server cache and the permission template map; a second call replaces all
	 * three objects.
	 */
	public void initializeBeforePermissionsCheck(IFrameDataManagerAdministrator administrator, ServerDataContainer serverDataContainer) throws EXCorruptProjectData{

		modificationManager = new UserDefinedAttributeTypesModManager(this, projectAgent.getAtomicModificationDataAccessor().getXMLFileAccessor(ProjectDirectoryLayout.FILEKEY_CUSTOM_PROPERTIES, MessageDataFactory.getInstance()));
		serverCache = new UserDefinedAttributeTypesServerCache();
		attributePermissionsTemplates = new HashMap<Object, Collection<AttributeModificationPermissionTemplate>>();
		
		Collection<EOUserDefinedAttributeType> eoTypes = serverDataContainer.getUserDefinedAttributeTypes();
		if(eoTypes != null){
			for(EOUserDefinedAttributeType eoType : eoTypes){
				try {
					// Each server type is built with the administrator's project agent; null
					// results and types without a cockpit data type are skipped, and an invalid
					// one is logged without stopping the loop.
					AttributeType type =  AttributeType.createAttributeType(eoType, administrator.getFrameProjectAgent());
					if(type != null){
						if(type.getCockpitDataType() != null){
							serverCache.addAttributeType(type);
						}
					}
				} catch (ExInvalidDataType e) {
					logger.error("could not add attribute type to server cache", e); //$NON-NLS-1$
				}
			}
		}
	} 

	
	
	/**
	 * Nothing else to set up after the permissions check.
	 */
	public void initializeAfterPermissionsCheck(IFrameDataManagerAdministrator administrator, ServerDataContainer serverDataContainer) throws EXCorruptProjectData{
		
	}
	
	
	
	public void finishInitialization(IFrameDataManagerAdministrator administrator, ServerDataContainer serverDataContainer){
	
	}

	/**
	 * Name shown for this manager, read from the localized messages.
	 */
	public String getLocalizedManagerName() {
		return Messages.getString("UserDefinedAttributeTypesManager.custom_properties_mgr"); //$NON-NLS-1$
	}

	/**
	 * Clears only the pending changes; the server cache stays, so the merged view falls back to
	 * the server state. No refresh or event is triggered here.
	 */
	public void discardLocalModifications() {
		modificationManager.clear();
	}

	/**
	 * True as soon as any addition, modification or deletion is pending.
	 */
	public boolean hasLocalModifications() {
		return !modificationManager.isEmpty();
	}




	/**
	 * Always false: this manager claims no cockpit data type.
	 */
	public boolean handlesDataType(String cockpitDataTypeID) {
		return false;
	}
	
	/**
	 * Created on the first call and reused. Every element and type gets the same image; getText
	 * casts its element, so anything other than an IAttributeType throws ClassCastException.
	 * Listener methods do nothing, so listeners are never notified.
	 */
	public IDataLabelProvider getDataLabelProvider(){
		if(dataLabelProvider == null){
			dataLabelProvider = new IDataLabelProvider(){

				public Image getImageOfType(String dataTypeID) {
					return Icons.getImageForUserDefinedAttributeTypes();
				}

				public String getTypeDisplayName(String dataTypeID) {
					return Messages.getString("UserDefinedAttributeTypesManager.custom_properties"); //$NON-NLS-1$
				}

				public Image getImage(Object element) {
					return Icons.getImageForUserDefinedAttributeTypes();
				}

				public String getText(Object element) {
					IAttributeType type = (IAttributeType)element;
					return type.getDisplayName();
				}
				
				public void addListener(ILabelProviderListener listener) {}

				public void dispose() {}

				public boolean isLabelProperty(Object element, String property) {
					return false;
				}
				
				public void removeListener(ILabelProviderListener listener) {}
			};
		}
		return dataLabelProvider;
	}

	
	/**
	 * Returns null rather than an empty array.
	 */
	public ILocalModificationContainer[] getLocalModifications(boolean displayableOnly) {
		return null;
	}
	
	
	/**
	 * Returns null when no problem is found. The checks run in order: permission, another client's
	 * project lock, then server errors; each later problem overwrites the earlier one, so with no
	 * permission while another client holds the lock, the lock problem is returned.
	 */
	public IModificationProblem checkAttributeTypesModificationPermission(ICockpitDataType cockpitDataType) {
		
		IModificationProblem modProblem = null;
		String problemDescription = Messages.getString("UserDefinedAttributeTypesManager.custom_prop_cannot_be_mod"); //$NON-NLS-1$
		if(!projectAgent.getFramePermissionChecker().hasPermission("defineAttributeTypes", null, operandTree)){ //$NON-NLS-1$
			CockpitPermissionTemplate template = new CockpitPermissionTemplate("defineAttributeTypes", projectAgent.getPermissionOperandType()); //$NON-NLS-1$
			modProblem = new ModificationProblem(template, problemDescription, projectAgent);
		}
		Exception serverException = null;
		try {
			// May contact the server; the four caught exception types are kept and reported as one
			// problem instead of being thrown.
			EOLock otherLock = projectAgent.getFrameLockManager().anotherClientHasProjectLock();
			if(otherLock != null){
				modProblem = new ModificationProblem(otherLock, problemDescription);
			}
		} catch (ServerNotAvailableException e) {
			serverException = e;
		} catch (LoginCanceledException e) {
			serverException = e;
		} catch (EXServerException e) {
			serverException = e;
		} catch (UnknownServerException e) {
			serverException = e;
		}
		if(serverException != null){
			modProblem = new ModificationProblem(serverException, problemDescription);
		}

		return modProblem;
	}
	
	/**
	 * Shared by add, modify and delete requests: asks the transaction for the permission on the
	 * project-only operand tree and for the project lock.
	 */
	private void requestModifyAttributeTypePermissions(ILocksAndPermissionsTransactionController transactionController){
		transactionController.addPermission("defineAttributeTypes", null, operandTree); //$NON-NLS-1$
		transactionController.addProjectLock();
	}
	
	/**
	 * Validation problems are added to the transaction rather than thrown, and the permission and
	 * lock are still requested.
	 */
	public void requestAddAttributeTypePermissions(IAttributeType attributeTypeToAdd, ILocksAndPermissionsTransactionController transactionController, IAttributeTypesModifier attributeTypesModifier) {
		checkValidty(attributeTypeToAdd, attributeTypesModifier, transactionController);
		requestModifyAttributeTypePermissions(transactionController);
	}

	/**
	 * Deletion requests run no validity check, only the permission and lock request.
	 */
	public void requestDeleteAttributeTypePermission(IAttributeTypeID attributeTypeID, ILocksAndPermissionsTransactionController transactionController) {
		requestModifyAttributeTypePermissions(transactionController);
	}

	public void requestModifyAttributeTypePermissions(IAttributeType attributeTypeToModify, ILocksAndPermissionsTransactionController transactionController, IAttributeTypesModifier attributeTypesModifier) {
		checkValidty(attributeTypeToModify, attributeTypesModifier, transactionController);
		requestModifyAttributeTypePermissions(transactionController);
	}
	
	
	/**
	 * Checks the ID without its prefix and then the display name; each failure adds its own
	 * problem. Passing the type as the original keeps it from clashing with itself.
	 */
	private void checkValidty(IAttributeType attributeTypeToCheck, IAttributeTypesModifier attributeTypesModifier, ILocksAndPermissionsTransactionController transactionController){
		
		String error = isValidIdOrDisplayName(attributeTypeToCheck.getHumanReadableIDWithoutPrefix(), true, attributeTypesModifier, attributeTypeToCheck);
		if(error != null){
			transactionController.addLockModificationProblem(new ModificationProblem(error, NLS.bind(Messages.getString("UserDefinedAttributeTypesManager.CannotAddCustomProperty"), attributeTypeToCheck.getDisplayName())));		 //$NON-NLS-1$
		}
		error = isValidIdOrDisplayName(attributeTypeToCheck.getDisplayName(), false, attributeTypesModifier, attributeTypeToCheck);
		if(error != null){
			transactionController.addLockModificationProblem(new ModificationProblem(error, NLS.bind(Messages.getString("UserDefinedAttributeTypesManager.CannotAddCustomProperty"), attributeTypeToCheck.getDisplayName())));		 //$NON-NLS-1$
		}
	}
	
	
	/**
	 * No follow-up work is needed after a modification.
	 */
	public void modificationFinished(String cockpitDataTypeID, ILocksAndPermissionsTransactionController transactionController) {
		// nothing to do here
	}
	
	public Collection<IAttributeType> getAttributeTypesForModuleData(String cockpitTypeID) {
		
		return getAllUserDefinedAttributeTypes(cockpitTypeID);
	}


	/**
	 * Scans the merged view and stops at the first type of the given cockpit data type.
	 */
	public boolean hasUserDefinedAttributeTypes(String cockpitDataTypeID) {
		for(IAttributeType type : getAllAttributeTypesInternal_ro()){
			if(type.getCockpitDataType().getCockpitDataTypeID().equals(cockpitDataTypeID)){
				return true;
			}
		}
		return false;
	}
	
	public Map<IAttributeTypeDataType, Collection<IAttribute>> getAllAttributesOfType(Class<? extends IAttributeTypeDataType> dataTypeClazz) {
		return null;
	}
	
	public Collection<IAttributeType> getAllAttributeTypes(Class<? extends IAttributeTypeDataType> dataTypeClass) {
		return null;
	}
	
	/**
	 * Looks up or creates one template per attribute type ID, data type ID and operand type;
	 * repeat calls with equal arguments return the same object. For example, two calls with ("t1",
	 * data type "D", operand "P") create the template once and return it twice.
	 */
	public AttributeModificationPermissionTemplate getPermissionsTemplate(String attributeTypeID, IModuleDataTypeDescriptionForFrame dataType, String permissionOperandTypeID) {
		Collection<AttributeModificationPermissionTemplate> templates = attributePermissionsTemplates.get(attributeTypeID);
		if(templates == null){
			templates = new ArrayList<AttributeModificationPermissionTemplate>();
			attributePermissionsTemplates.put(attributeTypeID, templates);
		}
		AttributeModificationPermissionTemplate template = getTemplateFromCollection(dataType.getCockpitDataTypeID(), permissionOperandTypeID, templates);
		if(template == null){
			template = new AttributeModificationPermissionTemplate(attributeTypeID, dataType.getCockpitDataTypeID(), permissionOperandTypeID);
			templates.add(template);
		}
		return template;
	}
	
	
	/**
	 * Same lookup keyed by the IAttributeTypeID object rather than a String, so it fills its own
	 * entry in the map.
	 */
	private AttributeModificationPermissionTemplate getPermissionsTemplate(IAttributeTypeID attributeTypeID, String dataTypeID, String permissionOperandTypeID) {
		Collection<AttributeModificationPermissionTemplate> templates = attributePermissionsTemplates.get(attributeTypeID);
		if(templates == null){
			templates = new ArrayList<AttributeModificationPermissionTemplate>();
			attributePermissionsTemplates.put(attributeTypeID, templates);
		}
		AttributeModificationPermissionTemplate template = getTemplateFromCollection(dataTypeID, permissionOperandTypeID, templates);
		if(template == null){
			template = new AttributeModificationPermissionTemplate(attributeTypeID, dataTypeID, permissionOperandTypeID);
			templates.add(template);
		}
		return template;
	}
	
	/**
	 * Needs the type to have a cockpit data type, whose ID selects the template.
	 */
	public AttributeModificationPermissionTemplate getPermissionsTemplate(IAttributeType attributeType, String permissionOperandTypeID) {
		return getPermissionsTemplate(attributeType.getAttributeTypeID(), attributeType.getCockpitDataType().getCockpitDataTypeID(), permissionOperandTypeID);
	}
	
	/**
	 * Returns the first template whose data type ID and operand type both match; null when none
	 * does.
	 */
	private AttributeModificationPermissionTemplate getTemplateFromCollection(String cockpitDataTypeID, String permissionOperandTypeID, Collection<AttributeModificationPermissionTemplate> templates){
		for(AttributeModificationPermissionTemplate template : templates){
			if(template.getCockpitDataTypeID().equals(cockpitDataTypeID) && template.getOperandType().equals(permissionOperandTypeID) ){
				return template;
			}
		}
		return null;
	}
	
	/**
	 * Sorts a copy by each type's sort criterion; Collections.sort is stable, so types with equal
	 * criteria keep their merged-view order.
	 */
	public List<IAttributeType> getSortedAttributeTypes(String cockpitTypeID) {
		List<IAttributeType> attributeTypes = new ArrayList<IAttributeType>(getAttributeTypesForModuleData(cockpitTypeID));
		Collections.sort(attributeTypes,new Comparator<IAttributeType>() {

			public int compare(IAttributeType type1, IAttributeType type2) {
				return type1.getSortCriterium().compareTo(type2.getSortCriterium());
			}
		});
		return attributeTypes;
	}
	
    /**
     * Attribute types are not deleted as data through this interface.
     */
    public void requestDataDeletePermission(IAttributeOwner data, ILocksAndPermissionsTransactionController transactionController) {
        throw new UnsupportedOperationException();
    }

    public void deleteData(ILocksAndPermissionsTransactionController transactionController) throws EXNoPermission {
        throw new UnsupportedOperationException();
    }

	
	/**
	 * Generic frame data modifications do not affect user-defined attribute types, so both apply
	 * methods do nothing.
	 */
	public void applyAsynchronousModifications(EOFrameDataModification<? extends EOCockpitProjectData> frameDataModification) {
		
	}

	public void applySynchronousModification(EOFrameDataModification<? extends EOCockpitProjectData> frameDataModification) {
		
	}


	public void requestAddPermission(String name, ObjectTypeCategoryID objectTypeCategoryID, Collection<IAttribute> attributes, IAttributeOwner parent, boolean forImport, ILocksAndPermissionsTransactionController transactionController) {
		throw new UnsupportedOperationException();
	}

	
	public Collection<? extends IAttributeOwner> getData() {
		throw new UnsupportedOperationException();
	}
	
	public Collection<? extends IAttributeOwner> getChildren(IAttributeOwner parent) {
		throw new UnsupportedOperationException();
	}

	public IAttributeOwner getParent(IAttributeOwner child) {
		throw new UnsupportedOperationException();
	}

	public Collection<? extends IAttributeOwner> addData(ILocksAndPermissionsTransactionController transactionController) throws EXNoPermission {
		throw new UnsupportedOperationException();
	}

	public boolean managesChildrenForType(String dataTypeID) {
		return false;
	}

	public void requestMovePermission(IAttributeOwner dataToMove, IAttributeOwner newParent, ILocksAndPermissionsTransactionController transactionController) {
		throw new UnsupportedOperationException();
	}
	
	

	public void moveData(ILocksAndPermissionsTransactionController transactionController) throws EXNoPermission {
		throw new UnsupportedOperationException();
	}
	
	public void dataModified(IAttributeOwner modifiedData) {
		throw new UnsupportedOperationException();
	}

	public List<IFrameDataRW> importDataFromEO(List<EOFrameData> eos) {
		throw new UnsupportedOperationException();
	}


	public boolean isLocallyModified(String dataUID) {
		throw new UnsupportedOperationException();
	}
	

	public boolean isLocallyAdded(String dataUID) {
		throw new UnsupportedOperationException();
	}
	

	public IFrameDataFactory getDataFactory() {
		throw new UnsupportedOperationException();
	}
	


	public IAttributeOwner getServerState(String dataUID) {
		throw new UnsupportedOperationException();
	}


	/**
	 * There are no attribute owners in this manager to visit.
	 */
	public void visitAllAttributeOwnerRWs(IAttributeOwnerRW.IVisitor visitor) {
		//nothing to do
	}
	
	public IAttributeTypesProvider getAttributeTypesProvider() {
		throw new UnsupportedOperationException();
	}
	
	
	// without an original type, every existing type is checked
	public String isValidIdOrDisplayName(String newText, boolean forID, IAttributeTypesModifier typesModifier, String cockpitDataTypeID) {
		// With no original type, every existing type of the data type takes part in the duplicate
		// check.
		return isValidIdOrDisplayName(newText, forID, typesModifier, cockpitDataTypeID, null);
	}

	/**
	 * The original type must not be null; its own cockpit data type selects the types to compare
	 * with.
	 */
	public String isValidIdOrDisplayName(String newText, boolean forID, IAttributeTypesModifier typesModifier, IAttributeType originalType) {
		return isValidIdOrDisplayName(newText, forID, typesModifier, originalType.getCockpitDataTypeID(), originalType);
	}

	/**
	 * Returns null when the text is valid, otherwise a localized message. Checks run in order:
	 * empty or blank text, ID length (IDs only), then duplicates.
	 */
	private String isValidIdOrDisplayName(String newText, boolean forID, IAttributeTypesModifier typesModifier, String cockpitDataTypeID, IAttributeType originalType) {
		String fieldName = forID ?
				 Messages.getString("UserDefinedAttributeTypesManager.Field.ID") : Messages.getString("UserDefinedAttributeTypesManager.Field.DisplayName"); //$NON-NLS-1$ //$NON-NLS-2$
		
		if(newText == null || newText.trim().equals("")){ //$NON-NLS-1$
			return NLS.bind(Messages.getString("UserDefinedAttributeTypesManager.FieldNotAllowedToBeEmpty"), fieldName); //$NON-NLS-1$
		}
		
		if(forID){
			// The length is measured on the text as given, without trimming, so "abc " counts as
			// 4.
			int maxLength = AttributeType.getMaximumLengthOfCustomPropertyIDWithoutPrefix();
			if(newText.length() > maxLength){
				return NLS.bind(Messages.getString("UserDefinedAttributeTypesManager.FieldTooLong"), fieldName, String.valueOf(maxLength)); //$NON-NLS-1$
			}
		}
		// Builds the types as the modifier would leave them: merged types of this data type minus
		// the ones it marks deleted, its modified versions in place of the originals, plus its
		// added types, which are not filtered by data type here.
		Collection<IAttributeType> attributeTypes = new ArrayList<IAttributeType>();
		for(IAttributeType type : getAllUserDefinedAttributeTypes(cockpitDataTypeID)){
			if(typesModifier.isDeleted(type.getAttributeTypeID())){
				continue; // deleted types are not taken into account
			}
			IAttributeType modified = typesModifier.getModifiedAttributeType(type.getAttributeTypeID());
			if(modified != null){
				attributeTypes.add(modified);
			}else{
				attributeTypes.add(type);
			}
		}
		attributeTypes.addAll(typesModifier.getAddedAttributeTypes());
		
		for(IAttributeType type : attributeTypes){
			// The type being edited is skipped by ID, so keeping its own ID or name does not count
			// as a duplicate.
			if(originalType != null && originalType.getAttributeTypeID().equals(type.getAttributeTypeID())){
				continue;
			}
			boolean alreadyExists = false;
			if(forID){
				// IDs are compared case-sensitively and display names case-insensitively: an
				// existing display name "Cost" blocks "cost", but an existing ID "cost" allows
				// "Cost".
				if(type.getHumanReadableIDWithoutPrefix().equals(newText)){
					alreadyExists = true;
				}
			}else{
				// Checked only when assertions are enabled with -ea; otherwise the display name is
				// compared without it.
				assert(type.getCockpitDataType().getCockpitDataTypeID().equals(cockpitDataTypeID));
				if(type.getDisplayName().equalsIgnoreCase(newText)){
					alreadyExists = true;
				}
			}
			if(alreadyExists){
				return NLS.bind(Messages.getString("UserDefinedAttributeTypesManager.FieldAlreadyExists"), fieldName, newText); //$NON-NLS-1$
			}
		}
		
		return null;
	}
	




}
