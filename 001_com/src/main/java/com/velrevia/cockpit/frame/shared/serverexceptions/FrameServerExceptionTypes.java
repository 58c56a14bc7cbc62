/*
 * String constants for the exception groups and exception IDs of frame server exceptions.
 * Exception classes pass one group and one ID to EXServerException, as EXArchiveException and
 * EXPendingAsynchronousUpdates do.
 */
package com.velrevia.cockpit.frame.shared.serverexceptions;

public interface FrameServerExceptionTypes {
    /**
     * Group names all carry the frame. prefix.
     */
    public static final String	EXCEPTION_GROUP_ARCHIVE						= "frame.archive";			//$NON-NLS-1$
    public static final String	EXCEPTION_GROUP_DUMP						= "frame.dump";					//$NON-NLS-1$
    public static final String	EXCEPTION_GROUP_LOCKS						= "frame.locks";					//$NON-NLS-1$
    public static final String	EXCEPTION_GROUP_GET_DATA					= "frame.getData";					//$NON-NLS-1$
    public static final String	EXCEPTION_GROUP_DATABASE					= "frame.database";					//$NON-NLS-1$

    /**
     * IDs carry no prefix and mix casing styles, so their exact values must be kept. Nothing here
     * ties an ID to a particular group.
     */
    public static final String	EXCEPTION_ID_IO								= "InputOutputException";	//$NON-NLS-1$
    public static final String	EXCEPTION_ID_INVALID_UID					= "InvalidUID";				//$NON-NLS-1$
    public static final String	EXCEPTION_ID_NOT_FOUND						= "NotFound";				//$NON-NLS-1$    

    public static final String	EXCEPTION_ID_PROJECT_ALREADY_EXIST			= "ProjectAlreadyExist";		//$NON-NLS-1$
    public static final String	EXCEPTION_ID_PROJECT_DOES_NOT_EXIST 		= "ProjectDoesNotExist";		//$NON-NLS-1$

    public static final String	EXCEPTION_ID_DECODER_EXCEPTION 				= "decoderException"; //$NON-NLS-1$
    public static final String	EXCEPTION_ID_SQL_ERROR 						= "sql_error"; 	//$NON-NLS-1$
    
    /**
     * EXPendingAsynchronousUpdates pairs this ID with EXCEPTION_GROUP_LOCKS.
     */
    public static final String	EXCEPTION_ID_PENDING_ASYNCHRONOUS_UPDATES			= "PendingAsynchronousUpdates";		//$NON-NLS-1$

}
