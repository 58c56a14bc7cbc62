/*
 * Report-related context that adds nothing beyond the shared report context.
 */
package com.velrevia.cockpit.docgen.provider;

public interface IReportRelatedReportContext extends IReportContext {

}
