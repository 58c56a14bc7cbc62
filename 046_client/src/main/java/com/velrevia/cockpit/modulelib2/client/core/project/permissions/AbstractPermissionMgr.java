/*
 * Answers whether the user may edit, create, delete or link module data, and applies permission
 * changes for operands. After construct, initialise must run before any check, because it builds
 * from the provider's templates a map from affected data type ID to the operation types defined
 * for it. The project's permission checker is consulted only when this map defines a permission
 * for the item type or attribute; with none defined, editing is allowed. Operand changes are
 * queued on the project's permission modification agent and then committed, and commit failures
 * are logged rather than thrown.
 */
package com.velrevia.cockpit.modulelib2.client.core.project.permissions;

import com.velrevia.cockpit.client.base.datamanager.PropertyChangesManager;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.IParentOperandTree;
import com.velrevia.cockpit.frame.client.project.modules.IModuleProjectAgent;
import com.velrevia.cockpit.frame.client.project.modules.permissionproviders.IPermissionOperandTreeContentProvider;
import com.velrevia.cockpit.frame.shared.IPermissionOperand;
import com.velrevia.cockpit.modulelib2.client.Messages;
import com.velrevia.cockpit.modulelib2.client.core.project.AbstractDataMgr;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

public abstract class AbstractPermissionMgr {
	private static final ILogger logger = Logger.getLogger(AbstractPermissionMgr.class);

	/**
	 * Operation type names matched against the templates' operation descriptions. mayEditAttribute
	 * looks for ModifyAllAttributes and ModifyAttribute, and mayEditItemStructurally looks for
	 * Modify.
	 */
	public static final String OPERATION_TYPE_CREATE = "Create";
	public static final String OPERATION_TYPE_MODIFY = "Modify";
	public static final String OPERATION_TYPE_DELETE = "Delete";
	public static final String OPERATION_TYPE_MODIFYALLATTRIBUTES = "ModifyAllAttributes";
	public static final String OPERATION_TYPE_LINKTOMODELELEMENT = "LinkToModelElement";
	public static final String OPERATION_TYPE_LINKTOMODULEDATAELELEMENT = "LinkToModuleDataElement";
	public static final String OPERATION_TYPE_MODIFYATTRIBUTE = "ModifyAttribute";

	private AbstractPermissionTemplateProvider permissionTemplateProvider;
	private IModuleProjectAgent projectAgent;
	private AbstractDataMgr dataMgr;

	/**
	 * A key is either a bare type ID or a type-plus-attribute key built by
	 * createOperationsAffectedItemIDForAttribute, and each value set holds an operation type at
	 * most once. The map is null until initialise runs.
	 */
	private Map<String, Collection<String>> definedPermissionMap_operationsAffectedDataType_operationTypes;

	public void construct(final PropertyChangesManager propertyChangesManager_process, final AbstractPermissionTemplateProvider permissionTemplateProvider_, final IModuleProjectAgent projectP,
			final AbstractDataMgr dataMgrP) {

		// Only stores references; the permission map is built later, by initialise.
		this.permissionTemplateProvider = permissionTemplateProvider_;
		this.projectAgent = projectP;
		this.dataMgr = dataMgrP;
	}

	public void initialise() {
		createPermissionDefinitionMaps();
	}

	private void createPermissionDefinitionMaps() {
		this.definedPermissionMap_operationsAffectedDataType_operationTypes = new HashMap<String, Collection<String>>();

		for (final ModulePermissionTemplate template : permissionTemplateProvider.getTemplates((IFrameProjectAgent) projectAgent)) {
			for (final PermissionOperationDescription opDescription : template.getOperationDescriptions()) {
				// The set is created the first time a data type appears, so templates sharing a
				// type merge their operations. For example, two templates giving type T the
				// operations Create and Modify produce T -> {Create, Modify}.
				if ((definedPermissionMap_operationsAffectedDataType_operationTypes.get(opDescription.getOperationsAffectedDataType()) == null)) {
					definedPermissionMap_operationsAffectedDataType_operationTypes.put(opDescription.getOperationsAffectedDataType(), new HashSet<String>());
				}

				definedPermissionMap_operationsAffectedDataType_operationTypes.get(opDescription.getOperationsAffectedDataType()).add(opDescription.getOperationType());
			}
		}
	}

	public final void showNoPermissionMsg(final Shell shell) {
		assert shell != null;
		// Title and text come from the message bundle. The two message parts are joined without a
		// separator, and the dialog has a single OK button, selected by default.
		final MessageDialog mDialog = new MessageDialog(shell,
				Messages.getString("AbstractPermissionMgr.Title"), //$NON-NLS-1$
				null, Messages.getString("AbstractPermissionMgr.Msg1") + Messages.getString("AbstractPermissionMgr.Msg2"), //$NON-NLS-1$ //$NON-NLS-2$
				MessageDialog.WARNING, new String[] { IDialogConstants.OK_LABEL }, 0);
		mDialog.open();
	}

	public final void addStandardPermissions(final IPermissionOperand operand) {
		// The creation is queued and then committed. A failing commit is logged and swallowed, so
		// callers get no sign that it failed.
		getProjectAgent().getPermissionModificationAgent().permissionOperandCreated(operand);
		try {
			getProjectAgent().getPermissionModificationAgent().commit();
		}
		catch (final Throwable ta) {
			logger.error(("ModuleLib.PermissionMgr.addStandardPermissions() - could not add standard permissions for operand:"
					+ operand.getPermissionOperandType() + " - " + operand.getPermissionOperandDisplayName()), ta); //$NON-NLS-1$
		}
	}

	public final void clearPermissions(final IPermissionOperand operand) {
		assert operand != null;

		getProjectAgent().getPermissionModificationAgent().permissionOperandRemoved(operand);
		try {
			getProjectAgent().getPermissionModificationAgent().commit();
		}
		catch (final Throwable ta) {
			logger.error(("ModuleLib.PermissionMgr.clearPermissions() - could not remove permissions for operand:"
					+ operand.getPermissionOperandType() + " - " + operand.getPermissionOperandDisplayName()), ta); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	public final void clearPermissions(final Collection<? extends IPermissionOperand> permissionOperands) {
		assert permissionOperands != null;
		for (final IPermissionOperand operand : permissionOperands) {
			// All removals are queued before a single commit, so a batch needs one commit and a
			// failure is logged once for the whole batch.
			getProjectAgent().getPermissionModificationAgent().permissionOperandRemoved(operand);
		}
		try {
			getProjectAgent().getPermissionModificationAgent().commit();
		}
		catch (final Throwable ta) {
			logger.error("ModuleLib.PermissionMgr.clearPermissions() - could not remove permissions.", ta); //$NON-NLS-1$
		}
	}

	public boolean mayEditAttribute(final IModuleData moduleData, final IModuleData parent, final IAttributeType type) {
		// Each public overload passes either a fixed attribute name or a custom attribute type and
		// leaves the other null.
		return mayEditAttribute(moduleData, parent, null, type);
	}

	public boolean mayEditAttribute(final IModuleData moduleData, final String attributeType) {
		return mayEditAttribute(moduleData, null, attributeType, null);
	}

	public boolean mayEditAttribute(final IModuleData moduleData, final IModuleData parent, final String attributeType) {
		return mayEditAttribute(moduleData, parent, attributeType, null);
	}

	private boolean mayEditAttribute(final IModuleData moduleData, final IModuleData parent, final String fixAttributeType, final IAttributeType customAttributeType) {
		final Collection<String> permissionsForItem = definedPermissionMap_operationsAffectedDataType_operationTypes
				.get(moduleData.getTypeID());
		// When a fixed attribute name is given, it is used instead of the custom type's ID.
		final String attributeTypeID = fixAttributeType != null ? fixAttributeType : customAttributeType.getAttributeTypeID().getUID();
		final Collection<String> permissionsForAttribute = definedPermissionMap_operationsAffectedDataType_operationTypes
				.get(createOperationsAffectedItemIDForAttribute(moduleData.getTypeID(), attributeTypeID));

		// A permission counts as defined when the item type carries ModifyAllAttributes or the
		// type-plus-attribute key carries ModifyAttribute. Example: with type T, attribute A and
		// map {T--A: {ModifyAttribute}}, it is defined and the checker decides; with an empty map,
		// the method returns true without asking the checker.
		boolean permissionDefined = ((permissionsForItem != null) && permissionsForItem.contains(OPERATION_TYPE_MODIFYALLATTRIBUTES))
				|| ((permissionsForAttribute != null) && permissionsForAttribute.contains(OPERATION_TYPE_MODIFYATTRIBUTE));

		boolean permissionGranted = false;
		if (permissionDefined) {
			// with fix attribute type
			if (fixAttributeType != null) {
				permissionGranted = projectAgent.getModulePermissionChecker().hasAttributeModificationPermission(
						fixAttributeType, getParentOperandTree(moduleData, parent),
						moduleData.getModuleDataTypeDescriptionForFrame());
			}
			// with custom attribute type
			else if (customAttributeType != null) {
				permissionGranted = projectAgent.getModulePermissionChecker().hasAttributeModificationPermission(
						customAttributeType, getParentOperandTree(moduleData, parent), true);
			}
		}
		// The result is false only when a permission is defined and the checker refused it.
		boolean mayEditAttribute = !permissionDefined || permissionGranted;
		return mayEditAttribute;
	}

	/**
	 * The base operand is searched above the given parent first, then above the item itself if it exists; without a parent
	 * the tree root is used as a last resort.
	 */
	public IParentOperandTree getParentOperandTree(final IModuleData moduleData, final IModuleData parent) {
		return new IParentOperandTree() {
			private IPermissionOperandTreeContentProvider contentProvider;

			@Override
			public IPermissionOperand getBaseOperand() {
				// The provider is fetched on each getBaseOperand call and kept in the field that
				// getParent reads, so getBaseOperand must run before getParent.
				contentProvider = permissionTemplateProvider.getTreeContentProvider(projectAgent);

				if (moduleData instanceof IPermissionOperand) {
					// The item is its own base only when it is itself an operand and already
					// exists in the data manager.
					if (dataMgr.itemExists(moduleData.getUID(), moduleData.getTypeID())) {
						return (IPermissionOperand) moduleData;
					}
				}
				IModuleData base = parent;
				while ((base != null) && (!(base instanceof IPermissionOperand))) {
					base = dataMgr.getModelController().getParent(base);
				}
				if (base != null) {
					return (IPermissionOperand) base;
				}

				if (dataMgr.itemExists(moduleData.getUID(), moduleData.getTypeID())) {
					base = moduleData;
					while ((base != null) && (!(base instanceof IPermissionOperand))) {
						base = dataMgr.getModelController().getParent(base);
					}
					if (base != null) {
						return (IPermissionOperand) base;
					}
				}
				if (parent == null) {
					return contentProvider.getTreeRootNode();
				}
				// Reached when a parent was given but neither parent chain led to an operand.
				return null;
			}

			@Override
			public IPermissionOperand getParent(final IPermissionOperand childOperand) {
				return contentProvider.getParent(childOperand);
			}
		};
	}

	@Deprecated
	protected boolean mayEditItemStructurally(final IModuleData moduleData) {
		// Types without a Modify permission are allowed. Otherwise the nearest operand above the
		// item is found, stepping one level up if that operand is the item itself. It is passed on
		// as the parent when it is module data, and null is passed otherwise.
		final Collection<String> permissionsForItem = definedPermissionMap_operationsAffectedDataType_operationTypes
				.get(moduleData.getTypeID());
		if ((permissionsForItem != null) && permissionsForItem.contains(OPERATION_TYPE_MODIFY)) {
			final IParentOperandTree operandTree = getParentOperandTree(moduleData, null);
			IPermissionOperand permissionParent = operandTree.getBaseOperand();
			if (moduleData.equals(permissionParent)) {
				permissionParent = operandTree.getParent(permissionParent);
			}
			if (permissionParent instanceof IModuleData) {
				return mayEditItemStructurally(moduleData, (IModuleData) permissionParent);
			}
			return mayEditItemStructurally(moduleData, null);
		}
		return true;
	}

	public abstract boolean mayEditItemStructurally(IModuleData moduleData, IModuleData parent);

	public abstract boolean mayCreateChildren(IModuleData moduleData, String childTypeID);

	public abstract boolean mayDeleteItem(IModuleData moduleData);

	public final boolean mayLinkItemToPlanElement(final IModuleData item) {
		// The item's own type ID is used as the link type ID.
		return mayLinkItemToPlanElement(item.getTypeID(), item);
	}

	public abstract boolean mayLinkItemToPlanElement(String linkTypeID, IModuleData item);

	public boolean mayLinkItem(final IModuleData item, final String relationLinkTypeID, final int relationContributionToMove) {
		assert false;
		return mayEditItemStructurally(item, dataMgr.getParent(item));
	}

	protected final AbstractDataMgr getDataMgr() {
		return dataMgr;
	}

	protected final IModuleProjectAgent getProjectAgent() {
		return projectAgent;
	}

	public static String createOperationsAffectedItemIDForAttribute(final String cockpitTypeID, final String attributeID) {
		// Example: type ID T with attribute ID A gives T--A, the key form stored in the permission
		// map.
		return cockpitTypeID + "--" + attributeID;
	}

	public static String createFIXME(final String... p) {
		final StringBuilder sb = new StringBuilder("FIXME");
		for (final String s : p) {
			sb.append("--");
			sb.append(s);
		}
		return sb.toString();
	}

	public void projectClosed() {
	}
}
