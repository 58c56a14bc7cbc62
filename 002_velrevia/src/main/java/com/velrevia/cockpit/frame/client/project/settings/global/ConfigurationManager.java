/*
 * Stores and reads string configuration values in the project repository as objects of a
 * configuration item type, each found by a unique string ID property and carrying a value
 * property. Every public operation runs inside RepositoryInterfaces.doWithCurrentSnapshot with an
 * anonymous processor. Results and checked exceptions are carried out of that callback in
 * ObjectWrapper holders and returned or rethrown afterwards. Lookups go through
 * findConfigurationItem, reads through getConfigurationValueFromConfigurationItem and writes
 * through createOrUpdateConfigurationItem, which builds and commits one generic modification per
 * call. Object references inside values are wrapped between start and end markers by the static
 * helpers, so updateUIDsInConfigurationItems can find and rewrite them from a UID map.
 */
package com.velrevia.cockpit.frame.client.project.settings.global;

import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.frontend.definition.lib.implementation.type.manager.FrontendTypeManager;
import com.velrevia.frontend.definition.lib.interFace.datatype.IFrontendDataType;
import com.velrevia.frontend.definition.lib.interFace.label.IFrontendLabel;
import com.velrevia.frontend.definition.lib.interFace.type.IFrontendPropertyType;
import com.velrevia.frontend.definition.lib.interFace.type.manager.IFrontendTypeManager;
import com.velrevia.lib.codec.data.EXDataLoadingException;
import com.velrevia.lib.codec.data.IDataType;
import com.velrevia.lib.codec.data.codecs.canonicalstring.CanonicalStringCoDecForData;
import com.velrevia.lib.java.ObjectWrapper;
import com.velrevia.lib.java.collections.Collections_;
import com.velrevia.lib.java.locale.PresentationContext;
import com.velrevia.lib.java.maps.HashMap_;
import com.velrevia.lib.java.maps.IMapRW_;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.repository.cockpit.interFace.declaration.frame.ModuleIDNameSpace;
import com.velrevia.repository.cockpit.interFace.declaration.frame.modules.COTIDsModuleData;
import com.velrevia.repository.interFace.data.RepositorySamples;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryAttributeSet;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.data.IRepositoryData;
import com.velrevia.repository.interFace.data.object.DTRepositoryObjectReference;
import com.velrevia.repository.interFace.data.object.IRepositoryIterator_IRepositoryObject;
import com.velrevia.repository.interFace.data.object.IRepositoryObject;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectReference;
import com.velrevia.repository.interFace.data.property.IRepositoryProperty;
import com.velrevia.repository.interFace.data.property.IRepositoryPropertyReference;
import com.velrevia.repository.interFace.data.property.IRepositoryPropertySample;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.dataaccess.IRepositoryInterfaceRO;
import com.velrevia.repository.interFace.dataaccess.IRepositorySnapshotRO;
import com.velrevia.repository.interFace.dataaccess.IWithCurrentSnapshotProcessor;
import com.velrevia.repository.interFace.dataaccess.RepositoryInterfaces;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.ILockDeprecated;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.exceptions.EXLockDenied;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.exceptions.EXPermissionDenied;
import com.velrevia.repository.interFace.declaration.data.key.KeySegment;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.interFace.implementation.workspace.IRepositoryWorkspaceRO;
import com.velrevia.repository.interFace.implementation.workspace.IRepositoryWorkspaceRW;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;
import com.velrevia.repository.interFace.registration.type.attributeset.IRepositoryAttributeSetType;
import com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType;
import com.velrevia.repository.interFace.registration.type.property.IRepositoryPropertyType;
import com.velrevia.repository.interFace.transactions.IRepositoryTransaction;
import com.velrevia.repository.interFace.transactions.exceptions.EXTransactionExecution;
import com.velrevia.repository.lib.high.declaration.type.object.RepositoryObjectTypeID;
import com.velrevia.repository.lib.high.declaration.type.property.RepositoryPropertyTypeID;
import com.velrevia.repository.lib.high.genericmodifications.implementation.type.manager.GenericModificationTypeManager;
import com.velrevia.repository.lib.high.genericmodifications.interFace.transactions.RSAComplexGenericModification;
import com.velrevia.repository.lib.high.genericmodifications.interFace.transactions.RepositoryObjectSampleWithParentObjectReference;
import com.velrevia.repository.lib.high.genericmodifications.interFace.type.IGenericModificationObjectType;
import com.velrevia.repository.lib.high.genericmodifications.interFace.type.manager.IGenericModificationTypeManager;
import com.velrevia.repository.lib.high.implementation.access.RepositoryObjectReference;
import com.velrevia.repository.lib.high.implementation.access.RepositoryObjectSample;
import com.velrevia.repository.lib.high.implementation.access.RepositoryPropertyReference;
import com.velrevia.repository.lib.high.implementation.access.RepositoryPropertySample;
import com.velrevia.repository.lib.high.registration.data.lib.AbstractRepositoryStringDataType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * The only instance state is the project agent, so one manager can serve repeated calls; each call
 * reads the repository state afresh from the current snapshot.
 */
public class ConfigurationManager implements IConfigurationManager {
	

	
	private static final ILogger LOGGER = Logger.getLogger(ConfigurationManager.class);
	

	
	/**
	 * The tag name is spliced into both markers below, so changing it changes the marker text and
	 * makes references stored with the old markers undetectable.
	 */
	private static final String XMLTAG_UID_IN_CONFIGURATION = "uid";
		/**
		 * getDeserialisedObjectReference removes exactly this many characters from the front
		 * without checking that they match, so the marker must stay a fixed, unchanging prefix.
		 */
		private static final String OBJECTREFERENCE_IN_CONFIGURATION_START_MARKER = "//++" + XMLTAG_UID_IN_CONFIGURATION + "+in+configuration+start++/";
		/**
		 * The end marker differs from the start marker, so the scan in
		 * updateUIDsInConfigurationItems can tell where an embedded reference stops; its length is
		 * likewise cut blindly from the end when decoding.
		 */
		private static final String OBJECTREFERENCE_IN_CONFIGURATION_END_MARKER = "/++" + XMLTAG_UID_IN_CONFIGURATION + "+in+configuration++end++//";
	

	
	/**
	 * Object type ID of configuration items, created as a sub type of the module data object type
	 * under the named module namespace. If the repository type manager has no type for this ID,
	 * findObjectType returns null and every operation takes its "module is not installed" path.
	 */
	private static final RepositoryObjectTypeID REPOSITORY_OBJECT_TYPE_ID_CONFIGURATION_ITEM =
			COTIDsModuleData.OBJECT_TYPE_ID.createSubTypeID(
					new ModuleIDNameSpace(new KeySegment("genericmodule-projectconfigurationdata")),  
					new KeySegment("configurationItem")); 
	

	
	/**
	 * ID property of a configuration item; it is also the key passed to findAttributeSetType to
	 * locate the attribute set that holds both this property and the value property.
	 */
	private static final IRepositoryPropertyTypeID REPOSITORY_PROPERTY_TYPE_ID_CONFIGURATION_ITEM_ID =
			new RepositoryPropertyTypeID(REPOSITORY_OBJECT_TYPE_ID_CONFIGURATION_ITEM,
					new KeySegment("id")); 
	
	/**
	 * Property holding the configuration value string, read through its frontend label and written
	 * as string data.
	 */
	private static final IRepositoryPropertyTypeID REPOSITORY_PROPERTY_TYPE_ID_CONFIGURATION_VALUE =
			new RepositoryPropertyTypeID(REPOSITORY_OBJECT_TYPE_ID_CONFIGURATION_ITEM,
					new KeySegment("configurationValue")); 
	

	/**
	 * Supplies the repository interface and converts between repository object IDs and cockpit
	 * data UIDs.
	 */
	private final ProjectAgent projectAgent;
	
	public ConfigurationManager(final ProjectAgent projectAgent) {
		this.projectAgent = projectAgent;
	}

	/**
	 * Encodes the reference to its canonical string form with the object reference data type of
	 * the given type manager, then wraps it in the markers; the result is the form that
	 * updateUIDsInConfigurationItems searches for and that getDeserialisedObjectReference accepts.
	 */
	public static final String getSerializedObjectReference(final IRepositoryObjectReference objectReference, final IRepositoryTypeManagerRO typeManager) {
		final String serialisedURL;
		{
			final IDataType dataType = DTRepositoryObjectReference.getInstance(typeManager);
			// encode
			serialisedURL = CanonicalStringCoDecForData.encodeIntoCanonicalString(dataType, objectReference);
		}
		
		// For an encoded text E the result is start marker, then E, then end marker, so its length
		// is E's length plus both marker lengths.
		return new StringBuilder(OBJECTREFERENCE_IN_CONFIGURATION_START_MARKER).append(serialisedURL).append(OBJECTREFERENCE_IN_CONFIGURATION_END_MARKER).toString();
	}

	/**
	 * Inverse of getSerializedObjectReference; returns null instead of throwing when decoding
	 * fails or yields something else, and logs the cause.
	 */
	public static final IRepositoryObjectReference getDeserialisedObjectReference(final String serialisedObjectReference, final IRepositoryTypeManagerRO typeManager) {
		final IDataType dataType = DTRepositoryObjectReference.getInstance(typeManager);

		// The input must start and end with the markers and be at least as long as both together;
		// a shorter string makes substring throw StringIndexOutOfBoundsException instead of
		// returning null.
		final String serialisedObjectReferenceWithoutMarkers = serialisedObjectReference.substring(OBJECTREFERENCE_IN_CONFIGURATION_START_MARKER.length(),
				serialisedObjectReference.length() - OBJECTREFERENCE_IN_CONFIGURATION_END_MARKER.length());
		
		try {

			Object decodedObjectReference = CanonicalStringCoDecForData.decodeFromCanonicalString(dataType, serialisedObjectReferenceWithoutMarkers);
			
			// A decoded value of another type, or null, is logged and falls through to the null
			// return.
			if (decodedObjectReference instanceof IRepositoryObjectReference) {
				return  (IRepositoryObjectReference) decodedObjectReference;
			}
			LOGGER.error("XML decoding of an object reference failed: (" + (decodedObjectReference == null ? "null" : decodedObjectReference.toString()) + ")");
			
		} catch (final EXDataLoadingException eDCF) {
			// Decoding errors are swallowed here after logging, so callers only ever see a null
			// result.
			LOGGER.error("XML decoding of an object reference failed.", eDCF);
		}
		
		return null;
	}
	
	/**
	 * helper method to get the configuration value for a certain configuration item id.
	 * returns null, if such an object does not exist
	 */
	@Override
	public String getConfigurationValue(final String configurationItemID) {
		// Assertions are checked only when enabled in the JVM; otherwise a null ID reaches
		// createData unchecked.
		assert(configurationItemID != null);
	
		// The anonymous processor can only capture effectively final locals, so the result is
		// passed out through this holder; it stays null when the type is missing or no item has
		// the ID.
		final ObjectWrapper<String> resultWrapper = new ObjectWrapper<String>(null);
		
		final IRepositoryInterfaceRO repositoryInterface = projectAgent.getRepositoryInterface();
		
		RepositoryInterfaces.doWithCurrentSnapshot(repositoryInterface, new IWithCurrentSnapshotProcessor() {
			public void doWithCurrentSnapshot(final IRepositorySnapshotRO repositorySnapshot)
					throws EXNotReproducibleSnapshot {
				// The type is looked up on each call inside the callback, so a module installed
				// later is seen without recreating the manager.
				final IRepositoryObjectType objectTypeConfigurationItem = repositoryInterface.getTypeManager().findObjectType(REPOSITORY_OBJECT_TYPE_ID_CONFIGURATION_ITEM);
				if (objectTypeConfigurationItem != null) {
					final IRepositoryAttributeSetType attributeSetTypeProperties = objectTypeConfigurationItem.findAttributeSetType(REPOSITORY_PROPERTY_TYPE_ID_CONFIGURATION_ITEM_ID);
					
					// Returns null when no item carries this ID, which leaves the result null.
					final IRepositoryObject configurationItem = findConfigurationItem(repositorySnapshot, attributeSetTypeProperties, configurationItemID);
					
					if (configurationItem != null) {
						final String configurationValue = getConfigurationValueFromConfigurationItem(configurationItem, attributeSetTypeProperties, repositoryInterface.getTypeManager());
						
						resultWrapper.setWrappedObject(configurationValue);
					}
				} else {
					LOGGER.warn("The configuration data module is not installed.");
				}
			}
		});
				
		return (String)resultWrapper.getWrappedObject();
	}
	
	/**
	 * helper method to set the configuration value for a certain configuration item id.
	 * Throws EXLockDenied, if the value cannot be modified -> check if you have the necessary permissions.
	 */
	@Override
	public void setConfigurationValue(final String configurationItemID, final String configurationValue) throws EXPermissionDenied, EXLockDenied, EXTransactionExecution {
		// Both arguments are required: the ID is needed to create a new item and the value becomes
		// its stored string data.
		assert(configurationItemID != null);
		assert(configurationValue != null);
		
		final IRepositoryInterfaceRO repositoryInterface = projectAgent.getRepositoryInterface();
		// The processor may throw only EXNotReproducibleSnapshot, so the three checked exceptions
		// from the write are caught inside, kept in these holders and rethrown after the callback
		// returns.
		final ObjectWrapper<EXPermissionDenied> permissionException = new ObjectWrapper<EXPermissionDenied>(null);
		final ObjectWrapper<EXLockDenied> lockException = new ObjectWrapper<EXLockDenied>(null);
		final ObjectWrapper<EXTransactionExecution> transactionException = new ObjectWrapper<EXTransactionExecution>(null);
		
		RepositoryInterfaces.doWithCurrentSnapshot(repositoryInterface, new IWithCurrentSnapshotProcessor() {
			public void doWithCurrentSnapshot(final IRepositorySnapshotRO repositorySnapshot)
					throws EXNotReproducibleSnapshot {
				final IRepositoryObjectType objectTypeConfigurationItem = repositoryInterface.getTypeManager().findObjectType(REPOSITORY_OBJECT_TYPE_ID_CONFIGURATION_ITEM);
				
				if (objectTypeConfigurationItem != null) {
					final IRepositoryAttributeSetType attributeSetTypeProperties = objectTypeConfigurationItem.findAttributeSetType(REPOSITORY_PROPERTY_TYPE_ID_CONFIGURATION_ITEM_ID);
					
					// A null result here is expected: createOrUpdateConfigurationItem then creates
					// the item instead of updating it.
					final IRepositoryObject configurationItem = findConfigurationItem(repositorySnapshot, attributeSetTypeProperties, configurationItemID);
					{
						
						try {
							createOrUpdateConfigurationItem(configurationItem, configurationItemID, configurationValue, repositorySnapshot, attributeSetTypeProperties, objectTypeConfigurationItem, repositoryInterface);
						} catch (final EXPermissionDenied e) {
							permissionException.setWrappedObject(e);
						} catch (final EXLockDenied e) {
							lockException.setWrappedObject(e);
						} catch (final EXTransactionExecution e) {
							// Only transaction failures are logged here; permission and lock
							// failures are left to the caller to report.
							LOGGER.warn("Could not store the configuration value \"" + configurationValue + "\" for the configuration item with the id \"" + configurationItemID + "\"", e);
							transactionException.setWrappedObject(e);
						}
					}
				} else {
					LOGGER.warn("The configuration data module is not installed.");
				}
			}
		});
		
		// At most one holder is set, because the try above ends at the first exception; the order
		// of checks only matters if that changes.
		if (transactionException.getWrappedObject() != null) {
			throw transactionException.getWrappedObject();
		} else if (permissionException.getWrappedObject() != null) {
			throw permissionException.getWrappedObject();
		} else if (lockException.getWrappedObject() != null) {
			throw lockException.getWrappedObject();
		}
	}

	/**
	 * returns the locks needed to create or modify the configuration item used to store the configuration value for a certain configuration item id.
	 * throws EXLockDenied, if the locks cannot be obtained or the configuration data module is not installed
	 */
	@Override
	public Collection<? extends ILockDeprecated> getLockForConfigurationValue(final String configurationItemID) throws EXLockDenied {
		// Precondition like the other public methods; the ID is turned into string data for the
		// unique ID lock.
		assert(configurationItemID != null);
		
		// Result and exception are passed out of the callback in holders, as in
		// setConfigurationValue.
		final ObjectWrapper<Collection<? extends ILockDeprecated>> resultWrapper = new ObjectWrapper<Collection<? extends ILockDeprecated>>(null);
		final ObjectWrapper<EXLockDenied> exceptionWrapper = new ObjectWrapper<EXLockDenied>(null);
		
		final IRepositoryInterfaceRO repositoryInterface = projectAgent.getRepositoryInterface();
		
		RepositoryInterfaces.doWithCurrentSnapshot(repositoryInterface, new IWithCurrentSnapshotProcessor() {
			public void doWithCurrentSnapshot(final IRepositorySnapshotRO repositorySnapshot)
					throws EXNotReproducibleSnapshot {
				final IRepositoryObjectType objectTypeConfigurationItem = repositoryInterface.getTypeManager().findObjectType(REPOSITORY_OBJECT_TYPE_ID_CONFIGURATION_ITEM);
				if (objectTypeConfigurationItem != null) {
					final IRepositoryAttributeSetType attributeSetTypeProperties = objectTypeConfigurationItem.findAttributeSetType(REPOSITORY_PROPERTY_TYPE_ID_CONFIGURATION_ITEM_ID);
					
					// The ID property type is needed for the unique ID lock when the item does not
					// exist yet.
					final IRepositoryPropertyType propertyTypeID = attributeSetTypeProperties.findPropertyType(REPOSITORY_PROPERTY_TYPE_ID_CONFIGURATION_ITEM_ID);
					final IRepositoryObject configurationItem = findConfigurationItem(repositorySnapshot, attributeSetTypeProperties, configurationItemID);
					
					try {
						// A missing item needs two locks: one to create a new object under the
						// repository root and one reserving the ID value as unique for this
						// property and type. An existing item needs only a modify lock.
						if (configurationItem == null) {
							final Collection<ILockDeprecated> lockList = new ArrayList<ILockDeprecated>();
							
							final ILockDeprecated addLock = repositoryInterface.getLocksAndPermissionsManagerDeprecated().getLockForCreateCockpitData(repositorySnapshot.getRepositoryRootObject(), objectTypeConfigurationItem);
							lockList.add(addLock);
							
							// The cast assumes the ID property has a string data type; createData
							// wraps the raw ID string as repository data for the lock request.
							final ILockDeprecated idLock = repositoryInterface.getLocksAndPermissionsManagerDeprecated().getLockForUniqueID(((AbstractRepositoryStringDataType) propertyTypeID.getDataType()).createData(configurationItemID),
									propertyTypeID, objectTypeConfigurationItem);
							lockList.add(idLock);
							
							// Both locks are returned together so the caller can obtain them
							// before calling setConfigurationValue.
							resultWrapper.setWrappedObject(lockList);
						} else {
							// For an existing item a singleton collection with the modify lock is
							// returned.
							resultWrapper.setWrappedObject(Collections.singleton(repositoryInterface.getLocksAndPermissionsManagerDeprecated().getLockForModifyCockpitData(configurationItem)));
						}
					} catch (final EXLockDenied eLD) {
						exceptionWrapper.setWrappedObject(eLD);
					}
				} else {
					LOGGER.warn("The configuration data module is not installed.");
					
					// Unlike the other public methods, a missing module is reported to the caller
					// as EXLockDenied instead of only being logged.
					exceptionWrapper.setWrappedObject(new EXLockDenied("The configuration data module is not installed."));
				}
			}
		});
		
		if (exceptionWrapper.getWrappedObject() != null) {
			throw exceptionWrapper.getWrappedObject();
		} else {
			// The holder is non-null here, because every path in the callback either sets the
			// result or sets the exception.
			return (Collection<? extends ILockDeprecated>) resultWrapper.getWrappedObject();
		}
	}
	
	/**
	 * replaces any serialized object reference in any of the configuration items according to the given uidReplacementMap.
	 * 
	 * @param uidReplacementMap a map of keys = old cockpit data uids and values = the new cockpit data uids
	 * @return true, if all replacements succeeded; false otherwise
	 */
	@Override
	public boolean updateUIDsInConfigurationItems(final Map<String, String> uidReplacementMap) {
		final IRepositoryInterfaceRO repositoryInterface = projectAgent.getRepositoryInterface();
		// Stays false unless some reference cannot be decoded or some rewritten value cannot be
		// stored; a missing module leaves it false, so the method then returns true.
		final ObjectWrapper<Boolean> updateOfAnyConfigItemFailed = new ObjectWrapper<Boolean>(Boolean.FALSE);
		
		RepositoryInterfaces.doWithCurrentSnapshot(repositoryInterface, new IWithCurrentSnapshotProcessor() {
			public void doWithCurrentSnapshot(final IRepositorySnapshotRO repositorySnapshot)
					throws EXNotReproducibleSnapshot {
				final IRepositoryObjectType objectTypeConfigurationItem = repositoryInterface.getTypeManager().findObjectType(REPOSITORY_OBJECT_TYPE_ID_CONFIGURATION_ITEM);
				if (objectTypeConfigurationItem != null) {
					// Every configuration item of the type is scanned, not only those with a given
					// ID.
					final IRepositoryIterator_IRepositoryObject configurationItemIterator = repositorySnapshot.findAllObjectOfType(objectTypeConfigurationItem);
					
					while (configurationItemIterator.hasNext()) {
						final IRepositoryObject configurationItem = configurationItemIterator.nextIRepositoryObject();
						final IRepositoryAttributeSetType attributeSetTypeProperties = objectTypeConfigurationItem.findAttributeSetType(REPOSITORY_PROPERTY_TYPE_ID_CONFIGURATION_ITEM_ID);
						
						// The value is the label text of the stored data; every embedded reference
						// is looked for in this text.
						String configurationValue = getConfigurationValueFromConfigurationItem(configurationItem, attributeSetTypeProperties, repositoryInterface.getTypeManager());
						
						// Search position within the current value; it advances past each
						// processed reference so one reference is never handled twice.
						int nextStartOfObjectReferenceIndex = 0;
						boolean configurationValueHasChanged = false;
						// Each pass finds the next start marker at or after the search position;
						// the loop ends when none is left.
						while ((nextStartOfObjectReferenceIndex = configurationValue.indexOf(OBJECTREFERENCE_IN_CONFIGURATION_START_MARKER, nextStartOfObjectReferenceIndex)) >= 0) {
							final int nextObjectReferenceEndTagIndex = configurationValue.indexOf(OBJECTREFERENCE_IN_CONFIGURATION_END_MARKER, nextStartOfObjectReferenceIndex);
							// A start marker without a matching end marker ends the scan for this
							// value; the text after it stays unchanged and no failure is recorded.
							if (nextObjectReferenceEndTagIndex < 0) {
								break;
							}
							
							// Exclusive end index of the whole marked reference, markers included,
							// which is also what getDeserialisedObjectReference expects as input.
							final int nextEndOfObjectReferenceIndex = nextObjectReferenceEndTagIndex + OBJECTREFERENCE_IN_CONFIGURATION_END_MARKER.length();
							final String oldObjectReferenceString =  configurationValue.substring(nextStartOfObjectReferenceIndex, nextEndOfObjectReferenceIndex);
							final IRepositoryObjectReference oldObjectReference = getDeserialisedObjectReference(oldObjectReferenceString, repositoryInterface.getTypeManager());
							// An undecodable reference marks the run as failed but is skipped, so
							// later references in the same value are still processed.
							if (oldObjectReference == null) {
								updateOfAnyConfigItemFailed.setWrappedObject(Boolean.TRUE);
								nextStartOfObjectReferenceIndex = nextEndOfObjectReferenceIndex;
								continue;
							}
							
							// The reference's object ID is turned into its cockpit data UID, and
							// that UID is the key looked up in the replacement map.
							final String oldUID = projectAgent.getCockpitDataUID(oldObjectReference.getObjectID());
							int objectReferenceLengthDifference = 0;
							final String newUID = uidReplacementMap.get(oldUID);
							// UIDs missing from the map are left unchanged and leave the length
							// difference at zero.
							if (newUID != null) {
								configurationValueHasChanged = true;
								
								// The new reference keeps the old object type ID and points at the
								// repository object ID of the new UID.
								final IRepositoryObjectReference newObjectReferenceSample = new RepositoryObjectReference(
										oldObjectReference.getObjectTypeID(),
										projectAgent.getRepositoryObjectID(newUID));
								
								final String newObjectReferenceString = getSerializedObjectReference(newObjectReferenceSample, repositoryInterface.getTypeManager());
								
								// The old marked reference is cut out and the newly serialised one
								// spliced into its place.
								configurationValue = new StringBuilder(configurationValue.substring(0, nextStartOfObjectReferenceIndex)).append(newObjectReferenceString).append(configurationValue.substring(nextEndOfObjectReferenceIndex)).toString();
								
								// Needed because the replacement can be longer or shorter than the
								// old text, which shifts everything after it.
								objectReferenceLengthDifference = newObjectReferenceString.length() - oldObjectReferenceString.length();
							}
							
							// continue search after the end of the last processed object reference
							nextStartOfObjectReferenceIndex = nextEndOfObjectReferenceIndex + objectReferenceLengthDifference;
						}
						
						// Values without any replacement are not written, so unchanged items cause
						// no transaction.
						if (configurationValueHasChanged) {
							//something changed -> update configuration value
							try {
								// The item exists, so the update branch is taken and the null ID
								// is never used; each item is committed in its own transaction, so
								// one failed item does not stop the others.
								createOrUpdateConfigurationItem(configurationItem, null, configurationValue, repositorySnapshot, attributeSetTypeProperties, objectTypeConfigurationItem, repositoryInterface);
							} catch (final EXPermissionDenied e) {
								LOGGER.warn("Could not update the configuration value for a configuration item according to a uid mapping.", e);
								updateOfAnyConfigItemFailed.setWrappedObject(Boolean.TRUE);
							} catch (final EXLockDenied e) {
								LOGGER.warn("Could not update the configuration value for a configuration item according to a uid mapping.", e);
								updateOfAnyConfigItemFailed.setWrappedObject(Boolean.TRUE);
							} catch (final EXTransactionExecution e) {
								LOGGER.warn("Could not update the configuration value for a configuration item according to a uid mapping.", e);
								updateOfAnyConfigItemFailed.setWrappedObject(Boolean.TRUE);
							}
						}
					}
				} else {
					LOGGER.warn("The configuration data module is not installed.");
				}
			}
		});

		// Returns false when any reference was undecodable or any write failed, even if other
		// items were updated.
		if (updateOfAnyConfigItemFailed.getWrappedObject()) {
			return false;
		}
		return true;
	}
	

	// H E L P E R S

	private IRepositoryObject findConfigurationItem(final IRepositorySnapshotRO repositorySnapshot, final IRepositoryAttributeSetType attributeSetTypeProperties, final String configurationItemID)
			throws EXNotReproducibleSnapshot {
		// getPropertyType is used here, unlike findPropertyType in the lock method; the ID
		// property serves as the unique key for findObjectByIDProperty.
		final IRepositoryPropertyType propertyTypeConfigurationItemID = attributeSetTypeProperties.getPropertyType(REPOSITORY_PROPERTY_TYPE_ID_CONFIGURATION_ITEM_ID);
		// The cast assumes the ID property has a string data type; createData turns the raw ID
		// into comparable repository data.
		final AbstractRepositoryStringDataType dataTypeConfigurationItemID = (AbstractRepositoryStringDataType) propertyTypeConfigurationItemID.getDataType();
		
		final IRepositoryObject configurationItem = repositorySnapshot.findObjectByIDProperty(propertyTypeConfigurationItemID,
				dataTypeConfigurationItemID.createData(configurationItemID));
		
		return configurationItem;
	}
	
	/**
	 * Reads the value as the text of its frontend label, formatted with the frontend type and data
	 * type parameters under the JVM user locale, not as the raw stored data.
	 */
	private String getConfigurationValueFromConfigurationItem(final IRepositoryObject configurationItem, final IRepositoryAttributeSetType attributeSetTypeProperties, final IRepositoryTypeManagerRO typeManager) throws EXNotReproducibleSnapshot {
	
			final IRepositoryPropertyType propertyTypeConfigurationValue = attributeSetTypeProperties.getPropertyType(REPOSITORY_PROPERTY_TYPE_ID_CONFIGURATION_VALUE);
			final AbstractRepositoryStringDataType dataTypeConfigurationValue = (AbstractRepositoryStringDataType) propertyTypeConfigurationValue.getDataType();
			
			final IFrontendTypeManager frontendTypeManager = FrontendTypeManager.getFrontendTypeManager(typeManager);
			
			final IFrontendPropertyType frontendPropertyTypeConfigurationValue = frontendTypeManager.getFrontendPropertyType(propertyTypeConfigurationValue);
			final IFrontendDataType frontendDatatypeConfigurationValue = frontendTypeManager.getFrontendDataType(dataTypeConfigurationValue);

			// Navigates from the item to its attribute set, then to the value property and its
			// stored data.
			final IRepositoryAttributeSet attributeSetProperties = configurationItem.getAttributeSet(attributeSetTypeProperties);

			final IRepositoryProperty propertyConfigurationValue = attributeSetProperties.getProperty(propertyTypeConfigurationValue);
	
			final IRepositoryData repositoryValueConfigurationData = propertyConfigurationValue.getValue();

			// The label is built from the repository data type parameters together with the
			// frontend data type parameters of the property.
			final IFrontendLabel configurationValue = frontendDatatypeConfigurationValue.getLabelForValue(repositoryValueConfigurationData,
						propertyTypeConfigurationValue.getDataTypeParameters(), frontendPropertyTypeConfigurationValue.getFrontendDataTypeParameters(),
						PresentationContext.getVirtualMachineUserLocaleForNow());

			return configurationValue.getText();
	}
	
	/**
	 * creates the configuration item, if it does not exist yet, or else updates its configuration value.
	 * Throws EXLockDenied, if the value cannot be modified -> check if you have the necessary permissions.
	 */
	private void createOrUpdateConfigurationItem(final IRepositoryObject configurationItem, final String configurationItemID, final String configurationValue, final IRepositorySnapshotRO repositorySnapshot,
			final IRepositoryAttributeSetType attributeSetTypeProperties, final IRepositoryObjectType objectTypeConfigurationItem, final IRepositoryInterfaceRO repositoryInterface)
			throws EXLockDenied, EXPermissionDenied, EXTransactionExecution, EXNotReproducibleSnapshot {
		// Exactly one of the two branches below assigns the transaction, which is then committed
		// the same way in both cases.
		final RSAComplexGenericModification transaction;

		
		// Create branch: the new object needs a fresh object ID plus its ID and value properties.
		if (configurationItem == null) {
			final IMapRW_<IRepositoryPropertyTypeID, IRepositoryPropertySample> propertySamples = new HashMap_<IRepositoryPropertyTypeID, IRepositoryPropertySample>(
					IRepositoryPropertyTypeID.IS_EQUAL_PROPERTY_TYPE_ID_HASHER);
			{
				final IGenericModificationTypeManager genericModificationTypeManager = GenericModificationTypeManager.getGenericModificationTypeManager(repositoryInterface.getTypeManager());
				final IGenericModificationObjectType genericModificationObjectType = genericModificationTypeManager.getGenericModificationObjectType(objectTypeConfigurationItem);
				// A new object ID is allocated for the configuration item type; its property
				// samples are copied into the same map so the created object carries them
				// alongside the ID and value.
				final IRepositoryPropertySetSample newObjectID = genericModificationObjectType.allocateNewObjectID();
				
				for (final IRepositoryPropertyTypeID objectIDPropertyType : newObjectID.getPropertyTypeIDs()) {
					propertySamples.put(objectIDPropertyType, newObjectID.getPropertySample(objectIDPropertyType));
				}
			}
			
			{
				final IRepositoryPropertyType propertyTypeConfigurationItemID = attributeSetTypeProperties.getPropertyType(REPOSITORY_PROPERTY_TYPE_ID_CONFIGURATION_ITEM_ID);
				final AbstractRepositoryStringDataType dataTypeConfigurationItemID = (AbstractRepositoryStringDataType) propertyTypeConfigurationItemID.getDataType();
	
				// configurationItemID must be non-null on this path;
				// updateUIDsInConfigurationItems passes null only for items that already exist.
				propertySamples.put(REPOSITORY_PROPERTY_TYPE_ID_CONFIGURATION_ITEM_ID, new RepositoryPropertySample(dataTypeConfigurationItemID.createData(configurationItemID)));
			}
			
			{
				final IRepositoryPropertyType propertyTypeConfigurationValue = attributeSetTypeProperties.getPropertyType(REPOSITORY_PROPERTY_TYPE_ID_CONFIGURATION_VALUE);
				final AbstractRepositoryStringDataType dataTypeConfigurationValue = (AbstractRepositoryStringDataType) propertyTypeConfigurationValue.getDataType();
				
				propertySamples.put(REPOSITORY_PROPERTY_TYPE_ID_CONFIGURATION_VALUE, new RepositoryPropertySample(dataTypeConfigurationValue.createData(configurationValue)));
			}
	
			// The new item is placed under the repository root object; the null argument leaves
			// that slot of the sample unset.
			final RepositoryObjectSampleWithParentObjectReference configurationItemToCreate = new RepositoryObjectSampleWithParentObjectReference(new RepositoryObjectSample(REPOSITORY_OBJECT_TYPE_ID_CONFIGURATION_ITEM, null,
					propertySamples), new RepositoryObjectReference(repositorySnapshot.getRepositoryRootObject()));
	
			// A created object goes into the third argument of the modification; the update branch
			// uses the sixth, for property changes.
			transaction = new RSAComplexGenericModification(null, null, Collections_.singletonList(configurationItemToCreate), null, null, null, null, null);
		} else {
			// Update branch: only the value property is changed, keyed by a reference to the
			// existing property.
			final IMapRW_<IRepositoryPropertyReference, IRepositoryPropertySample> configurationValueToModify = new HashMap_<IRepositoryPropertyReference, IRepositoryPropertySample>(
					IRepositoryPropertyReference.REFERENCES_EQUAL_PROPERTY_HASHER);
			
			final IRepositoryAttributeSet attributeSetProperties = configurationItem.getAttributeSet(attributeSetTypeProperties);
			
			final IRepositoryPropertyType propertyTypeConfigurationValue = attributeSetTypeProperties.getPropertyType(REPOSITORY_PROPERTY_TYPE_ID_CONFIGURATION_VALUE);
			final IRepositoryProperty propertyConfigurationValue = attributeSetProperties.getProperty(propertyTypeConfigurationValue);
			
			final AbstractRepositoryStringDataType dataTypeConfigurationValue = (AbstractRepositoryStringDataType) propertyTypeConfigurationValue.getDataType();
			// The whole value string is replaced with new string data; the ID property is left as
			// it is.
			configurationValueToModify.put(new RepositoryPropertyReference(propertyConfigurationValue), new RepositoryPropertySample(dataTypeConfigurationValue.createData(configurationValue)));
			
			transaction = new RSAComplexGenericModification(null, null, null, null, null, configurationValueToModify, null, null);
		}
		
		IRepositoryWorkspaceRO workspace = repositoryInterface.getWorkspace();
		// Writing requires a read-write workspace; with assertions disabled a read-only workspace
		// makes the cast below throw ClassCastException instead.
		assert(workspace instanceof IRepositoryWorkspaceRW);
		{
			final IRepositoryWorkspaceRW workspaceRW = (IRepositoryWorkspaceRW) workspace;
			// The transaction is opened against the ID of the snapshot the item was read from, so
			// the change is based on the same state that was inspected.
			final IRepositoryTransaction repositoryTransaction = workspaceRW.getTransactionManager().openTransaction(RepositorySamples.getSnapshotID(repositorySnapshot.getSnapshotInformation(), repositoryInterface.getTypeManager()));
			try {
				// Appending the modification is what makes the create or update happen; its
				// checked exceptions go to the caller.
				repositoryTransaction.appendAction(transaction);
			} finally {
				// Closing in finally means the transaction is closed even when appendAction
				// throws.
				repositoryTransaction.closeTransaction();
			}			
		}
	}

}
