/*
 * Parses numbers for reports by delegating to Integer.parseInt and Double.parseDouble, so
 * malformed text raises the JDK's exceptions; setup needs no report context.
 */
package com.velrevia.cockpit.docgen.provider;

import com.velrevia.cockpit.docgen.provider.interfaces.ITypeConversionHelper;

public class TypeConversionHelper implements ITypeConversionHelper, IReportRelatedReportProvider {

	@Override
	public void setup(final IReportRelatedReportContext reportContext) {
	}

	@Override
	public int parseInt(final String s) {
		return Integer.parseInt(s);
	}

	@Override
	public double parseDouble(final String s) {
		return Double.parseDouble(s);
	}
}
