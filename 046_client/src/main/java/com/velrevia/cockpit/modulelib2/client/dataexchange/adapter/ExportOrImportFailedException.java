/*
 * Exception for a failed import or export that carries a type code and an optional message meant
 * for users.
 */
package com.velrevia.cockpit.modulelib2.client.dataexchange.adapter;

public class ExportOrImportFailedException extends Exception {

	private static final long serialVersionUID = 4199948303263095153L;

	public static final int TYPE_IMPORTFAILEDEXCEPTION = 1;
	public static final int TYPE_EXPORTFAILEDEXCEPTION = 2;
	
	private final int type;
	/**
	 * Null when the exception is built from a cause alone; getMessage then composes a text from
	 * the type and the cause.
	 */
	private final String messageWithApplicationSemantics;
	
	public ExportOrImportFailedException(final int type, final Throwable cause) {
		super(cause);
		this.type = type;
		this.messageWithApplicationSemantics = null;
	}
	
	public ExportOrImportFailedException(final int type, final String message){
		super(message);
		this.type = type;
		this.messageWithApplicationSemantics = message;
	}
	
    public ExportOrImportFailedException(final int type, final String message, final Throwable cause) {
        super(message, cause);
		this.type = type;
		this.messageWithApplicationSemantics = message;
    }
    
    /**
     * Returns the given message unchanged when one was passed. Otherwise it picks a text by type
     * and appends the cause's message after a colon when there is one, e.g. type 2 with a cause
     * saying disk full gives "Export failed: disk full".
     */
    public String getMessage(){
		String message = messageWithApplicationSemantics;
		if(message == null){
			if(type == TYPE_EXPORTFAILEDEXCEPTION){
				message = "Export failed";
			}else if(type == TYPE_IMPORTFAILEDEXCEPTION){
				message = "Import failed";
			}else{
				message = "Export or Import failed";
			}
			Throwable cause = getCause();
			if(cause != null){
				String causeMessage = cause.getMessage();
				if(causeMessage != null){
					message = message + ": " + cause.getMessage();
				}
			}
		}
		return message;
	}
	
	public String getMessageWithApplicationSemantics(){
		return messageWithApplicationSemantics;
	}

}
