/*
 * Tests PlanFile2PlanFileConverter.convert on directory trees of plan files that writePlan saves
 * through the plan model. Files directly in the root become plans of the result, and
 * subdirectories become plan directories holding their own plans; a .txt file is passed over. A
 * .bpre file that does not parse makes convert throw EXFilesImportException. That exception still
 * carries the plans that were imported and the names of the files that were not.
 */
package com.velrevia.cockpit.planimporter.planfiles.converter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.velrevia.cockpit.planimporter.exceptions.EXFilesImportException;
import com.velrevia.lib.geometry.GeoVector;
import com.velrevia.lib.geometry.Point;
import com.velrevia.planagent.planeditor.transfer.PlanFragments;
import com.velrevia.planagent.planimporterexporter.plans.Plan;
import com.velrevia.planagent.planimporterexporter.plans.PlanDirectory;
import com.velrevia.planagent.planimporterexporter.plans.Plans;
import com.velrevia.planagent.planmodel.access.readonly.IPMPlanElementRO;
import com.velrevia.planagent.planmodel.access.readwrite.IPMPlanRW;
import com.velrevia.planagent.planmodel.actions.ActionParameters;
import com.velrevia.planagent.planmodel.base.transactions.TAInsertPlanElements;
import com.velrevia.planagent.planmodel.implementation.PMPlan;
import com.velrevia.planagent.planmodel.implementation.PlanModelMgr;
import com.velrevia.planagent.testing.TestExtensionRegistry;

import de.welreren.lib.util.gui.IProgressDisplay;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A directory of plan files imports into a plan directory per directory and a plan per plan file,
 * with its plan elements; a file that is no plan is reported.
 */
class PlanFile2PlanFileConverterTest {

	@TempDir
	Path directory;

	@BeforeAll
	static void registerPlanTypes() throws Exception {
		// Runs once, before any test calls writePlan to create plans of type bpre.epc.
		TestExtensionRegistry.install();
	}

	/**
	 * Each name becomes a default bpre.epc.function fragment, inserted at offset (0, 40 * i): 0,
	 * 40, 80 and so on down the plan.
	 */
	private static void writePlan(File file, String name, String... functions) throws Exception {
		PlanModelMgr planModelMgr = new PlanModelMgr();
		PMPlan plan = planModelMgr.create("bpre.epc");
		((IPMPlanRW) plan).setName(name);
		for (int i = 0; i < functions.length; i++) {
			new TAInsertPlanElements(plan, ActionParameters.DUMMY, PlanFragments.instantiate(planModelMgr,
					PlanFragments.createDefaultFragment("bpre.epc", "bpre.epc.function", PlanFragments.createDefaultArea(new Point(0, 0)), functions[i]), null),
					new GeoVector(0, 40 * i)).dodo();
		}
		// save writes into the file's directory, so a subdirectory such as billing must exist
		// first.
		file.getParentFile().mkdirs();
		planModelMgr.save(file);
	}

	@Test
	void importsADirectoryTree() throws Exception {
		File root = this.directory.resolve("plans").toFile();
		// Two functions, so the root plan is expected to hold two plan elements.
		writePlan(new File(root, "ordering.bpre"), "Ordering", "Check order", "Ship order");
		writePlan(new File(root, "billing/invoicing.bpre"), "Invoicing", "Write invoice");
		// A text file in the root must neither stop the import nor become a plan.
		Files.writeString(new File(root, "notes.txt").toPath(), "no plan");

		Plans plans = new PlanFile2PlanFileConverter().convert(root, IProgressDisplay.DUMMY, "en");

		// The root has one plan and one subdirectory, so the first of each is the one expected.
		Plan ordering = plans.getPlans().iterator().next();
		assertEquals("Ordering", ordering.getName());
		assertEquals(2, ordering.getLoadedPlan().getPlanElementsRO().size());
		PlanDirectory billing = plans.getPlanDirectories().iterator().next();
		assertEquals("billing", billing.getName());
		Plan invoicing = billing.getPlans().iterator().next();
		IPMPlanElementRO function = invoicing.getLoadedPlan().getPlanElementsRO().get(0);
		assertEquals("bpre.epc.function", function.getType());
		assertEquals("Write invoice", function.getName());
	}

	@Test
	void reportsAFileThatIsNoPlan() throws Exception {
		File root = this.directory.resolve("broken").toFile();
		writePlan(new File(root, "ordering.bpre"), "Ordering", "Check order");
		// "<plan" is a truncated document, so the converter fails on this file but still imports
		// ordering.bpre.
		Files.writeString(new File(root, "damaged.bpre").toPath(), "<plan");

		EXFilesImportException exception = assertThrows(EXFilesImportException.class, () -> new PlanFile2PlanFileConverter().convert(root, IProgressDisplay.DUMMY, "en"));
		// The exception holds the one plan that was imported and the name, not the path, of the
		// file that failed.
		assertEquals(1, exception.getImportedPlans().getAllPlans().size());
		assertEquals("damaged.bpre", exception.getUnimportedPlanFiles().iterator().next());
	}
}
