package com.velrevia.cockpit.docgen.provider.interfaces;

import com.velrevia.cockpit.docgen.provider.IProjectRelatedReportProvider;

import java.util.Collection;
import java.util.Map;

/**
 * Most operations require open() to have succeeded. open returns false on failure and leaves the
 * project name possibly null.
 */
public interface IConfiguredProject {

	public IConfiguredServerConnection getServerConnection();
	
	public String getProjectUID();
	
	public String getProjectName(); // WARNING may be null if open() fails

	public boolean isOpen();
	public boolean open(); 
	public void close();
	
	public Map<String, IProjectRelatedReportProvider> getProjectRelatedReportDataProviders(); 

	/**
	 * Same key and value types as getProjectRelatedReportDataProviders, but without the filter
	 * applied.
	 */
	public Map<String, IProjectRelatedReportProvider> getProjectRelatedReportDataProvidersWithoutFilter();

	public boolean hasChanges(); 
	public boolean isCommittable();

	/** 
	 * Commits this project. <br>  
	 * @param description the description to append to the version history
	 * 
	 * @return true if execution was successful, false otherwise
	 */
	public boolean commit(String description);
	/**
	 * Whatever hasChanges reports is either committed with a description or discarded here.
	 */
	public void discard();
	
	public void deleteFromClient();

	public Collection<IPermission> getProjectPermissions();

}
