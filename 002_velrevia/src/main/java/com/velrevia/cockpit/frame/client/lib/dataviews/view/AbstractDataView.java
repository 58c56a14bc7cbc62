/*
 * Provides the abstract base for a workbench view that shows project-bound data in a viewer
 * control, which is thrown away and rebuilt whenever the associated project switches or a subclass
 * asks for it. init obtains the data view provider. createPartControl then builds the permanent
 * parts once (actions, view menu, toolbar, search, drag and drop, listeners, refresher) and
 * creates a first viewer without a project. On each exchange the old selection is captured and the
 * viewer replaced, then drag and drop, the context menu and the search input are reattached to the
 * new control, and setViewerContents fills it; a SelectionProviderWrapper keeps one stable
 * selection provider on the site across these exchanges. Refreshes go through DeferredRefresher
 * instances and are postponed while the view is hidden, incremental search results reach the
 * viewer through a second refresher, and changes to the project switch listener set made during a
 * broadcast are queued until it ends.
 */
package com.velrevia.cockpit.frame.client.lib.dataviews.view;

import com.velrevia.cockpit.cockpitlib.client.gui.DeferredRefresher;
import com.velrevia.cockpit.cockpitlib.client.gui.IRefreshableDisplay;
import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.selection.CockpitSelectionManager;
import com.velrevia.cockpit.frame.client.global.selection.CockpitSelectionService;
import com.velrevia.cockpit.frame.client.lib.dataviews.actions.IModuleAction;
import com.velrevia.cockpit.frame.client.lib.dataviews.dnd.DataViewDragSourceListener;
import com.velrevia.cockpit.frame.client.lib.dataviews.dnd.DataViewDropTargetListener;
import com.velrevia.cockpit.frame.client.lib.dataviews.messages.Messages;
import com.velrevia.cockpit.frame.client.lib.dataviews.projectmanager.IProjectAssociationManager;
import com.velrevia.cockpit.frame.client.lib.dataviews.search.SearchFieldContributionItem;
import com.velrevia.cockpit.frame.client.lib.dataviews.search.SearchStringGenerator;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IModuleProjectSwitchListener;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IModuleProjectSwitchListenerManager;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IViewFacade;
import com.velrevia.lib.UUIDGenerator;
import com.velrevia.lib.eclipse.gui.EclipseSWTHelper;
import com.velrevia.lib.java.EitherOr;
import com.velrevia.lib.java.tuples.ThreeTuple;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.util.incrementalsearch.DeltaPacket;
import de.welreren.lib.util.incrementalsearch.ISearchAlgorithm;
import de.welreren.lib.util.incrementalsearch.ISearchCallback;
import de.welreren.lib.util.incrementalsearch.IncrementalSearchProcessor;
import de.welreren.lib.util.incrementalsearch.SearchProcessorIsDisposedException;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.menus.CommandContributionItem;
import org.eclipse.ui.menus.CommandContributionItemParameter;
import org.eclipse.ui.part.ViewPart;

/**
 * ContentType is the item type handed to the search string generators; subclasses supply the
 * provider, the viewer control, its selection provider and the contents, while this class owns the
 * lifecycle around them.
 */
public abstract class AbstractDataView<ContentType> extends ViewPart implements ISelectionListener, IRefreshableDisplay, ISearchCallback, IPartListener2, IModuleProjectSwitchListenerManager {
	private static final ILogger LOGGER = Logger.getLogger(AbstractDataView.class);

	/**
	 * Passed to the IncrementalSearchProcessor as its history size when incremental search is
	 * enabled.
	 */
	private static final int SEARCH_HISTORY_SIZE = 25;

	/**
	 * Appended to the site ID to form the context menu ID, e.g. a site ID of a.b.view gives
	 * a.b.view.contextmenu.
	 */
	private static final String VIEW_CONTEXTMENU_ID_SUFFIX = ".contextmenu";
	/**
	 * Appended to the context menu ID or to the site ID to form the ID of the New submenu when the
	 * provider gives no alternative ID.
	 */
	private static final String NEWMENU_ID_SUFFIX = ".new";

	/**
	 * Handed to the project association manager on store, activate and remove, and exposed to
	 * subclasses through getViewFacade.
	 */
	private DataViewFacade viewFacade;
	/**
	 * Created once in init; almost every later step reads its actions, flags and factories, so
	 * init must run before createPartControl.
	 */
	private IDataViewProvider<ContentType> dataViewProvider;
	private Composite viewParentComposite;
	private Composite baseComposite;
	private Composite descriptionComposite;
	/**
	 * Parent of the replaceable viewer; it survives exchanges, so each new viewer is created in
	 * the same place.
	 */
	private Composite viewerComposite;
	/**
	 * Replaced on every exchange and disposed both in exchangeViewer and in dispose.
	 */
	private Control viewer;

	/**
	 * Registered once as the site's selection provider and forwarded to whichever provider the
	 * current viewer has.
	 */
	private SelectionProviderWrapper selectionProviderWrapper;

	// Actions
	private IAction deleteAction;
	private IAction selectAllAction;
	private IAction copyAction;
	private IAction cutAction;
	private IAction pasteAction;
	private IAction pinAction;

	/**
	 * Each entry holds either an action or a contribution item; createViewMenu adds whichever one
	 * it holds.
	 */
	private List<EitherOr<IAction, IContributionItem>> viewMenuActions;

	private List<? extends IAction> toolbarActions;

	/**
	 * Added to every rebuilt context menu; entries that are IMenuListeners are also hooked as menu
	 * listeners.
	 */
	private List<EitherOr<IAction, IContributionItem>> contextMenuActions;

	// DND
	private DataViewDragSourceListener dragListener;
	/**
	 * Created once with no viewer and pointed at each new viewer that has a project.
	 */
	private DataViewDropTargetListener dropListener;

	// Search
	private SearchFieldContributionItem searchFieldContributionItem;
	private DeferredRefresher searchResultUpdater;
	/**
	 * Last result from the search processor; written in setSearchResult and read by the search
	 * result updater, both while holding the view's monitor.
	 */
	private Collection<?> currentSearchResult;

	/**
	 * Null when the provider has no incremental search.
	 */
	private IncrementalSearchProcessor searchProcessor;

	// Refresher
	private DeferredRefresher refresher;

	private boolean isVisible;
	/**
	 * Set when refresh is called while the view is hidden; partVisible turns it into an immediate
	 * refresh.
	 */
	private boolean refreshRequestedWhileInvisible;

	/**
	 * Null until the first project switch; a viewer initialised with a null project gets no drag
	 * and drop, no context menu and no selection provider.
	 */
	private String projectUID;
	/**
	 * Mirrors the pin action's checked state; when false, selections from other parts are ignored.
	 */
	private boolean isSelectionSensitive = true;
	/**
	 * True between suspendSelectionSensitivity and resumeSelectionSensitivity; while true it also
	 * blocks incoming selections.
	 */
	private boolean isSelectionSensitivitySuspended = false;

	private boolean isDisposed = false;

	private Set<IModuleProjectSwitchListener> projectChangedListeners;
	/**
	 * True only inside informProjectSwitchListeners; while set, register and deregister queue into
	 * toBeAdded and toBeRemoved instead of touching the live set.
	 */
	private boolean isBroadCasting = false;
	private Set<IModuleProjectSwitchListener> toBeRemoved;
	private Set<IModuleProjectSwitchListener> toBeAdded;

	/**
	 * Maps the key returned by addDescription to the text, tooltip and background colour of one
	 * banner shown above the viewer.
	 */
	private Map<String, ThreeTuple<String, String, Color>> descriptions;

	@Override
	public void init(final IViewSite site, final IMemento memento) throws PartInitException {
		super.init(site, memento);

		this.projectChangedListeners = new HashSet<IModuleProjectSwitchListener>();
		this.toBeAdded = new HashSet<IModuleProjectSwitchListener>();
		this.toBeRemoved = new HashSet<IModuleProjectSwitchListener>();
		this.descriptions = new HashMap<String, ThreeTuple<String, String, Color>>();

		this.dataViewProvider = createDataViewProvider();
		this.viewFacade = new DataViewFacade(this, getSite().getWorkbenchWindow());


		getSite().getPage().addPartListener(this);
	}

	@Override
	public void createPartControl(final Composite parent) {
		this.viewParentComposite = parent;
		createPermanentParts();

		this.baseComposite = new Composite(parent, SWT.NONE);
		// Zero margins and spacing on all three grid layouts keep the banners and the viewer flush
		// with each other and with the view border.
		final GridLayout baseLayout = new GridLayout();
		baseLayout.marginWidth = 0;
		baseLayout.marginHeight = 0;
		baseLayout.horizontalSpacing = 0;
		baseLayout.verticalSpacing = 0;
		this.baseComposite.setLayout(baseLayout);
		final GridData baseLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		this.baseComposite.setLayoutData(baseLayoutData);

		this.descriptionComposite = new Composite(this.baseComposite, SWT.NONE);
		final GridLayout descriptionLayout = new GridLayout();
		descriptionLayout.marginWidth = 0;
		descriptionLayout.marginHeight = 0;
		descriptionLayout.horizontalSpacing = 0;
		descriptionLayout.verticalSpacing = 0;
		this.descriptionComposite.setLayout(descriptionLayout);
		// Fills horizontally but does not grab vertical space, so the strip is only as tall as its
		// banners.
		final GridData descriptionLayoutData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		this.descriptionComposite.setLayoutData(descriptionLayoutData);

		this.viewerComposite = new Composite(this.baseComposite, SWT.NONE);
		final GridLayout viewerLayout = new GridLayout();
		viewerLayout.marginWidth = 0;
		viewerLayout.marginHeight = 0;
		viewerLayout.horizontalSpacing = 0;
		viewerLayout.verticalSpacing = 0;
		this.viewerComposite.setLayout(viewerLayout);
		final GridData viewerLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		this.viewerComposite.setLayoutData(viewerLayoutData);

		// The first viewer has no project and is not an exchanged control; with a null project,
		// initialiseNewViewer clears the selection provider and empties the search input instead
		// of attaching drag and drop or a context menu.
		this.viewer = createViewer(this.viewerComposite, null, false);
		initialiseNewViewer(null, new ViewerStateToBeTransferred());
		// Activation happens only after the first viewer exists; storeView has already run in
		// createPermanentParts.
		getProjectAssociationManager().activateView(this.viewFacade);
		updateDescriptions();
	}

	/**
	 * Order matters: actions and menus must exist before the selection and project switch
	 * listeners are collected from them, and the search field item created by createSearchAgents
	 * is among those listeners.
	 */
	protected void createPermanentParts() {
		createSearchAgents();
		createPermanentMenus();
		createDNDAgents();
		getProjectAssociationManager().storeView(this.viewFacade);
		registerSelectionListeners();
		registerProjectSwitchListeners();

		// Refresher for the viewer; refreshOfViewerRequired schedules on it and partActivated
		// flushes it. It is started here, before any viewer exists.
		this.refresher = new DeferredRefresher(this);
		this.refresher.start();

		// Help IDs from the provider and from the subclass are both registered on the parent
		// composite, each one skipped when null.
		final String helpContextID_fromDataViewProvider = this.dataViewProvider.getHelpContextId();
		if (helpContextID_fromDataViewProvider != null) {
			registerContextSensitiveHelp(this.viewParentComposite, helpContextID_fromDataViewProvider);
		}

		final String helpContextID_fromDataView = getHelpContextID();
		if (helpContextID_fromDataView != null) {
			registerContextSensitiveHelp(this.viewParentComposite, helpContextID_fromDataView);
		}

		// One wrapper for the view's whole life, so the site never has to be given a new provider
		// when the viewer is replaced.
		this.selectionProviderWrapper = new SelectionProviderWrapper();
		getSite().setSelectionProvider(this.selectionProviderWrapper);
	}

	@Override
	public synchronized void dispose() {
		this.isDisposed = true;
		if (this.dataViewProvider.hasIncrementalSearch()) {
			this.searchFieldContributionItem.dispose();
			try {
				this.searchProcessor.dispose();
			} catch (final SearchProcessorIsDisposedException e) {
				// already disposed
			}
		}

		// Removes the same listeners that registerSelectionListeners added, from the same window's
		// selection service.
		deregisterSelectionAgents();
		deregisterAllProjectSwitchListeners();
		getSite().getPage().removePartListener(this);
		this.dataViewProvider.dispose();

		getProjectAssociationManager().removeView(this.viewFacade);

		// The current viewer is disposed explicitly before the part itself.
		this.viewer.dispose();
		super.dispose();
	}

	/**
	 * Adopts the given project and rebuilds the viewer for it; synchronized so it cannot
	 * interleave with dispose or a search result update.
	 */
	public synchronized void projectSwitched(final String switchedProjectUID) {
		performProjectAndViewerExchange(true, switchedProjectUID);
	}

	/**
	 * Rebuilds the viewer for the current project without changing projectUID.
	 */
	protected final void exchangeOfViewerRequired() {
		performProjectAndViewerExchange(false, null);
	}

	/**
	 * Called by the refresher through IRefreshableDisplay. When the view is hidden, the refresh is
	 * only remembered, so a hidden view does no viewer work until partVisible.
	 */
	public final void refresh() {
		if (this.isVisible) {
			refreshViewer();
		} else {
			this.refreshRequestedWhileInvisible = true;
		}
	}

	protected abstract void refreshViewer();

	/**
	 * A delta packet, when given, updates the search processor's input before the viewer refresh
	 * is scheduled. With delayed false the pending refresh runs at once; with true it is left to
	 * the refresher or to the next partActivated.
	 */
	public final void refreshOfViewerRequired(final boolean delayed, final DeltaPacket deltaPacket) {
		// update delta packet in search processor
		if (deltaPacket != null) {
			try {
				this.searchProcessor.updateDeltas(deltaPacket.getAdds(), deltaPacket.getMods(), deltaPacket.getDels());
			} catch (final SearchProcessorIsDisposedException spidE) {
				LOGGER.warn("Tried to set delta packet to search processor while it was already disposed.");
			}
		}

		// Scheduling always happens first, so the immediate execution below has a pending refresh
		// to run.
		this.refresher.scheduleDeferredRefresh();
		if (delayed == false) {
			this.refresher.executePendingRefreshNow();
		}
	}

	/**
	 * Callback from the search processor. It only stores the result and schedules the updater,
	 * which later applies it through updateIncrementalSearchResult; the field holds just the most
	 * recent result, so an update that runs later applies that one.
	 */
	public final synchronized void setSearchResult(final Collection<?> searchResult) {
		this.currentSearchResult = searchResult;
		this.searchResultUpdater.scheduleDeferredRefresh();
	}

	protected abstract void updateIncrementalSearchResult(Collection<?> filterResult);

	private void performProjectAndViewerExchange(final boolean isNewProject, final String switchedProjectUID) {
		// A pending invisible refresh is dropped because setViewerContents fills the rebuilt
		// viewer anyway. The old ID is read before projectUID is overwritten, so the callbacks and
		// clearOldViewer see the previous project; for a plain exchange the old and new IDs are
		// equal. The parent is laid out before contents are set, so the new control is sized
		// within the view before it is filled.
		if (this.refreshRequestedWhileInvisible == true) {
			this.refreshRequestedWhileInvisible = false;
		}

		final String oldProjectUID = this.projectUID;
		final String newProjectUID = isNewProject ? switchedProjectUID : this.projectUID;
		if (isNewProject == true) {
			this.projectUID = newProjectUID;
		}

		exchangeViewer(oldProjectUID, newProjectUID);
		this.viewParentComposite.layout();

		setViewerContents(newProjectUID);
	}

	protected abstract void setViewerContents(final String newProjectUID);

	private synchronized void exchangeViewer(final String oldProjectUID, final String newProjectUID) {
		// Steps run in a fixed order: subclass hook, capture state from the old viewer, dispose
		// it, create the replacement in viewerComposite, attach agents, subclass hook. The
		// selection must be captured before disposal because it is read from the old viewer's
		// provider through the wrapper.
		callbackBeforeExchangeOfViewer(oldProjectUID, newProjectUID);

		final ViewerStateToBeTransferred viewerStateToBeTransferred = clearOldViewer(oldProjectUID);
		this.viewer.dispose();

		// True marks this control as an exchange, as opposed to the initial creation in
		// createPartControl.
		this.viewer = createViewer(this.viewerComposite, newProjectUID, true);

		initialiseNewViewer(newProjectUID, viewerStateToBeTransferred);

		callbackAfterExchangeOfViewer(oldProjectUID, newProjectUID);
	}

	/**
	 * First points the wrapper at the new viewer's provider, which moves all registered listeners
	 * to it. With a project, it attaches drag and drop, restores the saved selection, builds a new
	 * context menu and loads the project's search input. Without a project, it detaches the
	 * wrapper again and empties the search input.
	 */
	private void initialiseNewViewer(final String newProjectUID, final ViewerStateToBeTransferred viewerStateToBeTransferred) {

		// ------- selection agent ----------
		this.selectionProviderWrapper.setSelectionProvider(getSelectionProvider());

		updateDescriptions();

		if (newProjectUID != null) {
			// ------- dnd agents ----------
			if (this.dragListener != null) {
				// A new SWT DragSource is bound to each new control, since the previous one
				// belonged to the disposed viewer; the listener reads the selection through the
				// wrapper.
				this.dragListener.setSelectionProvider(this.selectionProviderWrapper);

				final Control viewerControl = this.viewer;
				final DragSource dragSource = new DragSource(viewerControl, this.dragListener.getSupportedOperations());
				dragSource.addDragListener(this.dragListener);
				this.dragListener.setSWTDragAgent(dragSource);

			}
			if (this.dropListener != null) {
				this.dropListener.setViewer(this.viewer);

				// Likewise, a fresh DropTarget is created for each control, with the listener's
				// supported operations and transfers.
				final DropTarget dropTarget = new DropTarget(this.viewer, this.dropListener.getSupportedOperations());
				dropTarget.setTransfer(this.dropListener.getSupportedTransfers());
				dropTarget.addDropListener(this.dropListener);
			}

			// -------- restore selection --------

			this.selectionProviderWrapper.setSelection(viewerStateToBeTransferred.oldSelection);

			// ------ context menu ---------
			createContextMenu();

			// ------ search ---------------
			if (this.searchProcessor != null) {
				// Replaces the search input with every item the subclass considers relevant for
				// the new project.
				try {
					this.searchProcessor.setNewSearchInput(getAllRelevantItemsForSearch(newProjectUID), null);
				} catch (final SearchProcessorIsDisposedException e) {
					LOGGER.warn("Tried to empty search processor after dispose");
				}
			}
		} else {
			// Overrides the provider set at the top of the method, so with no project the
			// wrapper's getSelection returns null and its setSelection does nothing.
			this.selectionProviderWrapper.setSelectionProvider(null);

			// empty search processor
			if (this.searchProcessor != null) {
				try {
					// Empties the search input so that no results from a previous project remain.
					this.searchProcessor.setNewSearchInput(Collections.EMPTY_SET, Collections.EMPTY_LIST);
				} catch (final SearchProcessorIsDisposedException e) {
					LOGGER.warn("Tried to empty search processor after dispose");
				}
			}
		}
	}

	/**
	 * Drag and drop listeners are detached only when there was an old project, since only then
	 * were they attached. The selection is read through the wrapper and is null when the wrapper
	 * had no provider, as right after a viewer was initialised without a project; the EMPTY
	 * default is overwritten in every case.
	 */
	private ViewerStateToBeTransferred clearOldViewer(final String oldProjectUID) {

		final ViewerStateToBeTransferred viewerStateToBeTransferred = new ViewerStateToBeTransferred();

		if (oldProjectUID != null) {
			// -- deregister dnd agents --
			this.dragListener.setSelectionProvider(null);
			this.dropListener.setViewer(null);
		}

		// --- save current state
		viewerStateToBeTransferred.oldViewer = this.viewer;
		viewerStateToBeTransferred.oldSelection = this.selectionProviderWrapper.getSelection();

		return viewerStateToBeTransferred;
	}

	protected abstract void callbackBeforeExchangeOfViewer(String oldProjectUID, String newProjectUID);

	protected abstract void callbackAfterExchangeOfViewer(String oldProjectUID, String newProjectUID);

	protected abstract ISelectionProvider getSelectionProvider();

	/**
	 * Can return null, because the wrapper returns null whenever it has no provider, as after
	 * initialisation without a project.
	 */
	public ISelection getSelection() {
		return this.selectionProviderWrapper.getSelection();
	}

	@Override
	public void setFocus() {
		// Focus goes to the parent composite, not to the current viewer control.
		this.viewParentComposite.setFocus();
	}

	protected abstract String getHelpContextID();

	/**
	 * Called once from createPartControl with a null project and false, and on every exchange with
	 * the new project and true.
	 */
	protected abstract Control createViewer(Composite parent, String newProjectUID, boolean isExchangedContentControl);

	protected final IViewFacade getViewFacade() {
		return this.viewFacade;
	}

	public abstract void selectAll();

	public abstract void deselectAll();

	/**
	 * Collects every action that also implements ISelectionListener (the five standard actions
	 * plus the provider's view menu, toolbar and context menu lists) and subscribes it to the
	 * window's cockpit selection service, then subscribes the view itself. Null list fields are
	 * skipped, and null actions fail the instanceof test and are skipped as well.
	 */
	private void registerSelectionListeners() {
		final CockpitSelectionService cockpitSelectionService = CockpitSelectionManager.getSelectionService(getSite().getWorkbenchWindow().getSelectionService());

		if (this.pasteAction instanceof ISelectionListener) {
			cockpitSelectionService.addSelectionListener((ISelectionListener) this.pasteAction);
		}
		if (this.copyAction instanceof ISelectionListener) {
			cockpitSelectionService.addSelectionListener((ISelectionListener) this.copyAction);
		}
		if (this.cutAction instanceof ISelectionListener) {
			cockpitSelectionService.addSelectionListener((ISelectionListener) this.cutAction);
		}
		if (this.deleteAction instanceof ISelectionListener) {
			cockpitSelectionService.addSelectionListener((ISelectionListener) this.deleteAction);
		}
		if (this.selectAllAction instanceof ISelectionListener) {
			cockpitSelectionService.addSelectionListener((ISelectionListener) this.selectAllAction);
		}

		if (this.viewMenuActions != null) {
			for (final EitherOr<IAction, IContributionItem> viewMenuAction : this.viewMenuActions) {
				if (viewMenuAction.getObject() instanceof ISelectionListener) {
					cockpitSelectionService.addSelectionListener((ISelectionListener) viewMenuAction.getObject());
				}
			}
		}

		if (this.toolbarActions != null) {
			for (final IAction toolbarAction : this.toolbarActions) {
				if (toolbarAction instanceof ISelectionListener) {
					cockpitSelectionService.addSelectionListener((ISelectionListener) toolbarAction);
				}
			}
		}

		if (this.contextMenuActions != null) {
			for (final EitherOr<IAction, IContributionItem> contextMenuAction : this.contextMenuActions) {
				if (contextMenuAction.getObject() instanceof ISelectionListener) {
					cockpitSelectionService.addSelectionListener((ISelectionListener) contextMenuAction.getObject());
				}
			}
		}

		cockpitSelectionService.addSelectionListener(this);
	}

	/**
	 * Does the same collection pass for IModuleProjectSwitchListener, plus the search field item
	 * when search is enabled; all of them end up in projectChangedListeners through
	 * registerProjectSwitchListener.
	 */
	private void registerProjectSwitchListeners() {
		if (this.searchFieldContributionItem != null) {
			registerProjectSwitchListener(this.searchFieldContributionItem);
		}

		if (this.deleteAction instanceof IModuleProjectSwitchListener) {
			registerProjectSwitchListener((IModuleProjectSwitchListener) this.deleteAction);
		}
		if (this.selectAllAction instanceof IModuleProjectSwitchListener) {
			registerProjectSwitchListener((IModuleProjectSwitchListener) this.selectAllAction);
		}
		if (this.copyAction instanceof IModuleProjectSwitchListener) {
			registerProjectSwitchListener((IModuleProjectSwitchListener) this.copyAction);
		}
		if (this.cutAction instanceof IModuleProjectSwitchListener) {
			registerProjectSwitchListener((IModuleProjectSwitchListener) this.cutAction);
		}
		if (this.pasteAction instanceof IModuleProjectSwitchListener) {
			registerProjectSwitchListener((IModuleProjectSwitchListener) this.pasteAction);
		}

		if (this.viewMenuActions != null) {
			for (final EitherOr<IAction, IContributionItem> viewMenuAction : this.viewMenuActions) {
				if (viewMenuAction.getObject() instanceof IModuleProjectSwitchListener) {
					registerProjectSwitchListener((IModuleProjectSwitchListener) viewMenuAction.getObject());
				}
			}
		}

		if (this.toolbarActions != null) {
			for (final IAction toolbarAction : this.toolbarActions) {
				if (toolbarAction instanceof IModuleProjectSwitchListener) {
					registerProjectSwitchListener((IModuleProjectSwitchListener) toolbarAction);
				}
			}
		}

		if (this.contextMenuActions != null) {
			for (final EitherOr<IAction, IContributionItem> contextMenuAction : this.contextMenuActions) {
				if (contextMenuAction.getObject() instanceof IModuleProjectSwitchListener) {
					registerProjectSwitchListener((IModuleProjectSwitchListener) contextMenuAction.getObject());
				}
			}
		}
	}

	/**
	 * Registers only the elements that implement IModuleProjectSwitchListener and ignores the
	 * rest.
	 */
	private void registerProjectSwitchListeners(final Collection<?> potentialListeners) {
		for (final Object potentialListener : potentialListeners) {
			if (potentialListener instanceof IModuleProjectSwitchListener) {
				registerProjectSwitchListener((IModuleProjectSwitchListener) potentialListener);
			}
		}
	}

	/**
	 * Must remove exactly what registerSelectionListeners added; any new listener source added
	 * there needs a matching removal here.
	 */
	private void deregisterSelectionAgents() {
		final CockpitSelectionService cockpitSelectionService = CockpitSelectionManager.getSelectionService(getSite().getWorkbenchWindow().getSelectionService());

		if (this.pasteAction instanceof ISelectionListener) {
			cockpitSelectionService.removeSelectionListener((ISelectionListener) this.pasteAction);
		}
		if (this.copyAction instanceof ISelectionListener) {
			cockpitSelectionService.removeSelectionListener((ISelectionListener) this.copyAction);
		}
		if (this.cutAction instanceof ISelectionListener) {
			cockpitSelectionService.removeSelectionListener((ISelectionListener) this.cutAction);
		}
		if (this.deleteAction instanceof ISelectionListener) {
			cockpitSelectionService.removeSelectionListener((ISelectionListener) this.deleteAction);
		}
		if (this.selectAllAction instanceof ISelectionListener) {
			cockpitSelectionService.removeSelectionListener((ISelectionListener) this.selectAllAction);
		}

		if (this.viewMenuActions != null) {
			for (final EitherOr<IAction, IContributionItem> viewMenuAction : this.viewMenuActions) {
				if (viewMenuAction.getObject() instanceof ISelectionListener) {
					cockpitSelectionService.removeSelectionListener((ISelectionListener) viewMenuAction.getObject());
				}
			}
		}

		if (this.toolbarActions != null) {
			for (final IAction toolbarAction : this.toolbarActions) {
				if (toolbarAction instanceof ISelectionListener) {
					cockpitSelectionService.removeSelectionListener((ISelectionListener) toolbarAction);
				}
			}
		}

		if (this.contextMenuActions != null) {
			for (final EitherOr<IAction, IContributionItem> contextMenuAction : this.contextMenuActions) {
				if (contextMenuAction.getObject() instanceof ISelectionListener) {
					cockpitSelectionService.removeSelectionListener((ISelectionListener) contextMenuAction.getObject());
				}
			}
		}
		cockpitSelectionService.removeSelectionListener(this);
	}

	/**
	 * Actions must be created first, since the view menu, toolbar and global handlers read the
	 * fields that createActions fills.
	 */
	private void createPermanentMenus() {
		createActions();

		createViewMenu();
		createLocalToolbar();
		hookGlobalActions();
	}

	/**
	 * Provider actions may be null; later steps skip null ones.
	 */
	private void createActions() {
		this.deleteAction = this.dataViewProvider.getDeleteAction();
		this.copyAction = this.dataViewProvider.getCopyAction();
		this.cutAction = this.dataViewProvider.getCutAction();
		this.pasteAction = this.dataViewProvider.getPasteAction();
		this.selectAllAction = this.dataViewProvider.getSelectAllAction();

		// A checkbox action whose checked state becomes isSelectionSensitive; checked means the
		// view follows the selections of other parts.
		this.pinAction = new Action("", IAction.AS_CHECK_BOX) {
			@Override
			public void run() {
				AbstractDataView.this.isSelectionSensitive = AbstractDataView.this.pinAction.isChecked();
			}

			@Override
			public ImageDescriptor getImageDescriptor() {
				return FramePlugin.getImageDescriptor("dataview", "synced.png");
			}

			@Override
			public String getToolTipText() {
				return Messages.getString("DataView.PinDataViewAction.Tooltip");
			}
		};
		// Starts checked because isSelectionSensitive starts true.
		this.pinAction.setChecked(this.isSelectionSensitive);

		this.viewMenuActions = this.dataViewProvider.getAdditionalViewMenuActions();
		this.toolbarActions = this.dataViewProvider.getAdditionalToolbarActions();
		this.contextMenuActions = this.dataViewProvider.getAdditionalContextMenuActions();
	}

	/**
	 * Default hook returning an immutable empty list.
	 */
	protected List<IModuleAction> getDataViewTypeSpecificViewMenuActions() {
		return Collections.emptyList();
	}

	/**
	 * Each separator ID becomes a named group inside the New submenu where contributions can be
	 * placed, in the given order.
	 */
	private static MenuManager createNewSubmenu(final String newMenuID, final List<String> newMenuSeparatorIDs) {
		final MenuManager newSubmenuManager = new MenuManager(Messages.getString("AbstractDataView.newMenuLabel"), newMenuID);

		for (final String newMenuSeparatorID : newMenuSeparatorIDs) {
			newSubmenuManager.add(new Separator(newMenuSeparatorID));
		}

		newSubmenuManager.setVisible(true);
		return newSubmenuManager;
	}

	/**
	 * Built anew for each viewer that has a project, since the menu is created on that control.
	 * With a site ID of a.b.view, the menu ID is a.b.view.contextmenu and the New submenu defaults
	 * to a.b.view.contextmenu.new. Groups appear as New, copy/cut/paste, delete, the provider's
	 * items, additions and properties, separated by named separators.
	 */
	private void createContextMenu() {
		final String contextMenuID = getSite().getId() + VIEW_CONTEXTMENU_ID_SUFFIX;
		final MenuManager contextMenuManager = new MenuManager("#PopUp", contextMenuID);

		// The menu belongs to the current viewer control and is assigned to it directly.
		final Menu menu = contextMenuManager.createContextMenu(this.viewer);
		this.viewer.setMenu(menu);

		if (this.dataViewProvider.hasNewMenu()) {
			final String alternativeNewMenuID = this.dataViewProvider.getAlternativeNewMenuID();
			contextMenuManager.add(createNewSubmenu(alternativeNewMenuID != null ? alternativeNewMenuID : contextMenuID + NEWMENU_ID_SUFFIX, this.dataViewProvider.getNewMenuSeparatorIDs()));
		}

		// New-Additions -Separator
		contextMenuManager.add(new Separator("com.velrevia.cockpit.module.dataview.contextmenu.new.separator")); //$NON-NLS-1$

		// Edit -Group
		contextMenuManager.add(new CommandContributionItem(new CommandContributionItemParameter(getSite(), null, "org.eclipse.ui.edit.copy", null, null, null, null, Messages //$NON-NLS-1$ //$NON-NLS-2$
				.getString("AbstractDataView.CopyActionText"), null, null, CommandContributionItem.STYLE_PUSH, null, false))); //$NON-NLS-1$
		contextMenuManager.add(new CommandContributionItem(new CommandContributionItemParameter(getSite(), null, "org.eclipse.ui.edit.cut", CommandContributionItem.STYLE_PUSH))); //$NON-NLS-1$ //$NON-NLS-2$
		contextMenuManager.add(new CommandContributionItem(new CommandContributionItemParameter(getSite(), null, "org.eclipse.ui.edit.paste", CommandContributionItem.STYLE_PUSH))); //$NON-NLS-1$
		contextMenuManager.add(new Separator("com.velrevia.cockpit.contextmenu.edit.paste.separator")); //$NON-NLS-1$

		contextMenuManager.add(new CommandContributionItem(new CommandContributionItemParameter(getSite(), null, "org.eclipse.ui.edit.delete", CommandContributionItem.STYLE_PUSH))); //$NON-NLS-1$
		contextMenuManager.add(new Separator("com.velrevia.cockpit.contextmenu.edit.delete.separator")); //$NON-NLS-1$

		// An action or contribution item is added as it is; an item that also implements
		// IMenuListener is hooked so that it is told before the menu shows.
		if (this.contextMenuActions != null) {
			for (final EitherOr<IAction, IContributionItem> item : this.contextMenuActions) {
				if (item.isOfFirstType()) {
					contextMenuManager.add(item.getObjectOfFirstType());
				} else if (item.isOfSecondType()) {
					contextMenuManager.add(item.getObjectOfSecondType());
				}
				if (item.getObject() instanceof IMenuListener) {
					contextMenuManager.addMenuListener((IMenuListener) item.getObject());
				}
			}
		}

		// Additions -Group
		contextMenuManager.add(new Separator("additions")); //$NON-NLS-1$

		// Properties -Group
		contextMenuManager.add(new Separator("com.velrevia.cockpit.contextmenu.file.properties.separator")); //$NON-NLS-1$
		contextMenuManager.add(new CommandContributionItem(new CommandContributionItemParameter(getSite(), null, "org.eclipse.ui.file.properties", CommandContributionItem.STYLE_PUSH))); //$NON-NLS-1$


		contextMenuManager.setVisible(true);
		// Registering with the wrapper as selection provider lets the contributions see the view's
		// current selection.
		getSite().registerContextMenu(contextMenuID, contextMenuManager, this.selectionProviderWrapper);
	}

	/**
	 * Built once for the view's lifetime. Unlike the context menu, the default New submenu ID here
	 * is the site ID plus .new, e.g. a.b.view.new.
	 */
	private void createViewMenu() {
		final IMenuManager viewMenuManager = getViewSite().getActionBars().getMenuManager();

		if (this.dataViewProvider.hasNewMenu()) {
			final String alternativeNewMenuID = this.dataViewProvider.getAlternativeNewMenuID();
			viewMenuManager.add(createNewSubmenu(alternativeNewMenuID != null ? alternativeNewMenuID : getSite().getId() + NEWMENU_ID_SUFFIX, this.dataViewProvider.getNewMenuSeparatorIDs()));
		}

		viewMenuManager.add(new Separator());

		if (this.viewMenuActions != null) {
			for (final EitherOr<IAction, IContributionItem> item : this.viewMenuActions) {
				if (item.isOfFirstType()) {
					viewMenuManager.add(item.getObjectOfFirstType());
				} else if (item.isOfSecondType()) {
					viewMenuManager.add(item.getObjectOfSecondType());
				}
			}
		}
	}

	/**
	 * Toolbar order is the search field (only with incremental search), then the provider's
	 * toolbar actions, then the pin action last.
	 */
	private void createLocalToolbar() {
		final IToolBarManager toolbarManager = getViewSite().getActionBars().getToolBarManager();

		// activate search
		if (this.dataViewProvider.hasIncrementalSearch()) {
			toolbarManager.add(this.searchFieldContributionItem);
		}

		// add custom toolbar actions
		if (this.toolbarActions != null) {
			for (final IAction toolbarAction : this.toolbarActions) {
				toolbarManager.add(toolbarAction);
			}

		}
		addAction(toolbarManager, this.pinAction);
	}

	/**
	 * Binds the workbench's global delete, select all, copy, cut and paste to the provider's
	 * actions while this view is active; a null action leaves that handler unset.
	 */
	private void hookGlobalActions() {
		final IActionBars bars = getViewSite().getActionBars();
		if (this.deleteAction != null) {
			bars.setGlobalActionHandler(ActionFactory.DELETE.getId(), this.deleteAction);
		}
		if (this.selectAllAction != null) {
			bars.setGlobalActionHandler(ActionFactory.SELECT_ALL.getId(), this.selectAllAction);
		}
		if (this.copyAction != null) {
			bars.setGlobalActionHandler(ActionFactory.COPY.getId(), this.copyAction);
		}
		if (this.cutAction != null) {
			bars.setGlobalActionHandler(ActionFactory.CUT.getId(), this.cutAction);
		}
		if (this.pasteAction != null) {
			bars.setGlobalActionHandler(ActionFactory.PASTE.getId(), this.pasteAction);
		}
	}

	/**
	 * Null actions are silently skipped; a null manager fails only the assertion, and only when
	 * assertions are enabled.
	 */
	protected void addAction(final IContributionManager manager, final IAction action) {
		assert manager != null : "manager must not be null";

		if (action != null) {
			manager.add(action);
		}
	}

	/**
	 * Does nothing without incremental search, which leaves searchProcessor,
	 * searchFieldContributionItem and searchResultUpdater null. Otherwise the processor reports
	 * back to this view through setSearchResult, and the toolbar search field item is handed the
	 * processor.
	 */
	private void createSearchAgents() {
		if (this.dataViewProvider.hasIncrementalSearch()) {
			final ISearchAlgorithm searchAlgorithm = this.dataViewProvider.getSearchAlgorithm();

			final SearchStringGenerator<ContentType> searchStringGenerator = new SearchStringGenerator<ContentType>(this.dataViewProvider.getSearchStringGenerators(), this.dataViewProvider
					.getItemTypeProviderForSearch());

			this.searchProcessor = new IncrementalSearchProcessor(this, this.dataViewProvider.getFullModuleID(), searchStringGenerator, AbstractDataView.SEARCH_HISTORY_SIZE, searchAlgorithm,
					5);

			this.searchFieldContributionItem = new SearchFieldContributionItem(this.searchProcessor, searchAlgorithm, this.dataViewProvider.getRequiredLicenseTypeForSearch(), getViewSite()
					.getActionBars());

			// Applies results through its own refresher. It locks the view so it cannot run
			// concurrently with dispose, and it skips the update once the view is disposed.
			this.searchResultUpdater = new DeferredRefresher(new IRefreshableDisplay() {
				@Override
				public void refresh() {
					synchronized (AbstractDataView.this) {
						if (AbstractDataView.this.isDisposed == false) {
							updateIncrementalSearchResult(AbstractDataView.this.currentSearchResult);
						}
					}
				}

				@Override
				public boolean isDisposed() {
					return AbstractDataView.this.isDisposed();
				}

				@Override
				public Display getDisplay() {
					return AbstractDataView.this.getDisplay();
				}
			}, 1, "Search Result Updater for " + getClass().getName());
			this.searchResultUpdater.start();
		}

	}

	/**
	 * The DragSource and DropTarget arrays here are module types, not the SWT ones. The listeners
	 * start without a viewer or selection provider and are attached per viewer in
	 * initialiseNewViewer, and any source or target implementing IModuleProjectSwitchListener is
	 * registered for project switches.
	 */
	private void createDNDAgents() {
		final com.velrevia.cockpit.frame.client.lib.dataviews.dnd.DragSource[] sources = this.dataViewProvider.createDragSources();
		this.dragListener = new DataViewDragSourceListener(null, sources);
		registerProjectSwitchListeners(Arrays.asList(sources));

		final com.velrevia.cockpit.frame.client.lib.dataviews.dnd.DropTarget[] targets = this.dataViewProvider.createDropTargets();
		this.dropListener = new DataViewDropTargetListener(null, targets);
		registerProjectSwitchListeners(Arrays.asList(targets));
	}

	private void registerContextSensitiveHelp(final Control parent, final String helpContextId) {
		if (helpContextId != null) {
			PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, helpContextId);
		}
	}

	/**
	 * Adds a banner above the viewer and returns its random key for removeDescription. Banners are
	 * iterated from a HashMap, so with several of them the display order need not follow the order
	 * in which they were added. It needs createPartControl to have built the description
	 * composite, because updateDescriptions runs at once.
	 */
	protected String addDescription(final String text, final String tooltip, final Color color) {
		final String key = UUIDGenerator.getUniqueID();
		this.descriptions.put(key, new ThreeTuple<String, String, Color>(text, tooltip, color));
		updateDescriptions();
		return key;
	}

	/**
	 * An unknown key removes nothing but still rebuilds the strip.
	 */
	protected void removeDescription(final String key) {
		this.descriptions.remove(key);
		updateDescriptions();
	}

	/**
	 * Disposes every banner widget and rebuilds them all from the map. Each banner is a border
	 * composite on the widget background whose one pixel of bottom margin shows as a line between
	 * banners, wrapped around an inner composite in the banner colour that holds a bold label.
	 * With no banners, a one-pixel-high label keeps the strip at minimal height. Laying out both
	 * the strip and the base composite lets the viewer area grow or shrink to match.
	 */
	private final void updateDescriptions() {
		for (final Control child : this.descriptionComposite.getChildren()) {
			child.dispose();
		}

		if (this.descriptions.size() > 0) {
			for (final ThreeTuple<String, String, Color> description : this.descriptions.values()) {

				final Composite borderComposite = new Composite(this.descriptionComposite, SWT.NONE);
				final GridData borderCompositeLayoutData = new GridData(SWT.FILL, GridData.CENTER, true, false);
				borderComposite.setLayoutData(borderCompositeLayoutData);
				final GridLayout borderCompositeLayout = new GridLayout();
				borderCompositeLayout.marginWidth = 0;
				borderCompositeLayout.marginHeight = 0;
				borderCompositeLayout.marginTop = 0;
				borderCompositeLayout.marginBottom = 1;
				borderComposite.setLayout(borderCompositeLayout);
				borderComposite.setBackground(this.descriptionComposite.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));


				final Composite composite = new Composite(borderComposite, SWT.NONE);
				final GridData compositeLayoutData = new GridData(SWT.FILL, GridData.CENTER, true, false);
				composite.setLayoutData(compositeLayoutData);
				final GridLayout compositeLayout = new GridLayout();
				compositeLayout.marginWidth = 10;
				compositeLayout.marginHeight = 3;
				composite.setLayout(compositeLayout);
				composite.setBackground(description.getComponent3());


				final Label label = new Label(composite, SWT.NONE);
				final GridData labelLayoutData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
				label.setLayoutData(labelLayoutData);
				label.setText(description.getComponent1());
				EclipseSWTHelper.setBoldFont(label, true);
				label.setBackground(description.getComponent3());

				// The tooltip is optional and is set only when given.
				if (description.getComponent2() != null) {
					label.setToolTipText(description.getComponent2());
				}
			}
		} else {
			final Label label = new Label(this.descriptionComposite, SWT.NONE);
			final GridData layoutData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
			layoutData.heightHint = 1;
			label.setLayoutData(layoutData);
			this.descriptionComposite.setBackground(this.descriptionComposite.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
			((GridLayout) this.descriptionComposite.getLayout()).marginHeight = 0;
			((GridLayout) this.descriptionComposite.getLayout()).marginWidth = 0;
		}

		this.descriptionComposite.layout();
		this.baseComposite.layout();

		this.baseComposite.redraw();
	}

	@Override
	public void partActivated(final IWorkbenchPartReference part) {
		if (part.getPart(false) == this) {
			if (this.viewer != null && this.refresher != null) {
				this.refresher.executePendingRefreshNow();
			}
		}
	}

	@Override
	public void partDeactivated(final IWorkbenchPartReference part) {
		// nothing to do
	}

	@Override
	public void partBroughtToTop(final IWorkbenchPartReference part) {
		// nothing to do
	}

	@Override
	public void partOpened(final IWorkbenchPartReference part) {
		// nothing to do
	}

	@Override
	public void partClosed(final IWorkbenchPartReference part) {
		// nothing to do
	}

	@Override
	public void partInputChanged(final IWorkbenchPartReference partRef) {
		// nothing to do
	}

	@Override
	public void partVisible(final IWorkbenchPartReference partRef) {
		if (partRef.getPart(false) == this) {
			this.isVisible = true;
			if (this.refreshRequestedWhileInvisible) {
				this.refreshRequestedWhileInvisible = false;
				refreshOfViewerRequired(false, null);
			}
		}
	}

	@Override
	public void partHidden(final IWorkbenchPartReference partRef) {
		if (partRef.getPart(false) == this) {
			this.isVisible = false;
		}
	}

	@Override
	public void selectionChanged(final IWorkbenchPart part, final ISelection selection) {
		if (part != this) {
			if (this.isSelectionSensitive && (this.isSelectionSensitivitySuspended == false)) {
				if (this.projectUID != null && selection instanceof IStructuredSelection && this.viewer != null) {

					final IStructuredSelection filteredSelection = sortOutSelection((IStructuredSelection) selection);
					if (filteredSelection.isEmpty() == false) {
						final ISelection oldSelection = this.selectionProviderWrapper.getSelection();
						this.selectionProviderWrapper.setSelection(filteredSelection);
						if (this.selectionProviderWrapper.getSelection().isEmpty()) {
							// the viewer did not accept the new selection, so restore the old one
							this.selectionProviderWrapper.setSelection(oldSelection);
						}
					}
				}
			}
		}
	}

	/**
	 * Calls must be paired with resumeSelectionSensitivity and must not nest, as the assertions
	 * enforce; the pin action is disabled meanwhile so the user cannot toggle it.
	 */
	protected final void suspendSelectionSensitivity() {
		assert this.isSelectionSensitivitySuspended == false;

		this.pinAction.setEnabled(false);
		this.isSelectionSensitivitySuspended = true;
	}

	protected final void resumeSelectionSensitivity() {
		assert this.isSelectionSensitivitySuspended == true;

		this.isSelectionSensitivitySuspended = false;
		this.pinAction.setEnabled(true);
	}

	/**
	 * Must return a structured selection, never null, because selectionChanged calls isEmpty on
	 * the result.
	 */
	protected abstract IStructuredSelection sortOutSelection(IStructuredSelection selection);

	/**
	 * Called with the new project ID on every exchange that has a project, to refill the search
	 * processor.
	 */
	protected abstract Collection<?> getAllRelevantItemsForSearch(String projectUID);

	/**
	 * The workbench's display, supplied for the IRefreshableDisplay contract.
	 */
	@Override
	public Display getDisplay() {
		return getSite().getWorkbenchWindow().getWorkbench().getDisplay();
	}

	@Override
	public boolean isDisposed() {
		return this.isDisposed;
	}

	protected abstract IProjectAssociationManager getProjectAssociationManager();

	// ------------------

	private class ViewerStateToBeTransferred {
		/**
		 * Carries what survives from the old viewer into the new one; the selection defaults to
		 * StructuredSelection.EMPTY.
		 */
		public Control oldViewer;
		public ISelection oldSelection;

		public ViewerStateToBeTransferred() {
			this.oldViewer = null;
			this.oldSelection = StructuredSelection.EMPTY;
		}
	}

	// ---------------- IModuleProjectSwitchListenerManager ----------------

	@Override
	public final void registerProjectSwitchListener(final IModuleProjectSwitchListener listener) {
		assert listener != null : "listener must not be null";

		// During a broadcast the live set is being iterated, and modifying a HashSet then would
		// make that iteration fail, so the change is queued until informProjectSwitchListeners
		// finishes.
		if (this.isBroadCasting) {
			this.toBeAdded.add(listener);
		} else {
			this.projectChangedListeners.add(listener);
		}
	}

	@Override
	public final void deregisterProjectSwitchListener(final IModuleProjectSwitchListener listener) {
		assert listener != null : "listener must not be null";

		// Uses the same queuing as registration; a listener deregistered mid-broadcast still
		// receives the current call if it has not been reached yet.
		if (this.isBroadCasting) {
			this.toBeRemoved.add(listener);
		} else {
			this.projectChangedListeners.remove(listener);
		}
	}

	/**
	 * During a broadcast every current listener is queued for removal, to be applied after the
	 * iteration.
	 */
	private void deregisterAllProjectSwitchListeners() {
		if (this.isBroadCasting) {
			this.toBeRemoved.addAll(this.projectChangedListeners);
		} else {
			this.projectChangedListeners.clear();
		}
	}

	/**
	 * Calls each listener with the new project ID; an exception from one is logged and the rest
	 * still run. Queued additions are applied before queued removals, so a listener that is both
	 * added and removed during the same broadcast ends up removed. Listeners added during the
	 * broadcast do not receive the current call.
	 */
	protected final void informProjectSwitchListeners(final String switchedProjectUID) {
		this.isBroadCasting = true;
		for (final IModuleProjectSwitchListener listener : this.projectChangedListeners) {
			try {
				listener.projectSwitched(switchedProjectUID);
			} catch (final Exception e) {
				LOGGER.error("Exception in project changed listener:" + listener + ", continuing with the other listeners.", e);
			}
		}
		this.isBroadCasting = false;

		this.projectChangedListeners.addAll(this.toBeAdded);
		this.toBeAdded.clear();

		this.projectChangedListeners.removeAll(this.toBeRemoved);
		this.toBeRemoved.clear();
	}

	/**
	 * Null until the first projectSwitched.
	 */
	@Override
	public String getCurrentlyAssociatedProject() {
		return this.projectUID;
	}

	/**
	 * Called once, from init.
	 */
	protected abstract IDataViewProvider<ContentType> createDataViewProvider();

	// ---------------- SelectionProvider ----------------

	private static class SelectionProviderWrapper implements ISelectionProvider {
		/**
		 * Listeners are kept here so they can be moved to each new provider; the set ignores
		 * duplicate registrations.
		 */
		private final Set<ISelectionChangedListener> selectionChangedListeners = new HashSet<ISelectionChangedListener>();

		private ISelectionProvider selectionProvider = null;

		/**
		 * Moves every stored listener from the old provider to the new one; a null provider leaves
		 * the listeners stored but attached nowhere.
		 */
		public void setSelectionProvider(final ISelectionProvider selectionProvider) {
			if (this.selectionProvider != null) {
				for (final ISelectionChangedListener listener : this.selectionChangedListeners) {
					this.selectionProvider.removeSelectionChangedListener(listener);
				}
			}
			this.selectionProvider = selectionProvider;
			if (selectionProvider != null) {
				for (final ISelectionChangedListener listener : this.selectionChangedListeners) {
					selectionProvider.addSelectionChangedListener(listener);
				}
			}
		}

		/**
		 * The listener is stored even without a provider and is attached when one is set later.
		 */
		@Override
		public void addSelectionChangedListener(final ISelectionChangedListener listener) {
			this.selectionChangedListeners.add(listener);
			if (this.selectionProvider != null) {
				this.selectionProvider.addSelectionChangedListener(listener);
			}
		}

		@Override
		public void removeSelectionChangedListener(final ISelectionChangedListener listener) {
			this.selectionChangedListeners.remove(listener);
			if (this.selectionProvider != null) {
				this.selectionProvider.removeSelectionChangedListener(listener);
			}
		}

		@Override
		public ISelection getSelection() {
			// Returns null without a provider.
			if (this.selectionProvider != null) {
				return this.selectionProvider.getSelection();
			}
			return null;
		}

		@Override
		public void setSelection(final ISelection selection) {
			// Does nothing without a provider.
			if (this.selectionProvider != null) {
				this.selectionProvider.setSelection(selection);
			}
		}
	}
}
