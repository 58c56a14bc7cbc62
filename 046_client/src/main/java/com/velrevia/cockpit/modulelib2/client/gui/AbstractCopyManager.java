/*
 * Builds and restores copy-and-paste payloads for one module's data items. getCopy walks each
 * selected item and its hierarchy children into a CopiedModuleDataTransferContent. That content
 * holds item copies, links grouped by what they point at, extra context items and temp-file
 * descriptors for file-valued custom attributes; setToClipboard puts it on one shared SWT
 * clipboard together with a virtual parent type ID. retrieveFromClipboard accepts clipboard data
 * only when that ID is registered for the target's type, and paste then re-creates items and links
 * under a project lock and inside one transaction, remapping UIDs, categories, IDs, names and
 * files. The virtual parent tables list every nonempty combination of copyable types that still
 * shares a possible parent; a subclass supplies the types, the link types to carry along and the
 * custom hooks, and must call construct() before anything reads those tables.
 */
package com.velrevia.cockpit.modulelib2.client.gui;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.categories.ObjectTypeCategory;
import com.velrevia.cockpit.frame.client.project.core.files.FileID;
import com.velrevia.cockpit.frame.client.project.core.files.IFilesManager;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filemanager.IDataTypeWithFile;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.IFrameUserDefinedAttributeTypesManager;
import com.velrevia.cockpit.frame.shared.message.EOLink;
import com.velrevia.cockpit.modulelib2.client.Messages;
import com.velrevia.cockpit.modulelib2.client.core.IClientDataFactory;
import com.velrevia.cockpit.modulelib2.client.core.project.AbstractLockManager;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.core.project.INewIDReceiver;
import com.velrevia.cockpit.modulelib2.client.core.project.LockAccess;
import com.velrevia.cockpit.modulelib2.client.core.project.LockAccessWrapper;
import com.velrevia.cockpit.modulelib2.client.core.project.permissions.AbstractPermissionMgr;
import com.velrevia.cockpit.modulelib2.client.gui.dataview.jfaceviewer.tree.standard.StandardTreeDataViewSorter;
import com.velrevia.cockpit.modulelib2.client.messages.CustomModuleAttribute;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.cockpit.modulelib2.client.messages.KeyUID;
import com.velrevia.cockpit.modulelib2.client.messages.description.IModuleDataTypeDescription;
import com.velrevia.cockpit.modulelib2.client.messages.transfer.CopiedModuleDataTransferAgent;
import com.velrevia.cockpit.modulelib2.client.messages.transfer.CopiedModuleDataTransferContent;
import com.velrevia.cockpit.modulelib2.client.messages.transfer.CopiedModuleData_VirtualParentType_TransferAgent;
import com.velrevia.cockpit.modulelib2.client.messages.transfer.EOTemporaryFileForCopyAndPaste;
import com.velrevia.cockpit.modulelib2.client.messages.transfer.ModuleDataTransferAgent;
import com.velrevia.cockpit.modulelib2.shared.messages.ILinkTypeHelper_Shared;
import com.velrevia.lib.java.collectionmaps.ListMap;
import com.velrevia.lib.java.collectionmaps.MapMap;
import com.velrevia.lib.java.collectionmaps.SetMap;
import com.velrevia.lib.java.collections.HashSet_;
import com.velrevia.lib.java.collections.IHasher_;
import com.velrevia.lib.java.collections.ISet_;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.FileResourceWithOverwrittenName;
import com.velrevia.lib.resource.IStreamResource;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;
import com.velrevia.repository.clientadapter.interFace.EXCockpitLockDenied;

import de.welreren.lib.util.StringComparatorFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public abstract class AbstractCopyManager {
	static final ILogger logger = Logger.getLogger(AbstractCopyManager.class);
	
	
	// ////////////////////
	// constants for virtual parent data types
	
	private static final String ABSTRACTPARENTTYPEID_PREFIX = "AbstractParentTypeForCopyAndPaste-ContainerFor-"; //$NON-NLS-1$
	/**
	 * The prefix and infix form virtual parent type IDs by joining the child type IDs in their
	 * sorted order, so child types [A, B] give prefix + "A" + infix + "B".
	 */
	private static final String ABSTRACTPARENTTYPEID_INFIX = "-TogetherWith-"; //$NON-NLS-1$
	

	// ////////////////////
	// clipboard

	private static final Clipboard clipboard = new Clipboard(PlatformUI.getWorkbench().getDisplay());


	// ////////////////////
	// helper classes

	private static final CustomPropertyTempFileStore customPropertyTempFileStore = new CustomPropertyTempFileStore();


	// ////////////////////
	// attributes

	private final String moduleID;
	/**
	 * Supplies the hierarchy link type for a parent/child type pair and the source or target data
	 * type of a link type; both copying and pasting depend on it.
	 */
	private final ILinkTypeHelper_Shared linkTypeHelper;

	/**
	 * Built once from the module ID and client data factory and handed to every
	 * CopiedModuleDataTransferContent that getCopy creates.
	 */
	private final ModuleDataTransferAgent singleModuleDataItemTransferAgent;

	/**
	 * Virtual parent type ID to the real type IDs (including "hierarchyroot") under which all of
	 * its child types may be placed; isValidParentType reads it. All four tables stay null until
	 * construct() runs.
	 */
	private Map<String, Set<String>> map_virtualParentTypeID_possibleParentTypes;
	/**
	 * Inverse of the previous map: real parent type ID to every virtual parent type it can hold;
	 * isCopiedDataInClipboard uses it to accept or reject clipboard data for a target type.
	 */
	private SetMap<String, String> map_parentTypeID_appropriateVirtualParentTypes;
	/**
	 * Kept in ascending order of child type count, so getVirtualParentDataType finds the smallest
	 * combination that covers a selection first.
	 */
	private List<Pair_VirtualParentTypeID_AllowedChildTypes> pairs_virtualParentTypeID_allowedChildTypes;
	/**
	 * Virtual parent type ID to its child type list; doCheckPermissions asks for create permission
	 * on each of these types.
	 */
	private Map<String, List<String>> map_virtualParentTypeID_allowedChildTypes;


	// ////////////////////

	public AbstractCopyManager(String moduleID, IClientDataFactory clientDataFactory, ILinkTypeHelper_Shared linkTypeHelper) {
		// The constructor leaves the virtual parent tables unset, because building them calls the
		// abstract type methods; a subclass calls construct() once its own fields are ready, since
		// overridable calls made from a constructor would see them uninitialised.
		this.moduleID = moduleID;
		this.linkTypeHelper = linkTypeHelper;

		this.singleModuleDataItemTransferAgent = ModuleDataTransferAgent.getInstance(moduleID, clientDataFactory);
	}

	/**
	 * Each call replaces the four tables with fresh collections and refills them, so a repeated
	 * call rebuilds instead of adding to old entries.
	 */
	protected final void construct() {
		this.map_virtualParentTypeID_possibleParentTypes = new HashMap<String, Set<String>>();
		this.map_parentTypeID_appropriateVirtualParentTypes = new SetMap<String, String>();
		this.pairs_virtualParentTypeID_allowedChildTypes = new LinkedList<Pair_VirtualParentTypeID_AllowedChildTypes>();
		this.map_virtualParentTypeID_allowedChildTypes = new HashMap<String, List<String>>();

		determineVirtualParentTypesForCopyAndPaste(this.map_virtualParentTypeID_possibleParentTypes, this.map_parentTypeID_appropriateVirtualParentTypes,
				this.pairs_virtualParentTypeID_allowedChildTypes, this.map_virtualParentTypeID_allowedChildTypes);
	}


	// ////////////////////
	// accessors

	private String getTransferTypeID() {
		// For module ID "reqs" this yields "CopyPaste_reqs"; the content agent and the
		// virtual-parent-type agent are both looked up by this same string.
		String transferTypeID = new StringBuilder("CopyPaste_").append(this.moduleID).toString(); //$NON-NLS-1$
		return transferTypeID;
	}

	private CopiedModuleDataTransferAgent getTransferAgent() {
		String typeID = getTransferTypeID();
		return CopiedModuleDataTransferAgent.getInstance(typeID);
	}

	private CopiedModuleData_VirtualParentType_TransferAgent getTransferAgentForVirtualParentType() {
		String typeID = getTransferTypeID();
		return CopiedModuleData_VirtualParentType_TransferAgent.getInstance(typeID);
	}


	// ////////////////////
	// functionality

	public final Object getCopy(Collection<IModuleData> itemsToCopy, IModelController modelController) {
		// These accumulators are shared by every selected item, so links and context items reached
		// from several roots end up in one payload, and the sets hold each link only once.
		List<IModuleData> rootItems = new ArrayList<IModuleData>();
		List<IModuleData> items = new ArrayList<IModuleData>();
		Set<EOLink> links = new HashSet<EOLink>();
		Set<EOLink> mdLinksToContext = new HashSet<EOLink>();
		Set<EOLink> loLinksToContext = new HashSet<EOLink>();
		Set<EOLink> mdLinksToFrameContext = new HashSet<EOLink>();
		Set<IModuleData> contextItems = new HashSet<IModuleData>();
		Set<EOLink> linksToCopiedContext = new HashSet<EOLink>();
		Set<EOTemporaryFileForCopyAndPaste> tempFileDescriptors = new HashSet<EOTemporaryFileForCopyAndPaste>();
		Map<String, String> objectTypeCategoryMetaInformation = new HashMap<String, String>();

		// The selection is copied into a list and sorted by the tree's natural order, so root
		// items are stored, and later pasted, in displayed order whatever order the caller's
		// collection had.
		List<IModuleData> itemsToCopyAsList = new ArrayList<IModuleData>(itemsToCopy);
		sortDataToBeCopied(itemsToCopyAsList, modelController);

		for (IModuleData itemToCopy : itemsToCopyAsList) {
			// A null parent marks each selected item as a root; its descendants get their parent
			// passed down by the recursion.
			copyItem(itemToCopy, null, rootItems, items, links, mdLinksToContext, loLinksToContext, mdLinksToFrameContext, contextItems, linksToCopiedContext,
					objectTypeCategoryMetaInformation, modelController);
		}

		// One type-to-file-attribute cache serves all three calls, so the user-defined attribute
		// types of each item type are looked up only once per copy.
		SetMap<String, IAttributeType> customPropertyTypes = new SetMap<String, IAttributeType>();
		tempFileDescriptors.addAll(handleCopyOfFileCustomProperties(rootItems, modelController, customPropertyTypes));
		tempFileDescriptors.addAll(handleCopyOfFileCustomProperties(items, modelController, customPropertyTypes));
		tempFileDescriptors.addAll(handleCopyOfFileCustomProperties(contextItems, modelController, customPropertyTypes));

		// The virtual parent type is derived from the types of the original selection, which are
		// the same types as the copied root items.
		return new CopiedModuleDataTransferContent(getVirtualParentDataType(itemsToCopy), this.singleModuleDataItemTransferAgent, rootItems, items, new ArrayList<EOLink>(
				links), new ArrayList<EOLink>(mdLinksToContext), new ArrayList<EOLink>(loLinksToContext), new ArrayList<EOLink>(mdLinksToFrameContext), new ArrayList<IModuleData>(
				contextItems), new ArrayList<EOLink>(linksToCopiedContext), new ArrayList<EOTemporaryFileForCopyAndPaste>(tempFileDescriptors),
				objectTypeCategoryMetaInformation);
	}

	public final Collection<IModuleData> paste(final Object copiedData, final IModuleData target, final IModelController modelController, final Shell shell) {
		// The one-element array lets the anonymous Runnable hand its result back, because a
		// captured local variable must stay final.
		final Collection<IModuleData>[] copies = new Collection[1];
		// The whole paste, including its transaction, runs inside the lock manager's offline-mode
		// block lock.
		modelController.getProjectAgent().getLockManager().doWithBlockOfflineModeProjectLock(new Runnable() {
			@Override
			@SuppressWarnings("unchecked")
			public void run() {
				// copiedData must be the content object built by getCopy, for instance as returned
				// by retrieveFromClipboard; any other type fails this cast.
				final CopiedModuleDataTransferContent copyTransferContent = (CopiedModuleDataTransferContent) copiedData;

				copies[0] = pasteData(target, copyTransferContent.getCopiedRootItems(), copyTransferContent.getCopiedItems(), copyTransferContent.getCopiedLinks(), copyTransferContent
						.getCopiedMDLinksToContext(), copyTransferContent.getCopiedLOLinksToContext(), copyTransferContent.getCopiedMDLinksToFrameContext(), copyTransferContent
						.getCopiedContextItems(), copyTransferContent.getCopiedLinksToCopiedContext(), copyTransferContent.getTempFileDescriptors(), copyTransferContent
						.getObjectTypeCategoryMetaInformation(), modelController, shell);
			}
		});
		// Holds null when pasteData aborted and undid its creations.
		return copies[0];
	}

	public final void setToClipboard(Object copiedData) {
		// The content and its virtual parent type ID go to the clipboard in one call, pairing data
		// and transfer by array position, so a reader can check the cheap ID before taking the
		// full payload.
		CopiedModuleDataTransferContent content = (CopiedModuleDataTransferContent) copiedData;
		String virtualParentTypeID = content.getVirtualParentTypeID();

		clipboard.setContents(new Object[] { copiedData, virtualParentTypeID }, new Transfer[] { getTransferAgent(), getTransferAgentForVirtualParentType() });
	}

	public final void setSingleContentToClipboard(Object data, Transfer transfer) {
		// SWT's setContents replaces everything previously on the clipboard, so this also drops
		// any copied module data stored by setToClipboard.
		clipboard.setContents(new Object[] { data }, new Transfer[] { transfer });
	}

	public final Object retrieveFromClipboard(String parentTypeID) {
		// The full content is fetched only when the stored virtual parent type is registered for
		// parentTypeID; otherwise null is returned at once.
		String virtualParentTypeID = isCopiedDataInClipboard(parentTypeID);

		if (virtualParentTypeID == null) {
			return null;
		}

		// The accepted virtual parent type ID is stamped onto the retrieved content, so
		// getVirtualParentDataType(Object) later returns it without recomputing.
		Object contents = clipboard.getContents(getTransferAgent());
		if (contents != null && contents instanceof CopiedModuleDataTransferContent) {
			((CopiedModuleDataTransferContent) contents).setVirtualParentTypeID(virtualParentTypeID);
			return contents;
		}

		return null;
	}

	public final String isCopiedDataInClipboard(String parentTypeID) {
		// Despite the name this returns the clipboard's virtual parent type ID when it appears
		// among the types registered for parentTypeID in construct(), and null when it does not or
		// when nothing of this format is present.
		Object contents = clipboard.getContents(getTransferAgentForVirtualParentType());
		if (contents != null) {
			String virtualParentTypeIDOfClipboardData = (String) contents;

			Collection<String> appropriateVirtualParentTypes = this.map_parentTypeID_appropriateVirtualParentTypes.get(parentTypeID);
			for (String appropriateVirtualParentTypeID : appropriateVirtualParentTypes) {
				if (virtualParentTypeIDOfClipboardData.equals(appropriateVirtualParentTypeID)) {
					return virtualParentTypeIDOfClipboardData;
				}
			}
		}

		return null;
	}

	public final TransferData[] getDataTypesInClipboard() {
		// Returns the SWT clipboard's current formats, whichever component put them there.
		return clipboard.getAvailableTypes();
	}


	public final boolean isValidParentType(String parentCockpitTypeID, String virtualParentTypeID) {
		// The parent type may be "hierarchyroot" for top-level placement, since that value was
		// added to every starting parent set in construct().
		return this.map_virtualParentTypeID_possibleParentTypes.get(virtualParentTypeID).contains(parentCockpitTypeID);
	}

	@SuppressWarnings("unchecked")
	public Collection<IModuleData> getRootItemsOfCopy(Object copiedData) {
		// These are the root items as stored at copy time, not the items created by a paste.
		return ((CopiedModuleDataTransferContent) copiedData).getCopiedRootItems();
	}

	public String getVirtualParentDataType(Collection<IModuleData> sourceData) {
		// The selection is reduced to its set of type IDs; the first pair, in ascending size
		// order, whose child types include all of them wins, e.g. selected types {B} against pairs
		// [A], [B], [A, B] give the ID for [B], while {A, B} gives the ID for [A, B]. An empty
		// selection matches the first pair, if there is one.
		Set<String> dataTypeIDsOfSourceData = new HashSet<String>();
		for (IModuleData sourceItem : sourceData) {
			dataTypeIDsOfSourceData.add(sourceItem.getTypeID());
		}

		for (Pair_VirtualParentTypeID_AllowedChildTypes pair : this.pairs_virtualParentTypeID_allowedChildTypes) {
			if (pair.allowedChildTypes.containsAll(dataTypeIDsOfSourceData)) {
				return pair.virtualParentTypeID;
			}
		}

		return null;
	}

	public String getVirtualParentDataType(Object copiedData) {
		// The ID is computed from the root items only when the content carries none yet, and it is
		// then cached on the content.
		String virtualParentDataTypeID = ((CopiedModuleDataTransferContent) copiedData).getVirtualParentTypeID();
		if (virtualParentDataTypeID == null) {
			virtualParentDataTypeID = getVirtualParentDataType(getRootItemsOfCopy(copiedData));
			((CopiedModuleDataTransferContent) copiedData).setVirtualParentTypeID(virtualParentDataTypeID);
		}
		return virtualParentDataTypeID;
	}


	public boolean doCheckPermissions(String virtualParentType, IModuleData target, IModelController modelController) {
		// Without a shell a refusal shows no dialog and only returns false.
		return doCheckPermissions(virtualParentType, target, modelController, null);
	}

	public boolean doCheckPermissions(String virtualParentType, IModuleData target, IModelController modelController, Shell shell) {
		AbstractPermissionMgr permissionMgr = modelController.getPermissionMgr();
		// Every child type of the virtual parent type is checked, not only the types actually
		// copied: for virtual parent [A, B], permission to create A but not B under the target
		// returns false.
		Collection<String> childTypeIDs = this.map_virtualParentTypeID_allowedChildTypes.get(virtualParentType);
		for (String childTypeID : childTypeIDs) {
			if (permissionMgr.mayCreateChildren(target, childTypeID)) {
				continue;
			}

			if (shell != null) {
				MessageDialog.openInformation(shell, Messages.getString("CopyDragNDropSupport.TargetNoCreationPermissionTitle"), Messages //$NON-NLS-1$
						.getString("CopyDragNDropSupport.TargetNoCreationPermissionMessage")); //$NON-NLS-1$
			}
			return false;
		}

		return true;
	}

	public boolean doAcquireLocks(IModuleData target, IModelController modelController, LockAccessWrapper lockAccessWrapper) {
		return doAcquireLocks(target, modelController, null, lockAccessWrapper);
	}

	public boolean doAcquireLocks(IModuleData target, IModelController modelController, Shell shell, LockAccessWrapper lockAccessWrapper) {
		AbstractLockManager lockManager = modelController.getLockMgr();
		// An insert lock is requested on the paste target; without it the paste is refused, with a
		// dialog only when a shell was given.
		LockAccess addLock = lockManager.acquireInsertLock(target, false);
		if (!addLock.hasLock()) {
			if (shell != null) {
				MessageDialog.openInformation(shell, Messages.getString("CopyDragNDropSupport.TargetLockedTitle"), Messages.getString("CopyDragNDropSupport.TargetLockedMessage")); //$NON-NLS-1$ //$NON-NLS-2$
			}
			return false;
		}

		// The acquired lock is handed out through the wrapper when the caller supplies one; a null
		// wrapper just skips this.
		if (lockAccessWrapper != null) {
			lockAccessWrapper.setLockAccess(addLock);
		}
		return true;
	}


	// ////////////////////
	// abstract methods required for copy-and-paste

	// --------------------
	// define context items for all items and links that are to be copied

	protected abstract Collection<String> getOptionalMDContextLinkTypes(String itemTypeID);

	/**
	 * Link types found via getLinksForLinkableObject on the item's UID, so the copied item is the
	 * linkable-object end; on paste only that end is remapped and the module-data end still points
	 * at the existing item.
	 */
	protected abstract Collection<String> getOptionalLOContextLinkTypes(String itemTypeID);

	/**
	 * Links of these types are kept on paste only when the platform access agent reports that
	 * their target still exists.
	 */
	protected abstract Collection<String> getOptionalMDFrameContextLinkTypes(String itemTypeID);

	/**
	 * The targets of these links are copied alongside as context items; on paste they reuse a
	 * same-named existing item or are created anew.
	 */
	protected abstract Collection<String> getRequiredContextLinkTypes(String itemTypeID);

	// --------------------
	// define additional, custom copy and paste logic

	protected abstract void customCopyOperations(IModuleData item, IModuleData parent, List<IModuleData> rootItems, List<IModuleData> items, Set<EOLink> links,
			Set<EOLink> mdLinksToContext, Set<EOLink> loLinksToContext, Set<EOLink> mdLinksToFrameContext, Set<IModuleData> contextItems, Set<EOLink> linksToCopiedContext,
			IModelController modelController);

	/**
	 * Called last inside the paste transaction, after IDs, names and files are settled, with
	 * uidMap mapping each copied UID to the UID it now has in the target project.
	 */
	protected abstract void customPasteOperations(IModuleData newParent, List<IModuleData> rootItems, List<IModuleData> items, List<EOLink> links, List<EOLink> mdLinksToContext,
			List<EOLink> loLinksToContext, List<IModuleData> contextItems, List<EOLink> linksToCopiedContext, Map<String, String> uidMap, IModelController modelController);

	// --------------------
	// define virtual parent types for copying of collections of items (among them also for drag and drop)

	protected abstract Collection<String> getPossibleParentDataTypes(String typeID);

	/**
	 * Together with getPossibleParentDataTypes this is the only input for generating the virtual
	 * parent types in construct().
	 */
	protected abstract Collection<String> getAllCopyableDataTypes();


	// ////////////////////
	// generation of virtual parent types for copy-and-paste
	//
	// the virtual parent data types have two main purposes:
	// - they specify what exactly is copied to the clip board
	// - they specify valid parent data types for collections of data 

	// --------------------
	// virtual parent data types for copy-and-paste

	private void determineVirtualParentTypesForCopyAndPaste(Map<String, Set<String>> map_virtualParentTypeID_possibleParentTypes_,
			SetMap<String, String> map_parentTypeID_appropriateVirtualParentTypes_, List<Pair_VirtualParentTypeID_AllowedChildTypes> pairs_virtualParentTypeID_allowedChildTypes_,
			Map<String, List<String>> map_virtualParentTypeID_allowedChildTypes_) {
		// Sorting fixes the order in which combinations are generated and the order of type IDs
		// joined into each virtual parent type ID.
		List<String> allTypes = new ArrayList<String>(getAllCopyableDataTypes());
		Collections.sort(allTypes, StringComparatorFactory.getStringComparator(false));

		Set<String> stillPossibleParents = new HashSet<String>(allTypes);
		// "hierarchyroot" starts as a possible parent too, so combinations that may sit at top
		// level keep it through the intersections.
		stillPossibleParents.add("hierarchyroot"); //$NON-NLS-1$ // hierarchy root is also a parent

		// The recursion starts at type index 0 with an empty combination and all types, plus the
		// root, as candidate parents.
		determineVirtualParentTypesForCopyAndPaste_internal(allTypes, 0, new LinkedList<String>(), stillPossibleParents, map_virtualParentTypeID_possibleParentTypes_,
				map_parentTypeID_appropriateVirtualParentTypes_, pairs_virtualParentTypeID_allowedChildTypes_, map_virtualParentTypeID_allowedChildTypes_);
	}

	private void determineVirtualParentTypesForCopyAndPaste_internal(List<String> allTypes, int typeIndex, List<String> consideredChildTypes, Set<String> stillPossibleParents,
			Map<String, Set<String>> map_virtualParentTypeID_possibleParentTypes_, SetMap<String, String> map_parentTypeID_appropriateVirtualParentTypes_,
			List<Pair_VirtualParentTypeID_AllowedChildTypes> pairs_virtualParentTypeID_allowedChildTypes_, Map<String, List<String>> map_virtualParentTypeID_allowedChildTypes_) {
		// Each level decides one type, first including it and then leaving it out, so up to 2^n
		// combinations are reached; an inclusion branch is pruned as soon as its common parents
		// become empty. With A allowed under {hierarchyroot} and B under {hierarchyroot, A}, the
		// stored combinations are [A, B], [A] and [B], each with parents {hierarchyroot} except
		// [B], which gets {hierarchyroot, A}.
		if (typeIndex < allTypes.size()) {
			String typeID = allTypes.get(typeIndex);
			// Fresh copies of the list and set keep the include branch from changing the state
			// that the exclude branch below reuses.
			List<String> consideredChildTypes_new = new LinkedList<String>(consideredChildTypes);
			consideredChildTypes_new.add(typeID);

			Set<String> stillPossibleParents_new = new HashSet<String>(stillPossibleParents);
			// Intersecting with the parents allowed for this type leaves only the parents that
			// accept every type in the combination so far.
			stillPossibleParents_new.retainAll(getPossibleParentDataTypes(typeID));

			if (!stillPossibleParents_new.isEmpty()) {
				determineVirtualParentTypesForCopyAndPaste_internal(allTypes, typeIndex + 1, consideredChildTypes_new, stillPossibleParents_new,
						map_virtualParentTypeID_possibleParentTypes_, map_parentTypeID_appropriateVirtualParentTypes_, pairs_virtualParentTypeID_allowedChildTypes_,
						map_virtualParentTypeID_allowedChildTypes_);
			}

			// also consider the combinations without this type
			determineVirtualParentTypesForCopyAndPaste_internal(allTypes, typeIndex + 1, consideredChildTypes, stillPossibleParents, map_virtualParentTypeID_possibleParentTypes_,
					map_parentTypeID_appropriateVirtualParentTypes_, pairs_virtualParentTypeID_allowedChildTypes_, map_virtualParentTypeID_allowedChildTypes_);
		} else {
			// we now have one possible combination and only need to store it
			determineVirtualParentTypesForCopyAndPaste_internal_storeResult(consideredChildTypes, stillPossibleParents, map_virtualParentTypeID_possibleParentTypes_,
					map_parentTypeID_appropriateVirtualParentTypes_, pairs_virtualParentTypeID_allowedChildTypes_, map_virtualParentTypeID_allowedChildTypes_);
		}
	}

	private static void determineVirtualParentTypesForCopyAndPaste_internal_storeResult(List<String> consideredChildTypes, Set<String> stillPossibleParents,
			Map<String, Set<String>> map_virtualParentTypeID_possibleParentTypes_, SetMap<String, String> map_parentTypeID_appropriateVirtualParentTypes_,
			List<Pair_VirtualParentTypeID_AllowedChildTypes> pairs_virtualParentTypeID_allowedChildTypes_, Map<String, List<String>> map_virtualParentTypeID_allowedChildTypes_) {
		// The leaf reached by excluding every type has an empty list and is skipped, which also
		// guarantees getAbstractParentTypeID a first element.
		if (!consideredChildTypes.isEmpty()) {
			Pair_VirtualParentTypeID_AllowedChildTypes newPair = new Pair_VirtualParentTypeID_AllowedChildTypes();
			String virtualParentTypeID = getAbstractParentTypeID(consideredChildTypes);
			newPair.virtualParentTypeID = virtualParentTypeID;
			newPair.allowedChildTypes = consideredChildTypes;

			// find insert position for pair
			// pairs are ordered by the number of allowed child types, so the search later finds the smallest match first
			int index = pairs_virtualParentTypeID_allowedChildTypes_.size();
			while (index >= 0) {
				// At index 0 this placeholder pair is never read, because the index == 0 test
				// short-circuits before its null child list is used.
				Pair_VirtualParentTypeID_AllowedChildTypes pair = new Pair_VirtualParentTypeID_AllowedChildTypes();
				if (index > 0) {
					pair = pairs_virtualParentTypeID_allowedChildTypes_.get(index - 1);
				}
				if (index == 0 || consideredChildTypes.size() >= pair.allowedChildTypes.size()) {
					break;
				}
				index--;
			}
			pairs_virtualParentTypeID_allowedChildTypes_.add(index, newPair);

			// The same list and set objects are shared by the pair and the maps, and each parent
			// type also learns this virtual type through the inverse map.
			map_virtualParentTypeID_allowedChildTypes_.put(virtualParentTypeID, consideredChildTypes);
			map_virtualParentTypeID_possibleParentTypes_.put(virtualParentTypeID, stillPossibleParents);
			for (String parentType : stillPossibleParents) {
				map_parentTypeID_appropriateVirtualParentTypes_.add(parentType, virtualParentTypeID);
			}
		}
	}

	private static String getAbstractParentTypeID(List<String> allowedChildTypes) {
		// The type IDs are joined in list order, which is the sorted order from construct(), so a
		// given set of types always yields the same ID.
		StringBuffer abstractParentTypeIDBuffer = new StringBuffer(1024);
		abstractParentTypeIDBuffer.append(ABSTRACTPARENTTYPEID_PREFIX);
		abstractParentTypeIDBuffer.append(allowedChildTypes.get(0));

		for (int index = 1; index < allowedChildTypes.size(); index++) {
			abstractParentTypeIDBuffer.append(ABSTRACTPARENTTYPEID_INFIX);
			abstractParentTypeIDBuffer.append(allowedChildTypes.get(index));
		}

		return abstractParentTypeIDBuffer.toString();
	}


	// ////////////////////
	// internal recursive helper functions

	// --------------------
	// functions that help to identify context items

	protected IModuleData getExistingContextItem(IModuleData copiedContextItem, IModelController modelController) {
		// TODO improve performance, e.g. by using maps 
		for (IModuleData existingItem : modelController.getAllItems(copiedContextItem.getTypeID())) {
			// Display representations are compared across all existing items of the copied item's
			// type, and the first equal one is taken.
			if (existingItem.getDisplayRepresentation().equals(copiedContextItem.getDisplayRepresentation())) {
				return existingItem; // same name -> perceive as equal for now
			}
		}
		return null;
	}

	// --------------------
	// functions that handle copying

	private void copyItem(IModuleData item, IModuleData parent, List<IModuleData> rootItems, List<IModuleData> items, Set<EOLink> links, Set<EOLink> mdLinksToContext,
			Set<EOLink> loLinksToContext, Set<EOLink> mdLinksToFrameContext, Set<IModuleData> contextItems, Set<EOLink> linksToCopiedContext,
			Map<String, String> objectTypeCategoryMetaInformation, IModelController modelController) {
		// The recursive copy fills the shared accumulators first; the UID set below covers every
		// item copied so far, including earlier roots of the same getCopy call.
		copyItem_Recursively(item, parent, rootItems, items, links, mdLinksToContext, loLinksToContext, mdLinksToFrameContext, contextItems, linksToCopiedContext,
				objectTypeCategoryMetaInformation, modelController);

		// The UID set collects the UIDs of all copied items, roots and descendants alike.
		Set<String> itemUIDSet = new HashSet<String>();
		for (IModuleData copiedItem : rootItems) {
			itemUIDSet.add(copiedItem.getUID());
		}
		for (IModuleData copiedItem : items) {
			itemUIDSet.add(copiedItem.getUID());
		}

		// links to context items:
		// if the context item is copied as well, the link to it is treated like a link between copied items
		for (Iterator<EOLink> contextLinkIterator = mdLinksToContext.iterator(); contextLinkIterator.hasNext();) {
			EOLink contextLink = contextLinkIterator.next();
			// A module-data context link whose linkable-object end is itself being copied moves
			// into the internal links, so on paste both of its ends are remapped.
			if (itemUIDSet.contains(contextLink.getLinkableObjectUID())) {
				contextLinkIterator.remove();
				links.add(contextLink);
			}
		}
		for (Iterator<EOLink> contextLinkIterator = loLinksToContext.iterator(); contextLinkIterator.hasNext();) {
			EOLink contextLink = contextLinkIterator.next();
			// A linkable-object context link is matched on its module-data end, the side that
			// points at existing data for this kind of link.
			if (itemUIDSet.contains(contextLink.getModuleDataUID())) {
				contextLinkIterator.remove();
				links.add(contextLink);
			}
		}
	}

	private void copyItem_Recursively(IModuleData item, IModuleData parent, List<IModuleData> rootItems, List<IModuleData> items, Set<EOLink> links, Set<EOLink> mdLinksToContext,
			Set<EOLink> loLinksToContext, Set<EOLink> mdLinksToFrameContext, Set<IModuleData> contextItems, Set<EOLink> linksToCopiedContext,
			Map<String, String> objectTypeCategoryMetaInformation, IModelController modelController) {
		// copy the item itself
		IModuleData copiedItem = item.copy(true);
		if (parent != null) {
			items.add(copiedItem);
		} else {
			rootItems.add(copiedItem);
		}

		ObjectTypeCategoryID categoryID = item.getCategoryID();
		if (categoryID != null) { // null allowed
			// Category meta information is recorded once per category UID, mapping it to its
			// human-readable ID so pasteData can find a matching category in the target project.
			if (!objectTypeCategoryMetaInformation.containsKey(categoryID.getUID())) {
				ObjectTypeCategory category = ((IFrameProjectAgent) modelController.getProjectAgent()).getObjectTypeCategoriesManager().getCategory(categoryID);
				objectTypeCategoryMetaInformation.put(category.getUID(), category.getHumanReadableID());
			}
		}

		// A root has no copied parent, so pasteData links it to the paste target instead of
		// recreating its old hierarchy link.
		if (parent != null) {// only items below a copied parent get a copied hierarchy link
			// copy the hierarchy link for this relationship
			// TODO clarify handling of several valid hierarchy links for a pair of parent and child
			String hierarchyLinkType = this.linkTypeHelper.getHierarchyLinkTypeID(parent.getTypeID(), item.getTypeID());
			if (hierarchyLinkType != null) {
				Collection<? extends EOLink> hierarchyLinkCollection = modelController.getLinksForModuleDataItem(item, hierarchyLinkType);
				// Only the first link of the hierarchy link type is carried over, and it is copied
				// into a new EOLink.
				EOLink hierarchyLink = hierarchyLinkCollection.iterator().next();
				links.add(new EOLink(hierarchyLink));
			}
		}

		// copy optional links to existing context items
		for (String linkType : getOptionalMDContextLinkTypes(item.getTypeID())) {
			// Each link is stored as a new EOLink copy, so later changes made by pasteData do not
			// touch the model's own link objects.
			for (EOLink link : modelController.getLinksForModuleDataItem(item, linkType)) {
				mdLinksToContext.add(new EOLink(link));
			}
		}
		// copy optional links to existing context objects
		for (String linkType : getOptionalLOContextLinkTypes(item.getTypeID())) {
			for (EOLink link : modelController.getLinksForLinkableObject(item.getUID(), linkType)) {
				loLinksToContext.add(new EOLink(link));
			}
		}
		// copy optional links to existing frame context items
		for (String linkType : getOptionalMDFrameContextLinkTypes(item.getTypeID())) {
			for (EOLink link : modelController.getLinksForModuleDataItem(item, linkType)) {
				mdLinksToFrameContext.add(new EOLink(link));
			}
		}
		// copy required links to context items that are to be copied alongside
		for (String linkType : getRequiredContextLinkTypes(item.getTypeID())) {
			// The target data type is resolved once per link type and used to fetch each linked
			// object for copying as a context item.
			String linkableObjectTypeID = this.linkTypeHelper.getLinkTargetDataTypeIDForLinkType(linkType);
			for (EOLink link : modelController.getLinksForModuleDataItem(item, linkType)) {
				linksToCopiedContext.add(new EOLink(link));

				IModuleData linkableObject = modelController.getItem(linkableObjectTypeID, link.getLinkableObjectUID());
				contextItems.add(linkableObject.copy(true));
			}
		}

		// potentially do some custom operations for each item (mainly manage links that are not links within a normal hierarchy)
		customCopyOperations(item, parent, rootItems, items, links, mdLinksToContext, loLinksToContext, mdLinksToFrameContext, contextItems, linksToCopiedContext, modelController);

		// copy all hierarchy children recursively
		List<IModuleData> children = new ArrayList<IModuleData>(modelController.getChildren(item));
		// Children are sorted the same way as roots, so the items list follows the tree's natural
		// order depth first.
		sortDataToBeCopied(children, modelController);
		for (IModuleData child : children) {
			copyItem_Recursively(child, item, rootItems, items, links, mdLinksToContext, loLinksToContext, mdLinksToFrameContext, contextItems, linksToCopiedContext,
					objectTypeCategoryMetaInformation, modelController);
		}
	}


	// --------------------
	// functions that help handling potential file custom properties

	@SuppressWarnings("unchecked")
	private static Collection<EOTemporaryFileForCopyAndPaste> handleCopyOfFileCustomProperties(Collection<IModuleData> items, IModelController modelController,
			SetMap<String, IAttributeType> map_cockpitTypeID_customPropertyTypes) {
		// Only file attributes holding a real file are exported, and only descriptors that got a
		// temporary file path are returned.
		Collection<EOTemporaryFileForCopyAndPaste> tempFileDescriptors = new LinkedList<EOTemporaryFileForCopyAndPaste>();

		for (IModuleData item : items) {
			// findFileCustomProperties fills the cache for a type the first time it is seen; later
			// items of that type reuse the entry.
			if (!map_cockpitTypeID_customPropertyTypes.containsKey(item.getTypeID())) {
				findFileCustomProperties(item.getTypeID(), modelController, map_cockpitTypeID_customPropertyTypes);
			}

			Collection<IAttributeType> fileCustomPropertyTypes = map_cockpitTypeID_customPropertyTypes.get(item.getTypeID());
			for (IAttributeType fileCustomPropertyType : fileCustomPropertyTypes) {
				IDataTypeWithFile fileCustomPropertyTypeDataType = (IDataTypeWithFile) fileCustomPropertyType.getDataType();

				IAttribute fileCustomProperty = item.getCustomAttribute(fileCustomPropertyType);
				FileID fileDescriptor = null;
				if (fileCustomProperty != null) {
					fileDescriptor = (FileID) fileCustomProperty.getAttributeValue();
				}
				// Null values and FileID.NO_FILE are skipped, so no temporary file is created for
				// an empty file attribute.
				if (fileDescriptor != null && !fileDescriptor.equals(FileID.NO_FILE)) {
					EOTemporaryFileForCopyAndPaste tempFileDescriptor = AbstractCopyManager.customPropertyTempFileStore.copyCustomPropertyToTempFileStore(fileDescriptor,
							fileCustomPropertyTypeDataType, modelController);
					if (tempFileDescriptor != null && tempFileDescriptor.getTemporaryFile() != null) {
						tempFileDescriptors.add(tempFileDescriptor);
					}
				}
			}
		}

		return tempFileDescriptors;
	}

	@SuppressWarnings("unchecked")
	private static void findFileCustomProperties(String cockpitTypeID, IModelController modelController, SetMap<String, IAttributeType> map_cockpitTypeID_customPropertyTypes) {
		// The type is registered with an empty collection first, so it counts as looked up even
		// when it has no file-valued attributes.
		map_cockpitTypeID_customPropertyTypes.addAll(cockpitTypeID, Collections.EMPTY_LIST);

		IFrameUserDefinedAttributeTypesManager customPropertyManager = ((ProjectAgent) modelController.getProjectAgent()).getFrameUserDefinedAttributeTypesManager();
		Collection<IAttributeType> customPropertyTypesForType = customPropertyManager.getAllUserDefinedAttributeTypes(cockpitTypeID);
		for (IAttributeType customPropertyType : customPropertyTypesForType) {
			// Only attribute types whose data type implements IDataTypeWithFile are cached, which
			// is why callers may cast getDataType() to that interface.
			if (customPropertyType.getDataType() instanceof IDataTypeWithFile) {
				map_cockpitTypeID_customPropertyTypes.add(cockpitTypeID, customPropertyType);
			}
		}
	}


	// --------------------
	// functions that handle pasting

	private Collection<IModuleData> pasteData(IModuleData newParent, final List<IModuleData> rootItems, final List<IModuleData> items, final List<EOLink> links,
			final List<EOLink> mdLinksToContext, final List<EOLink> loLinksToContext, final List<EOLink> mdLinksToFrameContext, final List<IModuleData> contextItems,
			final List<EOLink> linksToCopiedContext, final List<EOTemporaryFileForCopyAndPaste> tempFileDescriptors, final Map<String, String> objectTypeCategoryMetaInformation,
			final IModelController modelController, final Shell shell) {

		// copies receives only the pasted root items; the flag array lets the transaction Runnable
		// report an abort back to this method.
		final Collection<IModuleData> copies = new ArrayList<IModuleData>(rootItems.size());
		final boolean[] hasBeenAborted = new boolean[1];

		// create all items and links within a transaction
		modelController.executeTransaction(new Runnable() {
			@Override
			public void run() {
				// Every created item and link gets the target project's UID, which lets one
				// payload be pasted into another project.
				String projectUID = modelController.getProjectUID();

				// uidMap maps each copied UID to its new UID, or, for a context item that already
				// exists, to that item's UID; all later link loops rely on it.
				Map<String, String> uidMap = new HashMap<String, String>();

				List<IModuleData> createdItemsSet = new ArrayList<IModuleData>(rootItems.size() + items.size() + contextItems.size());
				List<EOLink> createdLinksSet = new ArrayList<EOLink>(links.size() + mdLinksToContext.size() + loLinksToContext.size() + mdLinksToFrameContext.size()
						+ linksToCopiedContext.size());

				for (IModuleData copiedItem : rootItems) {
					IModuleData copy = copiedItem.copy(projectUID);
					copy.setProjectUID(projectUID);
					// The real ID is set aside and the placeholder written before the item is
					// added; restoreTemporarilyRemovedID brings the ID back in the ID pass below.
					setTemporaryDummyID(copy);
					uidMap.put(copiedItem.getUID(), copy.getUID());
					createdItemsSet.add(copy);
					copies.add(copy);
					modelController.addItem(copy);
					// Root items are hierarchy-linked to the paste target; with a null target they
					// are added without such a link.
					if (newParent != null) {
						modelController.createLink(newParent.getUID(), copy, AbstractCopyManager.this.linkTypeHelper.getHierarchyLinkTypeID(newParent.getTypeID(), copy.getTypeID()));
					}
				}
				for (IModuleData copiedItem : items) {
					IModuleData copy = copiedItem.copy(projectUID);
					copy.setProjectUID(projectUID);
					setTemporaryDummyID(copy);
					uidMap.put(copiedItem.getUID(), copy.getUID());
					createdItemsSet.add(copy);
					modelController.addItem(copy);
				}

				// Categories are matched by human-readable ID within the item's type, and a null
				// result leaves the item without a category.
				MapMap<String, String, ObjectTypeCategoryID> map_typeID_importedCategory_existingCategory = new MapMap<String, String, ObjectTypeCategoryID>();
				for (IModuleData createdItem : createdItemsSet) {
					ObjectTypeCategoryID importedCategoryID = createdItem.getCategoryID();
					if (importedCategoryID != null) { // null allowed

						String importedCategoryUID = importedCategoryID.getUID();
						if (map_typeID_importedCategory_existingCategory.containsKey(createdItem.getTypeID(), importedCategoryUID)) {
							createdItem.setCategoryID(map_typeID_importedCategory_existingCategory.get(createdItem.getTypeID(), importedCategoryUID));
						} else {
							String humanReadableIDOfImportedCategory = objectTypeCategoryMetaInformation.get(importedCategoryUID);
							ObjectTypeCategory matchingExistingCategory = ((IFrameProjectAgent) modelController.getProjectAgent()).getObjectTypeCategoriesManager()
									.getCategoryByHumanreadableID(createdItem.getTypeID(), humanReadableIDOfImportedCategory);
							ObjectTypeCategoryID matchingExistingCategoryID = matchingExistingCategory != null ? matchingExistingCategory.getObjectTypeCategoryID() : null;

							map_typeID_importedCategory_existingCategory.put(createdItem.getTypeID(), humanReadableIDOfImportedCategory, matchingExistingCategoryID);
							createdItem.setCategoryID(matchingExistingCategoryID);
						}
					}
				}

				// Internal links are remapped on both ends through uidMap, and each is added with
				// its own link type.
				for (EOLink copiedLink : links) {
					EOLink copy = new EOLink(copiedLink);
					copy.setProjectUID(projectUID);
					String newModuleDataUID = uidMap.get(copy.getModuleDataUID());
					copy.setModuleDataUID(newModuleDataUID);
					String newLinkableObjectUID = uidMap.get(copy.getLinkableObjectUID());
					copy.setLinkableObjectUID(newLinkableObjectUID);
					createdLinksSet.add(copy);
					modelController.addLinks(Collections.singleton(copy), copy.getLinkTypeID());
				}

				// Module-data context links keep their existing linkable-object end; such a link
				// is added only when that object still exists and the permission manager allows
				// linking it, with 1 passed as given.
				for (EOLink copiedContextLink : mdLinksToContext) {
					// check permission to link persistent context objects
					IModuleData contextItem = modelController.getItem(AbstractCopyManager.this.linkTypeHelper.getLinkTargetDataTypeIDForLinkType(copiedContextLink.getLinkTypeID()),
							copiedContextLink.getLinkableObjectUID());
					if (contextItem != null) {
						boolean mayLinkContextItem = modelController.getPermissionMgr().mayLinkItem(contextItem, copiedContextLink.getLinkTypeID(), 1);

						if (mayLinkContextItem) {
							// copy not contained links from copy buffer
							EOLink copy = new EOLink(copiedContextLink);
							copy.setProjectUID(projectUID);
							String newModuleDataUID = uidMap.get(copy.getModuleDataUID());
							copy.setModuleDataUID(newModuleDataUID);
							createdLinksSet.add(copy);
							modelController.addLinks(Collections.singleton(copy), copy.getLinkTypeID());
						}
					}
				}
				// For this link direction the existing item sits at the module-data end, so it is
				// looked up via the link's source data type, with 0 passed to mayLinkItem, and
				// only the linkable-object end is remapped.
				for (EOLink copiedContextLink : loLinksToContext) {
					IModuleData contextItem = modelController.getItem(AbstractCopyManager.this.linkTypeHelper.getLinkSourceDataTypeIDForLinkType(copiedContextLink.getLinkTypeID()),
							copiedContextLink.getModuleDataUID());
					if (contextItem != null) {
						boolean mayLinkContextItem = modelController.getPermissionMgr().mayLinkItem(contextItem, copiedContextLink.getLinkTypeID(), 0);
						if (mayLinkContextItem) {
							// copy not contained links from copy buffer
							EOLink copy = new EOLink(copiedContextLink);
							copy.setProjectUID(projectUID);
							String newLinkableObjectUID = uidMap.get(copy.getLinkableObjectUID());
							copy.setLinkableObjectUID(newLinkableObjectUID);
							createdLinksSet.add(copy);
							modelController.addLinks(Collections.singleton(copy), copy.getLinkTypeID());
						}
					}
				}
				// Frame context links are carried over only when the platform access agent reports
				// that their target item exists.
				for (EOLink copiedContextLink : mdLinksToFrameContext) {
					// check that the linked frame context item exists
					if (modelController.getPlatformAccessAgent().itemExists(AbstractCopyManager.this.linkTypeHelper.getLinkTargetDataTypeIDForLinkType(copiedContextLink.getLinkTypeID()),
							copiedContextLink.getLinkableObjectUID())) {
						// copy not contained links from copy buffer
						EOLink copy = new EOLink(copiedContextLink);
						copy.setProjectUID(projectUID);
						String newModuleDataUID = uidMap.get(copy.getModuleDataUID());
						copy.setModuleDataUID(newModuleDataUID);
						createdLinksSet.add(copy);
						modelController.addLinks(Collections.singleton(copy), copy.getLinkTypeID());
					}
				}

				// This loop must run before the links to copied context below, because it puts the
				// UIDs those links are remapped with into uidMap.
				for (IModuleData copiedContextItem : contextItems) {
					// copy context items to the new project (if equivalents cannot be found there)
					IModuleData existingContextItem = getExistingContextItem(copiedContextItem, modelController);
					if (existingContextItem != null) {
						uidMap.put(copiedContextItem.getUID(), existingContextItem.getUID());
					} else {
						IModuleData copy = copiedContextItem.copy(projectUID);
						copy.setProjectUID(projectUID);
						setTemporaryDummyID(copy);
						uidMap.put(copiedContextItem.getUID(), copy.getUID());
						createdItemsSet.add(copy);
						modelController.addItem(copy);
					}
				}
				// Both ends are remapped, the target possibly to a same-named item that already
				// existed in the project.
				for (EOLink copiedLinkToCopiedContext : linksToCopiedContext) {
					// copy links to copied context that have been added to the new project (or have preexisted there)
					EOLink copy = new EOLink(copiedLinkToCopiedContext);
					copy.setProjectUID(projectUID);
					String newModuleDataUID = uidMap.get(copy.getModuleDataUID());
					copy.setModuleDataUID(newModuleDataUID);
					String newLinkableObjectUID = uidMap.get(copy.getLinkableObjectUID());
					copy.setLinkableObjectUID(newLinkableObjectUID);
					createdLinksSet.add(copy);
					modelController.addLinks(Collections.singleton(copy), copy.getLinkTypeID());
				}

				// collect new IDs
				Map<String, ListMap<IModuleData, INewIDReceiver>> map_typeID_idReceiverMapping = new HashMap<String, ListMap<IModuleData, INewIDReceiver>>();
				SetMap<String, IModuleData> modifiedItems = new SetMap<String, IModuleData>();
				for (final IModuleData createdItem : createdItemsSet) {
					// Restoring the real ID comes first, so assertIDIsSet and hasExistingID judge
					// the item's real ID rather than the placeholder.
					restoreTemporarilyRemovedID(createdItem);

					// Items with no ID set or with an ID already present get a receiver, grouped
					// by type and by parent, that writes the generated ID into the item's ID
					// attribute.
					if (!modelController.assertIDIsSet(createdItem) || modelController.hasExistingID(createdItem)) {
						ListMap<IModuleData, INewIDReceiver> map_parent_idReceiversForChildren = map_typeID_idReceiverMapping.get(createdItem.getTypeID());
						if (map_parent_idReceiversForChildren == null) {
							map_parent_idReceiversForChildren = new ListMap<IModuleData, INewIDReceiver>();
							map_typeID_idReceiverMapping.put(createdItem.getTypeID(), map_parent_idReceiversForChildren);
						}
						map_parent_idReceiversForChildren.add(modelController.getParent(createdItem), new INewIDReceiver() {
							@Override
							public void setNewID(String newID) {
								createdItem.getAttribute(createdItem.getTypeDescription().getIDAttribute()).setValueViaDisplayStringRepresentation(newID);
							}

							@Override
							public void setLock(LockAccess lock) {
								// no locks to set
							}
						});
					}
					// Every created item is collected per type for the modification notice,
					// whether or not it needs a new ID.
					modifiedItems.add(createdItem.getTypeID(), createdItem);

					// A name clash under the same parent is resolved with a generated name; if
					// none can be generated, all created items and links are undone and the paste
					// ends as aborted.
					if (modelController.hasExistingName(createdItem, modelController.getParent(createdItem))) {
						String newName = modelController.generateNewName(createdItem, modelController.getParent(createdItem), true, null);
						if (newName != null) {
							createdItem.getAttribute(createdItem.getTypeDescription().getNameAttribute()).setValueViaDisplayStringRepresentation(newName);
						} else {
							modelController.undoItemCreation(createdItemsSet, createdLinksSet);
							hasBeenAborted[0] = true;
							return;
						}
					}
				}

				// New IDs are generated per item type; a denied lock undoes everything created so
				// far and aborts the paste.
				for (Map.Entry<String, ListMap<IModuleData, INewIDReceiver>> entry : map_typeID_idReceiverMapping.entrySet()) {
					// generate new IDs for each structured item type
					IModuleDataTypeDescription typeDescription = modelController.getDataTypesHelper().getTypeDescription(entry.getKey());
					try {
						modelController.generateNewIDs(entry.getValue(), typeDescription, 0, true, false);
					} catch (EXCockpitLockDenied e) {
						modelController.undoItemCreation(createdItemsSet, createdLinksSet);
						hasBeenAborted[0] = true;
						return;
					}
				}

				// this happens after the IDs have been created
				for (String typeID : modifiedItems.keySet()) {
					// Modification notices are sent per type after ID generation, so listeners see
					// the final IDs and names.
					Set<IModuleData> refreshedItemsOfType = modifiedItems.get(typeID);
					modelController.itemPropertiesModified(refreshedItemsOfType.toArray(new IModuleData[refreshedItemsOfType.size()]), null);
				}

				// The placeholder map is cleared only at the end of a paste that got this far.
				clearTemporaryRemovedIDsMap();

				// Files come after IDs and names, and the subclass hook runs last inside the
				// transaction.
				handlePasteOfFileCustomProperties(createdItemsSet, tempFileDescriptors, modelController, shell);
				customPasteOperations(newParent, rootItems, items, links, mdLinksToContext, loLinksToContext, contextItems, linksToCopiedContext, uidMap, modelController);
			}

		});

		// return null if pasting has been aborted
		if (!hasBeenAborted[0]) {
			// null tells callers the paste was aborted and rolled back; otherwise the pasted root
			// items are returned.
			return copies;
		} else {
			return null;
		}
	}

	private static void handlePasteOfFileCustomProperties(Collection<IModuleData> items, Collection<EOTemporaryFileForCopyAndPaste> tempFileDescriptors, IModelController modelController,
			Shell shell) {
		// The descriptors exported at copy time are looked up by file UID alone, ignoring their
		// project UID, so files copied in another project are found.
		IFilesManager fileManager = ((ProjectAgent) modelController.getProjectAgent()).getFilesManager();

		// set of the temporary file descriptors, compared without their project UID
		ISet_<EOTemporaryFileForCopyAndPaste> tempFileDescriptors_withHasherWithoutProjectUID = new HashSet_<EOTemporaryFileForCopyAndPaste>(tempFileDescriptors,
				new IHasher_<EOTemporaryFileForCopyAndPaste>() {// use of EOTemporaryFileForCopyAndPaste.equalsWithoutProjectUID(EOTemporaryFileForCopyAndPaste)

					@Override
					public int getHashCode(EOTemporaryFileForCopyAndPaste object) {
						return object.hashCodeWithoutProjectUID();
					}

					@Override
					public boolean isEqual(EOTemporaryFileForCopyAndPaste object1, EOTemporaryFileForCopyAndPaste object2) {
						return object1.equalsWithoutProjectUID(object2);
					}

				});

		// A fresh type-to-file-attribute cache is built here from the target project, independent
		// of the one used at copy time.
		SetMap<String, IAttributeType> map_cockpitTypeID_customPropertyTypes = new SetMap<String, IAttributeType>();
		boolean anyFilesCouldNotBeCopied = false;

		for (IModuleData item : items) {
			if (!map_cockpitTypeID_customPropertyTypes.containsKey(item.getTypeID())) {
				findFileCustomProperties(item.getTypeID(), modelController, map_cockpitTypeID_customPropertyTypes);
			}

			Collection<IAttributeType> fileCustomPropertyTypes = map_cockpitTypeID_customPropertyTypes.get(item.getTypeID());
			for (IAttributeType fileCustomPropertyType : fileCustomPropertyTypes) {
				IDataTypeWithFile fileCustomPropertyTypeDataType = (IDataTypeWithFile) fileCustomPropertyType.getDataType();

				IAttribute fileCustomProperty = item.getCustomAttribute(fileCustomPropertyType);
				FileID fileDescriptor = null;
				if (fileCustomProperty != null) {
					fileDescriptor = (FileID) fileCustomProperty.getAttributeValue();
				}
				// Any stored value, NO_FILE included, gets an attribute rewritten here; without a
				// matching existing temp file it becomes NO_FILE.
				if (fileDescriptor != null) {
					// set the file
					FileID newFileID = FileID.NO_FILE;
					// The lookup key carries only the file UID; the hasher above ignores its
					// project UID.
					EOTemporaryFileForCopyAndPaste tempFileDescriptorKey = new EOTemporaryFileForCopyAndPaste(null, fileDescriptor.getFileUID(), ""); //$NON-NLS-1$
					EOTemporaryFileForCopyAndPaste tempFileDescriptor = tempFileDescriptors_withHasherWithoutProjectUID.get(tempFileDescriptorKey);
					if (tempFileDescriptor != null) {
						File file = new File(tempFileDescriptor.getTemporaryFile());
						if (file.exists()) {
							IStreamResource fileResource = new FileResourceWithOverwrittenName(file, tempFileDescriptor.getOriginalFileName());
							try {
								// The temporary file is loaded under its original file name; a
								// failure is only flagged, so the remaining attributes are still
								// processed.
								newFileID = fileManager.loadFileIntoTemporaryStorage(fileResource);
							} catch (JvmExternalResourceInteractionException jeriE) {
								anyFilesCouldNotBeCopied = true;
							}
						}
					}
					CustomModuleAttribute newFileCustomProperty = new CustomModuleAttribute(fileCustomPropertyType.getAttributeTypeID(), newFileID);
					// The data type is told the new file ID is in use before the attribute is set
					// on the item.
					fileCustomPropertyTypeDataType.notifyAboutValueBeeingInUse(newFileID);
					item.setCustomAttribute(fileCustomPropertyType, newFileCustomProperty);

					// remove the file from the temporary storage again
					if (tempFileDescriptor != null && !newFileID.equals(FileID.NO_FILE)) {
						fileManager.removeFileFromTemporaryStorage(newFileID);
					}
				}
			}
		}

		// One warning covers all files that failed to load, shown after every item has been
		// processed.
		if (anyFilesCouldNotBeCopied) {
			MessageDialog.openWarning(shell, Messages.getString("AbstractCopyManager.Error.FileCustomProperties.Title"), //$NON-NLS-1$
					Messages.getString("AbstractCopyManager.Error.FileCustomProperties.Message")); //$NON-NLS-1$
		}
	}


	// --------------------
	// functions that handle ID creation

	private final Map<KeyUID, String> map_uid_temporarilyRemovedID = new HashMap<KeyUID, String>();

	/**
	 * The removed IDs live in an instance map keyed by item UID, so the placeholder and restore
	 * steps must happen within one paste on the same manager; items of a type without an ID
	 * attribute are left untouched.
	 */
	private void setTemporaryDummyID(IModuleData item) {
		String idAttributeID = item.getTypeDescription().getIDAttribute();
		if (idAttributeID != null) {
			String currentID = item.getAttribute(idAttributeID).getUniqueStringRepresentation();
			this.map_uid_temporarilyRemovedID.put(new KeyUID(item), currentID);
			item.getAttribute(idAttributeID).setValueViaUniqueStringRepresentation(TEMPORARY_DUMMY_ID_FOR_COPIED_ITEMS);
		}
	}

	private void restoreTemporarilyRemovedID(IModuleData item) {
		String idAttributeID = item.getTypeDescription().getIDAttribute();
		if (idAttributeID != null) {
			// An item with no recorded ID has its ID attribute set to an empty string instead of
			// keeping the placeholder.
			String oldID = this.map_uid_temporarilyRemovedID.get(new KeyUID(item));
			if (oldID != null) {
				item.getAttribute(idAttributeID).setValueViaUniqueStringRepresentation(oldID);
			} else {
				item.getAttribute(idAttributeID).setValueViaUniqueStringRepresentation(""); //$NON-NLS-1$
			}
		}
	}

	private void clearTemporaryRemovedIDsMap() {
		// Emptying the map keeps IDs recorded by one paste out of the next.
		this.map_uid_temporarilyRemovedID.clear();
	}


	// --------------------
	// utility functions

	private static void sortDataToBeCopied(List<IModuleData> dataToBeCopied, IModelController modelController) {
		// The tree viewer's natural-order comparator is used, so copies follow the order in which
		// items are displayed.
		Comparator<IModuleData> naturalOrderComparator = StandardTreeDataViewSorter.getComparatorForNaturalOrder(modelController);
		Collections.sort(dataToBeCopied, naturalOrderComparator);
	}

	/**
	 * Every copied item carries this same placeholder in its ID attribute between being added and
	 * the ID pass in pasteData.
	 */
	private static final String TEMPORARY_DUMMY_ID_FOR_COPIED_ITEMS = "$$TEMPORARY_DUMMY_ID_FOR_COPIED_ITEMS$$" + //$NON-NLS-1$
			"==";  //$NON-NLS-1$
}
