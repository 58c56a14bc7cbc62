/*
 * Tests that a plan given as viewer input inside a Plans object appears as the first tree item. A
 * checkbox selection event on that item must make the viewer report the plan as checked. The test
 * builds its own shell on the default display and disposes it in finally.
 */
package com.velrevia.cockpit.planimporter.wizard;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrevia.lib.eclipse.gui.viewers.UsableCheckboxTreeViewer;
import com.velrevia.planagent.planimporterexporter.plans.Plan;
import com.velrevia.planagent.planimporterexporter.plans.Plans;

import java.util.HashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * The plans to import, as the attribute page of the plan import wizard lists them for checking.
 */
class ImportedPlansContentProviderTest {

	@Test
	void aPlanIsCheckedByAClick() {
		final Shell shell = new Shell(Display.getDefault());
		try {
			final UsableCheckboxTreeViewer treeViewer = new UsableCheckboxTreeViewer(shell);
			treeViewer.setContentProvider(new ImportedPlansContentProvider());
			treeViewer.setLabelProvider(new ImportedPlansLabelProvider());
			final Plans plans = new Plans();
			final Plan plan = new Plan(null, "Order handling", "", new HashMap<>(), false);
			plans.addPlan(plan);
			treeViewer.setInput(plans);

			final Event click = new Event();
			click.item = treeViewer.getTree().getItem(0);
			click.detail = SWT.CHECK;
			// The item is checked first and the Selection event with detail SWT.CHECK is then sent
			// by hand, as a real click on the checkbox does, so the viewer's listener sees the new
			// state.
			treeViewer.getTree().getItem(0).setChecked(true);
			treeViewer.getTree().notifyListeners(SWT.Selection, click);

			assertTrue(treeViewer.getChecked(plan));
		} finally {
			// Disposing the shell also disposes the tree created on it, even when an assertion
			// fails.
			shell.dispose();
		}
	}
}
