package com.velrevia.cockpit.docgen.provider.todo_release;

import java.util.List;

/**
 * A folder which conatins report template folders and/or 
 * report templates.  
 */
public interface IReportTemplateFolder{

	/**
	 * Returns all child report templates.
	 * @return all child report templates, empty
	 * if no child report templates exist.
	 */
	public List<? extends IReportTemplate> getChildReportTemplates();
	
	
	/**
	 * Returns all child document template folders.
	 * @return all child folders (level n+1), empty
	 * set if no child folders exist.
	 */
	public List<? extends IReportTemplateFolder> getChildReportTemplateFolders();
	
	

	/**
	 * Returns all child report output templates.
	 * @return all child report output templates, empty
	 * if no child report output templates exist.
	 */
	public List<? extends IReportOutputTemplate> getChildReportOutputTemplates();	
}
