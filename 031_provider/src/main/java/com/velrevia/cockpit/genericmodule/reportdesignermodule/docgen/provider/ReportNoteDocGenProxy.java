/*
 * Exposes a note attached to a report, reading its type and text and stepping up to its parent
 * only when that parent has object type "report".
 */
package com.velrevia.cockpit.genericmodule.reportdesignermodule.docgen.provider;

import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;
import com.velrevia.cockpit.genericmodule.reportdesignermodule.docgen.provider.interfaces.IReportNote;

import java.util.List;

public class ReportNoteDocGenProxy extends GenericModuleDataDocGenProxy implements IReportNote {

	public ReportNoteDocGenProxy(GenericModuleDataDocGenProxy item) {
		super(item);
	}
	
	//	 attribute accessors

	public String getNoteType() {
		// The note type is read from the "category" attribute, not from an attribute named after
		// the note type.
		return getAttribute_asSingleLine("category");
	}

	public List<String> getText() {
		// The note text is read from the "description" attribute as a list of paragraphs.
		return getAttribute_asParagraphList("description");
	}
	
	// accessor for parents
	
	public boolean hasReportParent() {
		GenericModuleDataDocGenProxy parent = getParentObject();
		return (parent != null && parent.getObjectType().equals("report"));
	}
	
	public ReportDocGenProxy getParentReport() {
		GenericModuleDataDocGenProxy parent = getParentObject();
		// Builds a new ReportDocGenProxy on each call; no parent or a parent of another type gives
		// null.
		return (parent != null && parent.getObjectType().equals("report")) ? 
			new ReportDocGenProxy(parent) : null;
	}

}
