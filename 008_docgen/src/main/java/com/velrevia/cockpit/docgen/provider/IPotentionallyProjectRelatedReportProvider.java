/*
 * Provider type that must accept both project-related and report-related setup contexts.
 */
package com.velrevia.cockpit.docgen.provider;

public interface IPotentionallyProjectRelatedReportProvider
	extends
		IProjectRelatedReportProvider,
		IReportRelatedReportProvider {

}
