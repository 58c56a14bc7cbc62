/*
 * Connects one opened plan to a plan agent and keeps the two in step. The constructor registers
 * three property-change listeners on the project agent's listener manager, for project, plan and
 * unique-element-occurrence changes, and closePlan removes them again. Each listener passes
 * refreshed plan info, reloaded content or new element names on to the agent, but only when the
 * agent implements IUpdatedPlanAgentExtension. Element names come from per-element replacement
 * maps first, then from a configured attribute of the unique element, then from the element
 * itself. planFileChanged stores content inside a suppressor that the listeners check first, so
 * the controller's own store does not feed back into them.
 */
package com.velrevia.cockpit.frame.client.project.planagents;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChanges;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChangesListener;
import com.velrevia.cockpit.frame.client.project.IPlanElement;
import com.velrevia.cockpit.frame.client.project.IProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.EXModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.client.project.planeditors.PlanElement;
import com.velrevia.cockpit.frame.shared.message.IUniqueElementOccurrence;
import com.velrevia.lib.geometry.Rectangle;
import com.velrevia.lib.java.New;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.operating.Suppressor;
import com.velrevia.planagent.controllinginterface.planagent.EXWriteAccessDeniedException;
import com.velrevia.planagent.controllinginterface.planagent.FlowType;
import com.velrevia.planagent.controllinginterface.planagent.IAbstractPlanAgent;
import com.velrevia.planagent.controllinginterface.planagent.IAbstractPlanAgentController;
import com.velrevia.planagent.controllinginterface.planagent.INameAndDescriptionAndCommentAndAspectID;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentPlanElement;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentStructuredPlanElement;
import com.velrevia.planagent.controllinginterface.planagent.IPlanElementRequestFlowInfo;
import com.velrevia.planagent.controllinginterface.planagent.IPlanElementTextInfo;
import com.velrevia.planagent.controllinginterface.planagent.IUpdatedPlanAgentExtension;
import com.velrevia.planagent.controllinginterface.planagent.NameAndDescriptionAndCommentAndAspectID;
import com.velrevia.planagent.controllinginterface.planagent.TopologyType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AbstractPlanAgentController implements IInternalAbstractPlanAgentController, IAbstractPlanAgentController {
	private final static ILogger logger = Logger.getLogger(AbstractPlanAgentController.class);
	
	/**
	 * Receives accessing-mode requests, outgoing name maps and close notifications, each tagged
	 * with this controller so the manager can tell which controller is calling.
	 */
	private final IPlanAgentManager planAgentManager;
	
	private final OpenedPlan plan;
	private final IInternalPlanAgentControllerExtension planAgentControllerExtension;
	private final Object launcherKey;
	/**
	 * Stays null until setAbstractPlanAgent is called, while the listeners are live from the
	 * constructor on; their instanceof checks are false for null so they do nothing, but
	 * getPlanStructure and getFlowType dereference it directly and need it set first.
	 */
	private IAbstractPlanAgent abstractPlanAgent;
	final IPlanAgentProjectAgent projectAgent;
	/**
	 * When true, planFileChanged still checks write mode but skips storeContent.
	 */
	final boolean planFileAlreadyStored;
	
	/**
	 * planFileChanged runs its store inside doWithSuppression, and each listener first asks
	 * dontSuppress, so refreshes raised by that store are not handled here.
	 */
	private final Suppressor planAgentPlanFileUpdateSuppressor = new Suppressor();

	
	// INTERNAL MESSAGE HANDLING
	private final IPropertyChangesListener projectChangeListener = new IPropertyChangesListener() {		
		// Any project refresh counts: the changes are not inspected, and the agent simply gets the
		// current opened plan again through planInfoChanged.
		@Override
		public void modelRefreshed(IPropertyChanges<?> changes, Class<?> clazz, String projectUID) {
			if(AbstractPlanAgentController.this.planAgentPlanFileUpdateSuppressor.dontSuppress()) {
				if(AbstractPlanAgentController.this.abstractPlanAgent instanceof IUpdatedPlanAgentExtension) {
					IUpdatedPlanAgentExtension updatedPlanAgent = (IUpdatedPlanAgentExtension)AbstractPlanAgentController.this.abstractPlanAgent;
					updatedPlanAgent.planInfoChanged(AbstractPlanAgentController.this.plan);
				}
			}
		}		
	};
	/**
	 * Handles deletion and modification of plans, but acts only on entries whose UID equals this
	 * controller's plan UID.
	 */
	private final IPropertyChangesListener planChangeListener = new IPropertyChangesListener() {
		
		@Override
		public void modelRefreshed(IPropertyChanges<?> changes, Class<?> clazz, String projectUID) {
			if(AbstractPlanAgentController.this.planAgentPlanFileUpdateSuppressor.dontSuppress()) {
				// Unchecked cast, which holds because this listener is registered for IPlan.class
				// only.
				final Collection<IPlan> deletedPlans = (Collection<IPlan>) changes.getDeletedElements();
				for(IPlan deletedPlan : deletedPlans) {
					// A match closes the agent through the extension; the loop and the
					// modified-plans branch below still run in the same refresh.
					if(deletedPlan.getUID().equals(AbstractPlanAgentController.this.plan.getPlanUID())) {
						// the plan was deleted, so the plan agent is closed.
						getControllerExtension().closePlanAgent();
					}
				}
				// A historic plan keeps the state it was opened with, so later modifications of
				// the live plan are ignored.
				if(!AbstractPlanAgentController.this.plan.isHistoric()) {
					final Collection<IPlan> modifiedPlans = (Collection<IPlan>) changes.getModifiedElements();
					for(IPlan modifiedPlan : modifiedPlans) {
						if(modifiedPlan.getUID().equals(AbstractPlanAgentController.this.plan.getPlanUID())) {
							// The opened plan is replaced before the agent is told, so
							// planInfoChanged already sees the new plan; this happens even when
							// the agent is not an IUpdatedPlanAgentExtension.
							AbstractPlanAgentController.this.plan.setPlan(modifiedPlan);
							
							if(AbstractPlanAgentController.this.abstractPlanAgent instanceof IUpdatedPlanAgentExtension) {
								IUpdatedPlanAgentExtension updatedPlanAgent = (IUpdatedPlanAgentExtension)AbstractPlanAgentController.this.abstractPlanAgent;
								updatedPlanAgent.planInfoChanged(AbstractPlanAgentController.this.plan);

								try {
									// loadContent reports whether the content differs, and
									// planContentChanged is sent only in that case.
									final boolean contentHasChanged = getOpenedPlan().loadContent();
									
									if(contentHasChanged) {
										updatedPlanAgent.planContentChanged();
									}
								} catch (Exception e) {
									// The failure is logged, not rethrown, so the refresh finishes
									// and the agent keeps its previous content.
									AbstractPlanAgentController.logger.error("cannot load plan file content", e);
								}
							}
						}
					}
				}
			}
		}		
	};
	/**
	 * Collects the names of occurrences created on this plan and sends them out as one map through
	 * setPlanElementNames.
	 */
	private final IPropertyChangesListener occurenceChangeListener = new IPropertyChangesListener() {
		
		@Override
		public void modelRefreshed(IPropertyChanges<?> changes, Class<?> clazz, String projectUID) {
			if(AbstractPlanAgentController.this.planAgentPlanFileUpdateSuppressor.dontSuppress()) {
				if(!AbstractPlanAgentController.this.plan.isHistoric()) {
					if(AbstractPlanAgentController.this.abstractPlanAgent instanceof IUpdatedPlanAgentExtension) {
						final Collection<IUniqueElementOccurrence> createdOccurrences = (Collection<IUniqueElementOccurrence>) changes.getCreatedElements();
					
						// Keyed by plan element UID; if two created occurrences share a UID, the
						// later one's name replaces the earlier.
						Map<String, INameAndDescriptionAndCommentAndAspectID> planElementUID2newPlanElementName = New.hashMap(createdOccurrences.size());

						for(IUniqueElementOccurrence createdOccurrence : createdOccurrences) {
							String planUID = createdOccurrence.getPlanUID();
							
							if(AbstractPlanAgentController.this.plan.getPlanUID().equals(planUID)) {										
								INameAndDescriptionAndCommentAndAspectID newPlanElementName = getNameOfPlanElement(createdOccurrence);
								String planElementUID = createdOccurrence.getPlanElementUID();

								planElementUID2newPlanElementName.put(planElementUID, newPlanElementName);
							}
						}
						
						// Called even when no occurrence matched, so the manager may receive an
						// empty map; e.g. three created occurrences, two on this plan, yield a map
						// of two entries.
						setPlanElementNames(planElementUID2newPlanElementName);	
					}
				}
			}
		}
	};
	
	/**
	 * The listeners are registered right away and stay registered until closePlan, so a controller
	 * that is never closed stays referenced by the listener manager. The asserts only run with
	 * assertions enabled.
	 */
	public AbstractPlanAgentController(OpenedPlan plan, IInternalPlanAgentControllerExtension planAgentControllerExtension, IPlanAgentManager planAgentManger, IPlanAgentProjectAgent projectAgent, Object launcherKey, boolean planFileAlreadyStored) {
		assert(plan != null);
		assert(planAgentControllerExtension != null);
		assert(planAgentManger != null);
		assert(projectAgent != null);
		
		this.plan = plan;
		this.planAgentControllerExtension = planAgentControllerExtension;
		this.planAgentManager = planAgentManger;
		this.projectAgent = projectAgent;
		this.launcherKey = launcherKey;
		this.planFileAlreadyStored = planFileAlreadyStored;
		
		projectAgent.getPropertyChangesListenerManager().register(projectChangeListener, IProjectAgent.class);
		projectAgent.getPropertyChangesListenerManager().register(planChangeListener, IPlan.class);
		projectAgent.getPropertyChangesListenerManager().register(occurenceChangeListener, IUniqueElementOccurrence.class);
	}
	



	/**
	 * Listeners are removed in reverse order of registration before the opened plan itself is
	 * closed.
	 */
	public void closePlan() {
		this.projectAgent.getPropertyChangesListenerManager().deregister(occurenceChangeListener);
		this.projectAgent.getPropertyChangesListenerManager().deregister(planChangeListener);
		this.projectAgent.getPropertyChangesListenerManager().deregister(projectChangeListener);
		getOpenedPlan().closePlan();
	}

	/**
	 * Must be called before getPlanStructure or getFlowType; a null argument fails the assert when
	 * assertions are on.
	 */
	public void setAbstractPlanAgent(IAbstractPlanAgent abstractPlanAgent) {
		assert(abstractPlanAgent != null);
		this.abstractPlanAgent = abstractPlanAgent;
	}
	
	public IInternalPlanAgentControllerExtension getControllerExtension() {
		return this.planAgentControllerExtension;
	}

	public Object getLauncherKey() {
		return this.launcherKey;
	}

	

	/**
	 * Incoming direction: names reach the agent through this method, whereas setPlanElementNames
	 * sends them out to the manager.
	 */
	public void planElementNamesChanged(Map<String, ? extends INameAndDescriptionAndCommentAndAspectID> planElementUID2newName) {
		if(this.abstractPlanAgent instanceof IUpdatedPlanAgentExtension) {
			IUpdatedPlanAgentExtension updatedPlanAgent = (IUpdatedPlanAgentExtension)this.abstractPlanAgent;
			updatedPlanAgent.setPlanElementNames(planElementUID2newName);
		}
	}


	@Override
	public OpenedPlan getOpenedPlan() {
		return this.plan;
	}
	
	@Override
	public void setPlanElementNames(Map<String, ? extends INameAndDescriptionAndCommentAndAspectID> planElementUID2newPlanElementName) {
		this.planAgentManager.planElementNamesChanged(this, planElementUID2newPlanElementName);
	}

	@Override
	public List<? extends IPlanAgentStructuredPlanElement> getPlanStructure() {
		// The agent's elements are rebuilt as frame copies, so callers get a graph that does not
		// point back into the agent's objects.
		return createFrameStructuredPlanElement(this.abstractPlanAgent.getPlanStructure());
	}
	
	@Override
	public FlowType getFlowType() {
		return this.abstractPlanAgent.getFlowType();
	}

	/**
	 * The manager decides; a refused change arrives here as EXWriteAccessDeniedException.
	 */
	public void setAccessingMode(int newMode) throws EXWriteAccessDeniedException {
		this.planAgentManager.setAccessingMode(this, newMode);
	}

	public void setPlanTypeID(String planTypeID) {
		getOpenedPlan().setPlanTypeID(planTypeID);
	}
	
	public void createPlanRequest(File planFile) throws EXWriteAccessDeniedException{
		// A missing permission is logged and turned into EXWriteAccessDeniedException, and the two
		// notifications below are then skipped.
		try {
			getOpenedPlan().createPlanRequest(planFile);
		} catch (EXNoPermission e) {
			AbstractPlanAgentController.logger.error("Could not create Plan: No Permissions!", e);
			throw new EXWriteAccessDeniedException(e);
		}
		planStructureChanged();
		// Throws if the opened plan is not in write mode, even though the plan request itself was
		// already created.
		planFileChanged();
	}
	
	/**
	 * Returns null for a historic plan; otherwise the agent's element is wrapped with this plan's
	 * plan and project UIDs so the unique-element manager can find its occurrence.
	 */
	public INameAndDescriptionAndCommentAndAspectID getPlanElementName(IPlanAgentPlanElement planElement) {
		if(!this.plan.isHistoric()) {
			final IPlanElement framePlanElement = createFramePlanElement(planElement);
			
			return getNameOfPlanElement(framePlanElement);
		}
		return null;
	}

	@Override
	public void planElementNamesChanged() {
		if(this.abstractPlanAgent instanceof IUpdatedPlanAgentExtension) {
			IUpdatedPlanAgentExtension updatedPlanAgent = (IUpdatedPlanAgentExtension)this.abstractPlanAgent;
			updatedPlanAgent.planElementNamesChanged();
		}		
	}

	

	/**
	 * The three public overloads differ only in how they find the unique element, then share the
	 * private resolver below.
	 */
	public INameAndDescriptionAndCommentAndAspectID getNameOfPlanElement(IPlanElement planElement) {
		final String planElementUID = planElement.getPlanElementUID();
		final IUniqueElement uniqueElement = this.projectAgent.getPlanAgentUniqueElementManager().getUniqueElementOfOccurrence(planElement);
		return getNameOfPlanElement(planElementUID, uniqueElement);
	}

	public INameAndDescriptionAndCommentAndAspectID getNameOfPlanElement(IUniqueElementOccurrence occurence) {
		final String planElementUID = occurence.getPlanElementUID();
		final IUniqueElement uniqueElement = this.projectAgent.getPlanAgentUniqueElementManager().getUniqueElementOfOccurrence(occurence);
		return getNameOfPlanElement(planElementUID, uniqueElement);
	}

	/**
	 * Returns null when this plan has no occurrence with the given element UID; otherwise resolves
	 * like the other overloads.
	 */
	public INameAndDescriptionAndCommentAndAspectID getNameOfPlanElement(String planElementUID) {
		final String planUID = this.plan.getPlanUID();

		final IUniqueElementOccurrence occurrence = this.projectAgent.getPlanAgentUniqueElementManager().getUniqueElementOccurrence1(planUID, planElementUID);

		if(occurrence == null) {
			return null;
		}
		
		final IUniqueElement uniqueElement = this.projectAgent.getPlanAgentUniqueElementManager().getUniqueElementOfOccurrence(occurrence);
		return getNameOfPlanElement(planElementUID, uniqueElement);
	}

	/**
	 * Each of name, description and comment is looked up in the same order: the per-element
	 * replacement map, then the attribute named in the display parameters, then a fallback from
	 * the unique element. A replacement map value is used as given, even an empty string, while an
	 * attribute value counts only if it is a non-empty String. Name falls back to getElementName
	 * and description to getDescription, but comment has no fallback and stays null. With no
	 * unique element only the replacement maps apply. For example, no replacement for "E1", name
	 * attribute configured with value "" gives getElementName(); with value "Pump" it gives
	 * "Pump".
	 */
	private INameAndDescriptionAndCommentAndAspectID getNameOfPlanElement(String planElementUID, final IUniqueElement uniqueElement) {
		final PlanDisplayParameters planDisplayParameters = this.plan.getPlanDisplayParameters();

		String displayName = null;
		final Map<String, String> planElementUID2individualNameReplacement = planDisplayParameters.getPlanElementUID2individualNameReplacement();
		if(planElementUID2individualNameReplacement != null) {
			displayName = planElementUID2individualNameReplacement.get(planElementUID);
		}
		if(displayName == null && uniqueElement != null) {
			final IAttributeTypeID nameAttributeTypeID = planDisplayParameters.getUniqueElementAttributeTypeIDofNameAttribute();
			if(nameAttributeTypeID != null) {
				final IAttribute nameReplacementAttribute = uniqueElement.getAttribute(nameAttributeTypeID);
				final Object value = nameReplacementAttribute.getAttributeValue();
				if(value instanceof String) {
					final String text = (String)value;
					if(text.length()!=0) {
						displayName = text;
					}
				}
			}
			if(displayName == null) {
				displayName = uniqueElement.getElementName();
			}
		}

		String description = null;
		final Map<String, String> planElementUID2individualDescriptionReplacement = planDisplayParameters.getPlanElementUID2individualDescriptionReplacement();
		if(planElementUID2individualDescriptionReplacement != null) {
			description = planElementUID2individualDescriptionReplacement.get(planElementUID);
		}
		if(description == null && uniqueElement != null) {
			final IAttributeTypeID descriptionAttributeTypeID = planDisplayParameters.getUniqueElementAttributeTypeIDofDescriptionAttribute();
			if(descriptionAttributeTypeID != null) {
				final IAttribute descriptionReplacementAttribute = uniqueElement.getAttribute(descriptionAttributeTypeID);
				final Object value = descriptionReplacementAttribute.getAttributeValue();
				if(value instanceof String) {
					final String text = (String)value;
					if(text.length()!=0) {
						description = text;
					}
				}
			}
			if(description == null) {
				description = uniqueElement.getDescription();
			}
		}
		
		String comment = null;
		final Map<String, String> planElementUID2individualCommentReplacement = planDisplayParameters.getPlanElementUID2individualCommentReplacement();
		if(planElementUID2individualCommentReplacement != null) {
			comment = planElementUID2individualCommentReplacement.get(planElementUID);
		}
		if(comment == null && uniqueElement != null) {
			final IAttributeTypeID commentAttributeTypeID = planDisplayParameters.getUniqueElementAttributeTypeIDofCommentAttribute();
			if(commentAttributeTypeID != null) {
				final IAttribute commentReplacementAttribute = uniqueElement.getAttribute(commentAttributeTypeID);
				final Object value = commentReplacementAttribute.getAttributeValue();
				if(value instanceof String) {
					final String text = (String)value;
					if(text.length()!=0) {
						comment = text;
					}
				}
			}
		}
		
		// The aspect ID is always null in the returned value.
		return new NameAndDescriptionAndCommentAndAspectID(displayName, description, comment, null);
	}

	public void planStructureChanged() {
		// Forwarded to the controller extension; nothing is stored here.
		this.planAgentControllerExtension.planStructureChanged();
	}

	// stores the plan content with property change propagation deferred and own change notifications suppressed
	public void planFileChanged() throws EXWriteAccessDeniedException{
		// Checked before anything is stored, so a read-mode plan is never written.
		if(!this.getOpenedPlan().isInWriteMode()) {
			throw new EXWriteAccessDeniedException("Plan "+this.getOpenedPlan().getPlanName()+" was saved, but the plan agent was not in write mode.");
		} else {
			// A one-slot array carries the checked exception out of the two Runnables, whose run
			// methods cannot throw it.
			final EXWriteAccessDeniedException[] ex = new EXWriteAccessDeniedException[1];
			this.planAgentPlanFileUpdateSuppressor.doWithSuppression(new Runnable() {
				public void run() {
					// Property changes raised by the store are held back and delivered when this
					// Runnable ends, still within the suppression.
					projectAgent.getPropertyChangesListenerManager().runWithDeferredPropertyChangePropagation(new Runnable() {
						
						public void run() {
							try {
								assert(getOpenedPlan().getPlan() != null) : "plan was not yet created";
								// When the plan file is already stored, the call only passes the
								// write-mode check and notifications run with nothing written.
								if(!planFileAlreadyStored) {
									getOpenedPlan().storeContent(true);
								}
							} catch (EXModificationProblem e) {
								ex[0] = new EXWriteAccessDeniedException(e);
							}
						}
					});	
				}
			});

			// Rethrown only after both wrappers have finished, so suppression and deferred
			// propagation are both finished when the caller sees it.
			if(ex[0] != null) {
				throw ex[0];
			}
		}
	}
	
	public void close() {
		// The extension is told before the manager; the listeners are not deregistered here, which
		// is left to closePlan.
		this.planAgentControllerExtension.planAgentClosed();
		this.planAgentManager.planAgentClosed(this);
	}

	private IPlanElement createFramePlanElement(IPlanAgentPlanElement editorPlanElement) {
		// Ties the agent's element to this plan and project so occurrence lookups can match it.
		return new PlanElement(editorPlanElement, this.plan.getPlanUID(), this.plan.getProjectUID());
	}

	/**
	 * Two passes over the list. The first makes one frame copy per UID, and the second fills each
	 * copy's relation lists with the copies found by UID. Building every copy first lets relations
	 * point forward, e.g. a predecessor that comes later in the list. The map starts at twice the
	 * list size so it does not rehash under the default load factor.
	 */
	private List<? extends IPlanAgentStructuredPlanElement> createFrameStructuredPlanElement(List<? extends IPlanAgentStructuredPlanElement> editorPlanElements) {
		HashMap<String, StructuredPlanElement> framePlanElementsMap = new HashMap<>(editorPlanElements.size() * 2);
		
		for(IPlanAgentStructuredPlanElement editorPlanElement : editorPlanElements) {
			StructuredPlanElement framePlanElement = new StructuredPlanElement(editorPlanElement);
			framePlanElementsMap.put(framePlanElement.getPlanElementUID(), framePlanElement);
		}
		
		List<IPlanAgentStructuredPlanElement> framePlanElements = new ArrayList<>(editorPlanElements.size());		
		for(IPlanAgentStructuredPlanElement editorPlanElement : editorPlanElements) {
			StructuredPlanElement framePlanElement = framePlanElementsMap.get(editorPlanElement.getPlanElementUID());
			
			for(IPlanAgentStructuredPlanElement editorContainer : editorPlanElement.getContainers()) {
				StructuredPlanElement frameContainer = framePlanElementsMap.get(editorContainer.getPlanElementUID());
				framePlanElement.getContainers().add(frameContainer);
			}
			for(IPlanAgentStructuredPlanElement editorContainedPlanElement : editorPlanElement.getContainedPlanElements()) {
				StructuredPlanElement frameContainedPlanElement = framePlanElementsMap.get(editorContainedPlanElement.getPlanElementUID());
				framePlanElement.getContainedPlanElements().add(frameContainedPlanElement);
			}
			
			for(IPlanAgentStructuredPlanElement editorContainer : editorPlanElement.getPredecessors()) {
				StructuredPlanElement frameContainer = framePlanElementsMap.get(editorContainer.getPlanElementUID());
				framePlanElement.getPredecessors().add(frameContainer);
			}
			for(IPlanAgentStructuredPlanElement editorContainedPlanElement : editorPlanElement.getSuccessors()) {
				StructuredPlanElement frameContainedPlanElement = framePlanElementsMap.get(editorContainedPlanElement.getPlanElementUID());
				framePlanElement.getSuccessors().add(frameContainedPlanElement);
			}
			
			for(IPlanAgentStructuredPlanElement editorContainer : editorPlanElement.getWriters()) {
				StructuredPlanElement frameContainer = framePlanElementsMap.get(editorContainer.getPlanElementUID());
				framePlanElement.getWriters().add(frameContainer);
			}
			for(IPlanAgentStructuredPlanElement editorContainedPlanElement : editorPlanElement.getReaders()) {
				StructuredPlanElement frameContainedPlanElement = framePlanElementsMap.get(editorContainedPlanElement.getPlanElementUID());
				framePlanElement.getReaders().add(frameContainedPlanElement);
			}
								
			// The result keeps the input order, with one entry per input element.
			framePlanElements.add(framePlanElement);
		}
		
		return framePlanElements;
	}

	
	/**
	 * Callbacks that each pass the calling controller, so one manager can tell its controllers
	 * apart.
	 */
	public static interface IPlanAgentManager {
		public void setAccessingMode(AbstractPlanAgentController controller, int newMode) throws EXWriteAccessDeniedException;
		public void planElementNamesChanged(AbstractPlanAgentController controller, Map<String, ? extends INameAndDescriptionAndCommentAndAspectID> planElementUID2newName);
		public void planAgentClosed(AbstractPlanAgentController controller);
	}

	/**
	 * Holds the agent element's scalar values and text and request-flow collections as taken at
	 * construction. The six relation lists start empty, sized to the source's counts, and
	 * createFrameStructuredPlanElement fills them once every copy exists.
	 */
	private class StructuredPlanElement implements IPlanAgentStructuredPlanElement {
		private final String planElementUID;
		private final String planElementTypeID;
		private final String planElementName;
		private final String planElementDescription;
		private final String planElementAspectID;
		
		private final TopologyType topologyType;
		private final Rectangle outerBoundsInMM;
		private final Rectangle pointUnionInMM;
		private final Rectangle projectionAreaInMM;
		
		private final boolean isComment;
		private final Collection<? extends IPlanElementTextInfo> textInfos;
		private final Collection<? extends IPlanElementRequestFlowInfo> requestFlowInfos;

		private final List<StructuredPlanElement> containers;
		private final List<StructuredPlanElement> containedPlanElements;
		
		private final List<StructuredPlanElement> predecessors;
		private final List<StructuredPlanElement> successors;
		
		private final List<StructuredPlanElement> writers;
		private final List<StructuredPlanElement> readers;
		
		
		public StructuredPlanElement(IPlanAgentStructuredPlanElement editorPlanElement) {
			this.planElementUID = editorPlanElement.getPlanElementUID();
			this.planElementTypeID = editorPlanElement.getPlanElementTypeID();
			this.planElementName = editorPlanElement.getPlanElementName();
			this.planElementDescription = editorPlanElement.getPlanElementDescription();
			this.planElementAspectID = editorPlanElement.getPlanElementAspectID();
			this.topologyType = editorPlanElement.getToplogyType();
			this.outerBoundsInMM = editorPlanElement.getOuterBoundsInMM();
			this.pointUnionInMM = editorPlanElement.getPointUnionInMM();
			this.projectionAreaInMM = editorPlanElement.getProjectionAreaInMM();
			this.isComment = editorPlanElement.isComment();
			this.textInfos = editorPlanElement.getTextInfos();
			this.requestFlowInfos = editorPlanElement.getRequestFlowInfos();
			
			// Capacities match the source lists because the second pass adds exactly one entry per
			// source relation.
			this.containers = new ArrayList<>(editorPlanElement.getContainers().size());
			this.containedPlanElements = new ArrayList<>(editorPlanElement.getContainedPlanElements().size());
			
			this.predecessors = new ArrayList<>(editorPlanElement.getPredecessors().size());
			this.successors = new ArrayList<>(editorPlanElement.getSuccessors().size());
			
			this.writers = new ArrayList<>(editorPlanElement.getWriters().size());
			this.readers = new ArrayList<>(editorPlanElement.getReaders().size());
		}

		@Override
		public TopologyType getToplogyType() {
			return this.topologyType;
		}
		
		@Override
		public String getPlanElementUID() {
			return this.planElementUID;
		}

		@Override
		public String getPlanElementTypeID() {
			return this.planElementTypeID;
		}
		
		@Override
		public String getPlanElementAspectID() {
			return this.planElementAspectID;
		}

		@Override
		public String getPlanElementName() {
			return this.planElementName;
		}
		
		@Override
		public String getPlanElementDescription() {
			return this.planElementDescription;
		}
		
		@Override
		public Rectangle getOuterBoundsInMM() {
			return this.outerBoundsInMM;
		}
		
		@Override
		public Rectangle getPointUnionInMM() {
			return this.pointUnionInMM;
		}

		@Override
		public Rectangle getProjectionAreaInMM() {
			return this.projectionAreaInMM;
		}
		
		@Override
		public boolean isComment() {
			return this.isComment;
		}
		
		@Override
		public Collection<? extends IPlanElementTextInfo> getTextInfos() {
			return this.textInfos;
		}
		
		@Override
		public Collection<? extends IPlanElementRequestFlowInfo> getRequestFlowInfos() {
			return this.requestFlowInfos;
		}

		/**
		 * Returns the mutable list itself, which is how createFrameStructuredPlanElement adds to
		 * it; callers of getPlanStructure receive the same lists.
		 */
		@Override
		public List<StructuredPlanElement> getContainers() {
			return this.containers;
		}
		
		@Override
		public List<StructuredPlanElement> getContainedPlanElements() {
			return this.containedPlanElements;
		}
		
		@Override
		public List<StructuredPlanElement> getPredecessors() {
			return this.predecessors;
		}
		
		@Override
		public List<StructuredPlanElement> getReaders() {
			return this.readers;
		}
		
		@Override
		public List<StructuredPlanElement> getSuccessors() {
			return this.successors;
		}
		
		@Override
		public List<StructuredPlanElement> getWriters() {
			return this.writers;
		}
		
		
	}
}
