package com.velrevia.cockpit.frame.client.project.docgenerator.interFace;

import com.velrevia.lib.ui.file.UIFileValidator;

import java.util.Collection;

/**
 * A kind of output template, e.g. a style sheet or a document template of a word processor.
 */
public interface IReportOutputTemplateType {

	public String getID();

	public String getDisplayName();

	public Collection<String> getPossibleFileExtensions();

	public UIFileValidator getFileValidator();
}
