/*
 * Supplies the settings and behaviour hooks that the generic tree data view base class asks for
 * when it shows unique elements: columns and labels, sorting, incremental search, filters, menus,
 * drag support and saving of tree state. A single label provider fills the fix, general and custom
 * property column roles, and projectModified and projectChanged pass project events on to it. Tree
 * items are either IUniqueElement or CycleWrapper, and the sorter, the search type provider and
 * the state helper each branch on those two types. The hierarchy mode toggle and the category
 * context menu are built once in the constructor, so every later request gets the same instances.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.uniqueelement2;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.cockpitlib.client.filter.gui.IFilterItem;
import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.Messages;
import com.velrevia.cockpit.frame.client.global.gui.views.lib.dataview.CockpitTreeDataViewProvider;
import com.velrevia.cockpit.frame.client.global.gui.views.lib.dataview.filters.FilterHelper;
import com.velrevia.cockpit.frame.client.global.gui.views.lib.dataview.filters.ICustomPropertyFiltersModelAccess;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.frame.client.lib.dataviews.actions.ActionDelegateSelectAll;
import com.velrevia.cockpit.frame.client.lib.dataviews.actions.DelegateBasedModuleAction;
import com.velrevia.cockpit.frame.client.lib.dataviews.dnd.DragSource;
import com.velrevia.cockpit.frame.client.lib.dataviews.dnd.DropTarget;
import com.velrevia.cockpit.frame.client.lib.dataviews.projectmanager.ProjectAssociationManager;
import com.velrevia.cockpit.frame.client.lib.dataviews.search.CockpitSearchStringGenerator;
import com.velrevia.cockpit.frame.client.lib.dataviews.search.ICockpitSearchStringGenerator;
import com.velrevia.cockpit.frame.client.lib.dataviews.search.IItemTypeForSearchProvider;
import com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree.ITreeDataViewStateSerialisationHelper;
import com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree.ITreeDataViewStateSerialisationHelperProvider;
import com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree.ITreeDataViewStateSerialisationHelperWO;
import com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree.TreeDataViewSorter;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.IFrameUniqueElementManager;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.categories.ObjectTypeCategory;
import com.velrevia.cockpit.frame.client.project.core.framedata.FrameDataTypes;
import com.velrevia.cockpit.frame.client.project.core.framedata.IFrameDataTypeDescription;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.relationships.IUniqueElementRelationshipProvider;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.IFrameUserDefinedAttributeTypesManager;
import com.velrevia.cockpit.frame.shared.message.EOUniqueElementRelationship;
import com.velrevia.cockpit.frame.shared.message.IUniqueElementOccurrence;
import com.velrevia.lib.java.EitherOr;

import de.welreren.lib.util.incrementalsearch.ISearchAlgorithm;
import de.welreren.lib.util.incrementalsearch.JavaStdRegexSearch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.viewers.IOpenListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.OpenEvent;
import org.eclipse.swt.events.KeyListener;

public class UEView2Provider extends CockpitTreeDataViewProvider<Object> {

	/**
	 * The owning view, used as the sorter's owner, the select-all target, the source of the
	 * workbench page for opening plans and the receiver of hierarchy mode toggles.
	 */
	private final UniqueElementView2 ueView;
	/**
	 * One object serving all three column provider roles, so project notifications and disposal
	 * only need to reach this instance.
	 */
	private final UEView2LabelProvider columnAndLabelProvider;

	private final IAction hierarchyModeAction;
	/**
	 * Held in the Or branch, so the context menu gets a contribution item (a menu) rather than a
	 * single action.
	 */
	private final EitherOr<IAction, IContributionItem> categoryContextMenu;

	public UEView2Provider(
		final UniqueElementView2 ueView,
		final ISelectionProvider selectionProvider) {

		super(ueView);
		this.ueView = ueView;
		this.columnAndLabelProvider = new UEView2LabelProvider();
		// Built once so that getHierarchyModeAction and getAdditionalToolbarActions hand out the
		// same action, and its checked state stays consistent between them.
		this.hierarchyModeAction = createHierarchyModeAction();
		// Category change menu bound to the unique element data type ID; it works on whatever the
		// given selection provider reports as selected.
		this.categoryContextMenu = new EitherOr.Or<IAction, IContributionItem>(new ObjectTypeCategoryChangeMenu("com.velrevia.cockpit.uniqueelement", //$NON-NLS-1$
				selectionProvider));
	}

	/**
	 * Forwarded so the column labels can follow edits in the current project.
	 */
	public void projectModified() {
		this.columnAndLabelProvider.projectModified();
	}

	/**
	 * Forwarded so the label provider switches to the newly active project's data.
	 */
	public void projectChanged(final IFrameProjectAgent projectAgent) {
		this.columnAndLabelProvider.projectChanged(projectAgent);
	}

	@Override
	protected IFixColumnProvider<Object> getFixColumnProvider() {
		return this.columnAndLabelProvider;
	}

	@Override
	protected IGeneralColumnProvider<Object> getGeneralColumnProvider() {
		return this.columnAndLabelProvider;
	}

	@Override
	protected ICustomPropertyColumnProvider<Object> getCustomPropertyColumnProvider() {
		return this.columnAndLabelProvider;
	}

	@Override
	public ITreeDataViewStateSerialisationHelperProvider<Object> getTreeDataViewStateSerialisationHelperProvider() {
		// A new provider object is built on each call; only the read-capable helper needs an
		// opened project, while the write-only helper does not.
		return new ITreeDataViewStateSerialisationHelperProvider<Object>() {

			@Override
			public ITreeDataViewStateSerialisationHelper<Object> getTreeDataViewStateSerialisationHelper(final String projectUID) {
				final IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(projectUID);
				// An unknown or closed project yields null, and assertions flag it when enabled.
				if ((projectAgent != null) && projectAgent.isOpened()) {
					final IFrameUniqueElementManager uniqueElementManager = projectAgent.getFrameUniqueElementMgr();
					final IUniqueElementRelationshipProvider containmentRelationshipProvider = projectAgent.getUniqueElementRelationshipManager()
							.getUERelationshipProviderManager().getContainmentRelationshipProvider();
					return UEView2TreeDataViewStateModelAccess.getInstance(uniqueElementManager, containmentRelationshipProvider);
				} else {
					assert false;
					return null;
				}
			}

			@Override
			public ITreeDataViewStateSerialisationHelperWO<Object> getTreeDataViewStateSerialisationHelperWO(final String projectUID) {
				// This helper has no element manager, so it can store and copy item references but
				// cannot read items back.
				return UEView2TreeDataViewStateModelAccess.getInstanceWO();
			}
		};
	}

	@Override
	protected Collection<Class<?>> getDataTypesThatTriggerRefresh() {
		// Changes to these types alter the tree: elements and occurrences change the nodes,
		// relationships change containment and cycles, attribute types change the custom property
		// columns, and categories change the category display.
		final HashSet<Class<?>> dataTypesThatTriggerRefresh = new HashSet<Class<?>>();
		dataTypesThatTriggerRefresh.add(IUniqueElement.class);
		dataTypesThatTriggerRefresh.add(IUniqueElementOccurrence.class);
		dataTypesThatTriggerRefresh.add(EOUniqueElementRelationship.class);
		dataTypesThatTriggerRefresh.add(IAttributeType.class);
		dataTypesThatTriggerRefresh.add(ObjectTypeCategory.class);
		return dataTypesThatTriggerRefresh;
	}

	@Override
	protected ProjectAssociationManager getProjectAssociationManager() {
		return FramePlugin.getDefault().getFrameProjectAssociationManager();
	}

	@Override
	public boolean hasNaturalOrder() {
		return false;
	}

	@Override
	public TreeDataViewSorter<Object> getSorter(final String projectUID) {
		return new TreeDataViewSorter<Object>(this.ueView) {

			@Override
			protected Integer compareAccordingToType(final Object dataItem1, final Object dataItem2) {
				// Between mixed siblings, elements always sort before cycle nodes, e.g. element vs
				// cycle gives -1. Returning null leaves pairs of the same kind to the later
				// comparison stages.
				if ((dataItem1 instanceof IUniqueElement) && (dataItem2 instanceof CycleWrapper)) {
					return -1;
				} else if ((dataItem1 instanceof CycleWrapper) && (dataItem2 instanceof IUniqueElement)) {
					return 1;
				} else {
					return null;
				}
			}

			@Override
			protected Integer compareAccordingToTypeSpecificRule(final Object dataItem1, final Object dataItem2) {
				if ((dataItem1 instanceof CycleWrapper) && (dataItem2 instanceof CycleWrapper)) {
					final IUniqueElement entryPoint1 = ((CycleWrapper) dataItem1).getCycleEntryPoint();
					final IUniqueElement entryPoint2 = ((CycleWrapper) dataItem2).getCycleEntryPoint();

					// Cycles without entry points have no name to compare, so their hash codes
					// give an arbitrary order that holds for the lifetime of the objects.
					if ((entryPoint1 == null) && (entryPoint2 == null)) {
						return ((CycleWrapper) dataItem1).hashCode() - ((CycleWrapper) dataItem2).hashCode();
					} else if ((entryPoint1 != null) && (entryPoint2 != null)) {
						// Named cycles sort by entry point name, ignoring case, so "alpha" comes
						// before "Beta".
						return entryPoint1.getElementName().compareToIgnoreCase(entryPoint2.getElementName());
					} else {
						// A pair where only one cycle has an entry point is not expected; outside
						// assertions the two count as equal.
						assert false;
						return 0;
					}
				} else {
					return null;
				}
			}

			@Override
			protected Integer compareAccordingToNaturalOrder(final Object dataItem1, final Object dataItem2) {
				return null;
			}
		};
	}

	@Override
	public boolean hasIncrementalSearch() {
		return true;
	}

	@Override
	public String getFullModuleID() {
		return "ModelElements"; //$NON-NLS-1$
	}

	@Override
	public ISearchAlgorithm getSearchAlgorithm() {
		// Search terms are matched as Java regular expressions against the strings from
		// getSearchStringGenerators.
		return new JavaStdRegexSearch();
	}

	@Override
	public Map<String, ICockpitSearchStringGenerator<Object>> getSearchStringGenerators() {
		final Map<String, ICockpitSearchStringGenerator<Object>> searchStringGenerators = new HashMap<String, ICockpitSearchStringGenerator<Object>>();
		// The keys must match the type IDs returned by getItemTypeProviderForSearch, which choose
		// the generator for each item.
		searchStringGenerators.put("uniqueelement", new ICockpitSearchStringGenerator<Object>() { //$NON-NLS-1$
			@Override
			public String getSearchString(final Object item) {
				// The cast assumes the type provider only routes unique elements to this key.
				final IUniqueElement modelElement = (IUniqueElement) item;
				final StringBuilder searchString = new StringBuilder();
				// The text is built as category text, then name, a space, the description, and
				// then custom property and meta attribute values rendered in the project language.
				CockpitSearchStringGenerator.appendSearchStringForObjectTypeCategory(searchString, modelElement);

				searchString.append(modelElement.getElementName());
				searchString.append(" ");
				searchString.append(modelElement.getDescription());

				// The locale comes from the element's project language code; this assumes a
				// project agent exists for the element's project UID.
				final Locale language = new Locale(ProjectMgr.getProjectMgr().getProjectAgent(modelElement.getProjectUID()).getLanguage());

				CockpitSearchStringGenerator.appendSearchStringForCustomProperties(searchString, modelElement, language);
				CockpitSearchStringGenerator.appendSearchStringForMetaAttributes(searchString, modelElement, language);

				return searchString.toString();
			}
		});

		searchStringGenerators.put("cycle", new ICockpitSearchStringGenerator<Object>() { //$NON-NLS-1$
			@Override
			public String getSearchString(final Object item) {
				// Cycle nodes give no text to search, so search terms cannot match them by
				// content.
				return "";
			}
		});

		return searchStringGenerators;
	}

	@Override
	public IItemTypeForSearchProvider<Object> getItemTypeProviderForSearch() {

		return new IItemTypeForSearchProvider<Object>() {
			@Override
			public String getTypeID(final Object dataItem) {

				// Chooses the search string generator key for an item; any other item type gives
				// null after a failed assertion.
				if (dataItem instanceof IUniqueElement) {
					return "uniqueelement"; //$NON-NLS-1$
				} else if (dataItem instanceof CycleWrapper) {
					return "cycle"; //$NON-NLS-1$
				} else {
					assert false;
					return null;
				}
			}
		};
	}

	@Override
	public IClientFunctionLicenseType2 getRequiredLicenseTypeForSearch() {
		return null;
	}

	@Override
	public IOpenListener createOpenListener() {
		return new IOpenListener() {
			@Override
			public void open(final OpenEvent event) {
				final ISelection selection = event.getSelection();
				// Only a selection of exactly one unique element opens a plan; multi-selections
				// and cycle nodes do nothing.
				if (selection instanceof IStructuredSelection) {
					final IStructuredSelection structuredSelection = (IStructuredSelection) selection;
					if (structuredSelection.size() == 1) {
						final Object selectedItem = structuredSelection.getFirstElement();
						if (selectedItem instanceof IUniqueElement) {
							final IUniqueElement modelElement = (IUniqueElement) selectedItem;
							final IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(modelElement.getProjectUID());
							// Opens the element's plan in the view's own workbench page; the
							// second argument is passed as null.
							projectAgent.getFrameUniqueElementMgr().openPlanForUniqueElement(modelElement, null,
									UEView2Provider.this.ueView.getSite().getPage());
						}
					}
				}
			}
		};
	}

	@Override
	public List<IFilterItem> createFilterItems() {
		return UEView2FilterFactory.getFilterItems(this.ueView);
	}

	@Override
	public List<IFilterItem> createProjectSpecificFilterItems(final String projectUID) {
		final List<IFilterItem> filterItems = new ArrayList<IFilterItem>();
		// Without a project UID the list stays empty, because custom property filters depend on
		// that project's user-defined attribute types.
		if (projectUID != null) {
			final ProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(projectUID);
			final IFrameUserDefinedAttributeTypesManager userDefinedAttributeTypesManager = projectAgent.getFrameUserDefinedAttributeTypesManager();
			// The unique element type's display name in the default locale labels the generated
			// custom property filters.
			final String typeName = ((IFrameDataTypeDescription) FrameDataTypes.getDataType("com.velrevia.cockpit.uniqueelement")) //$NON-NLS-1$
					.getDisplayName(Locale.getDefault());
			FilterHelper.getCustomPropertyFilters("com.velrevia.cockpit.uniqueelement", filterItems, typeName, userDefinedAttributeTypesManager, //$NON-NLS-1$
					new ICustomPropertyFiltersModelAccess<IUniqueElement>() {
						@Override
						public boolean isAttributeOwner(final IUniqueElement dataItem) {
							return true;
						}

						@Override
						public IAttributeOwner getAttributeOwner(final IUniqueElement dataItem) {
							return dataItem;
						}
					}, IUniqueElement.class);
		}

		return filterItems;
	}

	@Override
	public String getFilterDialogueTitle() {
		return Messages.getString("UniqueElementView2.FilterDialogue.Title"); //$NON-NLS-1$
	}

	@Override
	public String getFilterDialogueDescription() {
		return Messages.getString("UniqueElementView2.FilterDialogue.Description"); //$NON-NLS-1$
	}

	@Override
	public boolean isRetainingTreeStructuresWhenFiltering() {
		return true;
	}

	@Override
	public KeyListener createKeyListener() {
		return null;
	}

	@Override
	public boolean hasNewMenu() {
		return true;
	}

	@Override
	public String getAlternativeNewMenuID() {
		return "com.velrevia.cockpit.contextmenu.new"; //$NON-NLS-1$
	}

	@Override
	public List<String> getNewMenuSeparatorIDs() {
		return Arrays.asList(
				new String[] {
						"com.velrevia.cockpit.contextmenu.new.root.separator", "com.velrevia.cockpit.contextmenu.new.linkeditem.separator" }); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public IAction getDeleteAction() {
		return null;
	}

	@Override
	public IAction getCopyAction() {
		return null;
	}

	@Override
	public IAction getCutAction() {
		return null;
	}

	@Override
	public IAction getPasteAction() {
		return null;
	}

	@Override
	public IAction getSelectAllAction() {
		// A new select-all action is created on each call and delegates to this view.
		final IAction selectAllAction = new DelegateBasedModuleAction(new ActionDelegateSelectAll(this.ueView));
		return selectAllAction;
	}

	@Override
	public List<? extends IAction> getAdditionalToolbarActions() {
		final List<IAction> actions = new ArrayList<IAction>();
		// Toolbar actions from the base class come first, and the hierarchy toggle is added after
		// them.
		actions.addAll(super.getAdditionalToolbarActions());
		actions.add(this.hierarchyModeAction);
		return actions;
	}

	@Override
	public List<EitherOr<IAction, IContributionItem>> getAdditionalContextMenuActions() {
		// Exactly one context menu entry is added: the shared category change menu.
		return Collections.singletonList(this.categoryContextMenu);
	}

	@Override
	public DragSource[] createDragSources() {
		// A single drag source comes from the plan editor drag support, and createDropTargets
		// returns an empty array, so the view only acts as a drag source.
		return new DragSource[] { new PlanEditorDragSupport().getDragSource() };
	}

	@Override
	public DropTarget[] createDropTargets() {
		return new DropTarget[0];
	}

	@Override
	public String getHelpContextId() {
		return null;
	}

	@Override
	public void dispose() {
		// Only the label provider is disposed here; the actions and menu built in the constructor
		// are not touched.
		this.columnAndLabelProvider.dispose();
	}

	public final IAction getHierarchyModeAction() {
		return this.hierarchyModeAction;
	}

	private IAction createHierarchyModeAction() {

		// As a JFace check box action, its checked state toggles before run is called, so the view
		// can read the new state when it handles the toggle. The empty text leaves the icon and
		// tooltip to identify it.
		final IAction hierarchyModeAction_ = new Action("", IAction.AS_CHECK_BOX) { //$NON-NLS-1$
			@Override
			public void run() {
				UEView2Provider.this.ueView.handleHierarchyModeActionSelected();
			}
		};
		hierarchyModeAction_.setImageDescriptor(FramePlugin.getImageDescriptor("tree_mode.gif")); //$NON-NLS-1$
		hierarchyModeAction_.setToolTipText(com.velrevia.cockpit.frame.client.global.Messages
				.getString("SwitchUEViewModeAction.Show_Containment_Hierarchie_3")); //$NON-NLS-1$

		return hierarchyModeAction_;
	}

	@Override
	public String getStandardObjectTypeID() {
		return null;
	}

	@Override
	public String getStandardObjectTypeLabelInPlural() {
		return null;
	}

}
