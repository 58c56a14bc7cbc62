/*
 * Keeps plan-editor highlighting in step with the workbench selection for one project. The
 * constructor subscribes to project close, to EOLink property changes, to the selection service of
 * each workbench window and to window events, then starts a DeferredRefresher. Selection changes,
 * and link creations or deletions that touch the stored selection, schedule a deferred refresh.
 * The refresh turns selected unique elements and module data into unique-element highlight
 * requests and hands them to the project agent. Static helpers resolve module data to linked model
 * elements through repository cross-link relations, and expand each request into per-plan
 * requests, falling back to containment parents and then children. closeProject undoes the
 * registrations and halts the refresher.
 */
package com.velrevia.cockpit.frame.client.project.planeditors;

import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChanges;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChangesListener;
import com.velrevia.cockpit.cockpitlib.client.gui.DeferredRefresher;
import com.velrevia.cockpit.cockpitlib.client.gui.IRefreshableDisplay;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.selection.CockpitSelectionManager;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.client.project.modules.IProjectCloseListener;
import com.velrevia.cockpit.frame.client.project.modules.IUniqueElementHighlightRequest;
import com.velrevia.cockpit.frame.client.project.modules.UniqueElementChildHighlightRequest;
import com.velrevia.cockpit.frame.client.project.modules.UniqueElementHighlightRequest;
import com.velrevia.cockpit.frame.client.project.modules.UniqueElementParentHighlightRequest;
import com.velrevia.cockpit.frame.client.project.planagents.IPlanAgentProjectAgent;
import com.velrevia.cockpit.frame.shared.message.EOLink;
import com.velrevia.cockpit.frame.shared.message.IUniqueElementOccurrence;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.graphics.Color;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.planagent.controllinginterface.planviewer.IHighlightHint;
import com.velrevia.planagent.controllinginterface.planviewer.IHighlightRequest;
import com.velrevia.repository.cockpit.interFace.declaration.frame.infolink.CRTIDsInfoLink;
import com.velrevia.repository.cockpit.interFace.declaration.frame.modules.COTIDsModuleData;
import com.velrevia.repository.interFace.data.RepositoryReferences;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.object.IRepositoryObject;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectReference;
import com.velrevia.repository.interFace.data.relation.ICrossLinkRepositoryRelation;
import com.velrevia.repository.interFace.data.relation.ICrossLinkRepositoryRelationsReference;
import com.velrevia.repository.interFace.data.relation.IRepositoryIterator_ICrossLinkRepositoryRelation;
import com.velrevia.repository.interFace.data.relationcontribution.ICrossLinkRepositoryRelationContribution;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.dataaccess.IRepositoryInterfaceRO;
import com.velrevia.repository.interFace.dataaccess.IRepositorySnapshotRO;
import com.velrevia.repository.interFace.dataaccess.IWithCurrentSnapshotProcessor;
import com.velrevia.repository.interFace.dataaccess.RepositoryInterfaces;
import com.velrevia.repository.interFace.registration.type.relationcontribution.ICrossLinkRepositoryRelationContributionType;
import com.velrevia.repository.interFace.transactions.exceptions.EXMissingCrossLinkTarget;
import com.velrevia.repository.interFace.transactions.exceptions.EXObjectReferenceCannotBeResolved;
import com.velrevia.repository.lib.high.implementation.access.CrossLinkRepositoryRelationsReference;
import com.velrevia.repository.lib.high.implementation.access.RepositoryObjectReference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Implements IRefreshableDisplay so the DeferredRefresher created in the constructor can call
 * refresh; isDisposed and getDisplay below supply the rest of that contract.
 */
public final class PlanElementsHighlighter implements IWindowListener, ISelectionListener, IProjectCloseListener, IRefreshableDisplay, IPropertyChangesListener {
	
	private static final ILogger logger = Logger.getLogger(PlanElementsHighlighter.class);

	private final IFrameProjectAgent projectAgent;
	private final DeferredRefresher refresher;
	
	/**
	 * Written together with selectionPart in selectionChanged and read by refresh and
	 * isInLastSelection; it stays null until the first structured selection arrives.
	 */
	private IStructuredSelection lastSelection;
	/**
	 * Part that produced lastSelection; refresh uses its site to find the workbench window whose
	 * plan editors get the highlights.
	 */
	private IWorkbenchPart selectionPart;

	/**
	 * Registration here only reaches windows that exist at construction time; windows opened later
	 * are picked up through the window listener added below.
	 */
	public PlanElementsHighlighter(IFrameProjectAgent projectAgent) {
		this.projectAgent = projectAgent;
		this.projectAgent.addProjectCloseListener(this);
		this.projectAgent.getPropertyChangesListenerManager().register(this, EOLink.class);

		// register for selection services
		IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
		
		for (IWorkbenchWindow window : windows) {
			CockpitSelectionManager.getSelectionService(window.getSelectionService()).addSelectionListener(this);
		}
		
		PlatformUI.getWorkbench().addWindowListener(this);

		refresher = new DeferredRefresher(this);
		refresher.start();
	}
	

	/**
	 * Non-structured selections are ignored and the previous selection is kept. No highlighting
	 * work happens here: the selection and its part are stored and the refresher is asked to run
	 * refresh later.
	 */
	@Override
	public void selectionChanged(@SuppressWarnings("unused") IWorkbenchPart part, ISelection selection) {
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection newSelection = (IStructuredSelection) selection;
			lastSelection = newSelection;
			selectionPart = part;
			
			refresher.scheduleDeferredRefresh();
		}
	}

	/**
	 * Does nothing unless the project is open. highlightElements is only called when some selected
	 * item counts as relevant, so a selection holding only unrelated objects leaves the current
	 * highlights untouched. A unique element or project data from another project still counts as
	 * relevant but adds no request. For example, selecting only such an element calls
	 * highlightElements with an empty collection.
	 */
	@Override
	public void refresh() {
		boolean relevantItemSelected = false;

		if (projectAgent.isOpened()) {
			IStructuredSelection sel = lastSelection;
			Collection<IUniqueElementHighlightRequest> uniqueHighlightRequests = new ArrayList<IUniqueElementHighlightRequest>();
	
			for (Iterator<?> i = sel.iterator(); i.hasNext();) {
				Object obj = i.next();
				if (obj instanceof IPlan) {
					IPlan plan = (IPlan) obj;
					IWorkbenchWindow window = selectionPart.getSite().getWorkbenchWindow();
					// A plan only counts as relevant when the plan editor manager reports changed
					// time stamps for it in this window. The non-short-circuit | still runs that
					// check for every selected plan once the flag is already true.
					relevantItemSelected = relevantItemSelected | projectAgent.getPlanEditorManager().hasTimeStampsChangedInPlanEditors(window, plan);
				} else if (obj instanceof IUniqueElement) {
					relevantItemSelected = true;
					IUniqueElement uE = (IUniqueElement) obj;
					// Only elements of this agent's project become requests, each keyed by the
					// element's UID.
					if (uE.getProjectUID().equals(projectAgent.getProjectUID())) {
						IUniqueElementHighlightRequest request = new UniqueElementHighlightRequest(uE.getUID());
						uniqueHighlightRequests.add(request);
					}
				} else if (obj instanceof ICockpitProjectData) {
					relevantItemSelected = true;
					ICockpitProjectData data = (ICockpitProjectData) obj;
					// Module data of this project is expanded to the model elements linked to it
					// in the repository.
					if (projectAgent.getProjectUID().equals(data.getProjectUID())) {						
						uniqueHighlightRequests.addAll(getUniqueElementHighlightRequestsForModuleData(projectAgent, data));
					}
				}
			}
			
			if(relevantItemSelected) {
				projectAgent.highlightElements(selectionPart.getSite().getWorkbenchWindow(), uniqueHighlightRequests);
			}
		}
	}

	/**
	 * Looks up the project agent through the data's project UID. The result is empty when no agent
	 * is found or when the data is a plan. A unique element yields exactly one request for its own
	 * UID, and any other data goes through the module-data lookup.
	 */
	public static Collection<IUniqueElementHighlightRequest> createUniqueElementHighlightRequests(ICockpitProjectData cockpitProjectData) {
		Collection<IUniqueElementHighlightRequest> uniqueHighlightRequests = new ArrayList<IUniqueElementHighlightRequest>();
		IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(cockpitProjectData.getProjectUID());
		
		if (projectAgent != null && !(cockpitProjectData instanceof IPlan)) {
			
			if (cockpitProjectData instanceof IUniqueElement) {
				IUniqueElement uE = (IUniqueElement) cockpitProjectData;
				IUniqueElementHighlightRequest request = new UniqueElementHighlightRequest(uE.getUID());
				uniqueHighlightRequests.add(request);	
			} else {
				uniqueHighlightRequests.addAll(getUniqueElementHighlightRequestsForModuleData(projectAgent, cockpitProjectData));
			}
		}
		
		return uniqueHighlightRequests;
	}

	/**
	 * Runs against the repository's current snapshot. It first checks that the module data object
	 * can be resolved and returns no requests if it cannot. It then walks every InfoLink relation
	 * in which this object plays the module-data role and emits one request per model element at
	 * the other end. The anonymous processor fills the enclosing final collection.
	 */
	private static Collection<IUniqueElementHighlightRequest> getUniqueElementHighlightRequestsForModuleData(final IFrameProjectAgent projectAgent, final ICockpitProjectData moduleData) {

		final Collection<IUniqueElementHighlightRequest> allUniqueElementHighlightRequests = new ArrayList<IUniqueElementHighlightRequest>();

		if(projectAgent != null) {
	
			IRepositoryInterfaceRO repositoryInterface = projectAgent.getRepositoryInterface();
			// The repository ID is looked up once, outside the snapshot, and captured by the
			// processor for both the object check and the relation query.
			final IRepositoryPropertySetSample repositoryObjectID = projectAgent.getRepositoryObjectID(moduleData.getUID());
			
			try{
				RepositoryInterfaces.doWithCurrentSnapshot(repositoryInterface, new IWithCurrentSnapshotProcessor(){
                    
                    @Override
                    public void doWithCurrentSnapshot(IRepositorySnapshotRO snapshot) throws EXNotReproducibleSnapshot {
                        
                        IRepositoryIterator_ICrossLinkRepositoryRelation relations; 
                        {
                            try{
                                IRepositoryObjectReference objectReference = new RepositoryObjectReference(COTIDsModuleData.OBJECT_TYPE_ID, repositoryObjectID);
                                // The resolved object is not used; only whether the reference
                                // resolves matters, because EXObjectReferenceCannotBeResolved ends
                                // the processor with nothing collected.
                                RepositoryReferences.getObjectFromReference(objectReference, snapshot);
                                relations = null;
                            }catch(EXObjectReferenceCannotBeResolved e){
                                return;
                            }
                        }
                        
                        try{
                            // The relations reference fixes only the module-data side, so the
                            // query returns every InfoLink relation of this module data whatever
                            // its model element.
                            ICrossLinkRepositoryRelationsReference relationsReference = CrossLinkRepositoryRelationsReference.createWithOnlyOneContribution(
                                    CRTIDsInfoLink.RELATION_TYPE_ID,
                                    CRTIDsInfoLink.RELATION_CONTRIBUTION_ROLE_ID_MODULEDATA,
                                    repositoryObjectID);
                            relations = RepositoryReferences.getAllRelationsFromReference(relationsReference, snapshot);
                            
                            
                            while(relations.hasNext()){
                                ICrossLinkRepositoryRelation relation = relations.nextIRepositoryRelation();
                                // The other end of each relation is the contribution in the
                                // model-element role, which holds the linked object.
                                ICrossLinkRepositoryRelationContributionType relationContributionType = relation.getRelationType().getRelationContributionType(CRTIDsInfoLink.RELATION_CONTRIBUTION_ROLE_ID_MODELELEMENT);
                                ICrossLinkRepositoryRelationContribution relationContribution = relation.getRelationContribution(relationContributionType);

                                IRepositoryObject modelElement = relationContribution.getAttributeSet().getObject();
                                // The repository property set of the linked object is mapped to
                                // its cockpit UID, which is the key that
                                // UniqueElementHighlightRequest expects.
                                String modelElementUID = projectAgent.getRepositoryPlattformController().getCockpitDataUID( modelElement.sample().getPropertySetSample() );
                                IUniqueElementHighlightRequest hr = new UniqueElementHighlightRequest(modelElementUID);
                                allUniqueElementHighlightRequests.add(hr);
                            }
                            
                        } catch (EXMissingCrossLinkTarget e) {
                            // A missing cross-link target ends the loop; requests added before it
                            // are still returned and the failure is only logged.
                            logger.warn("Module data item (" + moduleData.getTypeID() + " / " + moduleData.getUID() + ") not found.", e);
                        }
                        
                    }
				});
			}catch(IllegalStateException e){
			    // ignored: the requests collected so far are returned
			}				
		}			
			
		return allUniqueElementHighlightRequests;
	}

	
    /**
     * Reverses the constructor's registrations. The refresher is halted first, then the window
     * listener, the property-change registration and the per-window selection listeners are
     * removed. The assert only checks the agent when assertions are enabled.
     */
    @Override
    public void closeProject(IFrameProjectAgent p_projectAgent) {
        assert p_projectAgent == projectAgent;
        
        refresher.halt();
        PlatformUI.getWorkbench().removeWindowListener(this);
        
        projectAgent.getPropertyChangesListenerManager().deregister(this);
        
        IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
        for (IWorkbenchWindow window : windows) {
            CockpitSelectionManager.getSelectionService(window.getSelectionService()).removeSelectionListener(this);
        }
    }
	
	@Override
    public void windowActivated(@SuppressWarnings("unused") IWorkbenchWindow window) {
		
	}
	
	@Override
    public void windowDeactivated(@SuppressWarnings("unused") IWorkbenchWindow window) {
		
	}
	
	/**
	 * Drops the selection listener of a closing window so the service no longer holds this
	 * instance.
	 */
	@Override
    public void windowClosed(IWorkbenchWindow window) {
		CockpitSelectionManager.getSelectionService(window.getSelectionService()).removeSelectionListener(this);
	}

	/**
	 * Adds the same listener to windows opened after construction, matching what the constructor
	 * did for the existing ones.
	 */
	@Override
    public void windowOpened(IWorkbenchWindow window) {
		CockpitSelectionManager.getSelectionService(window.getSelectionService()).addSelectionListener(this);
	}

	/**
	 * Never reports disposal; refreshing ends through refresher.halt in closeProject instead.
	 */
	@Override
    public boolean isDisposed() {
		return false;
	}

	/**
	 * Returns the workbench display for the refresher's use.
	 */
	@Override
    public Display getDisplay() {
		return PlatformUI.getWorkbench().getDisplay();
	}


	// TODO: register for other changes (like new UEOccurrences) and refresh the highlight state.
	
	@Override
	public void modelRefreshed(IPropertyChanges<?> changes, @SuppressWarnings("unused") Class<?> clazz,
			@SuppressWarnings("unused") String projectUID) {
		
		// new links created -> refresh highlights
		for (Object createdElement : changes.getCreatedElements()) {
			// A created link counts when either its linkable object or its module data is in the
			// last selection. The method returns after the first match, so one change set
			// schedules at most one refresh.
			if(createdElement instanceof EOLink) {
				if(isInLastSelection((EOLink)createdElement)) {
					refresher.scheduleDeferredRefresh();
					return;
				}
			}
		}
		
		// Deleted links are checked the same way, since removing a link changes which model
		// elements a selected module data item maps to.
		for (Object createdElement : changes.getDeletedElements()) {
			if(createdElement instanceof EOLink) {
				if(isInLastSelection((EOLink)createdElement)) {
					refresher.scheduleDeferredRefresh();
					return;
				}
			}
		}
	}

	/**
	 * Returns false when there is no selection yet. Only ICockpitProjectData items are compared,
	 * against both UIDs the link carries.
	 */
	private boolean isInLastSelection(EOLink link) {
		if(lastSelection != null) {
			for (Iterator<?> i = lastSelection.iterator(); i.hasNext();) {
				Object o =  i.next();
				if(o instanceof ICockpitProjectData) {
					ICockpitProjectData cpd = (ICockpitProjectData)o;
					
					if(cpd.getUID().equals(link.getLinkableObjectUID()) || cpd.getUID().equals(link.getModuleDataUID())) {
						return true;
					}
				}
			}
		}
		
		return false;
	}

	/**
	 * Flattens the per-request results for one plan into a single list, keeping the order of the
	 * incoming requests.
	 */
	public static List<IHighlightRequest> getUniqueElementHighlightRequests(IPlanAgentProjectAgent projectAgent, Collection<? extends IUniqueElementHighlightRequest> uniqueElementHiglightRequests, String planUID) {
		List<IHighlightRequest> requests = new ArrayList<IHighlightRequest>();
		for (IUniqueElementHighlightRequest r : uniqueElementHiglightRequests) {
			requests.addAll(getUniqueElementHighlightRequest(projectAgent, r, planUID));
		}
		return requests;
	}

	
	/**
	 * Tries three sources in order and returns the first that yields occurrences: the element's
	 * own occurrences on the plan, then occurrences of its nearest containment ancestors, then
	 * those of its nearest descendants. For example, if element A is not on the plan but its
	 * parent P appears twice, two parent-style requests are returned and children are never
	 * searched. If all three searches are empty, the result is an empty list.
	 */
	private static Collection<UEOccurrenceHighLightRequest> getUniqueElementHighlightRequest(IPlanAgentProjectAgent projectAgent, IUniqueElementHighlightRequest request, String planUID) {
		
		Collection<? extends IUniqueElementOccurrence> occurrences = projectAgent.getPlanAgentUniqueElementManager().getUniqueElementOccurrencesOnPlan(request.getUniqueElementUID(), planUID);
		Collection<UEOccurrenceHighLightRequest> requests;
		
		if(!occurrences.isEmpty()) {
			requests = new ArrayList<UEOccurrenceHighLightRequest>(occurrences.size());
			for (IUniqueElementOccurrence occurence : occurrences) {
				requests.add(new UEOccurrenceHighLightRequest(request, occurence));
			}
			return requests;
		}
		
		// Each search starts with a fresh visited set, so the parent and child searches do not
		// share state.
		occurrences = getParentOccurencesOnPlan(projectAgent, request.getUniqueElementUID(), planUID, new HashSet<IUniqueElement>());
		
		if(!occurrences.isEmpty()) {
			requests = new ArrayList<UEOccurrenceHighLightRequest>(occurrences.size());
			for (IUniqueElementOccurrence occurence : occurrences) {
				// The request colour comes from a parent request built for the occurrence's own
				// element, not from the original request.
				UniqueElementParentHighlightRequest parentRequest = new UniqueElementParentHighlightRequest(occurence.getElementUID());
				requests.add(new UEOccurrenceHighLightRequest(parentRequest, occurence));
			}
			return requests;
		}
		
		occurrences = getChildOccurencesOnPlan(projectAgent, request.getUniqueElementUID(), planUID, new HashSet<IUniqueElement>());
		requests = new ArrayList<UEOccurrenceHighLightRequest>(occurrences.size());
		for (IUniqueElementOccurrence occurence : occurrences) {
			UniqueElementChildHighlightRequest childRequest = new UniqueElementChildHighlightRequest(occurence.getElementUID());
			requests.add(new UEOccurrenceHighLightRequest(childRequest, occurence));
		}
		return requests;
	}

	/**
	 * Walks up the containment hierarchy depth first. On each branch it stops at the first
	 * ancestor that has occurrences on the plan and recurses further only past ancestors without
	 * any. The shared checkedParents set makes each ancestor visited at most once across all
	 * branches, so shared ancestors are not reported twice and cycles end.
	 */
	private static Collection<IUniqueElementOccurrence> getParentOccurencesOnPlan(IPlanAgentProjectAgent projectAgent, String uniqueElementUID, String planUID, Set<IUniqueElement> checkedParents) {
		Collection<IUniqueElementOccurrence> allOccurences = new ArrayList<IUniqueElementOccurrence>();

		Collection<? extends IUniqueElement> parents = projectAgent.getUniqueElementRelationshipManager().getUERelationshipProviderManager().getContainmentRelationshipProvider().getPreviousUniqueElements(uniqueElementUID);
		for (IUniqueElement parent : parents) {
			// Set.add returns false for an ancestor already visited, which skips it and its whole
			// branch.
			boolean parentWasNotAlreadyContained = checkedParents.add(parent);
			if(parentWasNotAlreadyContained) {
				Collection<? extends IUniqueElementOccurrence> occurences = projectAgent.getPlanAgentUniqueElementManager().getUniqueElementOccurrencesOnPlan(parent.getUID(), planUID);
				if(!occurences.isEmpty()) {
					allOccurences.addAll(occurences);
				} else {
					allOccurences.addAll(getParentOccurencesOnPlan(projectAgent, parent.getUID(), planUID, checkedParents));
				}
			}
		}
		
		
		
		return allOccurences;
	}

	/**
	 * Mirror of the parent search going down through getNextUniqueElements. Each branch stops at
	 * the nearest descendant with occurrences, and checkedChildren prevents visiting a descendant
	 * twice.
	 */
	private static Collection<IUniqueElementOccurrence> getChildOccurencesOnPlan(IPlanAgentProjectAgent projectAgent, String uniqueElementUID, String planUID, Set<IUniqueElement> checkedChildren) {
		Collection<IUniqueElementOccurrence> allOccurences = new ArrayList<IUniqueElementOccurrence>();

		Collection<? extends IUniqueElement> children = projectAgent.getUniqueElementRelationshipManager().getUERelationshipProviderManager().getContainmentRelationshipProvider().getNextUniqueElements(uniqueElementUID);
		for (IUniqueElement child : children) {
			boolean childWasNotAlreadyContained = checkedChildren.add(child);
			if(childWasNotAlreadyContained) {
				Collection<? extends IUniqueElementOccurrence> occurences = projectAgent.getPlanAgentUniqueElementManager().getUniqueElementOccurrencesOnPlan(child.getUID(), planUID);
				if(!occurences.isEmpty()) {
					allOccurences.addAll(occurences);
				} else {
					allOccurences.addAll(getChildOccurencesOnPlan(projectAgent, child.getUID(), planUID, checkedChildren));
				}
			}
		}
		
		return allOccurences;
	}

	/**
	 * One plan element's highlight. The class acts as both the request and its own hint, and all
	 * style values are fixed at construction.
	 */
	private static class UEOccurrenceHighLightRequest implements IHighlightRequest, IHighlightHint {

		private final String planElementUID;
		private final Color fillColor;
		private final double fillOpacity;
		private final Color lineColor;
		private final double colorWeight;
		private final Color coronaColor;
		private final double coronaWidth;
		private final boolean showGuidelines;

		public UEOccurrenceHighLightRequest(IUniqueElementHighlightRequest request, IUniqueElementOccurrence occurence) {
			// The highlight colour is built from the RGB components supplied by the unique-element
			// request, so parent and child requests can carry colours of their own.
			Color highlightColor = new Color(request.getRed(), request.getGreen(), request.getBlue());
			this.planElementUID = occurence.getPlanElementUID();
			// The fill uses highlightColor.gotoWhite(0.7) at full opacity, while the corona below
			// uses the unchanged colour with width 0.5.
			this.fillColor = highlightColor.gotoWhite(0.7);
			this.fillOpacity = 1.0;
			// No line colour is given, and guidelines are switched off.
			this.lineColor = null;
			this.colorWeight = 1.0;
			this.coronaColor = highlightColor;
			this.coronaWidth = 0.5;
			this.showGuidelines = false;
		}

		@Override
		public String getPlanElementUID() {
			return planElementUID;
		}

		@Override
		public IHighlightHint getHighlightHint() {
			// Returns this instance, since the same object also implements IHighlightHint.
			return this;
		}

		@Override
		public Color getFillColor() {
			return fillColor;
		}

		@Override
		public double getFillOpacity() {
			return fillOpacity;
		}

		@Override
		public Color getLineColor() {
			return lineColor;
		}

		@Override
		public double getColorWeight() {
			return colorWeight;
		}

		@Override
		public Color getCoronaColor() {
			return coronaColor;
		}

		@Override
		public double getCoronaWidth() {
			return coronaWidth;
		}

		@Override
		public boolean showGuidelines() {
			return showGuidelines;
		}
	}

}
