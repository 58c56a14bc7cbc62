/*
 * Tests Aris2EPCConverter.convert on AML resources kept beside this class. copy puts a resource
 * into the temporary directory, and convert reads it with a dummy progress display and a language
 * code. The tests then walk the returned directories, plans and plan elements. The language
 * argument picks which name of an element is used, and a file that breaks the DTD ends in
 * EXFileNotFormattedCorrectly.
 */
package com.velrevia.cockpit.planimporter.aris2epc.converter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.velrevia.cockpit.planimporter.exceptions.EXFileNotFormattedCorrectly;
import com.velrevia.planagent.planimporterexporter.plans.Plan;
import com.velrevia.planagent.planimporterexporter.plans.PlanDirectory;
import com.velrevia.planagent.planimporterexporter.plans.Plans;
import com.velrevia.planagent.planmodel.access.readonly.IPMPlanElementRO;

import de.welreren.lib.util.gui.IProgressDisplay;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * An ARIS AML file imports into a plan directory per group and an EPC plan per EPC model, with its
 * events, functions and control flows; a file that breaks the DTD is rejected.
 */
class Aris2EPCConverterTest {

	@TempDir
	Path directory;

	private File copy(String name) throws Exception {
		File file = this.directory.resolve(name).toFile();
		// A resource name without a leading slash resolves relative to this class's package.
		try (InputStream in = getClass().getResourceAsStream(name)) {
			Files.copy(in, file.toPath());
		}
		return file;
	}

	@Test
	void importsGroupsModelsAndTheirElements() throws Exception {
		Plans plans = new Aris2EPCConverter().convert(copy("process.xml"), IProgressDisplay.DUMMY, "en");

		// the groups below the database's root group
		PlanDirectory sales = plans.getPlanDirectories().iterator().next();
		assertEquals("Sales", sales.getName());
		Plan plan = sales.getPlans().iterator().next();
		assertEquals("Order handling", plan.getName());
		assertEquals("bpre.epc", plan.getLoadedPlan().getType());

		List<String> elements = new ArrayList<String>();
		for (IPMPlanElementRO planElement : plan.getLoadedPlan().getPlanElementsRO()) {
			// Each element is recorded as type and name joined by a colon, so one contains check
			// matches both; control flows are counted by type prefix only, since their names are
			// not asserted.
			elements.add(planElement.getType() + ":" + planElement.getName());
		}
		// Three elements: one event, one function and the control flow between them.
		assertEquals(3, elements.size(), elements.toString());
		assertEquals(true, elements.contains("bpre.epc.event:Order received"), elements.toString());
		assertEquals(true, elements.contains("bpre.epc.function:Check order"), elements.toString());
		assertEquals(1, elements.stream().filter(element -> element.startsWith("bpre.epc.controlflow:")).count(), elements.toString());

		for (IPMPlanElementRO planElement : plan.getLoadedPlan().getPlanElementsRO()) {
			if (planElement.getType().equals("bpre.epc.function")) {
				// The description and custom attributes live on the data element found by the plan
				// element's uid, not on the plan element itself; AT_RESPONSIBLE is the attribute
				// key as it comes from the file.
				assertEquals("Checks the order", plan.getDataElementForPlanElement(planElement.getUid()).getDescription());
				assertEquals("Sales office", plan.getDataElementForPlanElement(planElement.getUid()).getCustomAttributes().get("AT_RESPONSIBLE"));
			}
		}
	}

	@Test
	void namesElementsInTheProjectLanguage() throws Exception {
		// The same file read with "de" gives the event its German name.
		Plans plans = new Aris2EPCConverter().convert(copy("process.xml"), IProgressDisplay.DUMMY, "de");
		Plan plan = plans.getPlanDirectories().iterator().next().getPlans().iterator().next();
		List<String> names = new ArrayList<String>();
		for (IPMPlanElementRO planElement : plan.getLoadedPlan().getPlanElementsRO()) {
			names.add(planElement.getName());
		}
		assertEquals(true, names.contains("Auftrag eingegangen"), names.toString());
	}

	@Test
	void rejectsAFileAgainstTheDTD() throws Exception {
		File file = copy("malformed.xml");
		// The file is copied before assertThrows, so only convert can raise the expected
		// exception.
		assertThrows(EXFileNotFormattedCorrectly.class, () -> new Aris2EPCConverter().convert(file, IProgressDisplay.DUMMY, "en"));
	}
}
