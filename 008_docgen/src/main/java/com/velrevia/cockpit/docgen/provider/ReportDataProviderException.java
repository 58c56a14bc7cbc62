/*
 * Unchecked exception for report data provider failures that carries an extra flag telling callers
 * whether to show detailed information; the flag is false unless the two-argument constructor sets
 * it.
 */
package com.velrevia.cockpit.docgen.provider;

public class ReportDataProviderException extends RuntimeException{
	
	private final String message;
	private final boolean showDetailedInformation;
	
	public ReportDataProviderException(final String message){
		super(message);
		this.message = message;
		this.showDetailedInformation = false;
	}
	
	public ReportDataProviderException(final String message, final boolean showDetailedInformation ){
		super(message);
		this.message = message;
		this.showDetailedInformation = showDetailedInformation;
	}
	
	@Override
	public String getMessage(){
		return message;
	}
	
	public boolean showDetailedInformation(){
		return showDetailedInformation;
	}
}
