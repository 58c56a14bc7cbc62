package com.velrevia.cockpit.frame.client.project.planagents;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.frame.client.project.core.framedata.EXModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlanAddID;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.ISection;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.client.project.planeditors.PlanEditorControllerExtension;
import com.velrevia.cockpit.frame.shared.message.IUniqueElementOccurrence;
import com.velrevia.lib.java.New;
import com.velrevia.lib.java.tuples.Tuple;
import com.velrevia.planagent.controllinginterface.planagent.EXPlanAgentCreationException;
import com.velrevia.planagent.controllinginterface.planagent.EXWriteAccessDeniedException;
import com.velrevia.planagent.controllinginterface.planagent.FactoryInput;
import com.velrevia.planagent.controllinginterface.planagent.INameAndDescriptionAndCommentAndAspectID;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgent;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentExtension;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentFactory;
import com.velrevia.planagent.controllinginterface.planagent.PlanAgentInput;
import com.velrevia.planagent.controllinginterface.planagent.PlanAgentInputExtension;
import com.velrevia.planagent.controllinginterface.planagent.plugin.EXPlanAgentExtensionTypeUnknown;
import com.velrevia.planagent.controllinginterface.planagent.plugin.EXPlanAgentTypeUnknown;
import com.velrevia.planagent.controllinginterface.planagent.plugin.EXPlanTypeNotSupported;
import com.velrevia.planagent.controllinginterface.planagent.plugin.EXPlanTypeUnknown;
import com.velrevia.planagent.controllinginterface.planagent.plugin.PlanAgentExtensionMgr;
import com.velrevia.planagent.controllinginterface.planagent.plugin.PlanAgentTypeDescription;
import com.velrevia.planagent.controllinginterface.planfilefactory.IPlanFileFactory;
import com.velrevia.planagent.controllinginterface.planviewer.IPlanViewerExtension;

import de.welreren.lib.util.Ass;
import de.welreren.lib.util.gui.IProgressDisplay;
import de.welreren.psc.client.communication.ExPrematureEndOfTransfer;
import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PlanAgentManager implements AbstractPlanAgentController.IPlanAgentManager {
	/** Prefix of the attribute IDs of human readable attributes for plan element specific translations */
	public final static String ATTRIBUTE_ID_TRANSLATION_PREFIX = "translation_";
	
	/** Prefix of the attribute IDs of human readable attributes for plan element specific translations */
	public final static String ATTRIBUTE_ID_TRANSLATION_NAME_PREIX = ATTRIBUTE_ID_TRANSLATION_PREFIX + "name_";
	
	/** Prefix of the attribute IDs of human readable attributes for plan element specific translations */
	public final static String ATTRIBUTE_ID_TRANSLATION_DESCRIPTION_PREFIX = ATTRIBUTE_ID_TRANSLATION_PREFIX + "description_";
	
	/** Prefix of the attribute IDs of human readable attributes for plan element specific translations */
	public final static String ATTRIBUTE_ID_TRANSLATION_COMMENT_PREFIX = ATTRIBUTE_ID_TRANSLATION_PREFIX + "comment_";
	
	/** <p>Checks if the given attribute type holds a plan element specific translation for a name in a specific language.</p>
	 */
	public static boolean isTranslationNameAttributeType(IAttributeType nameAttributeType){
		return nameAttributeType.getHumanReadableIDWithoutPrefix().startsWith(ATTRIBUTE_ID_TRANSLATION_NAME_PREIX);
	} 
	
	/** <p>Returns the language code of the language the given attribute type holds a plan element specific translation for a name in, or 
	 * <code>null</code> if its not a #isTranslationNameAttributeType()</p>
	 */
	public static String getLanguageOfNameAttributeType(IAttributeType nameAttributeType){
		// For a human-readable ID without prefix such as "translation_name_de", this returns "de".
		// The "translation_name_" prefix cannot match a description or comment ID, so each
		// translation attribute falls into exactly one of the three groups.
		return isTranslationNameAttributeType(nameAttributeType) ? nameAttributeType.getHumanReadableIDWithoutPrefix().substring(ATTRIBUTE_ID_TRANSLATION_NAME_PREIX.length()) : null;
	} 
	
	/** <p>Checks if the given attribute type holds a plan element specific translation for a description in a specific language.</p>
	 */
	public static boolean isTranslationDescriptionAttributeType(IAttributeType nameAttributeType){
		return nameAttributeType.getHumanReadableIDWithoutPrefix().startsWith(ATTRIBUTE_ID_TRANSLATION_DESCRIPTION_PREFIX);
	} 

	/** <p>Returns the language code of the language the given attribute type holds a plan element specific translation for a description in, or 
	 * <code>null</code> if its not a #isTranslationDescriptionAttributeType()</p>
	 */
	public static String getLanguageOfDescriptionAttributeType(IAttributeType nameAttributeType){
		return isTranslationDescriptionAttributeType(nameAttributeType) ? nameAttributeType.getHumanReadableIDWithoutPrefix().substring(ATTRIBUTE_ID_TRANSLATION_DESCRIPTION_PREFIX.length()) : null;
	} 
	
	/** <p>Checks if the given attribute type holds a plan element specific translation for a comment in a specific language.</p>
	 */
	public static boolean isTranslationCommentAttributeType(IAttributeType nameAttributeType){
		return nameAttributeType.getHumanReadableIDWithoutPrefix().startsWith(ATTRIBUTE_ID_TRANSLATION_COMMENT_PREFIX);
	} 

	/** <p>Returns the language code of the language the given attribute type holds a plan element specific translation for a comment in, or 
	 * <code>null</code> if its not a #isTranslationCommentAttributeType()</p>
	 */
	public static String getLanguageOfCommentAttributeType(IAttributeType nameAttributeType){
		return isTranslationCommentAttributeType(nameAttributeType) ? nameAttributeType.getHumanReadableIDWithoutPrefix().substring(ATTRIBUTE_ID_TRANSLATION_COMMENT_PREFIX.length()) : null;
	} 

	
	/** <p>Returns a map holding the following mappings:<ul>
	 * <li><i>An attribute type holding valid names for plan elements in a specific language</i>|-->|<i>the 2 tuple holding
	 * - attribute types describing respectively a valid description and a valid comment of the same language saved in the same plan elements</i>
	 * - no descriptions or comments are included (must be checked first by the caller!)</li>
	 * </ul>The map is sorted like the return attribute types of #getAttributeTypes().</p>
	 */	
	public static Map<IAttributeType, Tuple<IAttributeType, IAttributeType>> getValidNameAndDescriptionAndCommentTranslationAttributeTypes(IAttributeTypesProvider attributeTypesProvider){
		final List<IAttributeType> nameAttributeTypes = getValidNameAttributeTypes(attributeTypesProvider);
		final Collection<IAttributeType> descriptionAttributeTypes = getValidDescriptionAttributeTypes(attributeTypesProvider);
		final Collection<IAttributeType> commentAttributeTypes = getValidCommentAttributeTypes(attributeTypesProvider);
		
		// The TreeMap orders keys by their position in nameAttributeTypes, so entries iterate in
		// the same order as getValidNameAttributeTypes returns them, which follows the provider's
		// order. Every key put here comes from that list, so both indices are non-negative. Two
		// keys only compare equal when they are the same list entry.
		Map<IAttributeType, Tuple<IAttributeType, IAttributeType>> nameAndDescriptionAndCommentTranslationAttributeTypes = new TreeMap<>(new Comparator<IAttributeType>() {
			public int compare(IAttributeType o1, IAttributeType o2) {
				int idx1 = nameAttributeTypes.indexOf(o1);
				int idx2 = nameAttributeTypes.indexOf(o2);
				return idx1 - idx2;
			}
			
		});
		
		for (IAttributeType nameCandidate : nameAttributeTypes){
			if (isTranslationNameAttributeType(nameCandidate)){
				String language = getLanguageOfNameAttributeType(nameCandidate);

				IAttributeType descriptionAttributeType = findDescriptionAttributeTypeOfLanguage(descriptionAttributeTypes, language);
				IAttributeType commentAttributeType = findCommentAttributeTypeOfLanguage(commentAttributeTypes, language);
				
				// Either tuple element is null when no description or comment translation exists
				// for this language. The name entry is still added in that case.
				nameAndDescriptionAndCommentTranslationAttributeTypes.put(nameCandidate, new Tuple<>(descriptionAttributeType, commentAttributeType));
			}
		}
		return nameAndDescriptionAndCommentTranslationAttributeTypes;
	}
	
	private static final IAttributeType findDescriptionAttributeTypeOfLanguage(Collection<IAttributeType> descriptionAttributeTypes, String language){
		IAttributeType found = null;
		for (IAttributeType candidate : descriptionAttributeTypes){
			if (isTranslationDescriptionAttributeType(candidate)){
				String descLanguage = getLanguageOfDescriptionAttributeType(candidate);
				// descLanguage is never null here, because the
				// isTranslationDescriptionAttributeType check above guarantees a match. The first
				// candidate of the language wins, and later ones are ignored.
				if (descLanguage.equals(language)){
					found = candidate;
					break;
				}
			}
		}
		return found;
	}

	private static final IAttributeType findCommentAttributeTypeOfLanguage(Collection<IAttributeType> commentAttributeTypes, String language){
		IAttributeType found = null;
		for (IAttributeType candidate : commentAttributeTypes){
			if (isTranslationCommentAttributeType(candidate)){
				String commentLanguage = getLanguageOfCommentAttributeType(candidate);
				// commentLanguage is never null here, for the same reason. The first matching
				// candidate is returned.
				if (commentLanguage.equals(language)){
					found = candidate;
					break;
				}
			}
		}
		return found;
	}
	
	/** <p>Need to remove translation attributes! They have also name... Used for selecting the name attribute type the user
	 * wants to be shown/changed in the local plan(element) editor.
	 */	
	public static Collection<IAttributeType> getValidNameAttributeTypesWithoutTranslations(IAttributeTypesProvider attributeTypesProvider){
		final Collection<IAttributeType> nameAttributeTypes = getValidNameAttributeTypes(attributeTypesProvider);
		// The returned list is the freshly built filter result, so removing entries from it does
		// not affect the provider.
		removeTranslationAttributes(attributeTypesProvider, nameAttributeTypes);
		return nameAttributeTypes;
	}
	
	/** <p>Need to remove translation attributes! They have also descriptions... Used for selecting the descriptions attribute type the user
	 * wants to be shown/changed in the local plan(element) editor.
	 */	
	public static Collection<IAttributeType> getValidDescriptionAttributeTypesWithoutTranslations(IAttributeTypesProvider attributeTypesProvider){
		final Collection<IAttributeType> descriptionAttributeTypes = getValidDescriptionAttributeTypes(attributeTypesProvider);
		removeTranslationAttributes(attributeTypesProvider, descriptionAttributeTypes);
		return descriptionAttributeTypes;
	}
	
	/** <p>Need to remove translation attributes! They have also comments... Used for selecting the comments attribute type the user
	 * wants to be shown/changed in the local plan(element) editor.
	 */	
	public static Collection<IAttributeType> getValidCommentAttributeTypesWithoutTranslations(IAttributeTypesProvider attributeTypesProvider){
		final Collection<IAttributeType> commentAttributeTypes = getValidCommentAttributeTypes(attributeTypesProvider);
		removeTranslationAttributes(attributeTypesProvider, commentAttributeTypes);
		return commentAttributeTypes;
	}
	
	/** <p>Removes translation attributes from the given collection!
	 */	
	private static void removeTranslationAttributes(IAttributeTypesProvider attributeTypesProvider, Collection<IAttributeType> attributeTypes){
		// The pairs are rebuilt from the provider on each call. Only name translations that pass
		// the string filter of getValidNameAttributeTypes, plus the description and comment
		// translations matched to them by language, are removed. A description or comment
		// translation whose language has no name translation stays in the collection.
		final Map<IAttributeType, Tuple<IAttributeType, IAttributeType>> nameAndDescriptionAndCommentTranslationAttributeTypes = getValidNameAndDescriptionAndCommentTranslationAttributeTypes(attributeTypesProvider);
		
		final Collection<IAttributeType> translationNameAttributeTypes = nameAndDescriptionAndCommentTranslationAttributeTypes.keySet();
		attributeTypes.removeAll(translationNameAttributeTypes);
		
		final Collection<Tuple<IAttributeType, IAttributeType>> translationDescriptionAndCommentAttributeTypes = nameAndDescriptionAndCommentTranslationAttributeTypes.values();
		for (Tuple<IAttributeType, IAttributeType> descriptionAndCommentAttributeType: translationDescriptionAndCommentAttributeTypes ){
			// T1 and T2 may be null, because unmatched languages keep null partners in the tuple.
			attributeTypes.remove(descriptionAndCommentAttributeType.getT1());
			attributeTypes.remove(descriptionAndCommentAttributeType.getT2());
		}
	}
	
	public static List<IAttributeType> getValidNameAttributeTypes(IAttributeTypesProvider attributeTypesProvider){
		List<IAttributeType> validNameAttributeTypes = new ArrayList<IAttributeType>();
		
		final Collection<IAttributeType> attributeTypes = attributeTypesProvider.getAttributeTypes();
		// The result keeps the provider's order.
		// getValidNameAndDescriptionAndCommentTranslationAttributeTypes depends on this List order
		// for its sorting.
		for (IAttributeType attributeType : attributeTypes) {
			if (attributeType.isUserDefined()
					&& attributeType.displayToUser()
					&& attributeType.getDataType().getID().equals("string")) {
				validNameAttributeTypes.add(attributeType);
			}
		}
		return validNameAttributeTypes;
	}	
	
	public static Collection<IAttributeType> getValidDescriptionAttributeTypes(IAttributeTypesProvider attributeTypesProvider){
		Collection<IAttributeType> validDescriptionAttributeTypes = new ArrayList<IAttributeType>();

			final Collection<IAttributeType> attributeTypes = attributeTypesProvider.getAttributeTypes();
			for (IAttributeType attributeType : attributeTypes) {
				if (attributeType.isUserDefined()
						&& attributeType.displayToUser()
						&& (attributeType.getDataType().getID().equals("string") || attributeType.getDataType().getID().equals("text"))) {
					validDescriptionAttributeTypes.add(attributeType);
				}
			}
		return validDescriptionAttributeTypes;
	}
	
	public static Collection<IAttributeType> getValidCommentAttributeTypes(IAttributeTypesProvider attributeTypesProvider){

		Collection<IAttributeType> validCommentAttributeTypes = new ArrayList<IAttributeType>();

			final Collection<IAttributeType> attributeTypes = attributeTypesProvider
					.getAttributeTypes();
			for (IAttributeType attributeType : attributeTypes) {
				if (attributeType.isUserDefined()
						&& attributeType.displayToUser()
						&& (attributeType.getDataType().getID().equals("string") || attributeType.getDataType().getID().equals("text"))) {
					validCommentAttributeTypes.add(attributeType);
				}
			}
		return validCommentAttributeTypes;
	}

		/**
		 * Passed as the versions argument; true means historic plan versions are skipped.
		 */
		private final static boolean ONLY_CURRENT_VERSIONS = true;

	
	/**
	 * A criterion maps a controller to the object to collect, or to null to skip that controller.
	 */
	public interface IControllerFitCretereon  {		
		IControllerFitCretereon ALL_ABSTRACT_CONTROLLERS = new IControllerFitCretereon() {
			public Object getRelevantObject(AbstractPlanAgentController abstractController) {
				return abstractController;			}
		};
		
		public static IControllerFitCretereon ALL_CONTROLLER_EXTENSIONS = new IControllerFitCretereon() {
			public Object getRelevantObject(AbstractPlanAgentController abstractController) {
				return abstractController.getControllerExtension();
			}
		};
		
		Object getRelevantObject(AbstractPlanAgentController abstractController);
	}
		
	public static class EXPlanAgentLaunchException extends Exception {
		public EXPlanAgentLaunchException(String message, Throwable cause) {	super(message, cause);}
		/**
		 * Only the cause's message is kept; the Throwable is not attached as cause. Use the
		 * two-argument constructor when the stack trace is needed.
		 */
		public EXPlanAgentLaunchException(Throwable cause) {	super(cause.getMessage());}
	};



		private final Collection abstractPlanAgentControllers = new ArrayList();



		private IPlanAgentProjectAgent projectAgent;
		
		private PlanArchive planArchive;
		
		
		public PlanAgentManager() {
			assert Ass.ert(true);}
		/**
		 * This must run before any launch or createNewPlanFile, since projectAgent and planArchive
		 * are only set here.
		 */
		public void construct(IPlanAgentProjectAgent newProjectAgent) {
			assert newProjectAgent != null;
			projectAgent = newProjectAgent;
			planArchive = new PlanArchive(projectAgent);
		}
		

		
		
		public void checkPlanAgentAvailability(String planAgentTypeID, String planTypeID) 
				throws 
					EXPlanAgentTypeUnknown, 
					EXPlanAgentExtensionTypeUnknown, 
					EXPlanTypeNotSupported, 
					EXPlanTypeUnknown {
			// The description that is looked up is discarded; only the thrown exceptions report
			// unavailability.
			PlanAgentExtensionMgr.getDefault().
				getPlanAgentTypeDescriptionAndCheckAvailability(planAgentTypeID, planTypeID);
		}

		/** <p>Returns a <code>IPlanAgentExtension</code> and its model if this kind of 
		 * <code>IPlanAgentExtension</code> is registered for the plantype of the given plan 
		 * and can be started. This <code>IPlanAgentExtension</code> is connected to the plan on 
		 * this plan agents behalf and is ready for use.</p>
		 * <p><b>Note:</b> The <code>IPlanAgentExtension</code> isn't opened with its GUI created in
		 * this method.
		 */
		public IPlanAgentExtension launchPlanAgent(IPlan plan, PlanDisplayParameters planDisplayParameters, String planAgentTypeID, IInternalPlanAgentControllerExtension internalPlanAgentControllerExtension, FactoryInput factoryInput, PlanAgentInputExtension inputExtension, Object launcherKey, IProgressDisplay pDisplay) 
				throws EXPlanAgentLaunchException, EXWriteAccessDeniedException {
			
			return launchPlanAgentInternal(plan, planDisplayParameters, planAgentTypeID, internalPlanAgentControllerExtension, factoryInput, inputExtension, launcherKey, pDisplay);
		}
		
		/** <p>Returns a <code>IPlanAgentExtension</code> and its model if this kind of 
		 * <code>IPlanAgentExtension</code> is registered for the plantype of the given plan 
		 * and can be started. This <code>IPlanAgentExtension</code> is connected to the plan on 
		 * this plan agents behalf and is ready for use.</p>
		 * <p><b>Note:</b> The <code>IPlanAgentExtension</code> isn't opened with its GUI created in
		 * this method.
		 */
		public IPlanAgentExtension launchPlanFactory(IPlanAddID planAddID, ISection targetSection, String planAgentTypeID, IInternalPlanAgentControllerExtension internalPlanAgentControllerExtension, FactoryInput factoryInput, PlanAgentInputExtension inputExtension, Object launcherKey, boolean planFileAlreadyStored, IProgressDisplay pDisplay) 
				throws EXPlanAgentLaunchException, EXWriteAccessDeniedException {
			
			return launchPlanAgentInternal(planAddID, targetSection, planAgentTypeID, internalPlanAgentControllerExtension, factoryInput, inputExtension, launcherKey, planFileAlreadyStored, pDisplay);
		}

		/** <p>Internal actual implementation. This method is required since the fkt SIGNATURES may be different, but the 
		 * implementations are basically the same.</p>
		 * <p>Returns an initialised <code>IPlanViewerExtension</code>.</p>
		 */
		private IPlanAgentExtension launchPlanAgentInternal(IPlan plan, PlanDisplayParameters planDisplayParameters, String planAgentTypeID, IInternalPlanAgentControllerExtension internalPlanAgentControllerExtension, FactoryInput factoryInput, PlanAgentInputExtension inputExtension, Object launcherKey, IProgressDisplay pDisplay) throws EXPlanAgentLaunchException, EXWriteAccessDeniedException {

			assert plan != null;
			assert planAgentTypeID != null;
			assert internalPlanAgentControllerExtension != null;

			PlanAgentTypeDescription planAgentTypeDescription;
			try {
				// Existing plans are checked against their plan type. Unknown types and
				// unsupported combinations are turned into a launch exception that carries the
				// offending ID.
				planAgentTypeDescription = 
					PlanAgentExtensionMgr.getDefault().getPlanAgentTypeDescriptionAndCheckAvailability(
							planAgentTypeID, 
							plan.getPlantypeUID());
			} catch (EXPlanTypeUnknown e) {
				throw new EXPlanAgentLaunchException("No plan type known with ID " + e.getPlanTypeID(), e);				
			} catch (EXPlanAgentTypeUnknown e) {
				throw new EXPlanAgentLaunchException("No plan agent found with ID " + e.getPlanAgentTypeID(), e);				
			} catch (EXPlanAgentExtensionTypeUnknown e) {
				throw new EXPlanAgentLaunchException("No plan agent extension type found with ID " + e.getPlanAgentExtensionTypeID(), e);								
			} catch (EXPlanTypeNotSupported e) {
				throw new EXPlanAgentLaunchException("No plan agent extension of type " + e.getPlanAgentExtensionTypeID() + " loaded for plan type " + e.getPlanTypeID(), e);																
			}
			IPlanAgentFactory planAgentFactory = planAgentTypeDescription.getPlanAgentFactory();
			assert planAgentFactory != null;
			
			OpenedPlan openedPlan = createOpenedPlan(plan, planDisplayParameters);

			// An existing plan opened for an agent never counts as already stored. Only the plan
			// factory path lets the caller choose this flag.
			boolean planFileAlreadyStored = false;
			
			IPlanAgentExtension planAgentExtension = 
				launchPlanAgentInternal(openedPlan, planAgentFactory, internalPlanAgentControllerExtension, factoryInput, inputExtension, launcherKey, planFileAlreadyStored, pDisplay);
			
			// Display parameters can only be applied after launch, because the viewer extension
			// does not exist before then. Other extension kinds ignore them.
			if (planAgentExtension instanceof IPlanViewerExtension) {
				IPlanViewerExtension planViewerExtension = (IPlanViewerExtension) planAgentExtension;

				planDisplayParameters.execute(planViewerExtension);
			}
			return planAgentExtension;				
		}
		
		/** <p>Internal actual implementation. This method is required since the fkt SIGNATURES may be different, but the 
		 * implementations are basically the same.</p>
		 * <p>Returns an initialised <code>IPlanFactoryExtension</code>.</p>
		 */
		private IPlanAgentExtension launchPlanAgentInternal(IPlanAddID planAddID, ISection targetSection, String planAgentTypeID, IInternalPlanAgentControllerExtension internalPlanAgentControllerExtension, FactoryInput factoryInput, PlanAgentInputExtension inputExtension, Object launcherKey, boolean planFileAlreadyStored, IProgressDisplay pDisplay) throws EXPlanAgentLaunchException, EXWriteAccessDeniedException {

			PlanAgentTypeDescription planAgentTypeDescription;
			try {
				// No plan exists yet in this variant, so only the agent type is looked up and no
				// plan-type support is checked.
				planAgentTypeDescription = 
					PlanAgentExtensionMgr.getDefault().getPlanAgentTypeDescriptionForType(
							planAgentTypeID);
			} catch (EXPlanAgentTypeUnknown e) {
				throw new EXPlanAgentLaunchException("No plan agent found with ID " + e.getPlanAgentTypeID(), e);				
			}
			IPlanAgentFactory planAgentFactory = planAgentTypeDescription.getPlanAgentFactory();
			assert planAgentFactory != null;
			
			OpenedPlan openedPlan = createOpenedPlan(planAddID, targetSection);

			return launchPlanAgentInternal(openedPlan, planAgentFactory, internalPlanAgentControllerExtension, factoryInput, inputExtension, launcherKey, planFileAlreadyStored, pDisplay);
		}
		
		private IPlanAgentExtension launchPlanAgentInternal(OpenedPlan openedPlan, IPlanAgentFactory planAgentFactory, IInternalPlanAgentControllerExtension internalPlanAgentControllerExtension, FactoryInput factoryInput, PlanAgentInputExtension inputExtension, Object launcherKey, boolean planFileAlreadyStored, IProgressDisplay pDisplay) 
		throws EXPlanAgentLaunchException, EXWriteAccessDeniedException {
			
			// The controller is built before PlanAgentInput because the input carries the
			// controller as one of its arguments.
			AbstractPlanAgentController abstractPlanAgentController = 
				new AbstractPlanAgentController(
						openedPlan,  
						internalPlanAgentControllerExtension, 
						this, 
						projectAgent, 
						launcherKey,
						planFileAlreadyStored); 

			PlanAgentInput planAgentInput = 
				new PlanAgentInput(
						openedPlan.getPlanUID(), 
						openedPlan.getPlanTypeID(), 
						openedPlan.getTempFile(), 
						openedPlan,
						abstractPlanAgentController);
			
			// Request the plan init mode for concurrency management:
			try {
				openedPlan.setAccessingMode(planAgentFactory.getInitMode(factoryInput, planAgentInput, inputExtension));
			} catch (EXWriteAccessDeniedException wade) {
				abstractPlanAgentController.closePlan();
				throw wade;
			}
			
			// The controller extension knows its controller before the agent is created: an editor
			// that opens while it is created already asks for its plan (selection events).
			internalPlanAgentControllerExtension.setAbstractPlanAgentController(abstractPlanAgentController);

			IPlanAgent planAgent;
			try {
				planAgent = 
					planAgentFactory.createPlanAgent(factoryInput, planAgentInput, inputExtension, pDisplay);
				
			} catch (EXPlanAgentCreationException pace) {
				abstractPlanAgentController.closePlan();
				throw new EXPlanAgentLaunchException(pace);
			}
			IPlanAgentExtension createdExtension = planAgent.getPlanAgentExtension();
			abstractPlanAgentController.setAbstractPlanAgent(planAgent.getAbstractPlanAgent());

			// The created extension is wired only after createPlanAgent has succeeded. Callers of
			// the extension can rely on both being set once this method returns.
			internalPlanAgentControllerExtension.setPlanAgentExtension(createdExtension);
			

            // The controller is registered only after the agent was created. If createPlanAgent
            // throws, getAObjectForEachRelevantPlanAgent never sees this controller, so no close
            // or rename notification reaches it.
            abstractPlanAgentControllers.add(abstractPlanAgentController);

            return createdExtension;
		}
	
		/** <p>Creates the <code>OpenedPlan</code> for this <code>IPlanAgentController</code>.</p>
		 */
		private OpenedPlan createOpenedPlan(IPlan plan, PlanDisplayParameters planDisplayParameters) throws EXPlanAgentLaunchException {
			assert plan != null;
			OpenedPlan openedPlan = new OpenedPlan(plan, planDisplayParameters, projectAgent);
			Throwable cause = null;

			try {
				// Loading happens before any agent is created. Each communication failure is
				// collected into cause and rethrown as a launch exception, so no controller exists
				// for a plan that failed to load.
				openedPlan.loadContent();
			} catch (ServerNotAvailableException e) {
				cause = e;
			} catch (EXServerException e) {
				cause = e;
			} catch (UnknownServerException e) {
				cause = e;
			} catch (ExPrematureEndOfTransfer e) {
				if (e.getCause() != null)
					cause = e.getCause();
				else
					cause = e;				
			} catch (LoginCanceledException e) {
				cause = e;				
			}
			// cause is non-null only when loadContent threw one of the caught exceptions. The
			// launch exception takes its localized message from that cause.
			if (cause != null)
				throw new EXPlanAgentLaunchException(cause.getLocalizedMessage(), cause);


			return openedPlan;
		}
		
		/** <p>Creates the <code>OpenedPlan</code> for this <code>IPlanAgentController</code>.</p>
		 */
		private OpenedPlan createOpenedPlan(IPlanAddID planAddID, ISection targetSection) {
			return new OpenedPlan(planAddID, targetSection, projectAgent);
		}
		
		
	
	//**************************************************/
	//************ IPlanAgentController Methods *********/
	//**************************************************/
		/** @see IPlanAgentController */
		public void planAgentClosed(AbstractPlanAgentController abstractPlanAgentController) {

			assert abstractPlanAgentController != null;
			// The plan is closed before the controller leaves the registry, so the OpenedPlan is
			// released while it is still reachable through the manager.
			abstractPlanAgentController.closePlan();
			abstractPlanAgentControllers.remove(abstractPlanAgentController);
		}
		
		
		public void setAccessingMode(AbstractPlanAgentController abstractController, int mode) 
			throws EXWriteAccessDeniedException {
			// Only the modes 1 and 2 are accepted. The controller must have been registered by a
			// successful launch.
			assert mode == 1 
				|| mode == 2;
			assert abstractController != null;
			assert abstractPlanAgentControllers.contains(abstractController);
			
			abstractController.getOpenedPlan().setAccessingMode(mode);
		}
	
	//**************************************************/
	//*******  Plan single / entire closing Methods *****/
	//**************************************************/
		public boolean isPlanWriteAccessed(IPlan plan) {
			assert plan != null;
			boolean someOneHasWriteAccess = false;
			// The loop stops at the first controller in write mode. Historic versions are
			// excluded, so only agents on the current version count.
			for (Iterator i = getAllAbstractPlanAgentControllersByPlanUID(plan.getUID(), ONLY_CURRENT_VERSIONS).iterator();
					!someOneHasWriteAccess && i.hasNext();) {
				OpenedPlan openedPlan = ((AbstractPlanAgentController)i.next()).getOpenedPlan();
				someOneHasWriteAccess |= openedPlan.isInWriteMode();
			}
			return someOneHasWriteAccess;
		}
	
		public void closeAllPlanAgents(IPlan plan, boolean versions) {
			assert plan != null;
			// With versions true, agents on historic versions are left open. With false, every
			// agent on the plan, historic or current, is closed.
			for (Iterator i = getAllAbstractPlanAgentControllersByPlanUID(plan.getUID(), versions).iterator(); i.hasNext();) {
				AbstractPlanAgentController abstractPlanAgentController = (AbstractPlanAgentController)i.next();
				abstractPlanAgentController.getControllerExtension().closePlanAgent();
			}
		}
	
		public void closeAllPlanAgents() {
			// getAObjectForEachRelevantPlanAgent returns a fresh list. Agents can therefore change
			// the registry while they are being closed without disturbing this iteration.
			for (Iterator i = getAObjectForEachRelevantPlanAgent(IControllerFitCretereon.ALL_CONTROLLER_EXTENSIONS).iterator(); i.hasNext();) {
				IInternalPlanAgentControllerExtension controllerExtension = (IInternalPlanAgentControllerExtension)i.next();
				controllerExtension.closePlanAgent();
			}
		}

		
	//**************************************************/
	//********* PlanElement Rename / Remove  Methods ***/
	//**************************************************/
		/** @see IPlanAgentController */
		public void planElementNamesChanged(AbstractPlanAgentController abstractController, Map<String, ? extends INameAndDescriptionAndCommentAndAspectID> planElementUID2newName) {
			assert abstractController != null;

			OpenedPlan plan = abstractController.getOpenedPlan();			
			uniqueOrLocalElementsChanged(plan.getPlanUID(), planElementUID2newName);
		}
		
		
		public void uniqueOrLocalElementsChanged(String planUID, Map<String, ? extends INameAndDescriptionAndCommentAndAspectID> planElementUID2newNames) {
			assert planUID != null;
			assert planElementUID2newNames != null;

			for (Iterator i = getAllAbstractPlanAgentControllersByPlanUID(planUID, ONLY_CURRENT_VERSIONS).iterator();
				i.hasNext();) {
				AbstractPlanAgentController abstractController = (AbstractPlanAgentController)i.next();

				Map<String, INameAndDescriptionAndCommentAndAspectID> planElementUID2planElementName = New.hashMap(planElementUID2newNames.size()); 

				for (Iterator i2 = planElementUID2newNames.entrySet().iterator();i2.hasNext();) {
					Map.Entry<String, ? extends INameAndDescriptionAndCommentAndAspectID> planElementUID2newName = (Map.Entry<String, ? extends INameAndDescriptionAndCommentAndAspectID>)i2.next();
					String planElementUID = planElementUID2newName.getKey();
					// The name the controller already knows takes precedence, and the passed value
					// is only a fallback. Every passed UID is put into the map, even when its
					// value is null, so the map is empty only when the input is empty.
					INameAndDescriptionAndCommentAndAspectID planElementName = abstractController.getNameOfPlanElement(planElementUID);
					if (planElementName == null)
						planElementName = planElementUID2newName.getValue();
					planElementUID2planElementName.put(planElementUID, planElementName);
				}	
				if (!planElementUID2planElementName.isEmpty()) {
					abstractController.planElementNamesChanged(planElementUID2planElementName);
				}
			}			
		}
		

		/** <p>Determines any <code>IPlanAgentExtension</code> which are open on the current (non historic) version of the given 
		 * plan, and which display any of the given plan elements. Then the method notifies these
		 * extensions that the displayed names must be refreshed (if necessary).
		 */
		public void uniqueElementsChanged(String planUID, Collection<String> planElementUIDs) {
			assert planUID != null;
			assert planElementUIDs != null;

			for (Iterator i = getAllAbstractPlanAgentControllersByPlanUID(planUID, ONLY_CURRENT_VERSIONS).iterator();
				i.hasNext();) {
				AbstractPlanAgentController abstractController = (AbstractPlanAgentController)i.next();
				
				Map<String, INameAndDescriptionAndCommentAndAspectID> planElementUID2planElementName = 
					New.hashMap(planElementUIDs.size()); 

				for (Iterator i2 = planElementUIDs.iterator(); i2.hasNext();) {
					String planElementUID = (String)i2.next();

					INameAndDescriptionAndCommentAndAspectID planElementName = 
						abstractController.getNameOfPlanElement(planElementUID);
					
					// Only elements this controller can name are reported. Controllers showing
					// none of the given elements receive no notification.
					if (planElementName != null) {
						planElementUID2planElementName.put(planElementUID, planElementName);						
					}
				}
				
				if (!planElementUID2planElementName.isEmpty()) {
					abstractController.planElementNamesChanged(planElementUID2planElementName);
				}
			}			
		}
		
		private IUniqueElement getUEForPlanElement(String planUID, String planElementUID) {
			IUniqueElementOccurrence
			uniqueElementOccurence = 
				projectAgent.getPlanAgentUniqueElementManager().getUniqueElementOccurrence1(
						planUID, planElementUID);
			IUniqueElement uniqueElement;
			// No occurrence means the plan element has no unique element, and the method returns
			// null.
			if (uniqueElementOccurence == null) {
				uniqueElement = null;
			}
			else {
				uniqueElement = 
					projectAgent.getPlanAgentUniqueElementManager().getUniqueElementOfOccurrence(uniqueElementOccurence);
			}
			return uniqueElement;
		}
			

			
		
		
		
		
		
		
		
	//**************************************************/	
	//*************** General Services Methods *********/
	//**************************************************/
		/** @see ProjectAgent */
		private Collection<AbstractPlanAgentController> getAllAbstractPlanAgentControllersByPlanUID(final String planUID, final boolean versions) {
			assert planUID != null;
			IControllerFitCretereon fitCretereon = 
				new IControllerFitCretereon() {			
					public Object getRelevantObject(AbstractPlanAgentController abstractController) {	
						// Returning null drops the controller from the result. When versions is
						// true, historic versions of the plan are dropped as well.
						if (!abstractController.getOpenedPlan().getPlanUID().equals(planUID))  
							{abstractController = null;}

						else if (versions) {
							OpenedPlan plan = abstractController.getOpenedPlan();
									
							if (plan.isHistoric()) {abstractController = null;}
						}
						return abstractController;
					}};	
			return (Collection<AbstractPlanAgentController>)getAObjectForEachRelevantPlanAgent(fitCretereon);		}
		
		
		/** @see ProjectAgent */
		@SuppressWarnings("unchecked")
		public Collection<? extends PlanEditorControllerExtension> getAllPlanAgentControllerExtensionsByLauncherKey(final Object launcherKey) {
			
					
			IControllerFitCretereon fitCretereon = 
					new IControllerFitCretereon() {			
						public Object getRelevantObject(AbstractPlanAgentController abstractController) {	
							IInternalPlanAgentControllerExtension planAgentControllerExtension = null;
							
							// The launcher key is compared by identity, not equals, so callers
							// must pass the same object they gave at launch.
							if (abstractController.getLauncherKey() == launcherKey) 
								{planAgentControllerExtension = abstractController.getControllerExtension();}
							
							return planAgentControllerExtension;
						}
					};
			return getAObjectForEachRelevantPlanAgent(fitCretereon);
		}
		
		
		@SuppressWarnings("unchecked")
		public Collection getAObjectForEachRelevantPlanAgent(IControllerFitCretereon cretereon) {
			Collection allMatchingAbstractPlanAgentControllers = new ArrayList();
			for (Iterator i = abstractPlanAgentControllers.iterator(); i.hasNext();) {
				AbstractPlanAgentController abstractPlanAgentController = (AbstractPlanAgentController) i.next();
				Object relevantObject = cretereon.getRelevantObject(abstractPlanAgentController); 
				
				if (relevantObject != null) {
					allMatchingAbstractPlanAgentControllers.add(relevantObject);
				}
			}
			return allMatchingAbstractPlanAgentControllers;		}	
		
		/** <p>Creates a new plan file for the given non existing plan.</p>
		 */
		public void createNewPlanFile(IPlan plan, IPlanFileFactory factory) throws IPlanFileFactory.EXCreatePlanException, EXModificationProblem{
			assert plan != null;
			assert factory != null;
			
			IAttributeTypeID uniqueElementAttributeTypeIDofNameAttribute = null;
			IAttributeTypeID uniqueElementAttributeTypeIDofDescriptionAttribute = null;
			IAttributeTypeID uniqueElementAttributeTypeIDofCommentAttribute = null;
			String individualVersionName = null;
			Map<String, String> planElementUID2individualNameReplacement = null;
			Map<String, String> planElementUID2individualDescriptionReplacement = null;
			Map<String, String> planElementUID2individualCommentReplacement = null;
			Collection<String> planElementUIDsOfPlanElementsToDelete = null;
			PlanElementsCreationRequest planElementsCreationRequest = null;			
		

			// A new plan has no display customisation, so every display parameter is null.
			PlanDisplayParameters planDisplayParameters = new PlanDisplayParameters(uniqueElementAttributeTypeIDofNameAttribute, uniqueElementAttributeTypeIDofDescriptionAttribute, uniqueElementAttributeTypeIDofCommentAttribute, individualVersionName, planElementUID2individualNameReplacement, planElementUID2individualDescriptionReplacement, planElementUID2individualCommentReplacement, planElementUIDsOfPlanElementsToDelete, planElementsCreationRequest);
			OpenedPlan openedPlan = new OpenedPlan(plan, planDisplayParameters, projectAgent);
			
			try {
				// The temp file must exist before the factory writes the initial content into it.
				// storeContent then persists that content, and closePlan releases the OpenedPlan
				// because no agent uses it.
				try {
					File tempFile = openedPlan.createTempFile();
					tempFile.createNewFile();
					factory.createPlan(tempFile, plan.getPlanName(), plan.getUID());
					openedPlan.storeContent(false);
				} finally {
					openedPlan.closePlan();
				}
			} catch (IOException e) {
				// I/O failures while creating or writing the temp file surface as the factory's
				// creation exception and keep the original cause.
				throw new IPlanFileFactory.EXCreatePlanException(e.getLocalizedMessage(), e);	}}


		public PlanArchive getPlanArchive() {
			return planArchive;
		}

	
}
