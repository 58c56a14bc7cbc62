package com.velrevia.cockpit.usecasemodule.shared.messages;

/** define literals in this class which identify the types of data supplied by a cockpit module
 * 
 */
public class DataConstants {
	/**
	 * Data type IDs, compared with equals throughout the link type helper, so letter case matters.
	 */
	public final static String DTID_CATEGORY				= "ucm.category";		// Use Case Category
    public final static String DTID_USECASE					= "ucm.useCase";
    public final static String DTID_SCENARIO				= "ucm.Scenario";
    public final static String DTID_ACTIONSTEP				= "ucm.ActionStep";
    public final static String DTID_EXTENSION				= "ucm.Extension";
    public final static String DTID_GOAL					= "ucm.Goal";
    public final static String DTID_ACTOR					= "ucm.Actor";
    
}
