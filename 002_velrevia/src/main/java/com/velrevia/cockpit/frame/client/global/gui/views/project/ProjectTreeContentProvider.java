/*
 * Supplies both the structure and the labels of a JFace project tree. Server connections sit at
 * the top with their configured projects below them. Each opened project shows the children of its
 * root section, plus, where allowed or needed, a stakeholder branch, report template folders and a
 * branch of local modifications. getChildren, getParent and hasChildren each test the node's
 * runtime type in a fixed instanceof order, so for objects implementing several interfaces the
 * earliest branch wins. Icons for fixed keys, plan types and construction element types come from
 * one lazily built static cache that all instances share.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.project;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAddedItem;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ICockpitDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IDeletedItem;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ILocalModificationContainer;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IModifiedItem;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholder;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholderRole;
import com.velrevia.cockpit.frame.client.global.ExtensionMgr;
import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.Icons;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.views.linkview.ModuleLinkViewContribution;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeShowReportTree;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeShowStakeholderTree;
import com.velrevia.cockpit.frame.client.project.ICockpitProject;
import com.velrevia.cockpit.frame.client.project.IFrameDataManager;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.IFrameSectionManager;
import com.velrevia.cockpit.frame.client.project.IFrameStakeholderManager;
import com.velrevia.cockpit.frame.client.project.IFrameUniqueElementManager;
import com.velrevia.cockpit.frame.client.project.ModificationRootItem;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.categories.ObjectTypeCategoryIconProvider;
import com.velrevia.cockpit.frame.client.project.core.constructionelements.IConstructionElementTypeDescription;
import com.velrevia.cockpit.frame.client.project.core.framedata.AbstractFrameData;
import com.velrevia.cockpit.frame.client.project.core.framedata.FrameDataTypes;
import com.velrevia.cockpit.frame.client.project.core.reporttemplates.IReportTemplateFolderRW;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.ISection;
import com.velrevia.cockpit.frame.client.project.core.stakeholders.RoleList;
import com.velrevia.cockpit.frame.client.project.core.stakeholders.StakeholderList;
import com.velrevia.cockpit.frame.client.project.core.stakeholders.StakeholderManager;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.UniqueElementMgr;
import com.velrevia.cockpit.frame.client.project.modifications.IChangedItemWithImageAndLabel;
import com.velrevia.cockpit.frame.client.project.modules.ModuleController;
import com.velrevia.cockpit.frame.client.project.offlinemode.OfflineProjectProperties;
import com.velrevia.cockpit.frame.client.project.offlinemode.exceptions.EXOfflineDataNotAvailable;
import com.velrevia.cockpit.frame.shared.message.FrameDataTypeIDs;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidAttributeType;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.eclipse.gui.viewers.ICachedItem;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.planagent.controllinginterface.planagent.plugin.PlanAgentExtensionMgr;
import com.velrevia.planagent.controllinginterface.planagent.plugin.PlanTypeDescription;

import de.welreren.psc.client.communication.ServerConnection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Image;

/**
 * Implements both provider interfaces so one instance can serve a viewer as content and label
 * provider. The listener methods are empty, so this class never notifies viewers that labels
 * changed; views must refresh themselves.
 */
public class ProjectTreeContentProvider implements ITreeContentProvider, ILabelProvider {

	/**
	 * Shared by all instances; used when no image is found for a node and when offline project
	 * properties cannot be read.
	 */
	private static final ILogger logger = Logger.getLogger(ProjectTreeContentProvider.class);

	/**
	 * Fallback entry in the image cache: getImage(String) returns this image for any key without
	 * its own entry, such as a plan type ID that was not registered when the cache was built.
	 */
	private static final String KEY_UNKNOWN_ICON = "unknownIcon"; //$NON-NLS-1$
	/**
	 * Public so other classes can ask getImage(String) for the server icons;
	 * getImage_staticGeneral picks one of these two by ServerConnection.isConnected.
	 */
	public static final String KEY_SERVER_CONNECTED = "frame.serverconnected"; //$NON-NLS-1$
	public static final String KEY_SERVER_DISCONNECTED = "frame.serverdisconnected"; //$NON-NLS-1$
	private static final String KEY_SECTION = "frame.section"; //$NON-NLS-1$
	private static final String KEY_OPENED_PROJECT = "frame.openedproject"; //$NON-NLS-1$
	private static final String KEY_CLOSED_PROJECT = "frame.closedproject"; //$NON-NLS-1$
	private static final String KEY_OPENED_OFFLINE_PROJECT = "frame.openofflineproject"; //$NON-NLS-1$
	private static final String KEY_CLOSED_OFFLINE_PROJECT = "frame.closeofflineproject"; //$NON-NLS-1$
	private static final String KEY_UNIQUE_ELEMENT = "frame.uniqueelement"; //$NON-NLS-1$
	private static final String KEY_MODULE_DATA = "frame.moduledata"; //$NON-NLS-1$
	private static final String KEY_STAKEHOLDER_MGR = "frame.stakeholdermanager"; //$NON-NLS-1$
	private static final String KEY_STAKEHOLDER = "frame.stakeholder"; //$NON-NLS-1$
	private static final String KEY_STAKEHOLER_ROLE = "farme.stakeholderrole"; //$NON-NLS-1$

	/**
	 * Keys for the three group nodes under a modification container, which are the raw
	 * IAddedItem[], IModifiedItem[] and IDeletedItem[] arrays.
	 */
	private static final String KEY_ADDED_ITEMS = "frame.addedItem"; //$NON-NLS-1$
	private static final String KEY_MODIFIED_ITEMS = "frame.modifiedItems"; //$NON-NLS-1$
	private static final String KEY_DELETED_ITEMS = "frame.deletedItems"; //$NON-NLS-1$

	/**
	 * Built once by getImageCache and shared by every instance. Keys mix the KEY_ constants with
	 * plan type IDs and construction element type IDs, so a later put with an equal ID would
	 * overwrite an earlier entry.
	 */
	private static Map<String, Image> images;

	/**
	 * May be null; only getImage_staticGeneral reads it, and only for elements that none of its
	 * type checks recognise.
	 */
	private final ModuleLinkViewContribution moduleLinkViewContribution;

	/**
	 * Builds the cache on first use and returns the same map afterwards. It is synchronized so two
	 * threads asking at once cannot both build and publish a map. Plan types and construction
	 * element types are read from their registries only at that moment. Types missing from those
	 * lists later get the unknown icon through getImage(String).
	 */
	private static synchronized Map<String, Image> getImageCache() {

		if (images == null) {
			// The initial size is only a starting point; the HashMap grows as plan and element
			// types are added after the fixed entries.
			images = new HashMap<String, Image>(20, 0.5f);
			images.put(KEY_SECTION, Icons.getImageDescriptorForSection().createImage());
			images.put(KEY_OPENED_PROJECT, Icons.getImageDescriptorForProject("open").createImage()); //$NON-NLS-1$
			images.put(KEY_CLOSED_PROJECT, Icons.getImageDescriptorForProject("close").createImage()); //$NON-NLS-1$
			images.put(KEY_OPENED_OFFLINE_PROJECT, Icons.getImageDescriptorForProject("openoffline").createImage()); //$NON-NLS-1$
			images.put(KEY_CLOSED_OFFLINE_PROJECT, Icons.getImageDescriptorForProject("closeoffline").createImage()); //$NON-NLS-1$
			images.put(KEY_UNIQUE_ELEMENT, FramePlugin.getImageDescriptor("Unique-Element.gif").createImage()); //$NON-NLS-1$
			images.put(KEY_MODULE_DATA, FramePlugin.getImageDescriptor("ModuleData.gif").createImage()); //$NON-NLS-1$
			images.put(KEY_SERVER_CONNECTED, FramePlugin.getImageDescriptor("server_connected.gif").createImage()); //$NON-NLS-1$
			images.put(KEY_SERVER_DISCONNECTED, FramePlugin.getImageDescriptor("server_disconnected.gif").createImage()); //$NON-NLS-1$
			images.put(KEY_STAKEHOLER_ROLE, Icons.getImageDescriptorForStakeholderRole().createImage());
			images.put(KEY_STAKEHOLDER, Icons.getImageDescriptorForStakeholder().createImage());
			images.put(KEY_STAKEHOLDER_MGR, FramePlugin.getImageDescriptor("stakeholder.gif").createImage()); //$NON-NLS-1$
			images.put(KEY_ADDED_ITEMS, FramePlugin.getImageDescriptor("plus.gif").createImage()); //$NON-NLS-1$
			images.put(KEY_MODIFIED_ITEMS, FramePlugin.getImageDescriptor("editor_view.gif").createImage()); //$NON-NLS-1$
			images.put(KEY_DELETED_ITEMS, FramePlugin.getImageDescriptor("Delete.gif").createImage()); //$NON-NLS-1$

			// Must be present before any lookup can miss, because getImage(String) falls back to
			// this key.
			images.put(KEY_UNKNOWN_ICON, Icons.getUnknownImageDescriptor().createImage());

			// Plan type IDs become cache keys; getImage_staticGeneral later looks up IPlan nodes
			// by getPlantypeUID in this same map.
			List<PlanTypeDescription> planTypes = PlanAgentExtensionMgr.getDefault().getPlanTypeDescriptions();
			for (PlanTypeDescription planTypeDescription : planTypes) {
				images.put(planTypeDescription.getPlanTypeID(), Icons.getImageDescriptorForPlanType(planTypeDescription.getPlanTypeID()).createImage());
			}

			// Deprecated construction element types are included too, so elements of retired types
			// still get their own icon instead of the unknown one.
			Collection<IConstructionElementTypeDescription> constructionElementTypes = ExtensionMgr.getDefault().getCurrentAndDeprecatedConstructionElementTypes();
			for (IConstructionElementTypeDescription td : constructionElementTypes) {
				// Each icon is loaded from the URL in its type description and stored under the
				// type ID; getImage_staticGeneral looks up IUniqueElement nodes by
				// getElementTypeID in this map.
				Image image = ImageDescriptor.createFromURL(td.getIconURL()).createImage();
				images.put(td.getConstructionElementTypeID(), image);
			}
		}
		return images;
	}

	/**
	 * The contribution is only passed on to getImage_static; with null, module label providers are
	 * simply skipped.
	 */
	public ProjectTreeContentProvider(final ModuleLinkViewContribution _moduleLinkViewContribution) {
		this.moduleLinkViewContribution = _moduleLinkViewContribution;
	}

	/**
	 * Returns a node's children by testing its type in order; the first matching branch decides.
	 * Closed projects, plans and unrecognised types yield null, which getElements treats as no
	 * children.
	 */
	@Override
	public Object[] getChildren(final Object parentElement) {

		if (parentElement instanceof ServerConnection) {
			ServerConnection server = (ServerConnection) parentElement;
			// The list comes from the configured projects of the server ID; this branch does not
			// check whether the connection is up.
			return ProjectMgr.getProjectMgr().getConfiguredProjectsOfServer(server.getServerID()).toArray();
		}

		else if (parentElement instanceof IFrameProjectAgent) {
			IFrameProjectAgent projectAgent = (IFrameProjectAgent) parentElement;
			// A closed project returns null here and false from hasChildren, so it shows no expand
			// arrow.
			if (projectAgent.isOpened()) {

				// The root section itself is not shown; its children become the project's
				// first-level nodes.
				ISection rootSection = projectAgent.getFrameSectionManager().getRootSection();

				// Copied into a new ArrayList so the stakeholder, report and modification nodes
				// can be appended without changing the section manager's collection.
				Collection<Object> children = new ArrayList<Object>(projectAgent.getFrameSectionManager().getChildren(rootSection));

				// The stakeholder manager node appears only while the server license allows the
				// stakeholder tree.
				if (projectAgent.getServerLicenseManager().isLicenseOperationAllowed(ClientFunctionLicenseTypeShowStakeholderTree.getInstance())) {
					children.add(projectAgent.getFrameStakeholderManager());
				}

				if (projectAgent.getServerLicenseManager().isLicenseOperationAllowed(ClientFunctionLicenseTypeShowReportTree.getInstance())) {
					// Only direct children of the project whose type is the report template folder
					// type are shown; any other project-level data is left out of this level.
					Collection<? extends ICockpitProjectData> childrenOfProject = projectAgent.getProjectMetaDataManager().getChildren(
							projectAgent.getProject());
					for (ICockpitProjectData child : childrenOfProject) {
						if (child.getTypeID().equals(FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE_FOLDER)) {
							children.add(child);
						}
					}
				}

				// Stops at the first non-empty container of any data manager. The outer check
				// after the inner loop is needed because that break leaves only the inner loop.
				boolean hasAnyModifications = false;
				for (IFrameDataManager dm : projectAgent.getDataManagers()) {
					ILocalModificationContainer[] modItems = dm.getLocalModifications(true);
					if (modItems != null) {
						for (ILocalModificationContainer container : modItems) {
							if (!container.isEmpty()) {
								hasAnyModifications = true;
								break;
							}
						}
					}
					if (hasAnyModifications) {
						break;
					}
				}

				// Sequencer modifications alone are enough to show the modification node, even
				// when every data manager is clean.
				if (!hasAnyModifications && projectAgent.getSequencerManager().getLocalModificationsForProjectView() != null) {
					hasAnyModifications = true;
				}

				if (hasAnyModifications) {
					// The modification root is listed only when there is something under it; its
					// own children are rebuilt when it is expanded.
					children.add(projectAgent.getModificationRootItem());
				}

				return children.toArray();
			}
			else {
				return null;
			}
		}

		else if (parentElement instanceof RootEntry) {
			// A RootEntry groups one data type among its parent's children. For example, an output
			// templates entry under a report folder lists only that folder's children whose type
			// ID equals the entry's data type ID.
			Collection<ICockpitProjectData> children = new ArrayList<ICockpitProjectData>();

			RootEntry rootEntry = (RootEntry) parentElement;

			// The data manager is chosen by the parent's type ID, not by the entry's data type,
			// because the children are read from the parent.
			IFrameDataManager dataManager = rootEntry.getProjectAgent().getDataManager(rootEntry.getParent().getTypeID());

			for (ICockpitProjectData cockpitProjectData : dataManager.getChildren(rootEntry.getParent())) {
				if (cockpitProjectData.getTypeID().equals(rootEntry.getDataTypeID())) {
					children.add(cockpitProjectData);
				}
			}

			return children.toArray();

		}

		else if (parentElement instanceof ISection) {
			ISection section = (ISection) parentElement;

			// Sections carry only a project UID, so the agent is looked up in ProjectMgr on each
			// call.
			IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(section.getProjectUID());

			return projectAgent.getFrameSectionManager().getChildren(section).toArray();
		}

		else if (parentElement instanceof IPlan) {
			// Plans are leaves; hasChildren also returns false for them.
			return null;
		}

		else if (parentElement instanceof ModificationRootItem) {
			// Rebuilds the same set the project branch tested: every non-empty container of every
			// data manager, plus the sequencer's container when present. The containers themselves
			// become the child nodes.
			ModificationRootItem rootItem = (ModificationRootItem) parentElement;
			Collection<ILocalModificationContainer> modificationEntries = new ArrayList<ILocalModificationContainer>();
			Collection<IFrameDataManager> dataManagers = rootItem.getProjectAgent().getDataManagers();
			for (IFrameDataManager dm : dataManagers) {
				ILocalModificationContainer[] modItems = dm.getLocalModifications(true);
				if (modItems != null) {
					for (int nr = 0; nr < modItems.length; nr++) {
						if (!modItems[nr].isEmpty()) {
							modificationEntries.add(modItems[nr]);
						}
					}
				}
			}

			ILocalModificationContainer sequenceModifications = rootItem.getProjectAgent().getSequencerManager().getLocalModificationsForProjectView();
			if (sequenceModifications != null) {
				modificationEntries.add(sequenceModifications);
			}

			return modificationEntries.toArray();
		}

		else if (parentElement instanceof ILocalModificationContainer) {
			ILocalModificationContainer item = (ILocalModificationContainer) parentElement;

			// Two passes: the first counts the non-empty arrays so the result array has exactly
			// that size, and the second fills it in the order added, modified, deleted.
			int nr = 0;

			IAddedItem[] added = item.getAddedItems();
			if ((added != null) && (added.length > 0)) {
				nr++;
			}
			IModifiedItem[] mod = item.getModifiedItems();
			if ((mod != null) && (mod.length > 0)) {
				nr++;
			}
			IDeletedItem[] del = item.getDeletedItems();
			if ((del != null) && (del.length > 0)) {
				nr++;
			}

			// Example: 2 added items, null modified items and 1 deleted item give nr = 2, so the
			// children are [added, del]. The empty modified group gets no node.
			Object[] children = new Object[nr];

			nr = 0;
			if ((added != null) && (added.length > 0)) {
				children[nr++] = added;
			}
			if ((mod != null) && (mod.length > 0)) {
				children[nr++] = mod;
			}
			if ((del != null) && (del.length > 0)) {
				children[nr++] = del;
			}

			return children;
		}

		else if (parentElement instanceof IAddedItem[]) {
			// The arrays themselves are tree nodes, so expanding a group returns its items
			// unchanged. getChildren only creates non-empty arrays, which matches hasChildren's
			// fixed true for Object[].
			IAddedItem[] items = (IAddedItem[]) parentElement;
			return items;
		}

		else if (parentElement instanceof IModifiedItem[]) {
			return (IModifiedItem[]) parentElement;
		}

		else if (parentElement instanceof IDeletedItem[]) {
			return (IDeletedItem[]) parentElement;
		}

		else if (parentElement instanceof IFrameStakeholderManager) {
			// Always returns exactly two nodes, the stakeholder list then the role list, even when
			// either is empty. hasChildren on each list then reports whether it can be expanded.
			IFrameStakeholderManager stakeholderMgr = (IFrameStakeholderManager) parentElement;

			StakeholderList stakeholderList = stakeholderMgr.getStakeholderList();
			RoleList roleList = stakeholderMgr.getRoleList();

			Object[] array = new Object[2];
			array[0] = stakeholderList;
			array[1] = roleList;

			return array;
		}

		else if (parentElement instanceof StakeholderList) {
			StakeholderList list = (StakeholderList) parentElement;
			return list.getStakeholders();
		}
		else if (parentElement instanceof RoleList) {
			RoleList list = (RoleList) parentElement;
			return list.getRoles();
		}
		else if ((parentElement instanceof IStakeholderRole) && (!(parentElement instanceof StakeholderRole_RelationContribution))) {
			IStakeholderRole role = (IStakeholderRole) parentElement;

			IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(role.getProjectUID());
			Collection<IStakeholder> stakeholders = projectAgent.getFrameStakeholderManager().getStakeholdersOfRole(role);
			// Each stakeholder is wrapped so the nodes under a role have a different class from
			// the stakeholders under the stakeholder list.
			Stakeholder_RelationContribution[] wrappers = new Stakeholder_RelationContribution[stakeholders.size()];
			int j = 0;
			for (IStakeholder stakeholder : stakeholders) {
				wrappers[j++] = new Stakeholder_RelationContribution(stakeholder);
			}
			return wrappers;
		}
		else if ((parentElement instanceof IStakeholder) && (!(parentElement instanceof Stakeholder_RelationContribution))) {
			IStakeholder stakeholder = (IStakeholder) parentElement;

			IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(stakeholder.getProjectUID());
			Collection<? extends IStakeholderRole> roles = projectAgent.getFrameStakeholderManager().getRolesOfStakeholder(stakeholder);
			// Same wrapping as for stakeholders under a role, in the other direction.
			StakeholderRole_RelationContribution[] wrappers = new StakeholderRole_RelationContribution[roles.size()];
			int j = 0;
			for (IStakeholderRole role : roles) {
				wrappers[j++] = new StakeholderRole_RelationContribution(role);
			}
			return wrappers;
		}
		else if (parentElement instanceof IReportTemplateFolderRW) {
			// Lists the folder's child templates and subfolders, then always appends one RootEntry
			// for its output templates. This is why hasChildren can answer true for every report
			// folder.
			Collection<ICockpitProjectData> children = new ArrayList<ICockpitProjectData>();

			IReportTemplateFolderRW reportTemplateFolder = (IReportTemplateFolderRW) parentElement;
			IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(reportTemplateFolder.getProjectUID());
			IFrameDataManager dataManager = projectAgent.getDataManager(reportTemplateFolder.getTypeID());
			for (ICockpitProjectData child : dataManager.getChildren(reportTemplateFolder)) {
				if (child.getTypeID().equals(FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE) || child.getTypeID().equals(FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE_FOLDER)) {
					children.add(child);
				}
			}

			// A new RootEntry is built on each expansion. Its icon comes from the output template
			// data type and its label from the messages bundle, and it keeps the project agent so
			// later calls need no lookup.
			children.add(new RootEntry(FrameDataTypeIDs.DATA_TYPE_REPORT_OUTPUT_TEMPLATE, reportTemplateFolder, FrameDataTypes.getDataType(
					FrameDataTypeIDs.DATA_TYPE_REPORT_OUTPUT_TEMPLATE).getIcon(), Messages.getString("ProjectTreeContentProvider.outputtemplates"), projectAgent)); //$NON-NLS-1$

			return children.toArray();
		}

		else if (parentElement instanceof IAttributeOwner) {
			// Generic data objects take their children from the data manager of their own type.
			// Without such a manager the method falls through and returns null.
			IAttributeOwner attributeOwner = (IAttributeOwner) parentElement;
			IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(attributeOwner.getProjectUID());
			IFrameDataManager dataManager = projectAgent.getDataManager(attributeOwner.getTypeID());
			if (dataManager != null) {
				return dataManager.getChildren(attributeOwner).toArray();
			}
		}

		return null;
	}

	/**
	 * Inverse of getChildren, used by the viewer to reveal and expand nodes. It returns null when
	 * the project is missing or closed, or the type is unknown.
	 */
	@Override
	public Object getParent(final Object element) {

		if (element instanceof IFrameProjectAgent) {
			IFrameProjectAgent projectAgent = (IFrameProjectAgent) element;
			// A project's parent is its server's connection, looked up by server ID.
			return ProjectMgr.getProjectMgr().getServerConnection(projectAgent.getServerID());
		}

		else if (element instanceof ModificationRootItem) {
			ModificationRootItem item = (ModificationRootItem) element;
			return item.getProjectAgent();
		}

		else if (element instanceof RootEntry) {
			RootEntry rootEntry = (RootEntry) element;
			// A RootEntry's parent is the data object it groups children of, not the project
			// agent.
			return rootEntry.getParent();
		}

		else if (element instanceof ISection) {
			ISection section = (ISection) element;
			IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(section.getProjectUID());
			// Only an opened project has a section manager to ask; otherwise this falls through
			// toward the attribute-owner check below.
			if (projectAgent != null && projectAgent.isOpened()) {
				// The root section is not displayed, so its parent is the project agent itself
				// rather than a section.
				if (section.isRootSection()) {
					return projectAgent;
				}
				else {
					return projectAgent.getFrameSectionManager().getParent(section);
				}
			}
		}

		else if (element instanceof IPlan) {
			IPlan plan = (IPlan) element;
			IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(plan.getProjectUID());
			if (projectAgent != null && projectAgent.isOpened()) {
				// A plan's parent is the section that contains it, as reported by the section
				// manager.
				return projectAgent.getFrameSectionManager().getParentSection(plan);
			}
		}

		else if (element instanceof IFrameUniqueElementManager) {
			IFrameUniqueElementManager ueMgr = (IFrameUniqueElementManager) element;
			// The unique element manager hangs under the project's modification root item.
			return ueMgr.getFrameProjectAgent().getModificationRootItem();
		}

		else if (element instanceof IFrameStakeholderManager) {
			IFrameStakeholderManager stakeholderMgr = (IFrameStakeholderManager) element;
			return stakeholderMgr.getFrameProjectAgent();
		}

		else if (element instanceof IReportTemplateFolderRW) {
			IReportTemplateFolderRW templateFolder = (IReportTemplateFolderRW) element;
			IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(templateFolder.getProjectUID());
			if (projectAgent != null && projectAgent.isOpened()) {
				// Only folders directly under the project get a RootEntry as parent. A fresh entry
				// is created on each call, with the same report templates icon and label that
				// getText and getImage use for top-level folders.
				IAttributeOwner parent = projectAgent.getDataManager(templateFolder.getTypeID()).getParent(templateFolder);
				if (parent instanceof ICockpitProject) {
					return new RootEntry(FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE_FOLDER, projectAgent.getProjectMetaDataManager().getProject(),
							Icons.getImageForReportTemplates(), Messages.getString("ProjectTreeContentProvider.report_templates"), projectAgent); //$NON-NLS-1$				
				}
			}
		}

		// nested report template folders fall through to here
		if (element instanceof IAttributeOwner) {
			IAttributeOwner attributeOwner = (IAttributeOwner) element;
			IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(attributeOwner.getProjectUID());
			if (projectAgent != null && projectAgent.isOpened()) {
				IFrameDataManager dataManager = projectAgent.getDataManager(attributeOwner.getTypeID());
				return dataManager.getParent(attributeOwner);
			}
		}

		return null;
	}

	/**
	 * Answers without building the children where it can, so the viewer can draw expand arrows
	 * cheaply. Some answers are fixed true (modification root, group arrays, report folders)
	 * instead of being computed.
	 */
	@Override
	public boolean hasChildren(final Object element) {

		if (element instanceof ServerConnection) {
			ServerConnection server = (ServerConnection) element;
			return !ProjectMgr.getProjectMgr().getConfiguredProjectsOfServer(server.getServerID()).isEmpty();
		}

		else if (element instanceof IFrameProjectAgent) {
			IFrameProjectAgent projectAgent = (IFrameProjectAgent) element;
			if (!projectAgent.isOpened()) {
				return false;
			}
			ISection rootSection = projectAgent.getFrameSectionManager().getRootSection();
			// An opened project with a root section always counts as expandable. Without a root
			// section, control falls through to the type checks below, because the next test is a
			// plain if.
			if (rootSection != null) {
				return true;
			}
		}

		if (element instanceof ISection) {
			ISection section = (ISection) element;
			IFrameSectionManager sectionManager = ProjectMgr.getProjectMgr().getProjectAgent(section.getProjectUID()).getFrameSectionManager();
			// A section is expandable when it has either child sections or child plans.
			boolean hasChildren = (!sectionManager.getChildSections(section).isEmpty() || !sectionManager.getChildPlans(section).isEmpty());
			return hasChildren;
		}

		else if (element instanceof IPlan) {
			return false;
		}

		else if (element instanceof ModificationRootItem) {
			// Fixed true, because getChildren only adds this node when modifications exist.
			return true;
		}

		else if (element instanceof ILocalModificationContainer) {
			ILocalModificationContainer item = (ILocalModificationContainer) element;
			return !item.isEmpty();
		}

		else if (element instanceof Object[]) {
			// Covers the IAddedItem[], IModifiedItem[] and IDeletedItem[] group nodes, which
			// getChildren only creates when they are non-empty.
			return true;
		}

		else if (element instanceof ModuleController) {
			ModuleController moduleCtrl = (ModuleController) element;
			// A controller without local modifications falls through to the checks below instead
			// of returning false here.
			if (moduleCtrl.hasLocalModifications()) {
				return true;
			}
		}

		if (element instanceof IFrameStakeholderManager) {
			IFrameStakeholderManager mgr = (IFrameStakeholderManager) element;
			// With neither roles nor stakeholders the manager reports no children, even though
			// getChildren would still return the two empty lists.
			if (mgr.getRoles().isEmpty() && mgr.getStakeholders().isEmpty()) {
				return false;
			}
			else {
				return true;
			}
		}
		else if (element instanceof StakeholderList) {
			StakeholderList list = (StakeholderList) element;
			return list.containsStakeholders();
		}
		else if (element instanceof RoleList) {
			RoleList list = (RoleList) element;
			return list.containsRoles();
		}
		else if ((element instanceof IStakeholderRole) && (!(element instanceof StakeholderRole_RelationContribution))) {
			IStakeholderRole role = (IStakeholderRole) element;

			IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(role.getProjectUID());
			return !projectAgent.getFrameStakeholderManager().getStakeholdersOfRole(role).isEmpty();
		}
		else if ((element instanceof IStakeholder) && (!(element instanceof Stakeholder_RelationContribution))) {
			IStakeholder stakeholder = (IStakeholder) element;

			IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(stakeholder.getProjectUID());
			return !projectAgent.getFrameStakeholderManager().getRolesOfStakeholder(stakeholder).isEmpty();
		}
		else if (element instanceof RootEntry) {
			RootEntry rootEntry = (RootEntry) element;

			// Applies the same type filter as getChildren for RootEntry, but stops at the first
			// matching child.
			IFrameDataManager dataManager = rootEntry.getProjectAgent().getDataManager(rootEntry.getParent().getTypeID());
			Collection<? extends ICockpitProjectData> children = dataManager.getChildren(rootEntry.getParent());
			for (ICockpitProjectData cockpitProjectData : children) {
				if (cockpitProjectData.getTypeID().equals(rootEntry.getDataTypeID())) {
					return true;
				}
			}
			return false;
		}

		else if (element instanceof IReportTemplateFolderRW) {
			// Fixed true, because getChildren always appends the output templates entry to a
			// report folder.
			return true;
		}

		else if (element instanceof IAttributeOwner) {
			IAttributeOwner attributeOwner = (IAttributeOwner) element;
			IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(attributeOwner.getProjectUID());
			IFrameDataManager dataManager = projectAgent.getDataManager(attributeOwner.getTypeID());
			if (dataManager != null) {
				// A missing data manager leaves the answer at the final false.
				return !dataManager.getChildren(attributeOwner).isEmpty();
			}
		}

		return false;
	}

	/**
	 * A ProjectMgr input shows the configured server connections as roots. A Collection input
	 * shows the children of all its members, and any other input is treated as a single parent.
	 */
	@Override
	public Object[] getElements(final Object inputElement) {

		if (inputElement instanceof ProjectMgr) {
			return ProjectMgr.getProjectMgr().getConfiguredServerConnections().toArray();
		}

		else if (inputElement instanceof Collection) {
			// Example: a collection of two sections yields the first section's children followed
			// by the second's. Members for which getChildren returns null add nothing.
			Collection parents = (Collection) inputElement;
			Collection<Object> children = new ArrayList<Object>();
			Iterator i = parents.iterator();
			while (i.hasNext()) {
				Object[] directChildren = getChildren(i.next());
				if (directChildren != null) {
					children.addAll(Arrays.asList(directChildren));
				}
			}
			return children.toArray();
		}

		else {
			return getChildren(inputElement);
		}

	}

	/**
	 * Nothing to release per instance: all images live in the static cache shared by every
	 * instance.
	 */
	@Override
	public void dispose() {
	}

	/**
	 * No reference to the viewer or its input is kept; every lookup goes through ProjectMgr at
	 * call time.
	 */
	@Override
	public void inputChanged(final Viewer _viewer, final Object _oldInput, final Object _newInput) {
	}

	@Override
	public Image getImage(final Object element) {
		return ProjectTreeContentProvider.getImage_static(element, this.moduleLinkViewContribution);
	}

	/**
	 * Returns the general image, or logs the element's class and returns null when none is found.
	 * A null element returns null without logging. Changed items resolve the icon of their wrapped
	 * data through this method, so unresolved data is logged as well.
	 */
	public static Image getImage_static(final Object element, final ModuleLinkViewContribution _moduleLinkViewContribution) {
		Image image = ProjectTreeContentProvider.getImage_staticGeneral(element, _moduleLinkViewContribution);
		if (image != null) {
			return image;
		}
		else {
			if (element != null) {
				logger.error("invalid entry in project view of type " + element.getClass()); //$NON-NLS-1$
			}
			return null;
		}
	}

	/**
	 * Tries sources in order: the category icon for frame data, the per-type branches, the module
	 * label providers, the data manager's label provider, and finally the attribute type icon. The
	 * first non-null result wins.
	 */
	public static Image getImage_staticGeneral(final Object element, final ModuleLinkViewContribution _moduleLinkViewContribution) {

		if (element instanceof AbstractFrameData) {
			AbstractFrameData frameDataItem = (AbstractFrameData) element;
			// When a category icon exists it overrides every type-specific icon below for
			// AbstractFrameData elements.
			Image categoryIconImage = ObjectTypeCategoryIconProvider.getDefault().getObjectTypeCategoryIcon(frameDataItem.getProjectUID(),
					frameDataItem.getCategoryID());
			if (categoryIconImage != null) {
				return categoryIconImage;
			}
		}

		if (element instanceof ServerConnection) {
			ServerConnection server = (ServerConnection) element;
			if (server.isConnected()) {
				return ProjectTreeContentProvider.getImage(ProjectTreeContentProvider.KEY_SERVER_CONNECTED);
			}
			else {
				return ProjectTreeContentProvider.getImage(ProjectTreeContentProvider.KEY_SERVER_DISCONNECTED);
			}
		}

		else if (element instanceof ProjectAgent) {
			// This branch checks the concrete ProjectAgent class, not IFrameProjectAgent. The icon
			// is chosen by offline mode and then by opened state; for example, an offline project
			// that is closed gets the closed offline icon.
			ProjectAgent projectAgent = (ProjectAgent) element;

			Image image;
			if (projectAgent.getOfflineModeManager().isInOfflineMode()) {
				if (projectAgent.isOpened()) {
					image = ProjectTreeContentProvider.getImage(ProjectTreeContentProvider.KEY_OPENED_OFFLINE_PROJECT);
				}
				else {
					image = ProjectTreeContentProvider.getImage(ProjectTreeContentProvider.KEY_CLOSED_OFFLINE_PROJECT);
				}
			}
			else {
				if (projectAgent.isOpened()) {
					image = ProjectTreeContentProvider.getImage(ProjectTreeContentProvider.KEY_OPENED_PROJECT);
				}
				else {
					image = ProjectTreeContentProvider.getImage(ProjectTreeContentProvider.KEY_CLOSED_PROJECT);
				}
			}
			return image;
		}
		else if (element instanceof IReportTemplateFolderRW) {
			IReportTemplateFolderRW reportTemplateFolder = (IReportTemplateFolderRW) element;
			IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(reportTemplateFolder.getProjectUID());
			IFrameDataManager dataManager = projectAgent.getDataManager(reportTemplateFolder.getTypeID());
			IAttributeOwner parent = dataManager.getParent(reportTemplateFolder);
			// Only folders whose parent equals the project get the report templates icon. Nested
			// folders continue to the checks below, since the next test starts a new if chain.
			if (parent != null && parent.equals(projectAgent.getProject())) {
				return Icons.getImageForReportTemplates();
			}
		}

		if (element instanceof ISection) {
			return ProjectTreeContentProvider.getImage(ProjectTreeContentProvider.KEY_SECTION);
		}
		else if (element instanceof IPlan) {
			IPlan plan = (IPlan) element;
			// The plan's type UID is used as a cache key; an unregistered type yields the unknown
			// icon, not null.
			return ProjectTreeContentProvider.getImage(plan.getPlantypeUID());
		}
		else if (element instanceof IUniqueElement) {
			IUniqueElement uE = (IUniqueElement) element;
			return ProjectTreeContentProvider.getImage(uE.getElementTypeID());
		}
		else if (element instanceof ModuleController) {
			return ProjectTreeContentProvider.getImage(ProjectTreeContentProvider.KEY_MODULE_DATA);
		}
		else if (element instanceof ModificationRootItem) {
			return ProjectTreeContentProvider.getImage(ProjectTreeContentProvider.KEY_MODULE_DATA);
		}
		else if (element instanceof RootEntry) {
			RootEntry rootEntry = (RootEntry) element;
			// A RootEntry carries its own image, set when the entry was created.
			return rootEntry.getImage();
		}
		else if (element instanceof ILocalModificationContainer) {
			ILocalModificationContainer item = (ILocalModificationContainer) element;
			return item.getGeneralImage();
		}
		else if (element instanceof UniqueElementMgr) {
			return ProjectTreeContentProvider.getImage(ProjectTreeContentProvider.KEY_UNIQUE_ELEMENT);
		}
		else if (element instanceof StakeholderManager) {
			return ProjectTreeContentProvider.getImage(ProjectTreeContentProvider.KEY_STAKEHOLDER_MGR);
		}
		else if ((element instanceof IStakeholderRole) || (element instanceof RoleList)) {
			return ProjectTreeContentProvider.getImage(ProjectTreeContentProvider.KEY_STAKEHOLER_ROLE);
		}
		else if ((element instanceof IStakeholder) || (element instanceof StakeholderList)) {
			return ProjectTreeContentProvider.getImage(ProjectTreeContentProvider.KEY_STAKEHOLDER);
		}

		else if (element instanceof IAddedItem[]) {
			return ProjectTreeContentProvider.getImage(ProjectTreeContentProvider.KEY_ADDED_ITEMS);
		}
		else if (element instanceof IModifiedItem[]) {
			return ProjectTreeContentProvider.getImage(ProjectTreeContentProvider.KEY_MODIFIED_ITEMS);
		}
		else if (element instanceof IDeletedItem[]) {
			return ProjectTreeContentProvider.getImage(ProjectTreeContentProvider.KEY_DELETED_ITEMS);
		}
		else if (element instanceof IAddedItem) {
			// An item that supplies its own image is shown with it. Otherwise the icon of the
			// wrapped data is resolved recursively through getImage_static.
			if (element instanceof IChangedItemWithImageAndLabel) {
				IChangedItemWithImageAndLabel addedItem = (IChangedItemWithImageAndLabel) element;
				return addedItem.getImage();
			}
			else {
				IAddedItem addedItem = (IAddedItem) element;
				return ProjectTreeContentProvider.getImage_static(addedItem.getData(), _moduleLinkViewContribution);
			}
		}
		else if (element instanceof IModifiedItem) {
			if (element instanceof IChangedItemWithImageAndLabel) {
				IChangedItemWithImageAndLabel modifiedItem = (IChangedItemWithImageAndLabel) element;
				return modifiedItem.getImage();
			}
			else {
				IModifiedItem modifiedItem = (IModifiedItem) element;
				return ProjectTreeContentProvider.getImage_static(modifiedItem.getData(), _moduleLinkViewContribution);
			}
		}
		else if (element instanceof IDeletedItem) {
			if (element instanceof IChangedItemWithImageAndLabel) {
				IChangedItemWithImageAndLabel deletedItem = (IChangedItemWithImageAndLabel) element;
				return deletedItem.getImage();
			}
			else {
				IDeletedItem deletedItem = (IDeletedItem) element;
				return ProjectTreeContentProvider.getImage_static(deletedItem.getData(), _moduleLinkViewContribution);
			}
		}
		else {

			// Reached only by elements that no branch of this chain matched. The first module
			// label provider that returns a non-null image wins.
			if (_moduleLinkViewContribution != null) {

				Iterator iterator = _moduleLinkViewContribution.getModuleLabelProviders().iterator();
				while (iterator.hasNext()) {
					ILabelProvider lp = (ILabelProvider) iterator.next();
					Image image = lp.getImage(element);
					if (image != null) {
						return image;
					}
				}
			}
		}

		// Elements still without an image use the label provider of their type's data manager; a
		// missing manager leaves the search to the final check.
		if (element instanceof ICockpitProjectData) {
			ICockpitProjectData data = (ICockpitProjectData) element;
			IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(data.getProjectUID());
			IFrameDataManager dataManager = projectAgent.getDataManager(data.getTypeID());
			if (dataManager != null) {
				return dataManager.getDataLabelProvider().getImage(data);
			}
		}

		if (element instanceof IAttributeType) {
			return Icons.getImageForUserDefinedAttributeTypes();
		}

		// No source matched; getImage_static logs the element's class for this case.
		return null;
	}

	/**
	 * Looks up a cached icon, building the cache on first use, and substitutes the unknown icon
	 * for any key without its own entry. A null key also gets the unknown icon, because
	 * HashMap.get(null) returns null here.
	 */
	public static Image getImage(final String key) {
		Image image = ProjectTreeContentProvider.getImageCache().get(key);
		if (image == null) {
			image = ProjectTreeContentProvider.getImageCache().get(ProjectTreeContentProvider.KEY_UNKNOWN_ICON);
		}
		return image;

	}

	/**
	 * Builds the node label by testing the element's type in order. Unrecognised types, including
	 * a null element since instanceof is false for null, get the error message text.
	 */
	@Override
	public String getText(final Object element) {

		String text = ""; //$NON-NLS-1$	
		IFrameProjectAgent projectAgent = null;
		if (element instanceof IReportTemplateFolderRW) {
			IReportTemplateFolderRW reportTemplateFolder = (IReportTemplateFolderRW) element;
			projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(reportTemplateFolder.getProjectUID());
			IFrameDataManager dataManager = projectAgent.getDataManager(reportTemplateFolder.getTypeID());
			IAttributeOwner parent = dataManager.getParent(reportTemplateFolder);
			// Top-level report folders are labelled as the report templates group. Nested folders
			// go on to the checks below, which can also match IReportTemplateFolderRW elements.
			if (parent != null && parent.equals(projectAgent.getProject())) {
				return Messages.getString("ProjectTreeContentProvider.report_templates"); //$NON-NLS-1$				
			}
		}

		if (element instanceof ServerConnection) {
			ServerConnection server = (ServerConnection) element;

			String serverName = server.getServerName();
			// A connected server's label is built as name, space, opening bracket, the connected
			// text, a space, the user's display name and a closing bracket. A disconnected server
			// shows its bare name.
			if (server.isConnected()) {
				String username = server.getUserData().getUser().getDisplayName();

				serverName += " ("; //$NON-NLS-1$
				serverName += Messages.getString("ProjectTreeLabelProvider.(connected)_9"); //$NON-NLS-1$
				serverName += " " + username; //$NON-NLS-1$
				serverName += ")"; //$NON-NLS-1$
			}
			text = serverName;
		}

		else if (element instanceof IFrameProjectAgent) {
			projectAgent = (IFrameProjectAgent) element;
			String projectName = projectAgent.getProjectName();
			// In offline mode the user name from the offline properties is bound into the offline
			// message and appended. If those properties cannot be read, the error is logged and
			// the bare project name is shown.
			if (projectAgent.getOfflineModeManager().isInOfflineMode()) {
				try {
					OfflineProjectProperties offlineProjectProperties = projectAgent.getOfflineModeManager().getOfflineProjectProperties();
					String user = offlineProjectProperties.getUserName();
					projectName += NLS.bind(Messages.getString("ProjectTreeLabelProvider.OfflineAsUser"), user); //$NON-NLS-1$
				}
				catch (EXOfflineDataNotAvailable e) {
					logger.error("Cannot access offline project properties to show offline user.", e); //$NON-NLS-1$
				}
			}
			text = projectName;
		}

		else if (element instanceof RootEntry) {
			RootEntry rootEntry = (RootEntry) element;
			text = rootEntry.getLabel();
			projectAgent = rootEntry.getProjectAgent();
		}

		else if (element instanceof IAttributeOwner) {
			IAttributeOwner data = (IAttributeOwner) element;
			projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(data.getProjectUID());
			ICockpitDataType dataType = FrameDataTypes.getDataType(data.getTypeID());
			if (dataType != null) {
				text = dataType.getDisplayName(data);
			}
		}

		else if (element instanceof IAttributeType) {
			IAttributeType attributeType = (IAttributeType) element;
			text = attributeType.getDisplayName();
		}

		else if (element instanceof ModuleController) {
			ModuleController moduleCtrl = (ModuleController) element;
			// The marked label is used when either the controller or the project's module unique
			// element manager has local modifications.
			boolean ueChanges = moduleCtrl.getProjectAgent().getModuleUniqueElementManager().hasLocalModifications();
			if (moduleCtrl.hasLocalModifications() || ueChanges) {
				text = Messages.getString("ProjectTreeLabelProvider.>Project_Modifications_13"); //$NON-NLS-1$
			}
			else {
				text = Messages.getString("ProjectTreeLabelProvider.Project_Modifications_14"); //$NON-NLS-1$
			}
		}

		else if (element instanceof ModificationRootItem) {
			text = Messages.getString("ProjectTreeLabelProvider.Project_Modifications_14"); //$NON-NLS-1$
		}

		else if (element instanceof IAddedItem[]) {
			text = Messages.getString("ProjectTreeContentProvider.added"); //$NON-NLS-1$
		}
		else if (element instanceof IModifiedItem[]) {
			text = Messages.getString("ProjectTreeContentProvider.modified"); //$NON-NLS-1$
		}
		else if (element instanceof IDeletedItem[]) {
			text = Messages.getString("ProjectTreeContentProvider.deleted"); //$NON-NLS-1$
		}
		else if (element instanceof IAddedItem) {
			// An item that supplies its own label is shown with it. Otherwise the label of the
			// wrapped data is computed recursively, so data of an unrecognised type ends up with
			// the error label.
			if (element instanceof IChangedItemWithImageAndLabel) {
				IChangedItemWithImageAndLabel addedItem = (IChangedItemWithImageAndLabel) element;
				return addedItem.getText();
			}
			else {
				IAddedItem addedItem = (IAddedItem) element;
				text = this.getText(addedItem.getData());
			}
		}
		else if (element instanceof IModifiedItem) {
			if (element instanceof IChangedItemWithImageAndLabel) {
				IChangedItemWithImageAndLabel modifiedItem = (IChangedItemWithImageAndLabel) element;
				return modifiedItem.getText();
			}
			else {
				IModifiedItem modifiedItem = (IModifiedItem) element;
				text = this.getText(modifiedItem.getData());
			}
		}
		else if (element instanceof IDeletedItem) {
			if (element instanceof IChangedItemWithImageAndLabel) {
				IChangedItemWithImageAndLabel deletedItem = (IChangedItemWithImageAndLabel) element;
				return deletedItem.getText();
			}
			else {
				IDeletedItem deletedItem = (IDeletedItem) element;
				text = this.getText(deletedItem.getData());
			}
		}
		else if (element instanceof ILocalModificationContainer) {
			ILocalModificationContainer item = (ILocalModificationContainer) element;
			text = item.getGeneralDescription();
		}
		else if (element instanceof UniqueElementMgr) {
			UniqueElementMgr ueMgr = (UniqueElementMgr) element;
			text = Messages.getString("ProjectTreeLabelProvider.Unique_Elements_17"); //$NON-NLS-1$
			projectAgent = ueMgr.getFrameProjectAgent();
		}
		else if (element instanceof StakeholderManager) {
			StakeholderManager mgr = (StakeholderManager) element;
			text = Messages.getString("ProjectTreeLabelProvider.Stakeholders_2"); //$NON-NLS-1$
			projectAgent = mgr.getFrameProjectAgent();
		}
		else if (element instanceof StakeholderList) {
			StakeholderList list = (StakeholderList) element;
			text = Messages.getString("ProjectTreeContentProvider.stakeholders"); //$NON-NLS-1$
			projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(list.getProjectUID());
		}
		else if (element instanceof RoleList) {
			RoleList list = (RoleList) element;
			text = Messages.getString("ProjectTreeContentProvider.roles"); //$NON-NLS-1$
			projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(list.getProjectUID());
		}
		else if (element instanceof ICockpitProjectData) {
			ICockpitProjectData data = (ICockpitProjectData) element;
			projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(data.getProjectUID());
			IFrameDataManager dataManager = projectAgent.getDataManager(data.getTypeID());
			if (dataManager != null) {
				text = dataManager.getDataLabelProvider().getText(data);
			}
		}
		else {
			text = Messages.getString("ProjectTreeLabelProvider.ERROR_!_18"); //$NON-NLS-1$
		}
		return text;
	}

	@Override
	public void addListener(final ILabelProviderListener listener) {
	}

	/**
	 * Always false, so viewer updates that name specific properties never refresh labels from this
	 * provider; a full refresh is needed to show new text.
	 */
	@Override
	public boolean isLabelProperty(final Object element, final String property) {
		return false;
	}

	@Override
	public void removeListener(final ILabelProviderListener listener) {
	}

	/**
	 * Stands for a stakeholder listed under a role, with every getter forwarding to the wrapped
	 * stakeholder. Its separate class is what getChildren and hasChildren test to exclude these
	 * nested nodes from the stakeholder branch. equals is not overridden, so each expansion
	 * creates nodes that compare unequal to earlier ones.
	 */
	static class Stakeholder_RelationContribution implements IStakeholder, ICachedItem {

		private final IStakeholder stakeholder;

		Stakeholder_RelationContribution(final IStakeholder stakeholder) {
			this.stakeholder = stakeholder;
		}

		@Override
		public String getStakeholderName() {
			return stakeholder.getStakeholderName();
		}

		@Override
		public String getStakeholderDescription() {
			return stakeholder.getStakeholderDescription();
		}

		public String getStakeholderAddress() {
			return stakeholder.getStakeholderAddress();
		}

		public String getStakeholderCompany() {
			return stakeholder.getStakeholderCompany();
		}

		public String getStakeholderEMail() {
			return stakeholder.getStakeholderEMail();
		}

		public String getStakeholderFax() {
			return stakeholder.getStakeholderFax();
		}

		public String getStakeholderTelephone() {
			return stakeholder.getStakeholderTelephone();
		}

		public String getUsername() {
			return stakeholder.getUsername();
		}

		@Override
		public String getProjectUID() {
			return stakeholder.getProjectUID();
		}

		@Override
		public String getTypeID() {
			return stakeholder.getTypeID();
		}

		@Override
		public String getUID() {
			return stakeholder.getUID();
		}

		@Override
		public Collection<IAttribute> getAllAttributes() {
			return stakeholder.getAllAttributes();
		}

		@Override
		public IAttribute getAttribute(final IAttributeTypeID attributeTypeID) throws ExInvalidAttributeType {
			return stakeholder.getAttribute(attributeTypeID);
		}

		@Override
		public IAttributeType getAttributeType(final IAttributeTypeID attributeTypeID) throws ExInvalidAttributeType {
			return stakeholder.getAttributeType(attributeTypeID);
		}

		@Override
		public IAttributeType getAttributeTypeByHumanreadableID(final String humanreadableID) {
			return stakeholder.getAttributeTypeByHumanreadableID(humanreadableID);
		}

		@Override
		public ObjectTypeCategoryID getCategoryID() {
			return stakeholder.getCategoryID();
		}

		@Override
		public int getModificationCount() {
			return stakeholder.getModificationCount();
		}

		@Override
		public int getCommitCount() {
			return stakeholder.getCommitCount();
		}

		/**
		 * Always reports no match, whatever attribute name or value is asked for.
		 */
		public boolean testAttribute(final Object target, final String name, final String value) {
			return false;
		}

		/**
		 * Uses the UID of the wrapped stakeholder's category as icon ID, or null when the
		 * stakeholder has no category.
		 */
		public String getIconID() {
			final ObjectTypeCategoryID categoryID = getCategoryID();
			final String categoryIDAsString = (categoryID == null ? null : categoryID.getUID());
			return categoryIDAsString;
		}
	}

	/**
	 * Stands for a role listed under a stakeholder, with every getter forwarding to the wrapped
	 * role. The class is tested by getChildren and hasChildren to keep these nested roles out of
	 * the role branch.
	 */
	static class StakeholderRole_RelationContribution implements IStakeholderRole, ICachedItem {

		private final IStakeholderRole role;

		StakeholderRole_RelationContribution(final IStakeholderRole role) {
			this.role = role;
		}

		@Override
		public String getName() {
			return role.getName();
		}

		@Override
		public String getDescription() {
			return role.getDescription();
		}

		@Override
		public String getProjectUID() {
			return role.getProjectUID();
		}

		@Override
		public String getTypeID() {
			return role.getTypeID();
		}

		@Override
		public String getUID() {
			return role.getUID();
		}

		public String getPermissionOwnerID() {
			return role.getPermissionOwnerID();
		}

		public int getPermissionOwnerType() {
			return role.getPermissionOwnerType();
		}

		public String getPermissionOwnerName() {
			return role.getPermissionOwnerName();
		}

		@Override
		public Collection<IAttribute> getAllAttributes() {
			return role.getAllAttributes();
		}

		@Override
		public IAttribute getAttribute(final IAttributeTypeID attributeTypeID) throws ExInvalidAttributeType {
			return role.getAttribute(attributeTypeID);
		}

		@Override
		public IAttributeType getAttributeType(final IAttributeTypeID attributeTypeID) throws ExInvalidAttributeType {
			return role.getAttributeType(attributeTypeID);
		}

		@Override
		public IAttributeType getAttributeTypeByHumanreadableID(final String humanreadableID) {
			return role.getAttributeTypeByHumanreadableID(humanreadableID);
		}

		@Override
		public ObjectTypeCategoryID getCategoryID() {
			return role.getCategoryID();
		}

		@Override
		public int getModificationCount() {
			return role.getModificationCount();
		}

		@Override
		public int getCommitCount() {
			return role.getCommitCount();
		}

		public boolean testAttribute(final Object target, final String name, final String value) {
			return false;
		}

		/**
		 * Returns the category UID of the wrapped role, or null when the role has no category, as
		 * the stakeholder wrapper does.
		 */
		public String getIconID() {
			final ObjectTypeCategoryID categoryID = getCategoryID();
			final String categoryIDAsString = (categoryID == null ? null : categoryID.getUID());
			return categoryIDAsString;
		}
	}
}
