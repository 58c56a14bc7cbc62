/*
 * Names the data type UID and the role keys of a requirement set, including its prefix and
 * numbering-pattern roles. It also lists the id patterns a set may choose from.
 */
package com.velrevia.cockpit.rqm1.rqm1migrator.messages;

public class RequirementSetConstants {
	
	public static final String DATA_TYPE_UID = "rqm2.set"; 					//$NON-NLS-1$

	public static final String ROLE_NAME = "set_name"; 						//$NON-NLS-1$

	public static final String ROLE_DESC = "set_description";				//$NON-NLS-1$
	
	public static final String ROLE_PREFIX = "set_prefix";					//$NON-NLS-1$
	
	public static final String ROLE_PREFIX_DEFAULT = "set_prefix_default";	//$NON-NLS-1$
	
	public static final String ROLE_USE_THIS_PREFIX = "set_use_this_prefix"; //$NON-NLS-1$
	
	public static final String ROLE_PATTERN = "set_pattern";				//$NON-NLS-1$
	
	public static final String ROLE_EXTERNAL_ID = "external_id"; 			//$NON-NLS-1$
	
	/**
	 * Zero-filled patterns of width 1 to 6. Index i holds i+1 zeros; for example, index 2 is
	 * "000".
	 */
	public static final String[] ID_PATTERNS = {"0","00","000","0000","00000","000000"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
	
}
