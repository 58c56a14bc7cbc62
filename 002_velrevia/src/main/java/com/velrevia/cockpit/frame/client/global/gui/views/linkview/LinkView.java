/*
 * Shows, in a tree, the links of the project data objects selected elsewhere in the workbench, and
 * offers unlink and filter actions on them. Selections from other parts reach selectionChanged,
 * which moves this view's property-change registration to the selected data's project agent and
 * stores the selected data in elementsToShow. showElements hands the work to a DeferredRefresher,
 * which calls refresh to reset the viewer input while keeping expansion state per element class.
 * Model change notifications edit elementsToShow and schedule the same refresh. The filter
 * actions' on/off states are read from the memento in init before createPartControl runs, and
 * written back in saveState.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.linkview;

import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChanges;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChangesListener;
import com.velrevia.cockpit.cockpitlib.client.gui.DeferredRefresher;
import com.velrevia.cockpit.cockpitlib.client.gui.IRefreshableDisplay;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.views.uniqueelement2.UniqueElementLabelDecorator;
import com.velrevia.cockpit.frame.client.global.selection.CockpitSelectionManager;
import com.velrevia.cockpit.frame.client.global.selection.CockpitSelectionService;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.client.project.planeditors.PlanEditorLauncher;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.stringtools.StringUtil;

import de.welreren.lib.util.gui.DecoratingLabelProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.IOpenListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.OpenEvent;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * One instance serves as workbench selection listener, tree selection listener, context menu
 * builder, property-change listener, refresh target and part listener, so every callback works on
 * the same fields.
 */
public class LinkView extends ViewPart implements ISelectionListener, ISelectionChangedListener, IMenuListener,
		IPropertyChangesListener, IRefreshableDisplay, IPartListener {

	public final static String VIEW_ID = "de.welreren.fmca.frame.client.gui.links.LinkView";
	/**
	 * Registered in createContextMenu so that menu contributions can target this view's context
	 * menu by this ID.
	 */
	private final static String LINKVIEW_CONTEXTMENU_ID = VIEW_ID
			+ ".contextmenu";
	/**
	 * Name of the memento child that holds all saved action states of this view.
	 */
	private static final String XML_LINKVIEW_ACTION_STATE = "linkview.actionstate";
	/**
	 * Key under which the indirect-link filter state is stored as a "true"/"false" string.
	 */
	private static final String XML_FILTER_INDIRECTLINKS_STATE = "indirect_links";
	/**
	 * Nested child in which each normalized link type name maps to that type's show flag.
	 */
	private static final String XML_FILTER_LINK_TYPE = "linktypes";

	/**
	 * Holds every view whose controls have been created: entries are added in createPartControl
	 * and removed in dispose, and clearAllLinkViews walks this set.
	 */
	private static Set<LinkView> openLinkViews = new HashSet<>();

	private TreeViewer linkViewer;

	private UnlinkAction unlinkAction;
	/**
	 * Set by updateUnlinkAction and read by menuAboutToShow, so the context menu shows the unlink
	 * entry only for a selection that can be unlinked.
	 */
	private boolean isUnlinkActionToBeShown;
	private FilterIndirectLinksAction filterIndirectLinksAction;
	private List<FilterForLinkTypeAction> filterForLinkTypeActions;

	/**
	 * Maps an element's runtime class to whether the last tree item of that class with children
	 * was expanded; entries are only added or overwritten, so the state carries across refreshes
	 * and selections.
	 */
	private final Map<Class, Boolean> expandedReminder = new HashMap<>();

	/**
	 * The project agent this view is registered with for property changes; switched in
	 * selectionChanged and deregistered in dispose.
	 */
	private IFrameProjectAgent currentProjectAgent;

	/**
	 * The viewer input; replaced by selectionChanged and clear, and edited in place by
	 * modelRefreshed.
	 */
	private List<ICockpitProjectData> elementsToShow;

	/**
	 * Created on the first call to showElements and halted in dispose.
	 */
	private DeferredRefresher refresher;

	private LinkViewContentProvider contentProvider;

	/**
	 * Saved action state captured in init, or null when nothing was saved; read only by
	 * setupActions.
	 */
	private IMemento initMemento;

	private final PlanEditorLauncher projectorLauncher = new PlanEditorLauncher(
			3, false);

	private final Separator separator = new Separator();

	private ModuleLinkViewContribution moduleLinkViewContribution;

	/**
	 * Each view's clear sets an empty input and schedules a deferred refresh.
	 */
	public static void clearAllLinkViews() {
		for (LinkView lv : openLinkViews) {
			lv.clear();
		}
	}

	@Override
	public void createPartControl(Composite parent) {
		// Must run first, because the content provider, the unlink action and the type filters all
		// take moduleLinkViewContribution.
		init();
		openLinkViews.add(this);

		// Removed again in dispose; the view gets selections from other parts through this
		// listener.
		CockpitSelectionManager.getSelectionService(
				getSite().getWorkbenchWindow().getSelectionService())
				.addSelectionListener(this);
		PlatformUI.getWorkbench().getHelpSystem()
				.setHelp(parent,
						"com.velrevia.cockpit.frame.help.infolink_view_index");
		// SWT.MULTI allows several selected items, but updateUnlinkAction and the open listener
		// act only on a single one.
		linkViewer = new TreeViewer(parent,
				SWT.MULTI);

		contentProvider = new LinkViewContentProvider(
				moduleLinkViewContribution, true);
		linkViewer.setContentProvider(contentProvider);
		DecoratingLabelProvider lp = new DecoratingLabelProvider(
				contentProvider);
		lp.addLabelDecorator(new UniqueElementLabelDecorator());
		linkViewer.setLabelProvider(lp);

		linkViewer.addSelectionChangedListener(this);

		Menu ctxMenu = createContextMenu(linkViewer.getControl());
		linkViewer.getControl().setMenu(ctxMenu);

		// Opening works only on a single selected project data item; openEntry then passes the
		// whole viewer selection to the launcher.
		linkViewer.addOpenListener(new IOpenListener() {
			@Override
			public void open(OpenEvent event) {
				ISelection selection = event.getSelection();
				if (selection instanceof IStructuredSelection) {
					IStructuredSelection sel = (IStructuredSelection) selection;
					if (sel.size() == 1) {
						Object element = sel.getFirstElement();
						if (element instanceof ICockpitProjectData) {
							openEntry((ICockpitProjectData) element);
						}
					}
				}
			}

		});

		linkViewer.setSorter(new LinkViewerSorter());
		linkViewer.addFilter(new ViewerFilter() {
			@SuppressWarnings("unchecked")
			@Override
			public boolean select(Viewer viewer, Object parentElement,
					Object element) {
				// a collection is shown only if at least one of its elements passes the filters
				if (element instanceof Collection) {
					// isFiltered runs every viewer filter, this one included, on each member, so
					// nested collections are checked recursively.
					Collection<Object> collection = (Collection<Object>) element;
					for (Object colElement : collection) {
						if (!isFiltered(viewer, colElement)) {
							return true;
						}
					}
					return false;
				}
				return true;
			}
		});

		// Runs after the content provider exists, since each FilterForLinkTypeAction is given it.
		setupActions();

		// Other parts receive this viewer's selections; selectionChanged ignores them when they
		// come back with part == this.
		getSite().setSelectionProvider(linkViewer);
		getSite().getPage().addPartListener(this);
		// refresh afterwards overrides this with expandAll or the remembered expanded elements.
		linkViewer.setAutoExpandLevel(2);
	}

	/**
	 * Returns whether any of the viewer's filters rejects the given element.
	 */
	private boolean isFiltered(Viewer viewer, Object element) {
		ViewerFilter[] filters = linkViewer.getFilters();
		for (int i = 0; i < filters.length; i++) {
			// The parent is passed as null; the first rejecting filter decides, and an element
			// passing all filters, or with no filters, is not filtered.
			if (!filters[i].select(viewer, null, element)) {
				return true;
			}
		}
		return false;
	}

	private void openEntry(ICockpitProjectData data) {
		// Only plans open an editor; other project data is ignored.
		if (data instanceof IPlan) {
			projectorLauncher.openOrShowPlanEditors(getSite().getPage(),
					linkViewer.getSelection());
		}
	}

	@Override
	public void dispose() {
		// Undoes each registration made in createPartControl and selectionChanged.
		openLinkViews.remove(this);
		CockpitSelectionManager.getSelectionService(
				getSite().getWorkbenchWindow().getSelectionService())
				.removeSelectionListener(this);
		getSite().getPage().removePartListener(this);

		if (currentProjectAgent != null) {
			currentProjectAgent.getPropertyChangesListenerManager()
					.deregister(this);
		}

		// The refresher exists only if showElements has run at least once.
		if (refresher != null) {
			refresher.halt();
		}
		super.dispose();
	}

	/**
	 * Setup the actions.
	 */
	private void setupActions() {

		// UnlinkAction
		unlinkAction = new UnlinkAction(moduleLinkViewContribution, getSite());
		getViewSite().getActionBars().getToolBarManager().add(unlinkAction);
		getViewSite().getActionBars().getMenuManager().add(unlinkAction);

		// FilterIndirectAction
		filterIndirectLinksAction = new FilterIndirectLinksAction(this);
		// Boolean.valueOf yields false for any string other than "true", ignoring case; a missing
		// key keeps the action's own default.
		if (initMemento != null) {
			String s = initMemento
					.getString(XML_FILTER_INDIRECTLINKS_STATE);
			if (s != null) {
				Boolean b = Boolean.valueOf(s);
				filterIndirectLinksAction.setOn(b);
			}
		}

		getViewSite().getActionBars().getToolBarManager()
				.add(filterIndirectLinksAction);

		// Separator
		getViewSite().getActionBars().getMenuManager().add(separator);

		// LinkTypeFilter
		IMemento filterForTypeMemento = null;
		if (initMemento != null) {
			filterForTypeMemento = initMemento
					.getChild(XML_FILTER_LINK_TYPE);
		}

		filterForLinkTypeActions = new ArrayList<>();
		// One filter action per module content provider, added to the view menu in the providers'
		// order.
		for (Object element : moduleLinkViewContribution
				.getModuleContentProviders()) {
			ILinkContentProvider cp = (ILinkContentProvider) element;
			boolean startShow = true;
			if (filterForTypeMemento != null) {
				// Normalized with the same call as in saveState, so the stored keys match on
				// restore.
				String type = StringUtil.normalize(cp.getTypeName(), true);
				String s = filterForTypeMemento.getString(type);
				// A missing or blank value keeps the type shown.
				if (s != null && s.trim().length() > 0) {
					Boolean b = Boolean.valueOf(s);
					startShow = b;
				}
			}

			FilterForLinkTypeAction action = new FilterForLinkTypeAction(cp,
					startShow, contentProvider, this);
			getViewSite().getActionBars().getMenuManager().add(action);
			filterForLinkTypeActions.add(action);
		}
		// Gets the same provider list as the per-type filters.
		IAction dataViewFilterAction = new ApplyModuleFilterAction(
				moduleLinkViewContribution.getModuleContentProviders(), this);
		getViewSite().getActionBars().getToolBarManager()
				.add(dataViewFilterAction);
	}

	/**
	 * Create the context menu.
	 */
	private Menu createContextMenu(Control parent) {
		MenuManager contextMenuMgr = new MenuManager("LinkViewContextMenu");
		// The menu is emptied before each showing, so menuAboutToShow rebuilds it every time.
		contextMenuMgr.setRemoveAllWhenShown(true);
		contextMenuMgr.addMenuListener(this);
		getSite().registerContextMenu(LINKVIEW_CONTEXTMENU_ID, contextMenuMgr,
				linkViewer);
		return contextMenuMgr.createContextMenu(parent);
	}

	@Override
	public void menuAboutToShow(IMenuManager manager) {
		// The named separators "new.ext" and "additions" are anchors where registered
		// contributions are placed, around the optional unlink entry.
		manager.add(new Separator("new.ext"));
		if (isUnlinkActionToBeShown) {
			manager.add(unlinkAction);
		}
		manager.add(new Separator("additions"));
	}

	/**
	 * Updates the unlink action accoring to the currently selected entry.
	 */
	private void updateUnlinkAction() {
		// Unlinking needs exactly one selected item that is not its own root, with a unique
		// element on one side and project data on the other. Example: root plan P with selected
		// child unique element U gives update(U, P); root unique element U with selected child
		// data D gives update(U, D), so the unique element is always passed first.
		isUnlinkActionToBeShown = false;

		TreeItem[] currentSelection = linkViewer.getTree().getSelection();
		if (currentSelection.length == 1) {
			TreeItem selectedTreeItem = currentSelection[0];
			Object selectedElement = selectedTreeItem.getData();
			// Walks up the parent items to the top-level item, which holds the element whose links
			// are shown.
			Object rootElementOfSelection = getRootParentElement(selectedTreeItem);

			if (selectedElement instanceof IUniqueElement) {
				if (rootElementOfSelection instanceof ICockpitProjectData
						&& selectedElement != rootElementOfSelection) {
					unlinkAction.update(
							(IUniqueElement) selectedElement,
							(ICockpitProjectData) rootElementOfSelection);
					isUnlinkActionToBeShown = true;
				}
			} else if (selectedElement instanceof ICockpitProjectData) {
				if (rootElementOfSelection instanceof IUniqueElement
						&& selectedElement != rootElementOfSelection) {
					unlinkAction
							.update(
									(ICockpitProjectData) rootElementOfSelection,
									(ICockpitProjectData) selectedElement);
					isUnlinkActionToBeShown = true;
				}
			}
		}
		if (!isUnlinkActionToBeShown) {
			unlinkAction.disable();
		}
	}

	/**
	 * is called to inform this workbenchPart of a selection
	 * 
	 * @param part
	 *            the IWorkbenchPart from that selection comes
	 * @param selection
	 *            the selction
	 */
	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {

		// Null or empty selections keep the current content.
		if (part == null || selection == null || selection.isEmpty()) {
			return;
		}

		boolean projectChanged = false;

		// ignore selections made in this view itself
		if (part != this) {
			if (selection instanceof IStructuredSelection) {
				IStructuredSelection sel = (IStructuredSelection) selection;

				// Only the first project data item in the selection picks the agent: items before
				// it that are not project data set projectChanged, and the loop breaks after it.
				// Example: [folder, planA] flags projectChanged, then checks planA's agent.
				for (Object o : sel.toList()) {
					if (!(o instanceof ICockpitProjectData)) {
						projectChanged = true;
						continue;
					}

					ICockpitProjectData pd = (ICockpitProjectData) o;
					IFrameProjectAgent pa = ProjectMgr.getProjectMgr()
							.getProjectAgent(pd.getProjectUID());

					// The registration moves only to a different agent that is opened.
					if (pa != currentProjectAgent && pa.isOpened()) {
						if (currentProjectAgent != null) {
							currentProjectAgent
									.getPropertyChangesListenerManager()
									.deregister(LinkView.this);
						}

						currentProjectAgent = pa;
						pa
								.getPropertyChangesListenerManager()
								.register(LinkView.this,
										ICockpitProjectData.class);
						projectChanged = true;
					}
					break;
				}
				// Collects the distinct project data of the whole selection in selection order,
				// whatever the project.
				if (currentProjectAgent != null && currentProjectAgent.isOpened()) {
					List<ICockpitProjectData> relevantSelectedElements;
					relevantSelectedElements = new ArrayList<>();

					for (Iterator i = sel.iterator(); i.hasNext();) {
						Object o = i.next();

						if (o instanceof ICockpitProjectData) {
							if (!relevantSelectedElements.contains(o)) {
								relevantSelectedElements
										.add((ICockpitProjectData) o);
							}
						}
					}

					// With no project data and no project switch the view is cleared; otherwise
					// the new list, which may be empty, becomes the input.
					if (relevantSelectedElements.size() == 0 && !projectChanged) {
						clear();
						return;
					}
					elementsToShow = relevantSelectedElements;

					showElements();
				}
			}
		}
	}

	/**
	 * Sets an empty list rather than null as input.
	 */
	private void clear() {
		elementsToShow = new ArrayList<>();
		showElements();
	}

	/**
	 * Refreshes the display. This method must always run in the display thread
	 * associated with the control and must not be called if the control is
	 * disposed.
	 * 
	 */
	@Override
	public void refresh() {
		// Records expansion of the current tree by class, sets the new input, then expands the new
		// items whose class was remembered as expanded. An empty result, for example when every
		// remembered class was collapsed, expands the whole tree instead.
		if (!linkViewer.getTree().isDisposed()) {
			expandedReminder.putAll(setExpandedState());
			linkViewer.setInput(elementsToShow);
			List toExpand = restoreExpandedState();
			if (toExpand.isEmpty()) {
				linkViewer.expandAll();
			} else {
				linkViewer.setExpandedElements(restoreExpandedState()
						.toArray());
			}
		}
	}

	/**
	 * triggers the display refresh with the curently selected elements
	 * 
	 */
	protected void showElements() {

		// The refresher receives this view as its IRefreshableDisplay and is started once; later
		// calls only schedule another refresh.
		if (refresher == null) {
			refresher = new DeferredRefresher(this);
			refresher.start();
		}
		refresher.scheduleDeferredRefresh();
	}

	/**
	 * Passes the focus request to the viewer's control.
	 */
	@Override
	public void setFocus() {
		linkViewer.getTree().setFocus();
	}

	private Map<Class, Boolean> setExpandedState() {
		return setExpandedState(linkViewer.getTree().getItems());
	}

	/**
	 * Only items that have children and data are recorded, and the recursion descends only into
	 * them; a later item of the same class overwrites an earlier entry.
	 */
	private Map<Class, Boolean> setExpandedState(TreeItem[] elements) {
		Map<Class, Boolean> status = new HashMap<>();
		if (elements != null) {

			for (TreeItem item : elements) {
				if (item.getItemCount() > 0) {
					Object data = item.getData();
					if (data != null) {
						status.put(data.getClass(), Boolean.valueOf(item
								.getExpanded()));
						status.putAll(setExpandedState(item.getItems()));
					}
				}
			}
			return status;
		}
		return status;
	}

	private List<Object> restoreExpandedState() {
		return restoreExpandedState(linkViewer.getTree().getItems());
	}

	/**
	 * Collects the data of every item whose class is remembered as expanded, descending into all
	 * children whatever their own state.
	 */
	private List<Object> restoreExpandedState(TreeItem[] items) {
		List<Object> expandedElements = new ArrayList<>();
		if (items != null) {
			for (TreeItem element : items) {
				Object data = element.getData();
				if (data != null) {
					Class clazz = data.getClass();
					if (expandedReminder.containsKey(clazz)) {
						Boolean b = expandedReminder.get(clazz);
						if (b.booleanValue()) {
							expandedElements.add(data);
						}
					}
				}
				expandedElements.addAll(restoreExpandedState(element
						.getItems()));
			}
			return expandedElements;
		}
		return expandedElements;
	}

	/**
	 * Puts IndirectLinksContainer entries before everything else, those linked to a component
	 * first; the rest use the default ViewerSorter order.
	 */
	private class LinkViewerSorter extends ViewerSorter {

		@Override
		public int compare(Viewer viewer, Object e1, Object e2) {

			if (e1 instanceof IndirectLinksContainer) {
				if (e2 instanceof IndirectLinksContainer) {
					boolean c1 = ((IndirectLinksContainer) e1).isLinkedToComponent();
					boolean c2 = ((IndirectLinksContainer) e2).isLinkedToComponent();
					if (c1 != c2) {
						return c1 ? -1 : 1;
					}
					return super.compare(viewer, e1, e2);
				}
				return -1;
			}
			if (e2 instanceof IndirectLinksContainer) {
				return 1;
			}
			return super.compare(viewer, e1, e2);
		}

	}

	/**
	 * Removes deleted elements from the input, swaps modified ones for their new objects, then
	 * schedules a refresh; notifications are ignored while no opened agent is current.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void modelRefreshed(IPropertyChanges<?> changes, Class<?> clazz,
			String projectUID) {

		if (currentProjectAgent != null && currentProjectAgent.isOpened()) {
			Collection elements = changes.getDeletedElements();
			if (elements != null) {
				Iterator i = elements.iterator();
				while (i.hasNext()) {
					Object o = i.next();
					if (elementsToShow.contains(o)) {
						elementsToShow.remove(o);
					}
				}
			}

			elements = changes.getModifiedElements();
			if (elements != null) {
				Iterator i = elements.iterator();
				while (i.hasNext()) {
					Object o = i.next();

					if (o instanceof ICockpitProjectData) {
						ICockpitProjectData modData = (ICockpitProjectData) o;
						replaceElementInElementsToShow(modData);
					}
				}
			}
			showElements();
		}
	}

	/**
	 * Matches on type ID, UID and project UID; the first match is removed and the new object
	 * appended at the end, so its position changes. Data not already shown is not added.
	 */
	private void replaceElementInElementsToShow(ICockpitProjectData data) {
		Iterator<ICockpitProjectData> i = elementsToShow.iterator();
		while (i.hasNext()) {
			ICockpitProjectData containedData = i.next();
			if (containedData.getTypeID().equals(data.getTypeID())
					&& containedData.getUID().equals(data.getUID())
					&& containedData.getProjectUID().equals(
							data.getProjectUID())) {
				i.remove();
				elementsToShow.add(data);
				break;
			}
		}
	}

	/**
	 * Notifies this selection changed listener that the given selection has
	 * changed.
	 * 
	 * @param event
	 *            a selection changed event
	 */
	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		// Every tree selection change recomputes the unlink action and its context menu
		// visibility.
		updateUnlinkAction();
	}

	@Override
	public Display getDisplay() {
		// The display of the site's shell, on which refreshes run.
		return getSite().getShell().getDisplay();
	}

	@Override
	public void partActivated(IWorkbenchPart part) {
	}

	@Override
	public void partBroughtToTop(IWorkbenchPart part) {
	}

	@Override
	public void partClosed(IWorkbenchPart part) {
	}

	@Override
	public void partDeactivated(IWorkbenchPart part) {
	}

	@Override
	public void partOpened(IWorkbenchPart part) {
		// When this view opens, it replays the selection service's last selection so it shows
		// content at once instead of waiting for the next selection.
		if (part == this) {
			CockpitSelectionService sService = CockpitSelectionManager
					.getSelectionService(getSite().getWorkbenchWindow()
							.getSelectionService());
			selectionChanged(sService.getPartOfLastSelection(), sService
					.getLastSelection());
		}
	}

	@Override
	public boolean isDisposed() {
		return linkViewer.getTree().isDisposed();
	}

	protected TreeViewer getTreeViewer() {
		return linkViewer;
	}

	@Override
	public void init(IViewSite site, IMemento memento)
			throws PartInitException {
		// Runs before createPartControl, so initMemento is ready when setupActions reads it.
		super.init(site, memento);
		if (memento != null) {
			initMemento = memento.getChild(XML_LINKVIEW_ACTION_STATE);
		}
	}

	@Override
	public void saveState(IMemento memento) {
		if (memento != null) {
			// Writes the indirect-link flag into the child, then a nested child with one
			// normalized key per link type, matching what setupActions reads.
			IMemento child = memento.createChild(XML_LINKVIEW_ACTION_STATE);
			child.putString(XML_FILTER_INDIRECTLINKS_STATE, Boolean
					.toString(filterIndirectLinksAction.isOn()));
			// child now points at the nested link type node.
			child = child.createChild(XML_FILTER_LINK_TYPE);
			for (Object element : filterForLinkTypeActions) {
				FilterForLinkTypeAction action = (FilterForLinkTypeAction) element;
				String s = Boolean.toString(action.getShow());
				String type = StringUtil
						.normalize(action.getLinkTypeName(), true);
				child.putString(type, s);
			}
		}

		super.saveState(memento);
	}

	private void init() {
		moduleLinkViewContribution = new ModuleLinkViewContribution(getSite());
	}

	protected IFrameProjectAgent getProjectAgent() {
		return currentProjectAgent;
	}

	/**
	 * Walks up the parent chain and returns the data of the top-level item; for a top-level item
	 * it returns that item's own data.
	 */
	private Object getRootParentElement(TreeItem item) {
		TreeItem currentItem = item;
		do {
			currentItem = item;
			item = item.getParentItem();
		} while (item != null);
		return currentItem.getData();
	}
}
