/*
 * Marker type for report templates; it declares no members of its own.
 */
package com.velrevia.cockpit.docgen.provider.todo_release;

public interface IReportTemplate {
	
}
