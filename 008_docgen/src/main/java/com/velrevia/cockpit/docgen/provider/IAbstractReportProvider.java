/*
 * Common marker type for all report providers; it declares no methods.
 */
package com.velrevia.cockpit.docgen.provider;

public interface IAbstractReportProvider {

}
