/*
 * Shows the details of the single project data element chosen elsewhere in the workbench, using
 * one registered detail provider per type ID, each owning a composite in a stack layout. Workbench
 * selection events and project property-change events only record pending state (last selection,
 * update-required flag, deleted items) and schedule a deferred refresher, whose refresh() consumes
 * that state and decides what to show. Each newly shown element goes into a back/forward history
 * whose current index lives in the view, and entries of deleted data or closed projects are kept
 * as identity-only placeholders. The view also acts as its own selection provider, publishing
 * whatever element it is showing.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.details;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAddedItem;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IItemToCommit;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IModifiedItem;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChanges;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChangesListener;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.PropertyChanges;
import com.velrevia.cockpit.cockpitlib.client.gui.DeferredRefresher;
import com.velrevia.cockpit.cockpitlib.client.gui.IRefreshableDisplay;
import com.velrevia.cockpit.frame.client.global.ExtensionMgr;
import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.Icons;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.views.details.provider.EmptyDetailsProvider;
import com.velrevia.cockpit.frame.client.global.gui.views.details.provider.IDetailsProvider;
import com.velrevia.cockpit.frame.client.global.selection.CockpitSelectionManager;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.IProjectAgent;
import com.velrevia.cockpit.frame.client.project.IProjectOpenListener;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.PropertyChange_AsynchronousUpdateFinished;
import com.velrevia.cockpit.frame.client.project.modules.IProjectCloseListener;
import com.velrevia.cockpit.frame.shared.message.EOUniqueElementRelationship;
import com.velrevia.cockpit.frame.shared.message.IUniqueElementOccurrence;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.eclipse.gui.print.PrintSWTControlAction;
import com.velrevia.lib.java.collections.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.part.ViewPart;

/**
 * init must run before createPartControl, because it stores the memento that the providers read
 * and installs this view as the site's selection provider.
 */
public class DetailsView extends ViewPart implements ISelectionListener, IPropertyChangesListener, IRefreshableDisplay, IPartListener, ISelectionProvider, IProjectCloseListener, IProjectOpenListener {
	/**
	 * Once the current history index reaches this value, adding a new element shifts out the
	 * oldest entry instead of growing the index.
	 */
	private final static int MAX_HISTORY_ENTRIES = 25;
	
	/**
	 * Keyed by type ID; the same keys index createdDetailComposites, and refresh only shows data
	 * whose type ID has an entry here.
	 */
	private Map<String, IDetailsProvider> registeredDetailProviders;
	private Map<String, Composite> createdDetailComposites;
	private IDetailsProvider currentDetailsProvider;
	private final Set<ProjectAgent> activeProjectCloseListenerRegistrations = new HashSet<ProjectAgent>();
	/**
	 * Holds the project agent whose listener manager this view is registered with, or null; the
	 * assertions in register/deregister use it to catch double or mismatched registration.
	 */
	private IProjectAgent isPropertyChangesListenerRegistered;

	/**
	 * Index of the shown entry in elementHistory; -1 means the history is empty, and
	 * modelRefreshed ignores every change while it stays -1.
	 */
	private int currentlyShownElement = -1;
	private final ElementHistory elementHistory = new ElementHistory();
	/**
	 * True while the empty provider is active; it makes ElementHistory.isCurrent and getCurrent
	 * report nothing even though currentlyShownElement still points at an entry.
	 */
	private boolean doesNotShowAnyElement = true;
	private Composite details;
	private StackLayout stackLayout;
	private Composite emptyParent; // permanent composite that is used if nothing else is displayed
	private final EmptyDetailsProvider emptyDetailsProvider = new EmptyDetailsProvider();

	private IProjectAgent currentProjectAgent;
	private IMemento memento;
	private DeferredRefresher refresher;

	private Action editAction;

	private Action backAction;

	private Action forwardAction;

	private PrintSWTControlAction printAction;

	private CopyUIDAction copyUIDAction;

	/**
	 * Latest selection from another part, overwritten by each event so that only the newest one is
	 * handled when the deferred refresh runs; null means no selection is pending.
	 */
	private ISelection refresh_bySelectionEvent_lastSelection;
	/**
	 * Set by modelRefreshed and cleared at the end of refresh(); it forces the shown element to be
	 * redrawn even when it is already current.
	 */
	private boolean refresh_byPropertyChangeEvent_isUpdateRequired;
	/**
	 * Deleted elements collected between two refreshes; refresh() skips them when picking from a
	 * selection and replaces the set afterwards.
	 */
	private Set<ICockpitProjectData> refresh_byPropertyChangeEvent_deletedItems;

	private boolean isInitialised = false;
	private boolean isDisposed = false;

	private DetailsViewResources detailsResources; // fonts and colors for all detail sub-views

	private final Collection<ISelectionChangedListener> selectionChangeListeners = new ArrayList<ISelectionChangedListener>();
	private IStructuredSelection currentSelection;
	/**
	 * Separate deferred refresher that runs every task in controlResizeDelayedTasks, so a burst of
	 * resize events leads to one batched run.
	 */
	private DeferredRefresher controlResizeTaskDelayer;
	private List<Runnable> controlResizeDelayedTasks;

	/**
	 * Builds the stacked composites, the toolbar and menu actions, and starts both deferred
	 * refreshers before marking the view initialised.
	 */
	@Override
	public void createPartControl(final Composite parent) {

		details = new Composite(parent, SWT.NONE);

		stackLayout = new StackLayout();
		details.setLayout(stackLayout);
		// The same TableWrapData instance is reused as layout data for the stack container, the
		// empty composite and every provider composite.
		TableWrapData td = new TableWrapData();
		td.grabHorizontal = true;
		td.grabVertical = true;
		details.setLayoutData(td);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(details, "com.velrevia.cockpit.frame.help.details_view_index"); //$NON-NLS-1$

		emptyParent = new Composite(details, SWT.NONE);
		emptyParent.setLayoutData(td);

		registeredDetailProviders = ExtensionMgr.getDetailProviders();
		createdDetailComposites = new HashMap<String, Composite>(registeredDetailProviders.size());

		// CREATE GLOBAL ACTIONS

		backAction = new Action() {
			@Override
			public void run() {
				// The entry is displayed with isNew false so history stays as it is, and only then
				// is the index moved; a placeholder entry is shown as a data-was-deleted message.
				if (currentlyShownElement > 0) {
					ICockpitProjectData previousData = elementHistory.get(currentlyShownElement - 1);
					refresh(previousData, false);
					currentlyShownElement--;
				}
				// Both buttons are re-evaluated from the new index; for example with 3 entries and
				// index 1, back stays enabled and forward becomes enabled.
				setEnabled(currentlyShownElement > 0);
				forwardAction.setEnabled(currentlyShownElement < (elementHistory.size() - 1));
			}
		};
		backAction.setImageDescriptor(Icons.getImageDescriptorForNavBackButton());
		backAction.setEnabled(false);

		forwardAction = new Action() {
			@Override
			public void run() {
				// Mirror of the back action: shows the next entry without recording it, then
				// advances the index.
				if (currentlyShownElement < (elementHistory.size() - 1)) {
					ICockpitProjectData nextData = elementHistory.get(currentlyShownElement + 1);
					refresh(nextData, false);
					currentlyShownElement++;
				}
				setEnabled(currentlyShownElement < (elementHistory.size() - 1));
				backAction.setEnabled(currentlyShownElement > 0);
			}
		};
		forwardAction.setImageDescriptor(Icons.getImageDescriptorForNavForwardButton());
		forwardAction.setEnabled(false);

		editAction = new Action() {
			@Override
			public void run() {
				// Edit is delegated to whatever provider is active; the empty provider is also a
				// possible target.
				if (currentDetailsProvider != null) {
					currentDetailsProvider.edit();
				}
			}
		};
		editAction.setText(Messages.getString("DetailsView.Edit_1")); //$NON-NLS-1$
		editAction.setToolTipText(Messages.getString("DetailsView.Edit_2")); //$NON-NLS-1$
		editAction.setImageDescriptor(FramePlugin.getImageDescriptor("pencil.png")); //$NON-NLS-1$

		printAction = new PrintSWTControlAction();
		printAction.setSWTControl(details);
		getViewSite().getActionBars().getMenuManager().add(printAction);

		copyUIDAction = new CopyUIDAction(getSite().getShell().getDisplay());
		getViewSite().getActionBars().getMenuManager().add(copyUIDAction);

		// CREATE DETAIL COMPOSITES

		Display compDisplay = details.getDisplay();
		// Uses the name of the first font data entry of the control's default font as the base for
		// all detail fonts and colors.
		String defaultFontName = details.getFont().getFontData()[0].getName();
		detailsResources = new DetailsViewResources(compDisplay, defaultFontName);

		Set<Map.Entry<String, IDetailsProvider>> detailProviderEntries = registeredDetailProviders.entrySet();
		// Each registered provider gets its own zero-margin composite up front; switching
		// providers later only changes the stack's top control.
		for (Map.Entry<String, IDetailsProvider> detailProviderEntry : detailProviderEntries) {
			Composite detailComposite = new Composite(details, SWT.NONE);
			detailComposite.setLayoutData(td);
			GridLayout gd = new GridLayout();
			gd.marginWidth = 0;
			gd.marginHeight = 0;
			detailComposite.setLayout(gd);

			IDetailsProvider detailsProvider = detailProviderEntry.getValue();
			// Each provider receives its own child memento, keyed by its ID, from the view's
			// memento.
			detailsProvider.createPartControl(detailComposite, getSite(), getMemento(detailsProvider, memento), detailsResources);
			createdDetailComposites.put(detailProviderEntry.getKey(), detailComposite);
		}

		// Until a selection is processed the permanent empty composite is on top of the stack.
		stackLayout.topControl = emptyParent;

		refresh_bySelectionEvent_lastSelection = null;
		refresh_byPropertyChangeEvent_isUpdateRequired = false;
		refresh_byPropertyChangeEvent_deletedItems = new HashSet<ICockpitProjectData>();

		refresher = new DeferredRefresher(this);
		refresher.start();

		getSite().getPage().addPartListener(this);

		// Listens through the cockpit selection service wrapper instead of registering directly
		// with the window's selection service.
		CockpitSelectionManager.getSelectionService(getSite().getWorkbenchWindow().getSelectionService()).addSelectionListener(this);

		// INSTALL CONTROL RESIZE EVENT BUFFER

		this.controlResizeDelayedTasks = new ArrayList<Runnable>(500);

		// The anonymous display ties this delayer's life to the parent composite: once the parent
		// is disposed the delayer reports disposed.
		this.controlResizeTaskDelayer = new DeferredRefresher(new IRefreshableDisplay() {
			@Override
			public void refresh() {
				for (Runnable task : controlResizeDelayedTasks) {
					task.run();
				}
			}

			@Override
			public boolean isDisposed() {
				return parent.isDisposed();
			}

			@Override
			public Display getDisplay() {
				return parent.getDisplay();
			}
		}, 150, "DetailsView - ControlResizeTaskDelayer"); //$NON-NLS-1$

		this.controlResizeTaskDelayer.start();

		// Each resize only schedules the delayer, so consecutive resize events are coalesced into
		// one run of the delayed tasks.
		parent.addControlListener(new ControlAdapter() {

			@Override
			public void controlResized(final ControlEvent e) {
				DetailsView.this.controlResizeTaskDelayer.scheduleDeferredRefresh();
			}
		});

		ProjectAgent.addProjectOpenListener(this);

		// refresh() does nothing until this flag is set, so refreshes triggered during
		// construction are dropped but their pending state is still reset.
		isInitialised = true;
	}

	/**
	 * Stores the selection returned by getSelection and notifies every registered listener with a
	 * new event carrying this view as source.
	 */
	private void updateSelection(final IStructuredSelection selection) {
		assert selection != null;
		this.currentSelection = selection;
		for (final ISelectionChangedListener listener : this.selectionChangeListeners) {
			listener.selectionChanged(new SelectionChangedEvent(this, selection));
		}
	}

	/**
	 * Returns the provider's child memento, creating it if the parent lacks one; with no parent
	 * memento (no saved state) the provider gets null.
	 */
	private static IMemento getMemento(final IDetailsProvider detailsProvider, final IMemento parentMemento) {
		IMemento childMemento = null;

		if (parentMemento != null) {
			childMemento = parentMemento.getChild(detailsProvider.getID());
			if (childMemento == null) {
				childMemento = parentMemento.createChild(detailsProvider.getID());
			}
		}
		return childMemento;
	}

	@Override
	public void setFocus() {
		details.setFocus();
	}

	/**
	 * Tears down in reverse: stop refreshers first so no deferred refresh touches half-disposed
	 * state, then drop every listener registration, then dispose composites and resources.
	 */
	@Override
	public void dispose() {
		isInitialised = false;

		isDisposed = true; // use flag that is set immediately, since refresher depends on it

		if (refresher != null) {
			refresher.halt();
			refresher = null;
		}

		if (controlResizeTaskDelayer != null) {
			controlResizeTaskDelayer.halt();
			controlResizeTaskDelayer = null;
		}

		// Entries are removed one at a time through a fresh iterator, so the set is never iterated
		// while it changes.
		while (!activeProjectCloseListenerRegistrations.isEmpty()) {
			ProjectAgent projectAgent = activeProjectCloseListenerRegistrations.iterator().next();
			projectAgent.removeProjectCloseListener(this);
			activeProjectCloseListenerRegistrations.remove(projectAgent);
		}

		CockpitSelectionManager.getSelectionService(getSite().getWorkbenchWindow().getSelectionService()).removeSelectionListener(this);

		getSite().getPage().removePartListener(this);

		ProjectAgent.removeProjectOpenListener(this);

		// Deregistration is only attempted for an opened project; closeProject has already
		// deregistered for projects that were closed.
		if (currentProjectAgent != null && currentProjectAgent.isOpened()) {
			deregisterPropertyChangesListener();
		}

		// just for safety:
		for (Composite composite : createdDetailComposites.values()) {
			composite.dispose();
		}

		detailsResources.dispose();

		registeredDetailProviders = null;
		createdDetailComposites = null;
		currentDetailsProvider = null;

		super.dispose();
	}

	/**
	 * Switches to the permanent empty composite with the given content description, stopping the
	 * previous provider and dropping the property-change registration.
	 */
	private void activateEmptyDetailsProvider(final String title) {
		if (currentDetailsProvider != null) {
			currentDetailsProvider.stopShowingElement();
		}
		currentDetailsProvider = emptyDetailsProvider;

		if (currentProjectAgent != null && currentProjectAgent.isOpened()) {
			deregisterPropertyChangesListener();
		}
		currentProjectAgent = null;

		setContentDescription(title);
		// The toolbar is rebuilt from scratch on every switch; in the empty state only back,
		// forward and a disabled edit action remain.
		getViewSite().getActionBars().getToolBarManager().removeAll();
		getViewSite().getActionBars().getToolBarManager().add(backAction);
		getViewSite().getActionBars().getToolBarManager().add(forwardAction);
		getViewSite().getActionBars().getToolBarManager().add(editAction);
		editAction.setEnabled(false);
		printAction.setEnabled(false);
		copyUIDAction.setEnabled(false);

		getViewSite().getActionBars().updateActionBars();

		stackLayout.topControl = emptyParent;

		details.layout();

		// Publishes an empty selection so listeners of this view see that nothing is shown.
		updateSelection(StructuredSelection.EMPTY);
	}

	/**
	 * Shows selectedObject with the provider registered for typeID, or falls back to the empty
	 * state if there is none or it rejects the object.
	 */
	private void activateDetailsProvider(final String typeID, final ICockpitProjectData selectedObject) {

		assert typeID != null : "typeID can't be null"; //$NON-NLS-1$
		assert selectedObject != null : "selectedObject can't be null"; //$NON-NLS-1$

		if (currentDetailsProvider != null) {
			currentDetailsProvider.stopShowingElement();
		}

		// The old registration must be removed before currentDetailsProvider changes, because
		// registration depends on the provider's own data types.
		if (currentProjectAgent != null && currentProjectAgent.isOpened()) {
			deregisterPropertyChangesListener();
		}
		currentProjectAgent = null;

		IDetailsProvider registeredDetailsProvider = registeredDetailProviders.get(typeID);

		if (registeredDetailsProvider != null && registeredDetailsProvider.canBeDisplayed(selectedObject)) {
			currentDetailsProvider = registeredDetailsProvider;

			// The agent is looked up from the object's project UID; listeners are registered now
			// only for an opened project, and projectOpened registers later otherwise.
			IProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(selectedObject.getProjectUID());
			currentProjectAgent = projectAgent;
			if (currentProjectAgent.isOpened()) {
				registerPropertyChangesListener();
			}

			registeredDetailsProvider.showElement(selectedObject);

			setContentDescription(registeredDetailsProvider.getTitle(selectedObject));

			getViewSite().getActionBars().getToolBarManager().removeAll();
			getViewSite().getActionBars().getToolBarManager().add(backAction);
			getViewSite().getActionBars().getToolBarManager().add(forwardAction);

			// A provider-supplied edit action replaces the generic one; only the generic action
			// takes its enabled state from isEditEnabled.
			IAction customEditAction = registeredDetailsProvider.getEditAction();
			if (customEditAction != null) {
				getViewSite().getActionBars().getToolBarManager().add(customEditAction);
			} else {
				getViewSite().getActionBars().getToolBarManager().add(editAction);
				editAction.setEnabled(registeredDetailsProvider.isEditEnabled());
			}
			printAction.updateEnablement();
			copyUIDAction.enableForUid(selectedObject.getUID());

			IAction[] actions = registeredDetailsProvider.getToolbarActions();
			if (actions != null) {
				for (IAction element : actions) {
					getViewSite().getActionBars().getToolBarManager().add(element);
				}
			}

			getViewSite().getActionBars().updateActionBars();

			// Brings the provider composite created for this type ID to the top of the stack
			// before re-laying out.
			stackLayout.topControl = createdDetailComposites.get(typeID);

			details.layout();

			updateSelection(new StructuredSelection(selectedObject));
		} else {
			activateEmptyDetailsProvider(emptyDetailsProvider.getTitle(null));
		}
	}

	/**
	 * Registers for project data, attribute types and asynchronous-update completion, plus
	 * whatever types the active provider asks for; currentProjectAgent and currentDetailsProvider
	 * must already be set.
	 */
	private void registerPropertyChangesListener() {
		assert isPropertyChangesListenerRegistered == null;

		isPropertyChangesListenerRegistered = currentProjectAgent;
		currentProjectAgent.getPropertyChangesListenerManager().register(this, ICockpitProjectData.class);
		currentProjectAgent.getPropertyChangesListenerManager().register(this, IAttributeType.class);
		currentProjectAgent.getPropertyChangesListenerManager().register(this, PropertyChange_AsynchronousUpdateFinished.class);
		for (Class<?> typeToBeRegistered : currentDetailsProvider.getDataTypesToBeRegisteredForPropertyChangeEvents()) {
			currentProjectAgent.getPropertyChangesListenerManager().register(this, typeToBeRegistered);
		}
	}

	/**
	 * One deregister call removes every type registration of this view at the current agent.
	 */
	private void deregisterPropertyChangesListener() {
		assert isPropertyChangesListenerRegistered == currentProjectAgent;

		isPropertyChangesListenerRegistered = null;
		currentProjectAgent.getPropertyChangesListenerManager().deregister(this);
	}

	@Override
	public void selectionChanged(final IWorkbenchPart part, final ISelection selection) {

		// Selections made in this view itself are ignored, since the view publishes its own
		// selection and would otherwise react to it.
		if (part.equals(this)) {
			return;
		}

		refresh_bySelectionEvent_lastSelection = selection;
		refresher.scheduleDeferredRefresh();
	}

	/**
	 * Handles a selection from inside a detail composite synchronously: the pending refresh runs
	 * at once and listeners then get an event for the item.
	 */
	public void itemSelectedInDetailsElement(final ICockpitProjectData item) {

		ISelection selection = new StructuredSelection(item);
		refresh_bySelectionEvent_lastSelection = selection;
		refresher.scheduleDeferredRefresh();
		refresher.executePendingRefreshNow();

		for (final ISelectionChangedListener listener : this.selectionChangeListeners) {
			listener.selectionChanged(new SelectionChangedEvent(this, selection));
		}
	}

	@Override
	public void modelRefreshed(final IPropertyChanges<?> changes, final Class<?> clazz, final String projectUID) {

		assert ICockpitProjectData.class.isAssignableFrom(clazz)
				|| clazz == PropertyChange_AsynchronousUpdateFinished.class || clazz.isAssignableFrom(IAttributeType.class)
				|| clazz.isAssignableFrom(IUniqueElementOccurrence.class)
				|| clazz.isAssignableFrom(EOUniqueElementRelationship.class);

		// With an empty history there is nothing shown that a change could affect.
		if (!(currentlyShownElement > -1)) {
			return;
		}

		boolean isRefresherToBeTriggered = false;

		// A change to a project agent matters when its project is closed or missing, or when that
		// agent or its project is the shown element.
		if (IProjectAgent.class.isAssignableFrom(clazz)) {

			ProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(projectUID);

			if (projectAgent == null || !projectAgent.isOpened()) {
				refresh_byPropertyChangeEvent_isUpdateRequired = true;
				isRefresherToBeTriggered = true;
			} else {

				if (elementHistory.isCurrent(projectAgent)) {
					refresh_byPropertyChangeEvent_isUpdateRequired = true;
					isRefresherToBeTriggered = true;
				} else {
					if (elementHistory.isCurrent(projectAgent.getProject())) {
						refresh_byPropertyChangeEvent_isUpdateRequired = true;
						isRefresherToBeTriggered = true;
					}
				}
			}
		} else if (clazz == PropertyChange_AsynchronousUpdateFinished.class) {

			refresh_byPropertyChangeEvent_isUpdateRequired = true;
			isRefresherToBeTriggered = true;

		} else if (IAttributeType.class.isAssignableFrom(clazz)) {

			// Attribute-type changes matter only when one of the created, modified or deleted
			// attribute types belongs to the shown element's type ID.
			ICockpitProjectData currentElement = elementHistory.getCurrent();
			if (currentElement != null) {

				Set<Object> changedAttributeTypes = new HashSet<Object>();
				changedAttributeTypes.addAll(changes.getCreatedElements());
				changedAttributeTypes.addAll(changes.getModifiedElements());
				changedAttributeTypes.addAll(changes.getDeletedElements());

				for (Object attributeTypeObject : changedAttributeTypes) {
					IAttributeType attributeType = (IAttributeType) attributeTypeObject;
					if (currentElement.getTypeID().equals(attributeType.getCockpitDataTypeID())) {

						refresh_byPropertyChangeEvent_isUpdateRequired = true;
						isRefresherToBeTriggered = true;
					}
				}
			}

		} else if (ICockpitProjectData.class.isAssignableFrom(clazz)) {
			// Each deleted element becomes a placeholder in the history; the placeholder keeps
			// UID, type and project UID, so isCurrent still matches afterwards and flags the shown
			// element for redraw.
			Collection<ICockpitProjectData> deletedItems = CollectionUtils.getTypedCollection(changes.getDeletedElements(),
					ICockpitProjectData.class);
			if (deletedItems != null) {
				if (!deletedItems.isEmpty()) {

					for (Object o : deletedItems) {
						if (o instanceof ICockpitProjectData) {
							ICockpitProjectData element = (ICockpitProjectData) o;
							elementHistory.remove(element);
							if (elementHistory.isCurrent(element)) {
								refresh_byPropertyChangeEvent_isUpdateRequired = true;
							}
						}
					}
					refresh_byPropertyChangeEvent_deletedItems.addAll(deletedItems);
					isRefresherToBeTriggered = true;
				}
			}

			// Modified elements replace their history entries, so back and forward later show the
			// renewed objects; a redraw is needed only if one of them is current.
			Collection<ICockpitProjectData> modifiedItems = CollectionUtils.getTypedCollection(changes.getModifiedElements(),
					ICockpitProjectData.class);
			if (modifiedItems != null) {
				for (ICockpitProjectData element : modifiedItems) {
					elementHistory.replace(element);
					if (elementHistory.isCurrent(element)) {
						refresh_byPropertyChangeEvent_isUpdateRequired = true;
						isRefresherToBeTriggered = true;
					}
				}
			}
		}

		// As a last check, any type the active provider declares as refresh-relevant forces a
		// redraw if the changed class is assignable to it.
		if (!refresh_byPropertyChangeEvent_isUpdateRequired && currentDetailsProvider != null) {
			for (Class<?> dataTypeThatTriggersRefresh : currentDetailsProvider.getDataTypesThatTriggerRefresh()) {
				if (dataTypeThatTriggersRefresh.isAssignableFrom(clazz)) {
					refresh_byPropertyChangeEvent_isUpdateRequired = true;
					isRefresherToBeTriggered = true;
				}
			}
		}

		if (isRefresherToBeTriggered) {
			refresher.scheduleDeferredRefresh();
		}
	}

	/**
	 * Runs on the deferred refresher; a pending selection takes priority over pending property
	 * changes, and all pending state is reset at the end whether or not anything ran.
	 */
	@Override
	public void refresh() {

		if (isInitialised) {

			ICockpitProjectData renewedCurrent;

			if (refresh_bySelectionEvent_lastSelection != null && !refresh_bySelectionEvent_lastSelection.isEmpty() && refresh_bySelectionEvent_lastSelection instanceof IStructuredSelection) {

				boolean suitableItemFound = false;
				IStructuredSelection structuredSelection = (IStructuredSelection) refresh_bySelectionEvent_lastSelection;
				// The first usable entry wins: an added or modified commit item wrapping project
				// data, or plain project data, in both cases skipping elements deleted since the
				// last refresh.
				for (final Object selectedObject : structuredSelection.toList()) {
					if (selectedObject instanceof IAddedItem || selectedObject instanceof IModifiedItem) {
						IItemToCommit item = (IItemToCommit) selectedObject;
						if (item.getData() != null && item.getData() instanceof ICockpitProjectData) {
							if (refresh_byPropertyChangeEvent_deletedItems.contains(item.getData())) {
								continue;
							}
							renewedCurrent = (ICockpitProjectData) item.getData();
							// An element that is already current is redrawn only if a property
							// change requested it; otherwise it is recorded in history and shown.
							if (!elementHistory.isCurrent(renewedCurrent) || refresh_byPropertyChangeEvent_isUpdateRequired) {
								refresh(renewedCurrent, true);
							}
							suitableItemFound = true;
							break;
						}
					} else if (selectedObject instanceof ICockpitProjectData) {
						final ICockpitProjectData selectedCockpitObject = (ICockpitProjectData) selectedObject;
						if (refresh_byPropertyChangeEvent_deletedItems.contains(selectedCockpitObject)) {
							continue;
						}
						renewedCurrent = selectedCockpitObject;
						if (!elementHistory.isCurrent(renewedCurrent) || refresh_byPropertyChangeEvent_isUpdateRequired) {
							refresh(renewedCurrent, true);
						}
						suitableItemFound = true;
						break;
					}
				}
				// A selection without any usable entry, for example only deleted elements, empties
				// the view.
				if (!suitableItemFound) {
					refresh(null, true);
				}
			} else {
				// Without a pending selection, the current element is redrawn in place; a deleted
				// current entry is a placeholder with identity equality, so the set lookup misses
				// and the data-was-deleted message appears.
				if (refresh_byPropertyChangeEvent_isUpdateRequired) {
					if (!refresh_byPropertyChangeEvent_deletedItems.contains(elementHistory.getCurrent())) {
						renewedCurrent = elementHistory.getCurrent();
						refresh(renewedCurrent, false);
					} else {
						refresh(null, true);
					}
				}
			}
		}

		refresh_bySelectionEvent_lastSelection = null;
		refresh_byPropertyChangeEvent_isUpdateRequired = false;
		refresh_byPropertyChangeEvent_deletedItems = new HashSet<ICockpitProjectData>();
	}

	/**
	 * Chooses between showing data and one of three empty states; isNew decides whether the data
	 * is appended to history, so back/forward navigation passes false.
	 */
	private void refresh(final ICockpitProjectData newCurrentData, final boolean isNew) {

		if (newCurrentData != null) {
			String typeID = newCurrentData.getTypeID();
			if (registeredDetailProviders.containsKey(typeID)) {

				ProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(
						newCurrentData.getProjectUID());
				// Project agents themselves may be shown while their project is closed; any other
				// data of a closed or unknown project shows the project-was-closed message.
				if (projectAgent == null || (!projectAgent.isOpened() && !(newCurrentData instanceof IProjectAgent))) {
					doesNotShowAnyElement = true;
					activateEmptyDetailsProvider(Messages.getString("DetailsView.project_was_closed")); //$NON-NLS-1$
				} else {
					if (newCurrentData instanceof DeletedProjectData) {
						doesNotShowAnyElement = true;
						activateEmptyDetailsProvider(Messages.getString("DetailsView.data_was_deleted")); //$NON-NLS-1$
					} else {
						if (isNew) {
							elementHistory.add(newCurrentData);
							registerProjectCloseListenerIfNecessary(projectAgent);
						}
						doesNotShowAnyElement = false;
						activateDetailsProvider(typeID, newCurrentData);

						// Delayed resize tasks run right after the provider switch instead of
						// waiting for the next resize.
						triggerControlResizeTasks();

						printAction.setJobName(currentDetailsProvider.getTitle(newCurrentData));
					}
				}
			} else {
				doesNotShowAnyElement = true;
				activateEmptyDetailsProvider(emptyDetailsProvider.getTitle(null));
			}
		} else {
			doesNotShowAnyElement = true;
			activateEmptyDetailsProvider(emptyDetailsProvider.getTitle(null));
		}
	}

	/**
	 * Each project agent is registered with at most once, tracked by
	 * activeProjectCloseListenerRegistrations, which dispose also uses for cleanup.
	 */
	private void registerProjectCloseListenerIfNecessary(final ProjectAgent projectAgent) {
		if (!activeProjectCloseListenerRegistrations.contains(projectAgent)) {
			projectAgent.addProjectCloseListener(this);
			activeProjectCloseListenerRegistrations.add(projectAgent);
		}
	}

	@Override
	public void closeProject(final IFrameProjectAgent projectAgent) {
		projectAgent.removeProjectCloseListener(this);
		activeProjectCloseListenerRegistrations.remove(projectAgent);

		if (currentProjectAgent == projectAgent) {
			deregisterPropertyChangesListener();
		}

		// The matching elements are collected first and replaced afterwards, so the history is not
		// altered while it is being iterated.
		List<ICockpitProjectData> elementsOfClosedProject = new ArrayList<ICockpitProjectData>(
				elementHistory.size());
		for (Iterator<ICockpitProjectData> elementIt = elementHistory.iterator(); elementIt.hasNext();) {
			ICockpitProjectData element = elementIt.next();
			if (element.getProjectUID().equals(projectAgent.getProjectUID())) {
				elementsOfClosedProject.add(element);
			}
		}

		ICockpitProjectData currentElement = elementHistory.getCurrent();
		boolean currentElementAffected = false;

		for (final ICockpitProjectData element : elementsOfClosedProject) {
			if (elementRequiresHistoryCleanupAtProjectClose(element)) {
				elementHistory.remove(element);
				// Identity comparison is enough here because both references come from the same
				// history list.
				if (currentElement == element) {
					currentElementAffected = true;
				}
			}
		}

		// The former current element is passed through modelRefreshed as an ICockpitProjectData
		// change, so the regular change handling schedules the redraw.
		if (currentElementAffected) {
			modelRefreshed(new PropertyChanges(null, null, currentElement), ICockpitProjectData.class,
					projectAgent.getProjectUID());
		}

		// just for safety:
		for (Iterator<ICockpitProjectData> elementIt = elementHistory.iterator(); elementIt.hasNext();) {
			ICockpitProjectData element = elementIt.next();
			if (element.getProjectUID().equals(projectAgent.getProjectUID())) {
				assert !elementRequiresHistoryCleanupAtProjectClose(element);
			}
		}
	}

	/**
	 * Project agents stay in history since they can still be shown after their project closes, and
	 * placeholders are already cleaned up.
	 */
	private static boolean elementRequiresHistoryCleanupAtProjectClose(final ICockpitProjectData element) {
		if (IProjectAgent.class.isAssignableFrom(element.getClass())) {
			return false;
		}
		if (element instanceof DeletedProjectData) {
			return false;
		}
		return true;
	}

	@Override
	public void projectOpened(final IProjectAgent projectAgent) {
		if (currentProjectAgent == projectAgent) {
			registerPropertyChangesListener();
		}
	}

	@Override
	public void init(final IViewSite site, final IMemento newMemento) throws PartInitException {
		super.init(site, newMemento);
		site.setSelectionProvider(this);
		this.memento = newMemento;
	}

	@Override
	public boolean isDisposed() {
		return isDisposed;
	}

	@Override
	public Display getDisplay() {
		return getSite().getWorkbenchWindow().getWorkbench().getDisplay();
	}

	/**
	 * Activation or raising of this view forces any pending deferred refresh to run now, so the
	 * view catches up when it becomes visible.
	 */
	@Override
	public void partActivated(final IWorkbenchPart part) {
		if (part == this) {
			refresher.executePendingRefreshNow();
		}
	}

	@Override
	public void partBroughtToTop(final IWorkbenchPart part) {
		if (part == this) {
			refresher.executePendingRefreshNow();
		}
	}

	@Override
	public void partClosed(final IWorkbenchPart part) {
		/* do NOTHING */
	}

	@Override
	public void partDeactivated(final IWorkbenchPart part) {
		/* do NOTHING */
	}

	@Override
	public void partOpened(final IWorkbenchPart part) {
		/* do NOTHING */
	}

	/**
	 * Runs only the generic edit action, even when the active provider supplied its own edit
	 * action.
	 */
	public void executeEditAction() {
		this.editAction.run();
	}

	@Override
	public void addSelectionChangedListener(final ISelectionChangedListener listener) {
		this.selectionChangeListeners.add(listener);
	}

	@Override
	public ISelection getSelection() {
		return this.currentSelection;
	}

	@Override
	public void removeSelectionChangedListener(final ISelectionChangedListener listener) {
		this.selectionChangeListeners.remove(listener);
	}

	@Override
	public void setSelection(final ISelection selection) {
		throw new UnsupportedOperationException("The selection can not be set explicitely for the details view"); //$NON-NLS-1$
	}

	/**
	 * Registered tasks are run after resizes and after every provider switch, in the order they
	 * were added.
	 */
	public void addControlResizeDelayedTask(final Runnable task) {
		this.controlResizeDelayedTasks.add(task);
	}

	public void clearControlResizeDelayedTasks() {
		this.controlResizeDelayedTasks.clear();
	}

	public void triggerControlResizeTasks() {
		this.controlResizeTaskDelayer.scheduleDeferredRefresh();
		this.controlResizeTaskDelayer.executePendingRefreshNow();
	}

	/**
	 * Placeholder kept in history for deleted data or data of closed projects; it copies only
	 * project UID, type ID and UID and does not override equals or hashCode.
	 */
	private static class DeletedProjectData implements ICockpitProjectData {
		private final String projectUID;
		private final String typeID;
		private final String uID;
		public DeletedProjectData(final ICockpitProjectData deletedData) {
			this.projectUID = deletedData.getProjectUID();
			this.typeID = deletedData.getTypeID();
			this.uID = deletedData.getUID();
		}
		@Override
		public String getProjectUID() {
			return projectUID;
		}
		@Override
		public String getTypeID() {
			return typeID;
		}
		@Override
		public String getUID() {
			return uID;
		}
	}
	/**
	 * History list of shown elements; its current position is the outer currentlyShownElement, and
	 * it updates the back and forward actions when it grows.
	 */
	private class ElementHistory {
		private final ArrayList<ICockpitProjectData> elements = new ArrayList<ICockpitProjectData>();

		public boolean add(final ICockpitProjectData element) {
			boolean wasAdded = false;

			ICockpitProjectData lastElement = null;
			if (elements.size() > 0) {
				lastElement = elements.get(elements.size() - 1);
			}

			ICockpitProjectData selectedElement = element;

			// An element equal to the last entry by UID and project UID is not added again; the
			// method then returns false and leaves the actions untouched.
			if ((lastElement == null)
					|| !(selectedElement.getUID().equals(lastElement.getUID()) && selectedElement.getProjectUID()
							.equals(lastElement.getProjectUID()))) {

				// At the cap, for example index 25 with 26 entries, the entries shift one step,
				// the oldest is lost and the new element is appended at index 25.
				if (currentlyShownElement == MAX_HISTORY_ENTRIES) {
					moveEntriesOnStepForward();
				} else {
					currentlyShownElement++;
				}

				// After navigating back, adding truncates the forward entries: with 5 entries and
				// index 2, the index becomes 3, entry 3 is overwritten and entry 4 is removed.
				if (currentlyShownElement != elements.size()) {
					elements.set(currentlyShownElement, element);
					// drop all forward entries behind the new current one
					while (elements.size() > currentlyShownElement + 1) {
						elements.remove(elements.size() - 1);
					}
					wasAdded = true;
				} else {
					wasAdded = elements.add(element);
				}

			}

			if (wasAdded) {
				backAction.setEnabled(currentlyShownElement > 0);
				forwardAction.setEnabled(false);
			}

			return wasAdded;
		}

		public Iterator<ICockpitProjectData> iterator() {
			return elements.iterator();
		}

		public int size() {
			return elements.size();
		}

		public ICockpitProjectData get(final int index) {
			return elements.get(index);
		}

		/**
		 * Moves every entry one position towards the front and removes the last slot, leaving the
		 * list one shorter.
		 */
		private void moveEntriesOnStepForward() {
			for (int i = 0; i < elements.size() - 1; i++) {
				elements.set(i, elements.get(i + 1));
			}
			elements.remove(elements.size() - 1);
		}

		/**
		 * Deleting replaces every matching entry with a placeholder rather than removing it, so
		 * indices and navigation stay valid.
		 */
		public boolean remove(final ICockpitProjectData element) {
			return replace(new DeletedProjectData(element));
		}
		
		/**
		 * Every entry with the same UID and project UID is replaced, since the same element may
		 * appear in history several times.
		 */
		public boolean replace(final ICockpitProjectData renewedData) {
			boolean wasReplaced = false;
			for (int i = 0; i < elements.size(); i++) {
				ICockpitProjectData contained = elements.get(i);
				if (contained.getUID().equals(renewedData.getUID())
						&& contained.getProjectUID().equals(renewedData.getProjectUID())) {
					elements.set(i, renewedData);
					wasReplaced = true;
				}
			}
			return wasReplaced;
		}

		/**
		 * Unlike add and replace, this also compares type IDs; it returns false whenever the empty
		 * state is active.
		 */
		public boolean isCurrent(final ICockpitProjectData projectData) {
			if (doesNotShowAnyElement || currentlyShownElement <= -1) {
				return false;
			} else {
				ICockpitProjectData shown = elements.get(currentlyShownElement);
				if (shown.getUID().equals(projectData.getUID())
						&& shown.getTypeID().equals(projectData.getTypeID())
						&& shown.getProjectUID().equals(projectData.getProjectUID())) {
					return true;
				} else {
					return false;
				}
			}
		}
		/**
		 * Returns null when nothing is shown, so callers must handle a missing current element.
		 */
		public ICockpitProjectData getCurrent() {
			if (doesNotShowAnyElement || currentlyShownElement <= -1) {
				return null;
			} else {
				return elements.get(currentlyShownElement);
			}
		}
	}
}
