/*
 * Marks a wizard contribution as belonging to an import rather than an export.
 */
package com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.importer;

import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.IExportOrImportWizardContribution;

public interface IImportWizardContribution extends IExportOrImportWizardContribution {
}
