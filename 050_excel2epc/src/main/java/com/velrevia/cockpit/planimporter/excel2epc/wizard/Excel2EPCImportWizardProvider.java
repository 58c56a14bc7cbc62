/*
 * Plugs the spreadsheet-to-EPC converter into the shared plan import wizard provider; each call to
 * createPlansConverter returns a new converter.
 */
package com.velrevia.cockpit.planimporter.excel2epc.wizard;

import com.velrevia.cockpit.planimporter.converter.IPlansConverter;
import com.velrevia.cockpit.planimporter.excel2epc.converter.Excel2EPCConverter;
import com.velrevia.cockpit.planimporter.wizard.AbstractPlanImportWizardProvider;

public class Excel2EPCImportWizardProvider extends AbstractPlanImportWizardProvider {
	@Override
	protected IPlansConverter createPlansConverter() {
		return new Excel2EPCConverter();
	}
}
