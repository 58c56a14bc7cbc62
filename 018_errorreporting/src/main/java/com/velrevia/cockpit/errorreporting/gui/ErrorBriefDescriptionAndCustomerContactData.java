/*
 * Immutable holder for an error's brief description, contact text and severity, each stored
 * exactly as passed, null included.
 */
package com.velrevia.cockpit.errorreporting.gui;

public class ErrorBriefDescriptionAndCustomerContactData {
	
	private final String errorBriefDescription;
	private final String contactData;
	private final String severity;
	
	public ErrorBriefDescriptionAndCustomerContactData(String errorBriefDescription, String contactData, String severity){
		this.errorBriefDescription = errorBriefDescription;
		this.contactData = contactData;
		this.severity = severity;
	}
	
	public String getErrorBriefDescription(){
		return this.errorBriefDescription;
	}

	public String getContactData(){
		return this.contactData;
	}
	
	public String getSeverity(){
		return this.severity;
	}
}
