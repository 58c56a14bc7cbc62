/*
 * Template type for cockpit-script templates that produce no output: it accepts .rpttpl files
 * whose declared target type equals cockpitscript_nooutput, ignoring case. Both validator getters
 * build a fresh validator that differs only in the thorough flag passed to the base class.
 */
package com.velrevia.cockpit.docgen.writer.docbook;

import com.velrevia.cockpit.docgen.writer.VelocityReportTemplateFileValidator;
import com.velrevia.cockpit.docgen.writer.reporttypesandtemplates.VelocityReportTemplateTypes;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportTemplateType;
import com.velrevia.lib.io.IFileValidator;

import java.io.File;
import java.util.Collection;
import java.util.Collections;

public class ReportTemplateTypeCockpitScriptNoOutput implements IReportTemplateType {

	/**
	 * ID that identifies velocity report templates for cockpit scripts without output
	 */
	public static final String COCKPITSCRIPT_NO_OUTPUT_REPORT_TEMPLATE_TYPE_ID = "velocity.cockpitscript_nooutput"; //$NON-NLS-1$
	/**
	 * Also excluded by the non-DocBook template type, so the isValid_ checks of that type and this
	 * one never accept the same target type.
	 */
	public static final String COCKPITSCRIPT_NO_OUTPUT_TARGETTYPE_KEY = "cockpitscript_nooutput"; //$NON-NLS-1$
		
	public String getID(){
		return ReportTemplateTypeCockpitScriptNoOutput.COCKPITSCRIPT_NO_OUTPUT_REPORT_TEMPLATE_TYPE_ID;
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
				// A null target type gives false, because equalsIgnoreCase(null) is false. Plain
				// cockpitscript is rejected, as the whole key must match.
				boolean isCockpitScript = (ReportTemplateTypeCockpitScriptNoOutput.COCKPITSCRIPT_NO_OUTPUT_TARGETTYPE_KEY).
						equalsIgnoreCase(VelocityReportTemplateTypes.getReportTemplateTargetType(file));
				return isCockpitScript;
			}
		};
	}
}
