/*
 * Report template type velocity.any for .rpttpl files whose validators accept every file the base
 * VelocityReportTemplateFileValidator lets through. The high-performance validator accepts any
 * non-null file, and the thorough one any file Velocity parses. Each call creates a new validator,
 * but all of them share the base class's static last-file cache.
 */
package com.velrevia.cockpit.docgen.writer;

import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportTemplateType;
import com.velrevia.lib.io.IFileValidator;

import java.io.File;
import java.util.Collection;
import java.util.Collections;

public class ReportTemplateTypeAny implements IReportTemplateType {

	public static final String ANY_REPORT_TEMPLATE_TYPE_ID = "velocity.any";

	@Override
	public String getID() {
		return ANY_REPORT_TEMPLATE_TYPE_ID;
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

	/**
	 * isValid_ runs only after the base check succeeded, so returning true adds no further
	 * condition.
	 */
	private IFileValidator getFileValidator(final boolean thorough) {
		return new VelocityReportTemplateFileValidator(thorough) {		
			@Override
			protected boolean isValid_(File file) {
				return true;
			}
		};
	}
}
