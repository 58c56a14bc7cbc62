/*
 * Concrete issue container named "ac1.ism.clientContainer" that adds indexed access by casting
 * list entries to EOIssue or EONote.
 */
package com.velrevia.cockpit.issuemodule1migrator.core.messages;

import de.welreren.lib.xml.encoding.XMLContext;

public final class EOIssueClientContainer extends EOIssueContainer {

    public static final String XML_NAME = "ac1.ism" + '.' + "clientContainer"; //$NON-NLS-1$ //$NON-NLS-2$

	public EOIssueClientContainer() {
		super(XML_NAME);
	}
	
	public EOIssueClientContainer(XMLContext context) {
		super(XML_NAME, context);
	}
    
    public EOIssue getIssue(int index) {
        return (EOIssue)issues.get(index); 
    }
    public EONote getNote(int index) {
        return (EONote)notes.get(index); 
    }
}
