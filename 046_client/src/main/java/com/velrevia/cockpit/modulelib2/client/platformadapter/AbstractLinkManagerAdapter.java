/*
 * Exposes one cockpit link type to the repository as a two-role relation between a module-data
 * item and a linkable object, with subclasses supplying the link type ID, role IDs, object types,
 * cardinalities and labels. Relation type and role IDs are built by repositoryIDCreator from the
 * super relation type plus getCockpitLinkTypeID(). createLink and deleteLink follow the same
 * order: pick both contributions by role, acquire locks through linkManager, check permission,
 * change the link, then, if links count as module-data properties, report the item as modified
 * inside a model transaction. getRelations answers queries with zero, one or two given
 * contributions by reading links back from linkManager.
 */
package com.velrevia.cockpit.modulelib2.client.platformadapter;

import com.velrevia.cockpit.frame.shared.message.EOLink;
import com.velrevia.cockpit.frame.shared.message.EOLock;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.cockpit.modulelib2.client.core.project.AbstractDataMgr;
import com.velrevia.cockpit.modulelib2.client.core.project.LockAccess;
import com.velrevia.cockpit.modulelib2.client.core.project.permissions.AbstractPermissionMgr;
import com.velrevia.cockpit.modulelib2.client.messages.ILinkTypeHelper;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.cockpit.modulelib2.client.platformadapter.containerclasses.RelationContributionType;
import com.velrevia.cockpit.modulelib2.client.platformadapter.helper.LockHelper;
import com.velrevia.cockpit.modulelib2.client.platformadapter.helper.RepositoryIDCreator;
import com.velrevia.cockpit.modulelib2.client.platformadapter.interFace.ILinkManagerInterfaceForPlatformAdapter;
import com.velrevia.lib.java.collectionmaps.ISetMapWithFixReturnSetsRO;
import com.velrevia.repository.clientadapter.interFace.CardinalityType;
import com.velrevia.repository.clientadapter.interFace.EXCockpitLockDenied;
import com.velrevia.repository.clientadapter.interFace.EXCockpitPermissionDenied;
import com.velrevia.repository.clientadapter.interFace.ILabel;
import com.velrevia.repository.clientadapter.interFace.ILinkManagerAdapter;
import com.velrevia.repository.clientadapter.interFace.ILock;
import com.velrevia.repository.clientadapter.interFace.IRelation;
import com.velrevia.repository.clientadapter.interFace.IRelationContribution;
import com.velrevia.repository.clientadapter.interFace.IRelationContributionForPermissionCheck;
import com.velrevia.repository.clientadapter.interFace.IRelationContributionType;
import com.velrevia.repository.clientadapter.interFace.IRelationContributionWithRelatedObject;
import com.velrevia.repository.clientadapter.lib.Relation;
import com.velrevia.repository.clientadapter.lib.RelationContribution;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.relation.IRepositoryRelationTypeID;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IRepositoryRelationContributionRoleID;
import com.velrevia.repository.lib.high.declaration.type.relation.RepositoryRelationTypeID;

import java.util.Collection;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;

public abstract class AbstractLinkManagerAdapter implements ILinkManagerAdapter {

	protected final ILinkManagerInterfaceForPlatformAdapter linkManager;
	/**
	 * May be null; every dereference in this class sits behind isPropertyOfModuleDataItems()
	 * returning true, so a null manager only works for subclasses that return false there.
	 */
	protected AbstractDataMgr dataManager;
	/**
	 * Set only when a data manager is given, otherwise stays null.
	 */
	protected AbstractPermissionMgr permissionMgr;
	/**
	 * Maps the link type to the cockpit data type of its module-data side so the item can be
	 * looked up after a link change.
	 */
	private final ILinkTypeHelper linkTypeHelper;
	protected RepositoryIDCreator repositoryIDCreator;
	
	
	public AbstractLinkManagerAdapter(final ILinkManagerInterfaceForPlatformAdapter linkManager, final AbstractDataMgr dataManager, final ILinkTypeHelper linkTypeHelper, final RepositoryIDCreator repositoryIDCreator) {
		this.linkManager = linkManager;
		this.dataManager = dataManager;
		if (dataManager != null) {
			this.permissionMgr =  dataManager.getPermissionMgr();
		}
		this.linkTypeHelper = linkTypeHelper;
		this.repositoryIDCreator = repositoryIDCreator;
	}
	
	
	/* *************** functions which must be implemented by subclasses ******************** */
	@Override
	public IRepositoryRelationTypeID getRepositoryRelationTypeID(){
		// The super relation type must be a RepositoryRelationTypeID or the cast throws
		// ClassCastException; the same cast is used for both role IDs below.
		return this.repositoryIDCreator.createRelationTypeID((RepositoryRelationTypeID)getRepositorySuperRelationTypeID(), getCockpitLinkTypeID());
	}
	
	protected IRepositoryRelationContributionRoleID getRelationContributionRoleIDForModuleData() {
		return this.repositoryIDCreator.createRelationContributionRoleID((RepositoryRelationTypeID)getRepositorySuperRelationTypeID(), getCockpitLinkTypeID(), getModuleDataRoleID());
	}
	protected IRepositoryRelationContributionRoleID getRelationContributionRoleIDForLinkableObject() {
		return this.repositoryIDCreator.createRelationContributionRoleID((RepositoryRelationTypeID)getRepositorySuperRelationTypeID(), getCockpitLinkTypeID(), getLinkableObjectRoleID());
	}
	@Override
	public final IRelationContributionType[] getRelationContributionTypes() {
		// Module data comes first and the linkable object second; each call builds new IDs and a
		// new array.
		return new IRelationContributionType[] {
				new RelationContributionType(getRelationContributionRoleIDForModuleData(), getModuleDataObjectTypeID(), getModuleDataCardinality(), getModuleDataRoleLabels()),
				new RelationContributionType(getRelationContributionRoleIDForLinkableObject(), getLinkableObjectObjectTypeID(), getLinkableObjectCardinality(), getLinkableObjectRoleLabels())
				};
	}
	
	protected abstract IRepositoryObjectTypeID getModuleDataObjectTypeID();
	
	protected abstract IRepositoryObjectTypeID getLinkableObjectObjectTypeID();
	
	protected abstract String getModuleDataRoleID();
	protected abstract String getLinkableObjectRoleID();
	protected abstract CardinalityType getModuleDataCardinality();
	protected abstract CardinalityType getLinkableObjectCardinality();
	protected abstract ILabel[] getLinkableObjectRoleLabels();
	protected abstract ILabel[] getModuleDataRoleLabels();
	/**
	 * When true, createLink and deleteLink call dataManager.itemPropertiesModified for the
	 * module-data item after a successful change.
	 */
	protected abstract boolean isPropertyOfModuleDataItems();
	/**
	 * Used as the key in every linkManager call and in building every repository ID, so it must be
	 * stable for the life of the adapter.
	 */
	protected abstract String getCockpitLinkTypeID();
	
	
	
	/* *************** functions which can possibly  be implemented by subclasses ******************** */
	protected ISetMapWithFixReturnSetsRO<String,EOLink> getAllLinksMappedByLinkableObjectUID(){
		// getRelations treats the keys as linkable-object UIDs and each value set as the links of
		// that object.
		return linkManager.getLinksForLinkType(getCockpitLinkTypeID());
	}
	protected Collection<? extends ICockpitProjectData> getLinkableObjects(final String moduleDataUID){
		return linkManager.getLinkableObjects(moduleDataUID, getCockpitLinkTypeID());
	}
	protected Collection<? extends ICockpitProjectData> getModuleDataItems(final String linkableObjectUID) {
		return linkManager.getModuleData(linkableObjectUID, getCockpitLinkTypeID());
	}
	/**
	 * Scans only the links of the given linkable object and returns the first whose module-data
	 * UID equals moduleDataUID, or null when none matches.
	 */
	protected EOLink getLink(final String moduleDataUID, final String linkableObjectUID){
		// check if the given objects really are linked
		final	Collection<? extends EOLink> linksForLinkableObject = linkManager.getLinksForLinkableObject(linkableObjectUID, getCockpitLinkTypeID());
		for (final EOLink eoLink : linksForLinkableObject) {
			final String moduleDataUID4Link = eoLink.getModuleDataUID();
			if (moduleDataUID4Link.equals(moduleDataUID)){
				return eoLink;
			}
		}
		return null;
	}
	
	
	
	/* *************** implementation of ILinkManagerAdapter ******************** */
	@Override
	public final void createLink(final IRelationContribution[] relationContributions) throws EXCockpitLockDenied, EXCockpitPermissionDenied{
		// These asserts run only with -ea; with assertions disabled, a missing role surfaces as a
		// NullPointerException when its UID is read.
		assert relationContributions.length==2;

		final IRelationContribution LOContribution = retrieveLinkableObjectContribution(relationContributions);
		assert LOContribution != null;
		final String linkableObjectUID = LOContribution.getCockpitDataUID();

		final IRelationContribution MDContribution = retrieveModuleDataContribution(relationContributions);
		assert MDContribution != null;
		final String moduleDataUID = MDContribution.getCockpitDataUID();
		
		// Locks are requested before the permission check and the change, so both run only while
		// the lock is held.
		final LockAccess lockAccess = linkManager.acquireLocksForLinkData(linkableObjectUID, moduleDataUID, getCockpitLinkTypeID());
		if (lockAccess.hasLock()) {
			// If this throws EXCockpitPermissionDenied, linkManager.createLink is never reached.
			checkPermissionForCreateOrDeleteLink(toRelationContributionsForPermissionCheck(relationContributions));
			final IStatus status = linkManager.createLink(linkableObjectUID, moduleDataUID, getCockpitLinkTypeID());
			// Only ERROR severity aborts; WARNING or INFO statuses count as success. The message
			// names the two role IDs, not the object UIDs.
			if (status.getSeverity() == IStatus.ERROR) {
				throw new RuntimeException("Could not create link (" +  MDContribution.getRepositoryRelationContributionRoleID().toCanonicalString()  + " -> " + LOContribution.getRepositoryRelationContributionRoleID().toCanonicalString() + ")");
			}
			if (isPropertyOfModuleDataItems()) {
					// The item is resolved outside the transaction; only the modification notice
					// runs inside executeTransaction.
					final String moduleDataCockpitTypeID = this.linkTypeHelper.getLinkSourceDataTypeIDForLinkType(getCockpitLinkTypeID());
					final IModuleData item = dataManager.getItem(moduleDataCockpitTypeID, moduleDataUID);
					this.dataManager.getModelTransactionManager().executeTransaction(new Runnable(){
						@Override
						public void run() {
							dataManager.itemPropertiesModified(item);
						}});
			}
			
		}else{
			// The denial carries every conflicting lock reported by LockAccess, copied into an
			// array of the same size.
			final Collection<EOLock> conflictingLocks = lockAccess.getConflictingLocks();
			throw new EXCockpitLockDenied(conflictingLocks.toArray(new EOLock[conflictingLocks.size()]));
		}
	}
	
	/**
	 * Same order of steps as createLink: locks, then permission, then the change, then the
	 * modification notice.
	 */
	@Override
	public final void deleteLink(final IRelationContribution[] relationContributions) throws EXCockpitLockDenied, EXCockpitPermissionDenied{
		assert relationContributions.length==2;
		
		final IRelationContribution LOContribution = retrieveLinkableObjectContribution(relationContributions);
		assert LOContribution != null;
		final String linkableObjectUID = LOContribution.getCockpitDataUID();
		
		final IRelationContribution MDContribution = retrieveModuleDataContribution(relationContributions);
		assert MDContribution != null;
		final String moduleDataUID = MDContribution.getCockpitDataUID();
		
		final LockAccess lockAccess = linkManager.acquireLocksForLinkData(linkableObjectUID, moduleDataUID, getCockpitLinkTypeID());
		if (lockAccess.hasLock()) {
			checkPermissionForCreateOrDeleteLink(toRelationContributionsForPermissionCheck(relationContributions));
			final IStatus deleteLink = linkManager.deleteLink(linkableObjectUID, moduleDataUID, getCockpitLinkTypeID());
			if (deleteLink.getSeverity() == IStatus.ERROR) {
				throw new RuntimeException("Could not delete link (" +  MDContribution.getRepositoryRelationContributionRoleID().toCanonicalString()  + " -> " + LOContribution.getRepositoryRelationContributionRoleID().toCanonicalString() + ")");
			}
			if (isPropertyOfModuleDataItems()) {
				final String moduleDataCockpitTypeID = this.linkTypeHelper.getLinkSourceDataTypeIDForLinkType(getCockpitLinkTypeID());
				final IModuleData item = dataManager.getItem(moduleDataCockpitTypeID, moduleDataUID);
				this.dataManager.getModelTransactionManager().executeTransaction(new Runnable(){
					@Override
					public void run() {
						dataManager.itemPropertiesModified(item);
					}});
			}
		}else{
			final Collection<EOLock> conflictingLocks = lockAccess.getConflictingLocks();
			throw new EXCockpitLockDenied(conflictingLocks.toArray(new EOLock[conflictingLocks.size()]));
		}
	}
	
	/**
	 * Wraps each contribution in a view exposing its role ID and UID, keeping order and length;
	 * getDataTypeIDOfTheDatasAncestor returns null for every entry.
	 */
	private IRelationContributionForPermissionCheck[] toRelationContributionsForPermissionCheck(final IRelationContribution[] relationContributions) {
		final IRelationContributionForPermissionCheck[] relationContributionsForPermissionChecks = new IRelationContributionForPermissionCheck[relationContributions.length];
		for (int i = 0; i < relationContributions.length; i++) {
			final IRelationContribution relationContribution = relationContributions[i];
			
			final IRelationContributionForPermissionCheck relationContributionForPermissionChecks = new IRelationContributionForPermissionCheck() {

				@Override
				public IRepositoryRelationContributionRoleID getRepositoryRelationContributionRoleID() {
					return relationContribution.getRepositoryRelationContributionRoleID();
				}

				@Override
				public String getDataTypeIDOfTheDatasAncestor() {
					return null;
				}

				@Override
				public String getCockpitDataUID() {
					return relationContribution.getCockpitDataUID();
				}};
				
			relationContributionsForPermissionChecks[i] = relationContributionForPermissionChecks;
		}
		
		return relationContributionsForPermissionChecks;
	}
	
	
	/**
	 * The number of given contributions picks the query: none lists all links of this type, one
	 * lists the partners of that object, two tests whether that pair is linked, and more throws.
	 */
	@Override
	public final IRelation[] getRelations(final IRelationContributionWithRelatedObject[] givenRelationContributions) {
		final int numberOfRC = givenRelationContributions.length;
		IRelation[] relations;
		switch (numberOfRC) {
			case 0 : {
				// In this case return all relation instances which match the relation type.
				final ISetMapWithFixReturnSetsRO<String, EOLink> allLinksMappedByLOUID = getAllLinksMappedByLinkableObjectUID();
				// determine number of expected relation instances
				int totalLinkNumber = 0;
				// First pass sums the set sizes so the array fits exactly; for example keys with 3
				// and 1 links give an array of length 4.
				for (final String loUID : allLinksMappedByLOUID.keySet()) {
					final Set<? extends EOLink> links4lo = allLinksMappedByLOUID.get(loUID);
					totalLinkNumber += links4lo.size();
				}

				relations = new IRelation[totalLinkNumber];
				int index = 0;
				final IRepositoryRelationContributionRoleID moduleDataRepositoryRoleID = getRelationContributionRoleIDForModuleData();
				final IRepositoryRelationContributionRoleID linkableObjectRepositoryRoleID = getRelationContributionRoleIDForLinkableObject();
				// Each relation has no given contributions and two result contributions, module
				// data first; one linkable-object contribution instance is shared by all relations
				// under the same key.
				for (final String loUID : allLinksMappedByLOUID.keySet()) {
					final IRelationContribution linkableObjectDataRC = new RelationContribution(linkableObjectRepositoryRoleID,loUID);
					for (final EOLink link : allLinksMappedByLOUID.get(loUID)) {
						final IRelationContribution moduleDataRC = new RelationContribution(moduleDataRepositoryRoleID, link.getModuleDataUID());
						relations[index] = new Relation(new IRelationContributionWithRelatedObject[0],new IRelationContribution[]{ moduleDataRC,	linkableObjectDataRC });
						index++;
					}
				}
				break;
			}
			case 1 : {
				Collection<? extends ICockpitProjectData> relatedItems = null;
				IRepositoryRelationContributionRoleID resultRepositoryRoleID = null;
				// Determine related items
				if (isContributionOfRole(givenRelationContributions[0].getRepositoryRelationContributionRoleID(), getRelationContributionRoleIDForModuleData())) {
					//given object is a ModuleData item
					relatedItems = getLinkableObjects(givenRelationContributions[0].getCockpitDataUID());
					resultRepositoryRoleID = getRelationContributionRoleIDForLinkableObject();
				} else if (isContributionOfRole(givenRelationContributions[0].getRepositoryRelationContributionRoleID(), getRelationContributionRoleIDForLinkableObject())) {
					//given object is a linked object
					relatedItems = getModuleDataItems(givenRelationContributions[0].getCockpitDataUID());
					resultRepositoryRoleID = getRelationContributionRoleIDForModuleData();
				} else {
					// given contribution has neither of the two roles
					assert false;
					// A contribution with neither role gives an empty result once assertions are
					// disabled.
					return new IRelation[0];
				}
				// Create the result
				relations = new IRelation[relatedItems.size()];
				int index = 0;
				for (final ICockpitProjectData item : relatedItems) {
					relations[index] = new Relation(new IRelationContributionWithRelatedObject[] { givenRelationContributions[0] }, new IRelationContribution[]{ new RelationContribution(resultRepositoryRoleID, item.getUID())});
					index++;
				}
				break;
			}
			case 2 : {
				IRelationContributionWithRelatedObject moduleDataRC = null;
				IRelationContributionWithRelatedObject linkedObjectTypeRC = null;
				// If both contributions have the same role, the later one wins and the other
				// variable stays null, which the asserts below catch only with -ea.
				for (int i = 0; i < numberOfRC; i++) {
					if (isContributionOfRole(givenRelationContributions[i].getRepositoryRelationContributionRoleID(), getRelationContributionRoleIDForModuleData())) {
						moduleDataRC = givenRelationContributions[i];
					} else if (isContributionOfRole(givenRelationContributions[i].getRepositoryRelationContributionRoleID(),	getRelationContributionRoleIDForLinkableObject())) {
						linkedObjectTypeRC = givenRelationContributions[i];
					}
				}
				assert (moduleDataRC != null);
				assert (linkedObjectTypeRC != null);
				relations = new IRelation[0];
				final EOLink link = getLink(moduleDataRC.getCockpitDataUID(), linkedObjectTypeRC.getCockpitDataUID());
				if (link != null) {
					relations = new IRelation[1];
					// A match returns one relation holding both given contributions and no result
					// contributions; no match returns an empty array.
					relations[0] = new Relation(new IRelationContributionWithRelatedObject[] { moduleDataRC, linkedObjectTypeRC },	new IRelationContribution[0]);
				}
				break;
			}
			default : {
				// Reached for three or more given contributions.
				throw new RuntimeException("Only relations with a maximum of two relation contributions are supported !");
			}
		}
		return relations;
	}
	
	/**
	 * Generic so callers keep the element type of the array they pass; returns null when no
	 * contribution has the module-data role.
	 */
	protected <T extends IRelationContribution> T retrieveModuleDataContribution(final T[] contributions) {
		return retrieveRelationContributionOfRole(contributions, getRelationContributionRoleIDForModuleData());
	}
	protected <T extends IRelationContribution>  T retrieveLinkableObjectContribution(final T[] contributions) {
		return retrieveRelationContributionOfRole(contributions, getRelationContributionRoleIDForLinkableObject());
	}
	/**
	 * Returns the first contribution whose role matches, or null for no match or an empty array.
	 */
	protected <T extends IRelationContribution> T retrieveRelationContributionOfRole(final T[] contributions, final IRepositoryRelationContributionRoleID roleID){
		for (final T contribution : contributions) {
			if (isContributionOfRole(contribution.getRepositoryRelationContributionRoleID(), roleID)) {
				return contribution;
			}	
		}
		return null;
	}
	private boolean isContributionOfRole(	final IRepositoryRelationContributionRoleID roleIDToCompare, final IRepositoryRelationContributionRoleID roleID) {
		// Role IDs are compared with the role-ID hasher's isEqual, not with equals.
		return IRepositoryRelationContributionRoleID.IS_EQUAL_RELATION_CONTRIBUTION_ROLE_ID_HASHER.isEqual(roleIDToCompare, roleID);
	}
	
	/**
	 * Unlike createLink, a missing role is allowed here and passes a null UID to
	 * acquireLocksForLinkData; the LockAccess is converted by LockHelper and this method does not
	 * throw for denied locks itself.
	 */
	@Override
	public final ILock getLockForCreateOrDeleteLink(final IRelationContribution[] relationContributions) throws EXCockpitLockDenied {
		final IRelationContribution LOContribution = retrieveLinkableObjectContribution(relationContributions);
		final String linkableObjectUID;
		if (LOContribution != null){
			linkableObjectUID = LOContribution.getCockpitDataUID();
		}else{
			linkableObjectUID = null;
		}

		final IRelationContribution MDContribution = retrieveModuleDataContribution(relationContributions);
		final String moduleDataUID;
		if (MDContribution != null){
			moduleDataUID = MDContribution.getCockpitDataUID();
		}else{
			moduleDataUID = null;
		}

		final LockAccess lockAccess = linkManager.acquireLocksForLinkData(linkableObjectUID, moduleDataUID, getCockpitLinkTypeID());
		return LockHelper.getILock(lockAccess);
	}
}
