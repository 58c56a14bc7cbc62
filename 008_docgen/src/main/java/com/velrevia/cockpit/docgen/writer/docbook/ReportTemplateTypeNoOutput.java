/*
 * Template type for report templates that produce no output: it accepts .rpttpl files whose
 * declared target type equals nooutput, ignoring case. Both validator getters build a fresh
 * validator that differs only in the thorough flag passed to the base class.
 */
package com.velrevia.cockpit.docgen.writer.docbook;

import com.velrevia.cockpit.docgen.writer.VelocityReportTemplateFileValidator;
import com.velrevia.cockpit.docgen.writer.reporttypesandtemplates.VelocityReportTemplateTypes;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportTemplateType;
import com.velrevia.lib.io.IFileValidator;

import java.io.File;
import java.util.Collection;
import java.util.Collections;

public class ReportTemplateTypeNoOutput implements IReportTemplateType {

	/**
	 * ID that identifies velocity report templates for no output
	 */
	public static final String NOOUTPUT_REPORT_TEMPLATE_TYPE_ID = "velocity.nooutput"; //$NON-NLS-1$
	/**
	 * Also excluded by the non-DocBook template type, so the isValid_ checks of that type and this
	 * one never accept the same target type.
	 */
	public static final String NOOUTPUT_TARGETTYPE_KEY = "nooutput"; //$NON-NLS-1$
		
	public String getID(){
		return ReportTemplateTypeNoOutput.NOOUTPUT_REPORT_TEMPLATE_TYPE_ID;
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
				// Case is ignored, so NoOutput is accepted; a null target type gives false.
				boolean isNoOutputTarget = (ReportTemplateTypeNoOutput.NOOUTPUT_TARGETTYPE_KEY).
						equalsIgnoreCase(VelocityReportTemplateTypes.getReportTemplateTargetType(file));
				return isNoOutputTarget;
			}
		};
	}
}
