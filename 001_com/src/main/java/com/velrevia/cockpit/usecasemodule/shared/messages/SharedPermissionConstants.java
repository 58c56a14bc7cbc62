package com.velrevia.cockpit.usecasemodule.shared.messages;

/** permissionConstants available on client and server 
 */
public class SharedPermissionConstants {
    /**
     * Operand types reuse the data type IDs, so changing a DTID also changes the permission
     * operand.
     */
    public final static String OPERAND_TYPE_USE_CASE_CATEGORY = DataConstants.DTID_CATEGORY;
    public final static String OPERAND_TYPE_USE_CASE = DataConstants.DTID_USECASE;

    public final static String OPERAND_UID_ALL_USE_CASE_CATEGORIES = "ALL_USE_CASE_CATEGORIES";
    /** permission for editing all objects and unspecified objects
     * this permission is exclusive active on category ALL_USE_CASE_CATEGORIES */
    public final static String OPERATION_EDIT_USE_CASES_IN_CATEGORY = "operationEditUseCasesInCategory"; 

    /** permission for editing specified objects */
    public final static String OPERATION_EDIT_CERTAIN_USE_CASE = "operationEditCertainUseCase";
    
    /** permission for editing category  */
    public final static String OPERATION_EDIT_USE_CASE_CATEGORY = "operationEditCategory";
    
	public final static String OPERATION_EDIT_GLOBAL_ACTORS = "operationEditGlobalActors";
}
