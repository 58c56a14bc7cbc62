/*
 * Adapts one module's data of a single data type to the frame's data manager interface, mostly by
 * forwarding each call to the module facade taken from ModuleInformation. It answers only for the
 * data type ID given at construction and uses the module name as its own name. It reports local
 * changes from two places, the facade and the project's module link manager. Parent and child
 * lookups translate between the facade, which uses null for the top level, and the frame, which
 * uses the project from the project meta data manager as its root. The initialization hooks and
 * modification callbacks do nothing, so the order in which they are called does not matter here.
 */
package com.velrevia.cockpit.frame.client.project.modules;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.DataLabelProviderAdapter;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.EXCorruptProjectData;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IDataLabelProvider;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ILocalModificationContainer;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.project.IFrameDataManager;
import com.velrevia.cockpit.frame.client.project.IFrameDataManagerAdministrator;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeOwnerRW;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.framedata.IFrameDataRW;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.framedata.datamanager.IFrameDataFactory;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.locking.EXNoLock;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.ServerDataContainer;
import com.velrevia.cockpit.frame.shared.message.EOCockpitProjectData;
import com.velrevia.cockpit.frame.shared.message.EOFrameDataModification;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOFrameData;
import com.velrevia.cockpit.interFace.ICockpitProjectData;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ModuleDataManager implements IFrameDataManager {

	/**
	 * Source of the module facade; every forwarding method calls getModuleFacade() again instead
	 * of keeping the facade in a field.
	 */
	private final ModuleInformation module;
	/**
	 * The one data type this manager handles; handlesDataType compares against it and
	 * getCockpitProjectData passes it to the facade.
	 */
	private final String dataTypeID;
	/**
	 * Supplies the module link manager for hasLocalModifications and the project root used by both
	 * getParent overloads and by getChildren.
	 */
	private final IFrameProjectAgent projectAgent;
	/**
	 * Null until the first getDataLabelProvider call, then holds the adapter that every later call
	 * reuses.
	 */
	private IDataLabelProvider dataLabelProvider;

	public ModuleDataManager(final ModuleInformation module, final String dataTypeID, final IFrameProjectAgent projectAgent) {
		this.module = module;
		this.dataTypeID = dataTypeID;
		this.projectAgent = projectAgent;
	}

	@Override
	public void initializeBeforePermissionsCheck(final IFrameDataManagerAdministrator dataManagerAdministrator, final ServerDataContainer serverDataContainer)
			throws EXCorruptProjectData {
		// nothing to do here
	}

	@Override
	public void initializeAfterPermissionsCheck(final IFrameDataManagerAdministrator dataManagerAdministrator, final ServerDataContainer serverDataContainer)
			throws EXCorruptProjectData {
		// nothing to do
	}

	@Override
	public void finishInitialization(final IFrameDataManagerAdministrator dataManagerAdministrator, final ServerDataContainer serverDataContainer) {
		// nothing to do.
	}

	@Override
	public String getLocalizedManagerName() {
		return module.getModuleName();
	}

	@Override
	public void discardLocalModifications() {
		// Only the facade is told to discard; this method does not reset the link manager state
		// that hasLocalModifications also checks.
		module.getModuleFacade().discardLocalModifications1();
	}

	@Override
	public boolean hasLocalModifications() {
		// True if either source reports changes: the facade for this project, or the link manager
		// for project-wide changes keyed by this module's ID. The facade is asked first and ||
		// short-circuits, so the link manager is queried only when the facade reports no changes.
		if (module.getModuleFacade().hasChangesForProject() || projectAgent.getModuleLinkManager().hasProjectWideChangesForModule(module.getModuleID())) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean handlesDataType(final String cockpitDataTypeID) {
		// The match is exact and case-sensitive; equals is called on the argument, so a null ID
		// throws NullPointerException instead of returning false.
		return cockpitDataTypeID.equals(dataTypeID);
	}

	@Override
	public boolean itemExistsOnServer(final String cockpitDataUID) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ICockpitProjectData getCockpitProjectData(final String cockpitDataUID) {
		// Passes this manager's fixed data type ID along with the UID, so callers only need to
		// supply the UID.
		return module.getModuleFacade().getCockpitProjectData(dataTypeID, cockpitDataUID);
	}

	@Override
	public IDataLabelProvider getDataLabelProvider() {
		// The facade's label provider is wrapped once; later calls return the same adapter, even
		// if the facade would now return a different provider.
		if (dataLabelProvider == null) {
			dataLabelProvider = new DataLabelProviderAdapter(module.getModuleFacade().getDataLabelProvider());
		}
		return dataLabelProvider;
	}

	@Override
	public ILocalModificationContainer[] getLocalModifications(final boolean forOutgoingLinkMD) {
		// Always returns a one-element array holding whatever the facade returns for the flag, so
		// callers see a single container, which is null if the facade returns null.
		return new ILocalModificationContainer[] { module.getModuleFacade().getLocalModification(forOutgoingLinkMD) };
	}

	@Override
	public Map<IAttributeTypeDataType, Collection<IAttribute>> getAllAttributesOfType(final Class<? extends IAttributeTypeDataType> dataTypeClazz) {
		return module.getModuleFacade().getAllAttributesOfType(dataTypeClazz);
	}

	@Override
	public Collection<IAttributeType> getAllAttributeTypes(final Class<? extends IAttributeTypeDataType> dataTypeClass) {
		return module.getModuleFacade().getAllAttributeTypes(dataTypeClass);
	}

	@Override
	public void requestDataDeletePermission(final IAttributeOwner data, final ILocksAndPermissionsTransactionController rpProvider) {
		rpProvider.addLockModificationProblem(new ModificationProblem("not implemented", "not implemented"));
	}

	@Override
	public void deleteData(final ILocksAndPermissionsTransactionController transactionController) throws EXNoPermission {
		throw new UnsupportedOperationException();
	}

	@Override
	public void applySynchronousModification(final EOFrameDataModification<? extends EOCockpitProjectData> frameDataModification) {
		// nothing to do
	}

	@Override
	public void applyAsynchronousModifications(final EOFrameDataModification<? extends EOCockpitProjectData> frameDataModification) {
		// nothing to do
	}

	@Override
	public Collection<? extends IAttributeOwner> getData() {
		throw new UnsupportedOperationException();
	}

	@Override
	public IAttributeOwner getParent(final IAttributeOwner child) {
		// The facade returns null for top-level elements; that null is replaced by the project, so
		// for an element X that the facade places at the top level, getParent(X) returns the
		// project P rather than null.
		IAttributeOwner parent = module.getModuleFacade().getParent(child);
		if (parent == null) {
			parent = projectAgent.getProjectMetaDataManager().getProject();
		}
		return parent;
	}

	@Override
	public Collection<? extends IAttributeOwner> getChildren(final IAttributeOwner parent) {
		Collection<IAttributeOwner> children;
		// The project is the frame's root, but the facade works with null for its top level, so a
		// request for the project's children is passed on as getChildren(null). A null parent
		// fails this equals test and reaches the facade as null as well, which gives the same
		// top-level request.
		if (projectAgent.getProjectMetaDataManager().getProject().equals(parent)) {
			children = module.getModuleFacade().getChildren(null);
		} else {
			children = module.getModuleFacade().getChildren(parent);
		}
		// A null from the facade becomes an empty immutable list, so callers can iterate over the
		// result without checking for null.
		return children != null ? children : Collections.emptyList();
	}

	@Override
	public void requestAddPermission(final String type, final ObjectTypeCategoryID typeCategoryID, final Collection<IAttribute> attributeValues, final IAttributeOwner parentDataElement,
			final boolean parentIsAlsoNew, final ILocksAndPermissionsTransactionController transactionController) {
		transactionController.addLockModificationProblem(new ModificationProblem("Functionality is not implemented.", "Can not add data."));
	}

	@Override
	public Collection<? extends IAttributeOwner> addData(final ILocksAndPermissionsTransactionController transactionController) throws EXNoPermission {
		throw new EXNoPermission("Permission was not requested!");
	}

	@Override
	public boolean managesChildrenForType(final String chilDataTypeID) {
		// Returns false for every child type ID, so this manager claims no child types.
		return false;
	}

	@Override
	public void requestMovePermission(final IAttributeOwner dataToMove, final IAttributeOwner parent, final ILocksAndPermissionsTransactionController rpProvider) {
		rpProvider.addLockModificationProblem(new ModificationProblem("Functionality is not implemented.", "Can not move data."));
	}

	@Override
	public void moveData(final ILocksAndPermissionsTransactionController transactionController) throws EXNoPermission, EXNoLock {
		throw new EXNoPermission("Permission was not requested!");
	}

	@Override
	public void dataModified(final IAttributeOwner modifiedData) {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<IFrameDataRW> importDataFromEO(final List<EOFrameData> frameDataEOs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isLocallyModified(final String dataUID) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isLocallyAdded(final String dataUID) {
		throw new UnsupportedOperationException();
	}

	@Override
	public IFrameDataFactory getDataFactory() {
		throw new UnsupportedOperationException();
	}

	@Override
	public IAttributeOwner getServerState(final String dataUID) {
		throw new UnsupportedOperationException();
	}

	public IAttributeOwner getAttributeOwner(final ICockpitProjectData data) {
		// Maps a cockpit project data object to its attribute owner through the facade; no
		// fallback is applied if the facade returns null.
		return module.getModuleFacade().getAttributeOwner(data);
	}

	public IAttributeOwner getParent(final ICockpitProjectData child) {
		// Applies the same project fallback as getParent(IAttributeOwner), but for
		// ICockpitProjectData. The overload is chosen by the argument's static type, so passing an
		// object whose static type implements both interfaces is ambiguous and needs a cast.
		IAttributeOwner parent = module.getModuleFacade().getParent(child);
		if (parent == null) {
			parent = projectAgent.getProjectMetaDataManager().getProject();
		}
		return parent;
	}

	@Override
	public void visitAllAttributeOwnerRWs(final IAttributeOwnerRW.IVisitor visitor) {
		module.getModuleFacade().visitAllAttributeOwnerRWs(visitor);
	}

	@Override
	public IAttributeTypesProvider getAttributeTypesProvider() {
		throw new UnsupportedOperationException();
	}

}
