/*
 * Describes the link types between the data types of the use case module. For each link type ID it
 * gives the data type on the module-data side and on the linkable-object side. For each data type
 * it gives the reverse view: the link types in which that type sits on either side. It also
 * reports which links form a parent-child hierarchy and which tie a data type to its model
 * element. A single instance is created lazily by getDefault, and the static section constant is
 * computed through that instance during class initialization.
 */
package com.velrevia.cockpit.usecasemodule.shared.messages;

import com.velrevia.cockpit.modulelib2.shared.messages.AbstractLinkTypeHelper_Shared;
import com.velrevia.cockpit.modulelib2.shared.messages.ILinkTypeHelper_Shared;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class UCMLinkTypeHelper_Shared extends AbstractLinkTypeHelper_Shared {
	/**
	 * Each link type ID appears in the per-link lookups and in the per-type collections below, so
	 * a new one must be added to every method that applies.
	 */
	public static final String LTID_USECASE_CATEGORY	= "UseCaseCategory";
	public static final String LTID_SCENARIO_USECASE	= "MainScenarioUseCase";
	public static final String LTID_STEP_SCENARIO		= "StepScenario";
	public static final String LTID_STEP_PREVIOUSSTEP	= "StepPreviousStep";
	public static final String LTID_SCENARIO_FORKINGSTEP= "ScenarioBeginningStep";
	public static final String LTID_SCENARIO_JOININGSTEP= "ScenarioFinalStep";
	public static final String LTID_USECASE_EXTENSION	= "UseCaseExtension";
	public static final String LTID_EXTENSION_FORKINGSTEP= "ExtensionBeginningStep";
	public static final String LTID_EXTENSION_JOININGSTEP = "ExtensionFinalStep";
	public static final String LTID_STEP_UE				= "StepUniqueElement";
	public static final String LTID_USECASE_UE			= "UseCaseUniqueElement";
	public static final String LTID_GOAL_ACTOR			= "GoalActor";
	public static final String LTID_GOAL_USECASE		= "GoalUseCase";
	public static final String LTID_STEP_GOAL			= "ActionStepGoal";

	/**
	 * Runs during class initialization and already creates the singleton through getDefault;
	 * giving singleton an initializer such as null would reset it after this line and lead to a
	 * second instance later.
	 */
	public static final String LTID_USECASE_SECTION = 
	    ((UCMLinkTypeHelper_Shared)UCMLinkTypeHelper_Shared.getDefault()).
	    getSectionLinkTypeID(DataConstants.DTID_CATEGORY);

	/**
	 * Set by the first getDefault call, which happens while the section constant above is
	 * initialized.
	 */
	private static ILinkTypeHelper_Shared singleton;
	
	private UCMLinkTypeHelper_Shared(){
	    // allow instantiation only from singleton creator
	}
	public static ILinkTypeHelper_Shared getDefault() {
	    if(singleton == null) {
	        singleton = new UCMLinkTypeHelper_Shared();
	    }
	    return singleton;
	}
	
	@Override
	protected String getModuleDataDataTypeIDForLinkType_(final String linkTypeID) {
		assert (linkTypeID != null) : "linkTypeID must not be null";
		if(linkTypeID.equals(LTID_USECASE_CATEGORY)){
			return DataConstants.DTID_USECASE; 
		}
		else if(linkTypeID.equals(LTID_SCENARIO_USECASE)){
			return DataConstants.DTID_SCENARIO; 
		}
		else if(linkTypeID.equals(LTID_STEP_SCENARIO)){
			return DataConstants.DTID_ACTIONSTEP; 
		}
		else if(linkTypeID.equals(LTID_STEP_PREVIOUSSTEP)){
			return DataConstants.DTID_ACTIONSTEP; 
		}
		else if(linkTypeID.equals(LTID_SCENARIO_FORKINGSTEP)){
			return DataConstants.DTID_SCENARIO; 
		}
		else if(linkTypeID.equals(LTID_SCENARIO_JOININGSTEP)){
			return DataConstants.DTID_SCENARIO; 
		}
		else if(linkTypeID.equals(LTID_USECASE_EXTENSION)){
			return DataConstants.DTID_USECASE; 
		}
		else if(linkTypeID.equals(LTID_EXTENSION_FORKINGSTEP)){
			return DataConstants.DTID_EXTENSION; 
		}
		else if(linkTypeID.equals(LTID_EXTENSION_JOININGSTEP)){
			return DataConstants.DTID_EXTENSION; 
		}
		else if(linkTypeID.equals(LTID_USECASE_UE)){
			return DataConstants.DTID_USECASE; 
		}
		else if(linkTypeID.equals(LTID_STEP_UE)){
			return DataConstants.DTID_ACTIONSTEP; 
		}
		else if(linkTypeID.equals(LTID_STEP_GOAL)){
			return DataConstants.DTID_ACTIONSTEP; 
		}
		else if(linkTypeID.equals(LTID_GOAL_ACTOR)){
			return DataConstants.DTID_GOAL; 
		}
		else if(linkTypeID.equals(LTID_GOAL_USECASE)){
			return DataConstants.DTID_GOAL; 
		}
		// Null marks a link type that this module does not define.
		return null;
	}

	@Override
	protected String getLinkableObjectDataTypeIDForLinkType_(final String linkTypeID) {
		assert (linkTypeID != null) : "linkTypeID must not be null";
		if(linkTypeID.equals(LTID_USECASE_CATEGORY)){ 
			return DataConstants.DTID_CATEGORY; 
		}
		else if(linkTypeID.equals(LTID_SCENARIO_USECASE)){
			return DataConstants.DTID_USECASE; 
		}
		else if(linkTypeID.equals(LTID_STEP_SCENARIO)){
			return DataConstants.DTID_SCENARIO; 
		}
		else if(linkTypeID.equals(LTID_STEP_PREVIOUSSTEP)){
			return DataConstants.DTID_ACTIONSTEP; 
		}
		else if(linkTypeID.equals(LTID_SCENARIO_FORKINGSTEP)){
			return DataConstants.DTID_ACTIONSTEP; 
		}
		else if(linkTypeID.equals(LTID_SCENARIO_JOININGSTEP)){
			return DataConstants.DTID_ACTIONSTEP; 
		}
		else if(linkTypeID.equals(LTID_USECASE_EXTENSION)){
			return DataConstants.DTID_EXTENSION; 
		}
		else if(linkTypeID.equals(LTID_EXTENSION_FORKINGSTEP)){
			return DataConstants.DTID_ACTIONSTEP; 
		}
		else if(linkTypeID.equals(LTID_EXTENSION_JOININGSTEP)){
			return DataConstants.DTID_ACTIONSTEP; 
		}
		else if(linkTypeID.equals(LTID_GOAL_ACTOR)) {
			return DataConstants.DTID_ACTOR;
		}
		else if(linkTypeID.equals(LTID_GOAL_USECASE)) {
			return DataConstants.DTID_USECASE;
		}
		else if(linkTypeID.equals(LTID_STEP_GOAL)) {
			return DataConstants.DTID_GOAL;
		}
		return null;
	}
	
	@Override
	public Collection getLinkTypeIDsForModuleDataDataType(final String dataTypeUID) {
		assert (dataTypeUID != null) : "dataTypeUID must not be null";
		Collection linkTypeIDs_;
		if(dataTypeUID.equals(DataConstants.DTID_USECASE)) {
			linkTypeIDs_ = Arrays.asList(new String [] {LTID_USECASE_CATEGORY, LTID_USECASE_EXTENSION, LTID_USECASE_UE}); 
		}
		else if(dataTypeUID.equals(DataConstants.DTID_SCENARIO)) {
			linkTypeIDs_ = Arrays.asList(new String [] { 
					LTID_SCENARIO_FORKINGSTEP, LTID_SCENARIO_JOININGSTEP, LTID_SCENARIO_USECASE
			}); 
		}		
		else if(dataTypeUID.equals(DataConstants.DTID_ACTIONSTEP)) {
			linkTypeIDs_ = Arrays.asList(new String [] { LTID_STEP_SCENARIO, LTID_STEP_UE, LTID_STEP_PREVIOUSSTEP, LTID_STEP_GOAL}); 
		}		
		else if(dataTypeUID.equals(DataConstants.DTID_EXTENSION)) {
			linkTypeIDs_ = Arrays.asList(new String [] {LTID_EXTENSION_FORKINGSTEP, LTID_EXTENSION_JOININGSTEP}); 
		}
		else if(dataTypeUID.equals(DataConstants.DTID_GOAL)) {
			linkTypeIDs_ = Arrays.asList(new String [] { LTID_GOAL_ACTOR, LTID_GOAL_USECASE});
		}
		else {
			// Category, actor and unknown types end up here, since none of them sits on the
			// module-data side of any link.
			linkTypeIDs_ = new ArrayList();
		}
		return linkTypeIDs_;
	}
	
	@Override
	public Collection getLinkTypeIDsForLinkableObjectDataType(final String dataTypeUID) {
		assert (dataTypeUID != null) : "dataTypeUID must not be null";
		Collection linkTypeIDs_;
		if(dataTypeUID.equals(DataConstants.DTID_CATEGORY)) {
			linkTypeIDs_ = Arrays.asList(new String [] {LTID_USECASE_CATEGORY}); 
		}
		else if(dataTypeUID.equals(DataConstants.DTID_USECASE)) {
			linkTypeIDs_ = Arrays.asList(new String [] {LTID_SCENARIO_USECASE, LTID_GOAL_USECASE}); 
		}
		else if(dataTypeUID.equals(DataConstants.DTID_SCENARIO)) {
			linkTypeIDs_ = Arrays.asList(new String [] {LTID_STEP_SCENARIO}); 
		}
		else if(dataTypeUID.equals(DataConstants.DTID_ACTIONSTEP)) {
			linkTypeIDs_ = Arrays.asList(new String [] { 
					LTID_SCENARIO_FORKINGSTEP, LTID_SCENARIO_JOININGSTEP,
					LTID_EXTENSION_FORKINGSTEP, LTID_EXTENSION_JOININGSTEP,
					LTID_STEP_PREVIOUSSTEP }); 
		}
		else if(dataTypeUID.equals(DataConstants.DTID_EXTENSION)) {
			linkTypeIDs_ = Arrays.asList(new String[] {LTID_USECASE_EXTENSION}); 
		}
		else if(dataTypeUID.equals(DataConstants.DTID_GOAL)) {
			linkTypeIDs_ = Arrays.asList(new String [] {LTID_STEP_GOAL}); 
		}
		else if(dataTypeUID.equals(DataConstants.DTID_ACTOR)) {
			linkTypeIDs_ = Arrays.asList(new String [] {LTID_GOAL_ACTOR}); 
		}
		else {
			// Unknown IDs get an empty list rather than null.
			linkTypeIDs_ = new ArrayList();
		}
		return linkTypeIDs_;
	}
	
	@Override
	public String getHierarchyLinkTypeID(final String parentTypeID, final String childTypeID) {
		if(parentTypeID.equals(DataConstants.DTID_CATEGORY) && childTypeID.equals(DataConstants.DTID_USECASE))
			return LTID_USECASE_CATEGORY;
		if(parentTypeID.equals(DataConstants.DTID_USECASE) && childTypeID.equals(DataConstants.DTID_SCENARIO))
			return LTID_SCENARIO_USECASE;
		if(parentTypeID.equals(DataConstants.DTID_SCENARIO) && childTypeID.equals(DataConstants.DTID_ACTIONSTEP))
			return LTID_STEP_SCENARIO;
		if(parentTypeID.equals(DataConstants.DTID_ACTIONSTEP) && childTypeID.equals(DataConstants.DTID_SCENARIO))
			return LTID_SCENARIO_FORKINGSTEP;
		if(parentTypeID.equals(DataConstants.DTID_ACTIONSTEP) && childTypeID.equals(DataConstants.DTID_EXTENSION))
			return LTID_EXTENSION_FORKINGSTEP;
		if(parentTypeID.equals(DataConstants.DTID_USECASE) && childTypeID.equals(DataConstants.DTID_GOAL))
			return LTID_GOAL_USECASE;
		// Any other pair, including the joining-step links and GoalActor, is not treated as a
		// hierarchy.
		return null;
	}
	 
	@Override
	public boolean isUELinkType(final String linkTypeID){ 
		assert (linkTypeID != null) : "linkTypeID must not be null";
		if (linkTypeID.equals(LTID_STEP_UE) || linkTypeID.equals(LTID_USECASE_UE))
			return true;
		return false;
	}

	@Override
	public boolean isLELinkType(final String linkTypeID){ 
		return false;
	}

	
	@Override
	public String getModelElementLinkTypeIDForModuleDataDataType(final String dataTypeUID) {
		if(dataTypeUID.equals(DataConstants.DTID_ACTIONSTEP))
			return LTID_STEP_UE;
		if(dataTypeUID.equals(DataConstants.DTID_USECASE))
			return LTID_USECASE_UE;
		return null;
	}

}
