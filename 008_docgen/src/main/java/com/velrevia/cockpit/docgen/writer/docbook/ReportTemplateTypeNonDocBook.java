/*
 * Catch-all template type for .rpttpl templates aimed at any target other than the four handled by
 * the DocBook, no-output, cockpit-script and cockpit-script-no-output types. Unlike those, it has
 * no target key of its own; its validators accept a template exactly when its target type matches
 * none of their keys. Both validator getters build a fresh validator that differs only in the
 * thorough flag.
 */
package com.velrevia.cockpit.docgen.writer.docbook;

import com.velrevia.cockpit.docgen.writer.VelocityReportTemplateFileValidator;
import com.velrevia.cockpit.docgen.writer.reporttypesandtemplates.VelocityReportTemplateTypes;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportTemplateType;
import com.velrevia.lib.io.IFileValidator;

import java.io.File;
import java.util.Collection;
import java.util.Collections;

public class ReportTemplateTypeNonDocBook implements IReportTemplateType {

	/**
	 * ID that identifies velocity report templates for non-DocBook output
	 */
	public static final String NON_DOCBOOK_REPORT_TEMPLATE_TYPE_ID = "velocity.non-docbook"; //$NON-NLS-1$

		
	public String getID(){
		return ReportTemplateTypeNonDocBook.NON_DOCBOOK_REPORT_TEMPLATE_TYPE_ID;
	}

	public Collection<String> getPossibleFileExtensions(){
		return Collections.singleton("rpttpl"); //$NON-NLS-1$
	}

	public IFileValidator getHighPerformanceFileValidator(){
		return this.getFileValidator(false);
	}

	public IFileValidator getThoroughFileValidator(){
		return this.getFileValidator(true);
	}
	
	private IFileValidator getFileValidator(boolean thorough){
		return new VelocityReportTemplateFileValidator(thorough) {
			@Override
			public boolean isValid_(File file) {
				String reportTemplateTargetType = VelocityReportTemplateTypes.getReportTemplateTargetType(file);
				// none of the specially handled target types:
				boolean isOtherValidTargetType = 
						! ReportTemplateTypeDocBook.DOCBOOK_TARGETTYPE_KEY.equalsIgnoreCase(reportTemplateTargetType) &&
						! ReportTemplateTypeNoOutput.NOOUTPUT_TARGETTYPE_KEY.equalsIgnoreCase(reportTemplateTargetType) &&
						! ReportTemplateTypeCockpitScript.COCKPITSCRIPT_TARGETTYPE_KEY.equalsIgnoreCase(reportTemplateTargetType) &&
						! ReportTemplateTypeCockpitScriptNoOutput.COCKPITSCRIPT_NO_OUTPUT_TARGETTYPE_KEY.equalsIgnoreCase(reportTemplateTargetType);
								
				return isOtherValidTargetType;
			}
		};
	}
}
