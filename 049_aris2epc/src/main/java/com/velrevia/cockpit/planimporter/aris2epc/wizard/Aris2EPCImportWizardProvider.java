/*
 * Implements the wizard provider's converter factory method by returning a new Aris2EPCConverter
 * on each call, so the shared plan import wizard reads ARIS files.
 */
package com.velrevia.cockpit.planimporter.aris2epc.wizard;

import com.velrevia.cockpit.planimporter.aris2epc.converter.Aris2EPCConverter;
import com.velrevia.cockpit.planimporter.converter.IPlansConverter;
import com.velrevia.cockpit.planimporter.wizard.AbstractPlanImportWizardProvider;

public class Aris2EPCImportWizardProvider extends AbstractPlanImportWizardProvider {

	@Override
	protected IPlansConverter createPlansConverter() {
		return new Aris2EPCConverter();
	}

}
