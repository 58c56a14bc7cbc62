/*
 * Adapts the workbench selection service for cockpit listeners. It receives the standard and post
 * selection events, translates the selected items into cockpit model objects and drops duplicates.
 * It then re-dispatches the result on the display thread to listeners, filtered by part ID. While
 * dispatching, it follows the project of the selection: it moves property-change and project-close
 * registration to that project's agent and notifies project switch listeners. The constructor
 * registers it with the workbench service and with project-open notifications. Removing the last
 * listener undoes both and removes it from CockpitSelectionManager. If a property change creates
 * or deletes an occurrence of an element in the last plan editor selection, the last raw selection
 * is sent again.
 */
package com.velrevia.cockpit.frame.client.global.selection;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholderManager;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChanges;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChangesListener;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.IProjectAgent;
import com.velrevia.cockpit.frame.client.project.IProjectOpenListener;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.client.project.modules.IModuleProjectAgent;
import com.velrevia.cockpit.frame.client.project.modules.IProjectCloseListener;
import com.velrevia.cockpit.frame.client.project.modules.selection.IModuleSelectionService;
import com.velrevia.cockpit.frame.client.project.planagents.IPlanAgentProjectAgent;
import com.velrevia.cockpit.frame.client.project.planeditors.IExternalPlanEditorControllerExtension;
import com.velrevia.cockpit.frame.client.project.planeditors.PlanEditorControllerExtension;
import com.velrevia.cockpit.frame.client.project.planeditors.PlanEditorManager;
import com.velrevia.cockpit.frame.client.project.planeditors.PlanElement;
import com.velrevia.cockpit.frame.shared.message.EOLink;
import com.velrevia.cockpit.frame.shared.message.IUniqueElementOccurrence;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.frontend.definition.lib.ui.editor.repository.RepositoryEditorFactory;
import com.velrevia.lib.java.ObjectWrapper;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentPlanElement;
import com.velrevia.planagent.controllinginterface.planeditor.IPlanEditorControllerExtension;
import com.velrevia.planagent.controllinginterface.planeditor.IPlanEditorPlan;
import com.velrevia.planagent.controllinginterface.planeditor.IPlanEditorPlanElement;
import com.velrevia.repository.clientadapter.implementation.adapter.PlatformAdapterObject;
import com.velrevia.repository.interFace.data.object.IRepositoryObject;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.dataaccess.IRepositorySnapshotRO;

import de.welreren.lib.eclipse.Delayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IWorkbenchPart;

public class CockpitSelectionService implements IFrameSelectionService, IModuleSelectionService, IPropertyChangesListener, IProjectOpenListener, IProjectCloseListener {


    /**
     * Part ID stored for listeners that want selections from every part. A listener registered
     * with a part ID of "all" through the two-argument methods behaves the same way.
     */
    private static final String ALL = "all";


    /**
     * Mode values tell fireListeners_delayed whether to notify selectionListeners or
     * postSelectionListeners.
     */
    protected static final int MODE_STANDARD = 1;
    protected static final int MODE_POST = 2;

    /**
     * Wrapped workbench service; both getSelection variants read the live selection from it.
     */
    private final ISelectionService selectionService;

    /**
     * Key: ISelectionListener
     * Content: partID of the synchronized part
     */
    private final Map<ISelectionListener, String> selectionListeners = new HashMap<ISelectionListener, String>();

    /**
     * Key: ISelectionListener
     * Content: partID of the synchronized part
     */
    private final Map<ISelectionListener, String> postSelectionListeners = new HashMap<ISelectionListener, String>();


    /**
     * These two adapter instances are registered in the constructor, and the same instances are
     * needed to unregister them in removeSelectionServiceIfNoLongerUsed.
     */
    private final SelectionServiceListener standardSelectionServiceListener = new SelectionServiceListener(MODE_STANDARD);
    private final SelectionServiceListener postSelectionServiceListener = new SelectionServiceListener(MODE_POST);

    /**
     * Part of the last structured selection reported by the workbench; modelRefreshed and
     * isInLastSelection rely on it.
     */
    private IWorkbenchPart activePart;

    /**
     * Site IDs of editors in which a plan editor controller was found. Entries are only ever
     * added. getSelection(String) returns null for these IDs.
     */
    private final List<String> editorPartIDs = new ArrayList<String>();

    /**
     * Translated selection most recently dispatched, including selections sent through
     * fireSelection; null until the first dispatch.
     */
    private IStructuredSelection lastSelection;
    /**
     * Untranslated workbench selection, kept so modelRefreshed can resend it and isInLastSelection
     * can match its raw plan elements.
     */
    private ISelection lastPureSelection;

    /**
     * Agent of the project that the most recently dispatched selection belonged to; null when no
     * project is known.
     */
    private IProjectAgent currentProjectAgent = null;
    /**
     * Agent that currently holds this service's property-change and project-close registration, or
     * null. The asserts in the register and deregister methods check it against
     * currentProjectAgent.
     */
    private IProjectAgent isPropertyChangesAndProjectCloseListenerRegistered = null;

    /**
     * List of listeners to be informed of a project switch.
     */
    private final HashSet<IFrameProjectSwitchListener> projectSwitchListeners;

    /**
     * List to store project switch listeners to be added if the projectSwitchListeners list is locked by informProjectSwitchListeners()
     */
    private final HashSet<IFrameProjectSwitchListener> toBeAddedProjectSwitchListeners;


    /**
     * List to store project switch listeners to be removed if the projectSwitchListeners list is locked by informProjectSwitchListeners()
     */
    private final HashSet<IFrameProjectSwitchListener> toBeRemovedProjectSwitchListeners;


    /**
     * Read and written only while holding the projectSwitchListeners monitor; true while
     * informProjectSwitchListeners iterates the set.
     */
    private boolean isCurrentlyInformingProjectSwitchListeners;


    public CockpitSelectionService(final ISelectionService selectionService) {
        // The assert only applies when assertions are enabled; otherwise a null argument fails at
        // the next call on selectionService.
        assert selectionService != null : "selectionService can't be null";
        this.selectionService = selectionService;
        selectionService.addSelectionListener(this.standardSelectionServiceListener);
        selectionService.addPostSelectionListener(this.postSelectionServiceListener);

        this.projectSwitchListeners = new HashSet<IFrameProjectSwitchListener>();
        this.toBeAddedProjectSwitchListeners = new HashSet<IFrameProjectSwitchListener>();
        this.toBeRemovedProjectSwitchListeners = new HashSet<IFrameProjectSwitchListener>();
        // Lets projectOpened restore the registration when the current project is reopened;
        // dispose removes it again.
        ProjectAgent.addProjectOpenListener(this);
    }


    @Override
    public void addSelectionListener(final ISelectionListener listener) {
        assert listener != null : "listener can't be null";
        // The first registration wins, so adding the same listener again with a different filter
        // leaves its part ID unchanged.
        if (!this.selectionListeners.containsKey(listener)) {
            this.selectionListeners.put(listener, ALL);
        }
    }


    public void addSelectionListener(final String partId, final ISelectionListener listener) {
        assert partId != null : "partId can't be null";
        assert listener != null : "listener can't be null";
        // This listener is notified only for selections whose part site ID equals partId.
        if (!this.selectionListeners.containsKey(listener)) {
            this.selectionListeners.put(listener, partId);
        }
    }


    @Override
    public void addPostSelectionListener(final ISelectionListener listener) {
        assert listener != null : "listener can't be null";
        // As with standard listeners, a listener already present keeps its original part ID.
        if (!this.postSelectionListeners.containsKey(listener)) {
            this.postSelectionListeners.put(listener, ALL);
        }
    }


    public void addPostSelectionListener(final String partId, final ISelectionListener listener) {
        assert listener != null : "listener can't be null";
        if (!this.postSelectionListeners.containsKey(listener)) {
            this.postSelectionListeners.put(listener, partId);
        }
    }


    @Override
    public ISelection getSelection() {
        // The cast in translateSelection requires the workbench selection to be structured. The
        // result is a new selection of translated items with duplicates removed.
        ISelection selection = this.selectionService.getSelection();
        if (selection != null) {
            selection = new StructuredSelection(translateSelection(selection));
        }
        return selection;
    }

    /**
     * Maps UI-level selection objects to model objects. Plan editor plans become the frame plan. A
     * plan editor element becomes its unique element if the controller finds one; otherwise it is
     * wrapped in a PlanElement carrying the plan UID and project UID. Repository editor inputs and
     * adapter objects become their cockpit data, and links become module data items. Anything else
     * is returned unchanged, as is any plan or element whose controller is not a
     * PlanEditorControllerExtension.
     */
    public static Object translateSelectedItem(final Object selectedItem) {
        if (selectedItem instanceof IPlanEditorPlan) {
            final IPlanEditorPlan planEditorPlan = (IPlanEditorPlan) selectedItem;
            final IPlanEditorControllerExtension planControllerExtension = planEditorPlan.getPlanEditorControllerExtension();
            if (planControllerExtension instanceof PlanEditorControllerExtension) {
                return ((PlanEditorControllerExtension) planControllerExtension).getPlan();
            }
        } else if (selectedItem instanceof IPlanEditorPlanElement) {
            final IPlanEditorPlanElement planEditorPlanElement = (IPlanEditorPlanElement) selectedItem;
            final IPlanEditorControllerExtension planControllerExtension = planEditorPlanElement.getPlanEditorControllerExtension();
            if (planControllerExtension instanceof PlanEditorControllerExtension) {
                final PlanEditorControllerExtension framePlanControllerExtension = (PlanEditorControllerExtension) planControllerExtension;
                final IUniqueElement modelElement = framePlanControllerExtension.findUniqueElement(planEditorPlanElement);
                if (modelElement != null) {
                    return modelElement;
                }
                return new PlanElement(planEditorPlanElement, framePlanControllerExtension.getPlanUID(), framePlanControllerExtension.getProjectAgent().getProjectUID());
            }
        } else if (selectedItem instanceof RepositoryEditorFactory.Input) {
            final RepositoryEditorFactory.Input formsEditorInput = (RepositoryEditorFactory.Input) selectedItem;
            // Holds the result of the callback. It stays null when the interface or object is not
            // found, and in that case the input itself is returned at the end.
            final ObjectWrapper<ICockpitProjectData> referencedCockpitItem = new ObjectWrapper<ICockpitProjectData>(null);
            formsEditorInput.doWithReferencedObject(new RepositoryEditorFactory.Input.IReferencedObjectProcessor() {

                @Override
                public void doWithReferencedObject(final IRepositoryObject object) throws EXNotReproducibleSnapshot {
                    // The cast requires every referenced repository object to be a
                    // PlatformAdapterObject.
                    final PlatformAdapterObject platformAdapterObject = (PlatformAdapterObject) object;
                    referencedCockpitItem.setWrappedObject(platformAdapterObject.getCockpitData());

                }

                @Override
                public void interfaceNotFound() {
                    //nothing
                }

                @Override
                public void objectNotFound(final IRepositorySnapshotRO snapshotRO) throws EXNotReproducibleSnapshot {
                    //nothing

                }
            });

            if (referencedCockpitItem.getWrappedObject() != null) {
                return referencedCockpitItem.getWrappedObject();
            }
        } else if (selectedItem instanceof EOLink) {
            final EOLink link = (EOLink) selectedItem;
            // The project agent for the link's project is expected to exist, because its link
            // manager is used without a null check.
            final IPlanAgentProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(link.getProjectUID());
            return projectAgent.getPlanAgentLinkManager().getModuleDataItem(link);
        } else if (selectedItem instanceof PlatformAdapterObject) {
            return ((PlatformAdapterObject) selectedItem).getCockpitData();
        }
        return selectedItem;
    }

    public IPlanAgentProjectAgent getPlanAgentProjectAgent() {
        return (IPlanAgentProjectAgent) getLastSelectedProjectAgent();
    }

    public IFrameProjectAgent getFrameProjectAgent() {
        return (IFrameProjectAgent) getLastSelectedProjectAgent();
    }

    /**
     * Returns the stored current agent only while ProjectMgr still has an agent for its project
     * UID, and null otherwise. The looked-up agent serves only as that existence check.
     */
    private IProjectAgent getLastSelectedProjectAgent() {

        if (this.currentProjectAgent != null) {
            final IProjectAgent newPA = ProjectMgr.getProjectMgr().getProjectAgent(this.currentProjectAgent.getProjectUID());
            if (newPA != null) {
                return this.currentProjectAgent;
            }
        }
        return null;
    }


    public ISelection getSelection(final String partId) {
        assert partId != null : "partId can't be null";
        // Returns the untranslated workbench selection, unlike getSelection(), and returns null
        // for parts recorded as plan editors.
        final ISelection selection = this.selectionService.getSelection();
        if (this.editorPartIDs.contains(partId)) {
            return null;
        }
        return selection;
    }


    public IStructuredSelection getLastSelection() {
        return this.lastSelection;
    }


    @Override
    public void removeSelectionListener(final ISelectionListener listener) {
        assert listener != null : "listener can't be null";
        this.selectionListeners.remove(listener);
        // If both listener maps are now empty, this tears the service down.
        removeSelectionServiceIfNoLongerUsed();
    }


    public void removeSelectionListener(final String partId, final ISelectionListener listener) {
        assert listener != null : "listener can't be null";
        if (this.selectionListeners.containsKey(listener)) {
            final String containedPartId = this.selectionListeners.get(listener);
            // Removes the listener only when it was registered with this exact part ID. A listener
            // added without a part ID must be removed with "all".
            if (containedPartId.equals(partId)) {
                this.selectionListeners.remove(listener);
                removeSelectionServiceIfNoLongerUsed();
            }
        }
    }


    @Override
    public void removePostSelectionListener(final ISelectionListener listener) {
        assert listener != null : "listener can't be null";
        this.postSelectionListeners.remove(listener);
        removeSelectionServiceIfNoLongerUsed();
    }


    public void removePostSelectionListener(final String partId, final ISelectionListener listener) {
        assert listener != null : "listener can't be null";
        if (this.postSelectionListeners.containsKey(listener)) {
            final String containedPartId = this.postSelectionListeners.get(listener);
            if (containedPartId.equals(partId)) {
                this.postSelectionListeners.remove(listener);
                removeSelectionServiceIfNoLongerUsed();
            }
        }
    }


    /**
     * Once both listener maps are empty, this unregisters the workbench adapters, drops project
     * registrations and removes the instance from the manager. After that, listeners added to this
     * instance get no events, because the adapters are no longer attached.
     */
    private void removeSelectionServiceIfNoLongerUsed() {
        if (this.selectionListeners.isEmpty() && this.postSelectionListeners.isEmpty()) {
            this.selectionService.removeSelectionListener(this.standardSelectionServiceListener);
            this.selectionService.removePostSelectionListener(this.postSelectionServiceListener);
            dispose();

            CockpitSelectionManager.removeSelectionService(this.selectionService);
        }
    }

    /**
     * Defers dispatch to a later turn of the UI event loop. Display.getCurrent() is null off the
     * UI thread, so this must be called on the UI thread. The context object carries the arguments
     * into the deferred run.
     */
    private void fireListeners(final IWorkbenchPart part, final ISelection selection, final int mode) {
        assert part != null;
        assert selection != null;
        final SelectionPropagationContext psm = new SelectionPropagationContext(part, selection, mode);
        Display.getCurrent().asyncExec(new Delayer<SelectionPropagationContext>(psm) {

            @Override
            public void run(final SelectionPropagationContext context) {
                fireListeners_delayed(context.getPart(), context.getSelection(), context.getMode());
            }

        });
    }

    /**
     * Informs all listeners of a given mode about the last selection.
     *
     * @param part      the workbench part the listeners must be informed of.
     * @param selection the selection the listeners must be informed of.
     * @param mode      the mode specifying the type of listeners: MODE_STANDARD or MODE_POST.
     */
    protected void fireListeners_delayed(final IWorkbenchPart part, final ISelection selection, final int mode) {
        assert part != null : "part can't be null";
        assert selection != null : "selection can't be null";

        // Used below to filter listeners that were registered for a specific part.
        final String partId = part.getSite().getId();


        // Project tracking uses the first item with a project UID, then stops the loop, even when
        // that project is unchanged. Example: for [plain object, data of project A, data of
        // project B], project A is chosen.
        if (selection instanceof IStructuredSelection) {
            this.lastSelection = (IStructuredSelection) selection;
            final Iterator<?> i = this.lastSelection.iterator();
            while (i.hasNext()) {
                final Object o = i.next();
                if (o != null) {
                    String projectUID = null;
                    if (o instanceof ICockpitProjectData) {
                        final ICockpitProjectData data = (ICockpitProjectData) o;
                        projectUID = data.getProjectUID();
                    } else if (o instanceof IStakeholderManager) {
                        final IStakeholderManager mgr = (IStakeholderManager) o;
                        projectUID = mgr.getProjectUID();
                    }


                    if (projectUID != null) {
                        // An unknown UID yields null here, which still counts as a switch, and
                        // listeners are told about a null agent.
                        final IProjectAgent pa = ProjectMgr.getProjectMgr().getProjectAgent(projectUID);

                        if (pa != this.currentProjectAgent) {

                            // Registration happens only for opened agents, and closeProject
                            // deregisters on close. The opened check pairs each deregistration
                            // with an earlier registration.
                            if (this.currentProjectAgent != null && this.currentProjectAgent.isOpened()) {
                                deregisterPropertyChangesListener();
                            }

                            this.currentProjectAgent = pa;

                            if (this.currentProjectAgent != null && this.currentProjectAgent.isOpened()) {
                                registerPropertyChangesListener();
                            }

                            // Switch listeners run after the registration has moved to the new
                            // agent.
                            informProjectSwitchListeners();
                        }
                        break;
                    }
                }
            }
        }

        if (mode == MODE_STANDARD) {
            // Iterating over a copy lets listeners add or remove listeners during their callbacks.
            // A listener removed in the meantime gets null from the map and is skipped.
            final List<ISelectionListener> registeredListeners = new ArrayList<ISelectionListener>(this.selectionListeners.keySet());
            for (int i = 0; i < registeredListeners.size(); i++) {
                final ISelectionListener listener = registeredListeners.get(i);
                final String containedPartId = this.selectionListeners.get(listener);
                if (containedPartId != null && (containedPartId.equals(ALL) || containedPartId.equals(partId))) {
                    listener.selectionChanged(part, selection);
                }
            }
        } else if (mode == MODE_POST) {
            // Same filtering as the standard branch, applied to post-selection listeners.
            final List<ISelectionListener> registeredListeners = new ArrayList<ISelectionListener>(this.postSelectionListeners.keySet());
            for (int i = 0; i < registeredListeners.size(); i++) {
                final ISelectionListener listener = registeredListeners.get(i);
                final String containedPartId = this.postSelectionListeners.get(listener);
                if (containedPartId != null && (containedPartId.equals(ALL) || containedPartId.equals(partId))) {
                    listener.selectionChanged(part, selection);
                }
            }
        }
    }

    /**
     * Only one agent may hold the registration at a time. Property changes for
     * IUniqueElementOccurrence arrive in modelRefreshed and project close arrives in closeProject.
     * The cast requires the agent to be an IFrameProjectAgent.
     */
    private void registerPropertyChangesListener() {
        assert this.isPropertyChangesAndProjectCloseListenerRegistered == null;

        this.isPropertyChangesAndProjectCloseListenerRegistered = this.currentProjectAgent;

        this.currentProjectAgent.getPropertyChangesListenerManager().register(this, IUniqueElementOccurrence.class);
        ((IFrameProjectAgent) this.currentProjectAgent).addProjectCloseListener(this);
    }

    /**
     * Must be called while currentProjectAgent is the agent registered earlier, or the assert
     * fails.
     */
    private void deregisterPropertyChangesListener() {
        assert this.isPropertyChangesAndProjectCloseListenerRegistered == this.currentProjectAgent;

        this.isPropertyChangesAndProjectCloseListenerRegistered = null;

        this.currentProjectAgent.getPropertyChangesListenerManager().deregister(this);
        ((IFrameProjectAgent) this.currentProjectAgent).removeProjectCloseListener(this);
    }

    /**
     * Drops the registration when the current project closes; currentProjectAgent itself is kept,
     * so projectOpened can register again on reopen.
     */
    @Override
    public void closeProject(final IFrameProjectAgent projectAgent) {
        deregisterPropertyChangesListener();
    }

    @Override
    public void projectOpened(final IProjectAgent projectAgent) {
        // Only reopening the project of the last selection restores the registration; other
        // projects are ignored.
        if (projectAgent == this.currentProjectAgent) {
            registerPropertyChangesListener();
        }
    }

    /**
     * Releases project-level registrations and the static project-open listener; called only
     * during teardown.
     */
    private void dispose() {
        if (this.currentProjectAgent != null && this.currentProjectAgent.isOpened()) {
            deregisterPropertyChangesListener();
        }
        ProjectAgent.removeProjectOpenListener(this);
    }


    /**
     * Receives workbench events for one mode and forwards translated selections through
     * fireListeners with that mode.
     */
    private class SelectionServiceListener implements ISelectionListener {

        private final int mode;


        public SelectionServiceListener(final int mode) {
            this.mode = mode;
        }

        @Override
        public void selectionChanged(final IWorkbenchPart part, final ISelection selection) {
            // Null parts and non-structured selections are ignored entirely: nothing is stored or
            // dispatched.
            if (part != null && selection != null && selection instanceof IStructuredSelection) {
                CockpitSelectionService.this.activePart = part;
                CockpitSelectionService.this.lastPureSelection = selection;
                final ArrayList<Object> selectedItems = translateSelection(selection);

                // In a plan editor, the editor's site ID is recorded, projection-mode selections
                // on its plan are cleared, and the plan itself is appended. Example: selecting two
                // elements yields [element1, element2, plan].
                if (part instanceof IEditorPart) {
                    final IEditorPart editorPart = (IEditorPart) part;

                    IExternalPlanEditorControllerExtension ctrl = PlanEditorManager.findPlanEditorControllerExtensionInAllProjects(editorPart);
                    if (ctrl != null) {
                        if (!CockpitSelectionService.this.editorPartIDs.contains(editorPart.getSite().getId())) {
                            CockpitSelectionService.this.editorPartIDs.add(editorPart.getSite().getId());
                        }
                        // The project agent of the controller's plan is expected to exist, because
                        // it is used without a null check.
                        IPlanAgentProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(ctrl.getPlan().getProjectUID());
                        projectAgent.getPlanEditorManager().deleteSelectionOnPlansInProjectionMode(ctrl.getPlan(), CockpitSelectionService.this.activePart.getSite().getWorkbenchWindow());

                        selectedItems.add(ctrl.getPlan());
                    }
                } else {
                    if (!selectedItems.isEmpty()) {

                        // Outside editors, the first item alone decides which project's
                        // projection-mode plan selections are cleared in this window.
                        final Object firstSelectedItem = selectedItems.get(0);
                        String projectUID = null;

                        if (firstSelectedItem instanceof ICockpitProjectData) {
                            final ICockpitProjectData cockpitItem = (ICockpitProjectData) firstSelectedItem;
                            projectUID = cockpitItem.getProjectUID();
                        } else if (firstSelectedItem instanceof IStakeholderManager) {
                            final IStakeholderManager stakeholderManager = (IStakeholderManager) firstSelectedItem;
                            projectUID = stakeholderManager.getProjectUID();
                        }

                        IFrameProjectAgent projectAgent = null;
                        if (projectUID != null) {
                            projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(projectUID);
                        }


                        // Skipped for unknown or unopened projects.
                        if (projectAgent != null && projectAgent.isOpened()) {
                            projectAgent.getPlanEditorManager().deleteSelectionOnPlansInProjectionMode(CockpitSelectionService.this.activePart.getSite().getWorkbenchWindow());
                        }
                    }
                }
                // Listeners receive the translated items, not the raw workbench selection stored
                // above.
                CockpitSelectionService.this.fireListeners(part, new StructuredSelection(selectedItems), this.mode);
            }
        }

    }

    /**
     * Keeps the original order and removes duplicates only among ICockpitProjectData items, keyed
     * by project UID, a newline and UID. Example: two items translating to data with project P and
     * UID U both give the key "P\nU", so only the first is kept. Other items are kept even when
     * repeated.
     */
    private static ArrayList<Object> translateSelection(final ISelection selection) {
        final ArrayList<Object> selectedItems = new ArrayList<Object>();
        final Set<String> duplicateCheckForSelectedElements = new HashSet<String>();
        for (final Object selectedItem : ((IStructuredSelection) selection).toList()) {
            final Object translatedItem = translateSelectedItem(selectedItem);
            boolean isDuplicate = false;
            if (translatedItem instanceof ICockpitProjectData) {
                isDuplicate =
                    !duplicateCheckForSelectedElements.add(((ICockpitProjectData) translatedItem).getProjectUID() + "\n" + ((ICockpitProjectData) translatedItem).getUID());
            }
            if (!isDuplicate) {
                selectedItems.add(translatedItem);
            }
        }
        return selectedItems;
    }

    /**
     * Returns the part of the last structured workbench selection; fireSelection does not change
     * it.
     */
    public IWorkbenchPart getPartOfLastSelection() {
        return this.activePart;
    }

    /**
     * Programmatic dispatch in standard mode. The items are not translated, and activePart and
     * lastPureSelection are left unchanged, but project tracking and lastSelection are still
     * updated.
     */
    public void fireSelection(final Collection<?> elements, final IWorkbenchPart workbenchPart) {
        final StructuredSelection sel = new StructuredSelection(elements.toArray());
        fireSelection(sel, workbenchPart);
    }

    public void fireSelection(final ICockpitProjectData element, final IWorkbenchPart workbenchPart) {
        final StructuredSelection sel = new StructuredSelection(element);
        fireListeners(workbenchPart, sel, CockpitSelectionService.MODE_STANDARD);
    }

    public void fireSelection(final ISelection selection, final IWorkbenchPart workbenchPart) {
        fireListeners(workbenchPart, selection, CockpitSelectionService.MODE_STANDARD);
    }

    /**
     * Resends only when the last selection came from an editor part. It scans created elements,
     * then deleted ones, and stops at the first occurrence that belongs to the last selection.
     */
    @Override
    public void modelRefreshed(final IPropertyChanges<?> changes, final Class<?> clazz, final String projectUID) {
        boolean doResend = false;

        if (this.activePart instanceof IEditorPart) {


            final Iterator<?> i = changes.getCreatedElements().iterator();
            while (i.hasNext() && !doResend) {
                final Object o = i.next();
                if (o instanceof IUniqueElementOccurrence) {
                    final IUniqueElementOccurrence ceo = (IUniqueElementOccurrence) o;
                    if (isInLastSelection(ceo)) {
                        doResend = true;
                    }
                }
            }

            final Iterator<?> i1 = changes.getDeletedElements().iterator();
            while (i1.hasNext() && !doResend) {
                final Object o = i1.next();
                if (o instanceof IUniqueElementOccurrence) {
                    final IUniqueElementOccurrence ceo = (IUniqueElementOccurrence) o;
                    if (isInLastSelection(ceo)) {
                        doResend = true;
                    }
                }
            }
        }


        if (doResend) {
            // Resending through the standard adapter translates the raw selection again, appends
            // the plan again and dispatches asynchronously, as for a fresh workbench event.
            this.standardSelectionServiceListener.selectionChanged(this.activePart, this.lastPureSelection);
        }
    }

    /**
     * An occurrence matches when a raw selected plan agent element has its plan element UID, and
     * the active editor's controller has its plan UID and project UID. Without a controller for
     * the active editor, the result is always false.
     */
    private boolean isInLastSelection(final IUniqueElementOccurrence ceo) {
        boolean found = false;
        if (this.activePart instanceof IEditorPart) {

            IExternalPlanEditorControllerExtension ctrl = PlanEditorManager.findPlanEditorControllerExtensionInAllProjects((IEditorPart) this.activePart);
            if (ctrl != null && this.lastPureSelection instanceof IStructuredSelection) {
                final IStructuredSelection sel = (IStructuredSelection) this.lastPureSelection;
                final Iterator<?> i = sel.iterator();
                while (i.hasNext() && !found) {
                    final Object o = i.next();
                    if (o instanceof IPlanAgentPlanElement) {
                        final IPlanAgentPlanElement pe = (IPlanAgentPlanElement) o;

                        if (pe.getPlanElementUID().equals(ceo.getPlanElementUID()) && ctrl.getPlanUID().equals(ceo.getPlanUID()) && ctrl.getProjectAgent().getProjectUID().equals(ceo.getProjectUID())) {
                            found = true;
                        }
                    }
                }
            }
        }
        return found;

    }

    @Override
    public IModuleProjectAgent getModuleProjectAgent() {
        return (IModuleProjectAgent) getLastSelectedProjectAgent();
    }

    /**
     * Carries the arguments of one dispatch into the deferred run in fireListeners.
     */
    private class SelectionPropagationContext {

        /** Details of the last 'important' interaction with this service **/

        private final IWorkbenchPart part;
        private final ISelection selection;
        private final int mode;

        SelectionPropagationContext(final IWorkbenchPart part, final ISelection selection, final int mode) {
            this.part = part;
            this.selection = selection;
            this.mode = mode;
        }

        IWorkbenchPart getPart() {
            return this.part;
        }

        ISelection getSelection() {
            return this.selection;
        }

        int getMode() {
            return this.mode;
        }
    }

    /**
     * Adds a project switch listener to be informed when the selection switches from one project to another
     *
     * @param listener the listener
     */
    public void addProjectSwitchListener(final IFrameProjectSwitchListener listener) {
        synchronized (this.projectSwitchListeners) { // prerequisite for modifying the list of listeners
            if (!this.isCurrentlyInformingProjectSwitchListeners) {
                this.projectSwitchListeners.add(listener); // directly add the listener
            } else {
                this.toBeAddedProjectSwitchListeners.add(listener); // store the listener to be added
            }
        }
    }

    /**
     * Removes a listener informed when the selection switches from one project to another
     *
     * @param listener the listener
     */
    public void removeProjectSwitchListener(final IFrameProjectSwitchListener listener) {
        synchronized (this.projectSwitchListeners) { // prerequisite for modifying the list of listeners
            if (!this.isCurrentlyInformingProjectSwitchListeners) {
                this.projectSwitchListeners.remove(listener); // directly remove the listener
            } else {
                this.toBeRemovedProjectSwitchListeners.add(listener); // store the listener to be removed
            }
        }
    }

    /**
     * Informs all listeners currently registered to be informed of a project switch
     */
    private void informProjectSwitchListeners() {
        // The monitor is reentrant, so a listener that adds or removes listeners from within
        // projectSwitched on the same thread sees the flag and is deferred. Additions are applied
        // before removals, so a listener both added and removed during one notification ends up
        // removed.
        synchronized (this.projectSwitchListeners) {
            this.isCurrentlyInformingProjectSwitchListeners = true;
            for (final IFrameProjectSwitchListener listener : this.projectSwitchListeners) {
                listener.projectSwitched(this.currentProjectAgent);
            }
            this.isCurrentlyInformingProjectSwitchListeners = false; // listeners may be added or removed directly again from now on
            this.projectSwitchListeners.addAll(this.toBeAddedProjectSwitchListeners); // add listeners registered to be added during informing of listeners
            this.toBeAddedProjectSwitchListeners.clear(); // clear list of listeners to be added again
            this.projectSwitchListeners.removeAll(this.toBeRemovedProjectSwitchListeners); // remove listeners registered to be removed
            this.toBeRemovedProjectSwitchListeners.clear(); // clear list of listeners to be removed again
        }
    }

}
