package com.velrevia.cockpit.frame.client.project.docgenerator.interFace;

import com.velrevia.lib.io.IFileValidator;

import java.util.Collection;

/**
 * A kind of report template, told apart by file extension and content.
 */
public interface IReportTemplateType {

	public String getID();

	public Collection<String> getPossibleFileExtensions();

	/**
	 * A validator that only looks at what is quick to check, e.g. the file name.
	 */
	public IFileValidator getHighPerformanceFileValidator();

	/**
	 * A validator that also reads the file.
	 */
	public IFileValidator getThoroughFileValidator();
}
