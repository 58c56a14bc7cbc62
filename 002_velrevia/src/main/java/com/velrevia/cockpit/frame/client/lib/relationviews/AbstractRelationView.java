/*
 * Base Eclipse view that draws a Draw2D graph of the relations of one selected project item and
 * follows the workbench selection. A selection event picks a candidate through translateItem and
 * validateItem, stores it in newItemAfterRefresh and schedules a DeferredRefresher. refresh then
 * either builds a new FigureCanvas for that item in showItem or falls back to a label in
 * showEmptyView. Moving to an item of another project re-registers the project-close and
 * property-change listeners through switchProject. Refreshes requested while the view is hidden
 * are held back until partVisible.
 */
package com.velrevia.cockpit.frame.client.lib.relationviews;

import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChanges;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChangesListener;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChangesListenerManager;
import com.velrevia.cockpit.cockpitlib.client.gui.DeferredRefresher;
import com.velrevia.cockpit.cockpitlib.client.gui.IRefreshableDisplay;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.selection.CockpitSelectionManager;
import com.velrevia.cockpit.frame.client.global.selection.CockpitSelectionService;
import com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.copied.DirectedGraph;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.modules.IProjectCloseListener;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.eclipse.gef.draw2d.IFigureProvider;
import com.velrevia.lib.eclipse.gef.draw2d.printing.PrintAction;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.FreeformLayeredPane;
import org.eclipse.draw2d.FreeformViewport;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.eclipse.ui.part.ViewPart;

/**
 * The view is its own selection provider, context menu listener and refresh target. currentItem is
 * what is drawn now; newItemAfterRefresh is what the next refresh will draw.
 */
public abstract class AbstractRelationView extends ViewPart 
	implements IRelationView, IFigureProvider, IPropertyChangesListener, ISelectionListener, IProjectCloseListener, IPartListener2, ISelectionProvider, IRefreshableDisplay, IMenuListener {


	/**
	 * This method is final, so subclasses customise through initialize and the abstract hooks.
	 * createToolbar creates printAction before showEmptyView calls setEnabled on it.
	 * contextMenuManagerCanvas exists before any showItem gives a canvas its menu.
	 */
	public final void createPartControl(Composite parent) {
		
		initialize(parent);
		
		createToolbar();
		
		// baseComposite holds a single viewerControl, which is swapped between the graph canvas
		// and the empty-view composite.
		baseComposite = new org.eclipse.swt.widgets.Composite(parent, SWT.NONE);
		baseComposite.setLayout(new GridLayout(1, true));
		
		String helpSystemPluginID = getHelpContextID();
		if(helpSystemPluginID != null){
			IWorkbench workbench = PlatformUI.getWorkbench();
			IWorkbenchHelpSystem helpSystem = workbench.getHelpSystem();
			helpSystem.setHelp(baseComposite, helpSystemPluginID);
		}
		
		IWorkbenchWindow window= getSite().getWorkbenchWindow();
		CockpitSelectionService selectionService = CockpitSelectionManager.getSelectionService(window.getSelectionService());
		selectionService.addSelectionListener(this);		
		
		contextMenuManagerCanvas = createContextMenu();
	
		showEmptyView(); // must be done befor received selection change can be handled

		// Replays the selection made before this view opened. Passing null as the part keeps
		// selectionChanged's self-check from discarding it.
		selectionChanged(null, selectionService.getLastSelection()); 
		
		// The part listener drives isVisible. Until the first partVisible for this part, refresh
		// only records that a refresh was requested.
		getSite().getPage().addPartListener(this);
		
		getSite().setSelectionProvider(this); // for populating of the command states
	}

	/**
	 * PrintAction receives this view as its figure provider. It stays disabled until showItem has
	 * built a figure.
	 */
	public void createToolbar() {		
		IToolBarManager toolbarManager = this.getViewSite().getActionBars().getToolBarManager();
	
		this.printAction = new PrintAction(this, this);

		printAction.setEnabled(false);
		
		toolbarManager.add(printAction);
		toolbarManager.update(true);		
	}
	
	/**
	 * Runs first in createPartControl, so fields that the base class creates later are still null
	 * here.
	 */
	protected void initialize(Composite parent) {
		// Template method
	}
	

	private final static String CONTEXTMENU_ID_SUFFIX = ".contextmenu"; 
	
	
	/**
	 * Item drawn now; null while the empty view is shown.
	 */
	private ICockpitProjectData currentItem = null;
	private String currentProjectId = null;
		
	/**
	 * Item the next refresh should show; null means the empty view. getSelection also reports this
	 * value.
	 */
	private ICockpitProjectData newItemAfterRefresh = null;

	
	private IFigure currentGraphFigure = null;

	/**
	 * Rebuilds the whole canvas for the item. Project listeners are switched only when the UID
	 * differs from currentProjectId. The old viewerControl is disposed, and the graph comes from
	 * the subclass builder and is converted into figures on a freeform layered pane. Only refresh
	 * calls this, including for the same item after a model change.
	 */
	private void showItem(ICockpitProjectData item) {
				
		currentItem = item;
		String newProjectId = item.getProjectUID();
		if(currentProjectId == null || !currentProjectId.equals(newProjectId)) {
			switchProject(newProjectId);
			currentProjectId = newProjectId;
		}	
		
		if(viewerControl != null && !viewerControl.isDisposed()) {
			viewerControl.dispose();
		}
		
		Color backgroundColour =  baseComposite.getDisplay().getSystemColor(SWT.COLOR_WHITE);
		
		baseComposite.setBackground(backgroundColour);
		final FigureCanvas canvas = new FigureCanvas(baseComposite);
		
		this.viewerControl = canvas;

		GridData gridData = new GridData(GridData.FILL_BOTH);            
		canvas.setLayoutData(gridData);
		canvas.setBackground(backgroundColour);
				    	
		FreeformViewport viewPort = new FreeformViewport();
		
		FreeformLayeredPane innerLayers = new FreeformLayeredPane();	
		FreeformLayer layer = new FreeformLayer();
	
		innerLayers.add(layer, "Primary Layer");
	
		// The label creator and figure factory are cached, so every rebuild reuses them. Only the
		// graph itself is new.
		LabelCreator labelCreator = getFigureLabelCreator();
		IRelationViewGraphBuilder graphBuilder = getGraphBuilder(labelCreator);
		Font nodeFont = getNodeFont();
		DirectedGraph graph = graphBuilder.createGraph(nodeFont, currentItem);
		IFigure contentFigure = GraphToFigureConverter.getFigure(getFigureFactory(), graph, labelCreator, this);
		innerLayers.add(contentFigure);
		this.currentGraphFigure = contentFigure;
		
		// Validating lays out the figure, so getPreferredSize below returns the real size of the
		// graph.
		currentGraphFigure.validate();

		canvas.setMenu(contextMenuManagerCanvas.createContextMenu(canvas));
				
		canvas.addMouseListener(new BackgroundSelectionListener(this));
		// Both the canvas and the graph figure get a listener, so mouse events on either one reach
		// this view.
		currentGraphFigure.addMouseListener(new BackgroundSelectionListener(this));
		
		viewPort.setContents(innerLayers);
		canvas.setViewport(viewPort);
		
		// Laying out first gives the new canvas its size before the centring below.
		baseComposite.layout();

		if (!canvas.isDisposed()){
			Dimension graphSize = contentFigure.getPreferredSize();
			Dimension viewPortClientAreaSize = new Dimension(baseComposite.getClientArea().width, baseComposite.getClientArea().height);

			// Centres the graph in the client area. For example, an area of 800x600 and a graph of
			// 300x200 give (250, 200). A graph larger than the area is clamped to 0, so it is
			// never shifted to a negative position.
			Point center = new Point(
					Math.max(0, (viewPortClientAreaSize.width - graphSize.width) / 2), 
					Math.max(0, (viewPortClientAreaSize.height - graphSize.height) / 2)
			);

			viewPort.setLocation(center);
		}
		
		printAction.setEnabled(true);
	}
	
	
	/**
	 * Returns to the no-item state. switchProject(null) drops all project listeners, viewerControl
	 * is replaced by a composite holding the getEmptyViewMessage label, printing is disabled and
	 * the figure reference is cleared.
	 */
	private void showEmptyView() {
		this.currentItem = null;
		currentProjectId = null;
		switchProject(null);
		
		baseComposite.setLayout(new GridLayout());
		
		baseComposite.setBackground(baseComposite.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		baseComposite.setMenu(null);
		
		if(viewerControl != null && !viewerControl.isDisposed()) {
			viewerControl.dispose();
		}
		
		Composite composite = new Composite(baseComposite, SWT.NONE);
		this.viewerControl = composite;
	
		composite.setBackground(composite.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		composite.setLayout(new GridLayout());
		GridData layoutData = new GridData();
		layoutData.horizontalAlignment=GridData.BEGINNING;
		layoutData.verticalAlignment=GridData.BEGINNING;
		layoutData.grabExcessHorizontalSpace=true;
		layoutData.grabExcessVerticalSpace=true;
		
		composite.setLayoutData(layoutData);
		
		Label noItemLabel;
		noItemLabel = new Label(composite, SWT.LEFT | SWT.HORIZONTAL);
		noItemLabel.setText(getEmptyViewMessage());
		GridData labelLayoutData = new GridData();
		labelLayoutData.horizontalAlignment=GridData.BEGINNING;
		labelLayoutData.verticalAlignment=GridData.BEGINNING;
		labelLayoutData.grabExcessHorizontalSpace=true;
		labelLayoutData.grabExcessVerticalSpace=false;

		noItemLabel.setLayoutData(labelLayoutData);

		baseComposite.layout();
		baseComposite.redraw();
		
		// getCurrentFigure returns null from here on, and the print action is disabled in step
		// with that.
		printAction.setEnabled(false);
		currentGraphFigure = null;
	}


	protected ICockpitProjectData getCurrentItem() {
		return currentItem;
	}
	
	/**
	 * Lets subclasses redraw the shown item after a model change. If the item no longer validates,
	 * the next refresh shows the empty view instead. Does nothing while nothing is shown.
	 */
	protected void refreshCurrentItem() {
		if (this.currentItem != null) {
			if (!validateItem(currentItem)) {
				newItemAfterRefresh  = null;
			} else {
				newItemAfterRefresh = currentItem;
			}
			
			needsRefresh();
		}
	}

	/**
	 * Schedules the empty view whatever is shown now.
	 */
	protected void clearCurrentItem() {
		newItemAfterRefresh  = null;
		needsRefresh();
	}	

	//event received
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {

		// Ignores events from this view itself. createPartControl and updateSelection pass null as
		// the part to get past this check.
		if(part == this) {
			return;
		}

		if(! (selection instanceof IStructuredSelection)) {
			return;
		}

		IStructuredSelection ssel = (IStructuredSelection)selection;
		// An empty selection leaves the view as it is instead of clearing it.
		if(ssel.size() < 1) {
			return;
		}

		ICockpitProjectData selectedNonRelationItem = null;
		
		// Stops at the first element that translateItem maps to a non-null item; later elements
		// are not looked at.
		for (Iterator<?> iterator = ssel.iterator(); iterator.hasNext() && selectedNonRelationItem == null;) {
			Object object = iterator.next();
			if(object instanceof ICockpitProjectData) {
				selectedNonRelationItem = translateItem((ICockpitProjectData)object);
			}
		}
		
		if (selectedNonRelationItem != null) {
			// item in selection: check, if it can be handled by this view
			
			ICockpitProjectData translatedItem;
			if(validateItem(selectedNonRelationItem)) {
				translatedItem = selectedNonRelationItem;	
			} else {
				translatedItem = null;
			}

			// Schedules a refresh only when the target changes. Valid item B while A is shown
			// switches to B. An invalid item while A is shown clears the view. Both null, or an
			// item equal to currentItem, changes nothing.
			if((translatedItem != null || this.currentItem != null)	
			&& (translatedItem == null || this.currentItem == null || !translatedItem.equals(this.currentItem))
			) {
				newItemAfterRefresh = translatedItem;
				needsRefresh();
			}
			// A translated item ends the handling here, even when it failed validation.
			return;
		}
		
		// selected item is not a non-relation item:
		// check, if some other type of item is selected (e.g. project)
		
		for (Iterator<?> iterator = ssel.toList().iterator(); iterator.hasNext();) {
			Object object = iterator.next();
			
			if(object instanceof ICockpitProjectData) {
				ICockpitProjectData cockpitData = (ICockpitProjectData)object;
				// Reached only when translateItem returned null for every element. Project data
				// from the current project leaves the graph as it is. Data from another project,
				// or any project data while currentProjectId is null, schedules the empty view.
				if(!cockpitData.getProjectUID().equals(currentProjectId)) {
					// selected item is not a non-relation item and not in the same project:
					// clear current item
					newItemAfterRefresh = null;
					needsRefresh();
					break;
				}
			}
		}

	}
	
	
	/**
	 * Listeners that updateSelection informs when this view's own selection changes. Being a
	 * HashSet, the same listener added twice is held once.
	 */
	private final HashSet<ISelectionChangedListener> selectionChangedListeners = new HashSet<ISelectionChangedListener>();
	
	private MenuManager contextMenuManagerCanvas;
	/**
	 * A separate provider registered with the context menu, so menu contributions see the clicked
	 * element even when the view's selection stays the same.
	 */
	private SelectionProviderForContextMenu selectionProviderForContextMenu;
	

	/**
	 * Applies a selection made inside this view. A background event within 100 ms of a
	 * non-background one is dropped: a node event at t=1000 followed by a background event at
	 * t=1040 is ignored, so the node's selection stays. Otherwise the context menu selection is
	 * updated. Unless setForContextMenuOnly is set, the selection is then handled like a workbench
	 * selection, and listeners are told when newItemAfterRefresh changed.
	 */
	public void updateSelection(IStructuredSelection selection, boolean setForContextMenuOnly, boolean isBackground) {

		if(!isBackground) {
			timestampOfLastBackgroundSelectionEvent = System.currentTimeMillis();			
		} else {
			if(System.currentTimeMillis() - timestampOfLastBackgroundSelectionEvent < 100) {
				return;
			}			
		}
		
		this.selectionProviderForContextMenu.setSelection(selection);
		
		if(!setForContextMenuOnly) {
			// The pending target is compared, not currentItem, because selectionChanged writes
			// only newItemAfterRefresh.
			ICockpitProjectData currentItemBeforeSelection = newItemAfterRefresh;
			
			this.selectionChanged(null, selection);
			
			if((newItemAfterRefresh == null && currentItemBeforeSelection != null)
					|| (newItemAfterRefresh != null && !newItemAfterRefresh.equals(currentItemBeforeSelection))){
				for (ISelectionChangedListener listener : selectionChangedListeners) {
					// Builds a new event for each listener. getSelection may be null here if the
					// selection cleared the view.
					listener.selectionChanged(new SelectionChangedEvent(this, getSelection()));			
				}
			}
		}
		
	}

	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		selectionChangedListeners.add(listener);		
	}

	/**
	 * Returns null, not an empty selection, when no item is pending.
	 */
	public ISelection getSelection() {
		
		if(newItemAfterRefresh != null) {
			return new StructuredSelection(newItemAfterRefresh );
		}
		
		return null;
	}

	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		selectionChangedListeners.remove(listener);		
	}

	/**
	 * This provider cannot be set from outside; its selection comes only from the workbench and
	 * from updateSelection.
	 */
	public void setSelection(final ISelection selection) {
		throw new UnsupportedOperationException("Can't set selection on relation view explicitely.");
	}	


	/**
	 * The menu id is the site id followed by ".contextmenu", the id under which the menu is
	 * registered with the site. Registering it with selectionProviderForContextMenu makes
	 * contributions work on the element that was clicked.
	 */
	private MenuManager createContextMenu() {
		String id = this.getSite().getId() + CONTEXTMENU_ID_SUFFIX;
		MenuManager contextMenuManager = new MenuManager("#PopUp", id);

		prefillContextMenu(contextMenuManager);
		
		contextMenuManager.addMenuListener(this);		
		contextMenuManager.setVisible(true);
		
		this.selectionProviderForContextMenu = new SelectionProviderForContextMenu(); 
		getSite().registerContextMenu(id, contextMenuManager, selectionProviderForContextMenu);
		
		return contextMenuManager;
	}

	/**
	 * Holds at most one project item for context menu contributions. A selection with zero or
	 * several elements, or with an element that is not project data, gives an empty
	 * StructuredSelection. Listener registration throws, so consumers must read getSelection when
	 * the menu opens.
	 */
	private class SelectionProviderForContextMenu implements ISelectionProvider {

		ICockpitProjectData currentSelectionForContextMenu = null;
		
		public ISelection getSelection() {
			if(currentSelectionForContextMenu != null) {
				return new StructuredSelection(currentSelectionForContextMenu);
			}
			
			return new StructuredSelection();
		}

		public void setSelection(ISelection selection) {
			currentSelectionForContextMenu = null;
			if(selection instanceof IStructuredSelection) {
				IStructuredSelection ssel = (IStructuredSelection)selection;
				if(ssel.size()==1) {
					Object firstItem = ssel.getFirstElement();
					if(firstItem instanceof ICockpitProjectData) {
						this.currentSelectionForContextMenu = (ICockpitProjectData)firstItem;
					}
				}
			}
		}

		
		
		
		public void addSelectionChangedListener(ISelectionChangedListener listener) {
			throw new UnsupportedOperationException();
		}

		public void removeSelectionChangedListener(ISelectionChangedListener listener) {
			throw new UnsupportedOperationException();
		}
		
		
	}
	
	/**
	 * This method is final; subclasses adjust entries through setCommandVisibility. The cast holds
	 * because the provider returns a StructuredSelection in every case.
	 */
	public final void menuAboutToShow(IMenuManager  manager) {
		IStructuredSelection selection = (IStructuredSelection)this.selectionProviderForContextMenu.getSelection();
		setCommandVisibility(manager, selection);
	}
	
	
	protected void setCommandVisibility(IMenuManager menuManager, IStructuredSelection selection) {}

	/**
	 * "additions" is the standard group marker that workbench menu contributions target.
	 */
	protected void prefillContextMenu(IMenuManager contextMenu) {
		contextMenu.add(new Separator("additions"));
	}

	
	public IFigure getCurrentFigure() {
		return this.currentGraphFigure;
	}

	private DeferredRefresher refresher;
	
	
	/**
	 * Creates and starts a single DeferredRefresher with delay 300 the first time it is needed,
	 * passing this view as the display it refreshes, and then schedules a refresh.
	 */
	private void needsRefresh() {
		if(refresher == null) {
			refresher = new DeferredRefresher(this, 300);
			refresher.start();	
		}
		
		refresher.scheduleDeferredRefresh();
	}
	
	
	
	
	/**
	 * Applies newItemAfterRefresh after checking it again. A valid item is shown. Otherwise the
	 * empty view is shown, but only if something is drawn now. While the view is hidden, only
	 * refreshRequestedWhileInvisible is set, and newItemAfterRefresh is kept for partVisible to
	 * replay.
	 */
	public void refresh() {
		
		if(newItemAfterRefresh != null) {
			if(!validateItem(newItemAfterRefresh )) { // item could have been deleted between request of update and timer
				newItemAfterRefresh = null;
			}
		}

		if(this.isVisible) {
			if(this.newItemAfterRefresh != null) {
				showItem(newItemAfterRefresh);
			} else {
				if(currentItem != null) {
					showEmptyView();
				}
			}
		
		} else {
			this.refreshRequestedWhileInvisible = true;
		}
	}
	
	public Display getDisplay() {
		return this.getSite().getShell().getDisplay();
	}
	
	
	/**
	 * Unregisters from the part service, selection service, project agent and property manager,
	 * and halts the refresher. The subclass's handleDispose then runs before the shared label
	 * creator and figure factory resources are released.
	 */
	@Override
	public void dispose() {
		super.dispose();
		getSite().getPage().removePartListener(this);
		
		isDisposed = true;
		if(this.refresher != null) {
			this.refresher.halt();
			refresher = null;
		}
		
		IWorkbenchWindow window= getSite().getWorkbenchWindow();
		CockpitSelectionManager.getSelectionService(window.getSelectionService()).removeSelectionListener(this);

		if(this.currentProjectAgent != null) {
			this.currentProjectAgent.removeProjectCloseListener(this);
		}

		if(currentPropertyChangesListenerManager != null) {
			currentPropertyChangesListenerManager.deregister(this);
		}
		
		handleDispose();
		
	
		
		if(this.figureLabelCreator != null) {
			this.figureLabelCreator.dispose();
		}
		
		if(figureFactory != null) {
			figureFactory.disposeResources();
		}
	}

	private PrintAction printAction;
	private Composite baseComposite;    
    private Control viewerControl;
	
	/**
	 * Time in milliseconds of the last non-background updateSelection, used for the 100 ms window.
	 */
	private long timestampOfLastBackgroundSelectionEvent = 0;
	

	private boolean isDisposed = false;

	private boolean refreshRequestedWhileInvisible = false;
	/**
	 * Changed only by partVisible and partHidden for this part.
	 */
	private boolean isVisible = false;
	
	/**
	 * Also true once the SWT composite is disposed, even before dispose has run.
	 */
	public boolean isDisposed() {
		if(isDisposed || baseComposite.isDisposed()) {
			return true;
		}
		
		return false;
	}


	public void setFocus() {
		baseComposite.setFocus();
	}
	
	

	/**
	 * Set by switchProject together with currentPropertyChangesListenerManager.
	 */
	private ProjectAgent currentProjectAgent;
	private IPropertyChangesListenerManager currentPropertyChangesListenerManager = null; 
	
	
	/**
	 * Detaches from the closing project at once, then requests the empty view and runs the pending
	 * refresh now instead of after the delay.
	 */
	public void closeProject(IFrameProjectAgent projectAgent) {
		assert this.currentProjectAgent == projectAgent;
		
		switchProject(null);
		
		this.newItemAfterRefresh = null;
		needsRefresh();
		refresher.executePendingRefreshNow(); 
	}


	/**
	 * Called for the data types registered in switchProject. The subclass decides whether to call
	 * refreshCurrentItem.
	 */
	public void modelRefreshed(IPropertyChanges<?> changes, Class<?> type, String projectId) {
		handleModelRefresh(changes, type, projectId);
	}
	

	/**
	 * Moves all project-scoped registrations: unregisters from the old agent and property manager,
	 * then registers for close notification and for each type from getDataTypesWhichCauseRefresh
	 * on the new project. The subclass hooks run before and after this move. null means no
	 * project.
	 */
	private void switchProject(String newProjectUID) {
		if(this.currentProjectAgent != null) {
			this.currentProjectAgent.removeProjectCloseListener(this);
		}

		if(currentPropertyChangesListenerManager != null) {
			currentPropertyChangesListenerManager.deregister(this);
		}
		
		handleProjectSwitch_Before(newProjectUID);
		
		if(newProjectUID != null) {
			this.currentProjectAgent = ProjectMgr.getProjectMgr().getProjectAgent(newProjectUID);
			this.currentProjectAgent.addProjectCloseListener(this);
		} else {
			currentProjectAgent = null;
		}
		
		if(newProjectUID != null) {
			currentPropertyChangesListenerManager = this.currentProjectAgent.getPropertyChangesListenerManager();
			for (Class<?> dataClass : getDataTypesWhichCauseRefresh()) {
				currentPropertyChangesListenerManager.register(this, dataClass);
			}
			
		} else {
			currentPropertyChangesListenerManager = null;
		}
		
		handleProjectSwitch_After(newProjectUID);
	}
	
	/**
	 * Lets subclasses detach their own listeners from the current project's manager; does nothing
	 * when there is no project.
	 */
	protected void deregisterForPropertyChanges(IPropertyChangesListener listener) {
		if(currentPropertyChangesListenerManager != null) {
			currentPropertyChangesListenerManager.deregister(listener);
		}		
	}

	
	protected abstract String getHelpContextID();
	protected abstract void handleProjectSwitch_Before(String newProjectUID);
	protected abstract void handleProjectSwitch_After(String newProjectUID);
	protected abstract void handleModelRefresh(IPropertyChanges<?> changes, Class<?> type, String projectId);
	
	protected abstract void handleDispose();

	
	/**
	 * Maps a selected element to the item to show, or to null to ignore it. validateItem then
	 * decides whether the item can be shown, and it is checked again on every refresh.
	 */
	protected abstract ICockpitProjectData translateItem(ICockpitProjectData iCockpitProjectData);
	
	protected abstract boolean validateItem(ICockpitProjectData itemWhichsChangeShallBeHandled);

	/**
	 * Types registered with the property manager on each project switch.
	 */
	protected abstract Collection<Class<?>> getDataTypesWhichCauseRefresh();

	protected abstract String getEmptyViewMessage();


	/**
	 * Nodes use the shell's font, which is passed to the graph builder for sizing.
	 */
	private Font getNodeFont() {
		return this.getViewSite().getShell().getFont();
	}

	private RelationViewFigureFactory figureFactory;
	
	protected abstract IGraphNodeLayoutProvider createFigureLayoutProvider();
	
	
	
	private LabelCreator figureLabelCreator;
	/**
	 * Creates one LabelCreator on first use and reuses it for every rebuild; dispose releases it.
	 */
	private LabelCreator getFigureLabelCreator() {
		if(figureLabelCreator == null) {			
			
			IGraphNodeLayoutProvider graphNodeLayoutProvider = createFigureLayoutProvider();
			
			LabelCreator labelCreator = new LabelCreator(graphNodeLayoutProvider);
			this.figureLabelCreator = labelCreator;
		}
		
		return figureLabelCreator;
	}


	
	protected abstract IRelationViewGraphBuilder getGraphBuilder(LabelCreator labelBuilder);
		
	
	/**
	 * Creates one factory bound to the shell's display on first use and reuses it; dispose
	 * releases its resources.
	 */
	protected IRelationViewFigureFactory getFigureFactory() {
		
		if(figureFactory == null) {
			Display display = this.getViewSite().getShell().getDisplay();
			RelationViewFigureFactory figureFactory_ = new RelationViewFigureFactory(display);
			this.figureFactory = figureFactory_;	
		}
		
		return this.figureFactory;
	}



	public void partActivated(IWorkbenchPartReference partRef) {
	}

	public void partBroughtToTop(IWorkbenchPartReference partRef) {
	}

	public void partClosed(IWorkbenchPartReference partRef) {
	}

	public void partDeactivated(IWorkbenchPartReference partRef) {
	}

	public void partHidden(IWorkbenchPartReference partRef) {
		
		// Only events for this part change isVisible. getPart(false) does not restore other parts.
		if(partRef.getPart(false) == this) {
			this.isVisible = false;		
		}
	}

	public void partInputChanged(IWorkbenchPartReference partRef) {
	}

	public void partOpened(IWorkbenchPartReference partRef) {
	}

	/**
	 * Replays a refresh skipped while the view was hidden and runs it at once instead of after the
	 * delay. needsRefresh comes first so that the refresher exists before
	 * executePendingRefreshNow.
	 */
	public void partVisible(IWorkbenchPartReference partRef) {
		if(partRef.getPart(false) == this) {
			this.isVisible = true;		
			if(this.refreshRequestedWhileInvisible) {
				this.refreshRequestedWhileInvisible = false;
				this.needsRefresh();
				refresher.executePendingRefreshNow(); 
			}
		}
	}



}
