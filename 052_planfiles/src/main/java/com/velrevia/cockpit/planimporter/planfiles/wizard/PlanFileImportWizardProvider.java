/*
 * Supplies the import wizard base with a new plan-file converter on each createPlansConverter
 * call, so converters never share a failure list or progress count.
 */
package com.velrevia.cockpit.planimporter.planfiles.wizard;

import com.velrevia.cockpit.planimporter.converter.IPlansConverter;
import com.velrevia.cockpit.planimporter.planfiles.converter.PlanFile2PlanFileConverter;
import com.velrevia.cockpit.planimporter.wizard.AbstractPlanImportWizardProvider;

public class PlanFileImportWizardProvider extends AbstractPlanImportWizardProvider {

	protected IPlansConverter createPlansConverter() {
		return new PlanFile2PlanFileConverter();
	}

}
