/*
 * Configures the document module's tree data view: drag-and-drop handlers, toolbar and view-menu
 * actions, filters, a search-string generator per data type, discrete attribute handlers and the
 * license types that search and value changes require. The constructor builds the drag-and-drop
 * helpers, registers each one with the view, and then creates the actions and attribute handlers,
 * so these exist before the getters hand them out. Most getters return those fields. The copy and
 * paste delegates, filters, search generators and the file/URL drop handler are created anew on
 * each call.
 */
package com.velrevia.cockpit.documentmodule.client.gui;

import com.velrevia.cockpit.cockpitlib.client.filter.gui.IFilterItem;
import com.velrevia.cockpit.documentmodule.client.DocumentModulePlugin;
import com.velrevia.cockpit.documentmodule.client.Messages;
import com.velrevia.cockpit.documentmodule.client.core.licensetypes.ClientFunctionLicenseTypeDCMModifyItems;
import com.velrevia.cockpit.documentmodule.client.core.licensetypes.ClientFunctionLicenseTypeDCMSearch;
import com.velrevia.cockpit.documentmodule.client.gui.actions.ActionDelegateCalculateFileLinkStates;
import com.velrevia.cockpit.documentmodule.client.gui.actions.ActionDelegateCopy;
import com.velrevia.cockpit.documentmodule.client.gui.actions.ActionDelegateDelete;
import com.velrevia.cockpit.documentmodule.client.gui.actions.ActionDelegatePaste;
import com.velrevia.cockpit.documentmodule.client.gui.actions.ActionManagePathPrefixes;
import com.velrevia.cockpit.documentmodule.client.gui.dnd.DocumentsCopyDragNDropSupport;
import com.velrevia.cockpit.documentmodule.client.gui.dnd.DocumentsEditorDragSupport;
import com.velrevia.cockpit.documentmodule.client.gui.dnd.DocumentsMoveDragNDropSupport;
import com.velrevia.cockpit.documentmodule.client.gui.dnd.DocumentsNaturalOrderDragNDropSupport;
import com.velrevia.cockpit.documentmodule.client.gui.dnd.FileAndURLDropHandler;
import com.velrevia.cockpit.documentmodule.client.messages.Category;
import com.velrevia.cockpit.documentmodule.client.messages.CategorySearchStringGenerator;
import com.velrevia.cockpit.documentmodule.client.messages.ContainerSearchStringGenerator;
import com.velrevia.cockpit.documentmodule.client.messages.DCMDataTypesHelper;
import com.velrevia.cockpit.documentmodule.client.messages.DocumentContainer;
import com.velrevia.cockpit.documentmodule.client.messages.RLFileSystemLink;
import com.velrevia.cockpit.documentmodule.client.messages.RLSearchStringGenerator;
import com.velrevia.cockpit.documentmodule.client.messages.RLWebLink;
import com.velrevia.cockpit.documentmodule.shared.ModuleIdentification;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.frame.client.lib.dataviews.actions.DelegateBasedModuleAction;
import com.velrevia.cockpit.frame.client.lib.dataviews.actions.ModuleActionDelegate;
import com.velrevia.cockpit.frame.client.lib.dataviews.dnd.DragSource;
import com.velrevia.cockpit.frame.client.lib.dataviews.dnd.DropTarget;
import com.velrevia.cockpit.frame.client.lib.dataviews.search.ICockpitSearchStringGenerator;
import com.velrevia.cockpit.modulelib2.client.core.ProjectMgr;
import com.velrevia.cockpit.modulelib2.client.gui.actions.discreteattributes.AttributeHandlerForCategories;
import com.velrevia.cockpit.modulelib2.client.gui.actions.discreteattributes.AttributeHandlerForDiscreteValues;
import com.velrevia.cockpit.modulelib2.client.gui.actions.discreteattributes.IDiscreteAttributeHandler;
import com.velrevia.cockpit.modulelib2.client.gui.dataview.jfaceviewer.tree.standard.StandardTreeDataView;
import com.velrevia.cockpit.modulelib2.client.gui.dataview.jfaceviewer.tree.standard.StandardTreeDataViewProvider;
import com.velrevia.cockpit.modulelib2.client.gui.dnd.ItemEditorDragSupport;
import com.velrevia.cockpit.modulelib2.client.messages.IDataTypesHelper;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.cockpit.modulelib2.client.messages.description.IModuleDataTypeDescription;
import com.velrevia.lib.java.EitherOr;
import com.velrevia.lib.java.collectionmaps.ListMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.events.KeyListener;

public class DCMDataViewProvider extends StandardTreeDataViewProvider {

	/**
	 * Filled by createAttributeHandlers and keyed by data type ID. The container type ID can be
	 * added twice, once for categories and once for its state.
	 */
	private ListMap<String, IDiscreteAttributeHandler> attributeHandlers;

	/**
	 * Shown only in the view menu, while the file-state action below appears in both the toolbar
	 * and the view menu.
	 */
	private ActionManagePathPrefixes alignFileLinkPathsAction;
	private DelegateBasedModuleAction calculateFileStatesAction;
	private ActionDelegateDelete actionDelegateDelete;

	private final DocumentsMoveDragNDropSupport moveDnDSupport;
	private final DocumentsEditorDragSupport editorDnDSupport;
	private final DocumentsNaturalOrderDragNDropSupport naturalOrderDnDSupport;
	private final DocumentsCopyDragNDropSupport copyDnDSupport;
	private final ItemEditorDragSupport itemEditorDragSupport;

	/**
	 * Types that may get a category attribute handler. Each one gets it only if its description
	 * reports support for categories.
	 */
	private final static IModuleDataTypeDescription[] dataTypesForAttributeHandlers = new IModuleDataTypeDescription[] {
		DocumentContainer.DATA_TYPE_DESCRIPTION,
		Category.DATA_TYPE_DESCRIPTION,
		RLFileSystemLink.DATA_TYPE_DESCRIPTION,
		RLWebLink.DATA_TYPE_DESCRIPTION
	};

	public DCMDataViewProvider(StandardTreeDataView dataView, Collection<String> customPropertyFilterDataTypes) {
		super(dataView, customPropertyFilterDataTypes, new DCMFixColumnDescriptionProvider(), new DataViewLabelProvider());
		assert dataView != null : "dataView must not be null";
		moveDnDSupport = new DocumentsMoveDragNDropSupport(null);
		copyDnDSupport = new DocumentsCopyDragNDropSupport(null);
		// The natural-order helper is handed the move and copy helpers, so those two must be built
		// before it.
		naturalOrderDnDSupport = new DocumentsNaturalOrderDragNDropSupport(null, dataView, moveDnDSupport,
				copyDnDSupport);
		editorDnDSupport = new DocumentsEditorDragSupport(null);
		itemEditorDragSupport = new ItemEditorDragSupport(
			DocumentModulePlugin.getDefault().getProjectManager(), null);

		// Each of the five helpers is registered as a project switch listener on the view; one
		// left out here would not receive those notifications.
		dataView.registerProjectSwitchListener(moveDnDSupport);
		dataView.registerProjectSwitchListener(copyDnDSupport);
		dataView.registerProjectSwitchListener(naturalOrderDnDSupport);
		dataView.registerProjectSwitchListener(editorDnDSupport);
		dataView.registerProjectSwitchListener(itemEditorDragSupport);

		// Actions and attribute handlers are created last. Until then the delete delegate and the
		// handler map are still null.
		createActions();
		createAttributeHandlers();
	}

	@Override
	public ModuleActionDelegate getDeleteActionDelegate() {
		return actionDelegateDelete;
	}

	@Override
	public DragSource[] createDragSources() {
		// All five helpers contribute drag sources. Drop targets differ: both editor helpers are
		// left out, and a new FileAndURLDropHandler is added on each call.
		return new DragSource[] { moveDnDSupport.getDragSource(),
				editorDnDSupport.getDragSource(), naturalOrderDnDSupport.getDragSource(),
				copyDnDSupport.getDragSource(), itemEditorDragSupport.getDragSource() };
	}

	@Override
	public DropTarget[] createDropTargets() {
		return new DropTarget[] { moveDnDSupport.getDropTarget(),
				new FileAndURLDropHandler().getDropTarget(),
				naturalOrderDnDSupport.getDropTarget(), copyDnDSupport.getDropTarget() };
	}

	@Override
	public void dispose() {/* nothing to do */}

	@Override
	public List<IFilterItem> createFilterItems() {
		return (new DocumentFilters(dataView)).createFilters();
	}

	@Override
	public KeyListener createKeyListener() {
		return null;
	}

	@Override
	public List<? extends IAction> getAdditionalToolbarActions() {
		// Copies the inherited toolbar actions and appends the file-state action, the same
		// instance that the view menu uses.
		final List<IAction> toolbarActions = new ArrayList<IAction>(super.getAdditionalToolbarActions());
		toolbarActions.add(calculateFileStatesAction);
		return toolbarActions;
	}

	@Override
	public List<EitherOr<IAction, IContributionItem>> getAdditionalViewMenuActions() {
		// Starts from the inherited view-menu entries. Both module actions are wrapped on the
		// Either side, the side that holds an IAction rather than an IContributionItem.
		final List<EitherOr<IAction, IContributionItem>> viewMenuActions = new ArrayList<EitherOr<IAction, IContributionItem>>(
				super.getAdditionalViewMenuActions());

		viewMenuActions.add(new EitherOr.Either<IAction, IContributionItem>(calculateFileStatesAction));
		viewMenuActions.add(new EitherOr.Either<IAction, IContributionItem>(alignFileLinkPathsAction));

		return viewMenuActions;
	}

	private void createActions() {
		this.calculateFileStatesAction = new DelegateBasedModuleAction(new ActionDelegateCalculateFileLinkStates());
		// Name and tooltip use the same message key; the path action below has a separate tooltip
		// key.
		this.calculateFileStatesAction.setText(Messages.getString("DataViewProvider.calculateFileStatesActionName"));
		this.calculateFileStatesAction.setImageDescriptor((DocumentModulePlugin.getImageDescriptor("checkLinks.gif")));
		this.calculateFileStatesAction.setToolTipText(Messages.getString("DataViewProvider.calculateFileStatesActionName"));

		this.alignFileLinkPathsAction = new ActionManagePathPrefixes();
		this.alignFileLinkPathsAction.setText(Messages.getString("DataViewProvider.locallyAlignFilePaths"));
		this.alignFileLinkPathsAction.setImageDescriptor(DocumentModulePlugin.getImageDescriptor("paths.gif"));
		this.alignFileLinkPathsAction.setToolTipText(Messages.getString("DataViewProvider.locallyAlignFilePathsTT"));

		// Only the delete delegate is kept in a field; copy and paste delegates are built per
		// call.
		actionDelegateDelete = new ActionDelegateDelete();
	}

	@Override
	public String getHelpContextId() {
		return "com.velrevia.cockpit.documentmodule.docmodule_index";
	}

	@Override
	public String getFilterDialogueTitle() {
		return Messages.getString("DataViewProvider.FilterTitle");
	}

	@Override
	public String getFilterDialogueDescription() {
		return Messages.getString("DataViewProvider.FilterDescription");
	}

	@Override
	public boolean hasIncrementalSearch() {
		return true;
	}

	@Override
	public Map<String, ICockpitSearchStringGenerator<IModuleData>> getSearchStringGenerators() {
		// Keyed by data type ID, with a capacity matching the four entries. The raw Map casts skip
		// the generic check on put, so generators with other type arguments can be stored. Both
		// link types share one RLSearchStringGenerator instance.
		final Map<String, ICockpitSearchStringGenerator<IModuleData>> searchStringGenerators = new HashMap<String, ICockpitSearchStringGenerator<IModuleData>>(
				4);
		((Map) searchStringGenerators).put("dcm.documentcontainer", new ContainerSearchStringGenerator());
		final RLSearchStringGenerator rlSearchStringGenerator = new RLSearchStringGenerator();
		((Map) searchStringGenerators).put("dcm.filesystemlink", rlSearchStringGenerator);
		((Map) searchStringGenerators).put("dcm.weblink", rlSearchStringGenerator);
		((Map) searchStringGenerators).put("dcm.category", new CategorySearchStringGenerator());
		return searchStringGenerators;
	}

	@Override
	public String getFullModuleID() {
		return ModuleIdentification.getModuleID();
	}

	@Override
	public ModuleActionDelegate getCopyActionDelegate() {
		return new ActionDelegateCopy();
	}

	@Override
	public ModuleActionDelegate getPasteActionDelegate() {
		return new ActionDelegatePaste();
	}

	@Override
	protected ModuleActionDelegate getCutActionDelegate() {
		return null;
	}

	@Override
	public String getStandardObjectTypeID() {
		// there is no standard object type
		return null;
	}

	@Override
	public String getStandardObjectTypeLabelInPlural() {
		// there is no standard object type
		return null;
	}

	@Override
	public ListMap<String, IDiscreteAttributeHandler> getDiscreteAttributeHandlers() {
		return attributeHandlers;
	}

	private void createAttributeHandlers() {
		// The same project manager that the item editor drag support uses;
		// getProjectAssociationManager returns it as well.
		final ProjectMgr pm = DocumentModulePlugin.getDefault().getProjectManager();
		this.attributeHandlers = new ListMap<String, IDiscreteAttributeHandler>(1);

		for (final IModuleDataTypeDescription dataType : dataTypesForAttributeHandlers) {
			// A type whose description reports no category support gets no category handler.
			if (dataType.isSupportingCategories()) {
				this.attributeHandlers.add(dataType.getTypeID(), new AttributeHandlerForCategories(this.dataView, pm,
						dataType.getTypeID(), true));
			}
		}

		// The container state handler is added whatever the loop did. It uses the state attribute
		// and the state keys that DocumentContainer defines.
		this.attributeHandlers.add("dcm.documentcontainer", new AttributeHandlerForDiscreteValues(
				this.dataView, pm, "documentcontainer_state", DocumentContainer.STATE_NAME,
				"dcm.documentcontainer", DocumentContainer.getStateKeys()));
	}
	
	@Override
	public IClientFunctionLicenseType2 getRequiredLicenseTypeForSearch() {
		return ClientFunctionLicenseTypeDCMSearch.getInstance();
	}

	@Override
	public IClientFunctionLicenseType2 getRequiredLicenseTypeForChangeValueActions() {
		return ClientFunctionLicenseTypeDCMModifyItems.getInstance();
	}

	@Override
	protected boolean isObjectTypeCategoryColumnNeeded() {
		return true;
	}

	@Override
	protected Collection<Class<?>> getAdditionalClassesThatTriggerRefresh() {
		// An empty set, so no classes beyond those the superclass handles trigger a refresh.
		return Collections.emptySet();
	}

	@Override
	protected ProjectMgr getProjectAssociationManager() {
		return DocumentModulePlugin.getDefault().getProjectManager();
	}

	@Override
	protected IDataTypesHelper getDataTypesHelper() {
		return DCMDataTypesHelper.getDefault();
	}
}
