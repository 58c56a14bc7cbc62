/*
 * Report template type velocity.unspecified for .rpttpl files. Its validators accept a file only
 * when VelocityReportTemplateTypes.getReportTemplateTargetType gives no target type for it. The
 * thorough variant additionally requires that Velocity parses the file, as the base class checks
 * before calling isValid_.
 */
package com.velrevia.cockpit.docgen.writer;

import com.velrevia.cockpit.docgen.writer.reporttypesandtemplates.VelocityReportTemplateTypes;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportTemplateType;
import com.velrevia.lib.io.IFileValidator;

import java.io.File;
import java.util.Collection;
import java.util.Collections;

public class ReportTemplateTypeUnspecified implements IReportTemplateType {

	public static final String UNSPECIFIED_REPORT_TEMPLATE_TYPE_ID = "velocity.unspecified";

	@Override
	public String getID() {
		return UNSPECIFIED_REPORT_TEMPLATE_TYPE_ID;
	}

	@Override
	public Collection<String> getPossibleFileExtensions() {
		return Collections.singleton("rpttpl");
	}

	@Override
	public IFileValidator getHighPerformanceFileValidator() {
		return getFileValidator(false);
	}

	@Override
	public IFileValidator getThoroughFileValidator() {
		return getFileValidator(true);
	}

	private IFileValidator getFileValidator(final boolean thorough) {
		return new VelocityReportTemplateFileValidator(thorough) {		
			@Override
			public boolean isValid_(File file) {
				// A null target type accepts the file; any non-null result rejects it, even when
				// the file parsed as a Velocity template.
				if (VelocityReportTemplateTypes.getReportTemplateTargetType(file) == null) {
					return true;
				} else {
					return false;
				}
			}
		};
	}
}
