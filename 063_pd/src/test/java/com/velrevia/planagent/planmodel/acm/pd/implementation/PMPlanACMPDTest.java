package com.velrevia.planagent.planmodel.acm.pd.implementation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrevia.lib.graphics.linemarkers.LineMarker;
import com.velrevia.planagent.controllinginterface.planagent.FlowType;
import com.velrevia.planagent.controllinginterface.planagent.plugin.PlanAgentExtensionMgr;
import com.velrevia.planagent.controllinginterface.planagent.plugin.PlanFileFactoryDescription;
import com.velrevia.planagent.planmodel.appearance.LineAppearance;
import com.velrevia.planagent.planmodel.appearance.LineMarkerAppearance;
import com.velrevia.planagent.planmodel.implementation.PlanModelMgr;
import com.velrevia.planagent.planmodel.relations.PlanElementRelation;
import com.velrevia.planagent.testing.TestExtensionRegistry;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The process diagram plan type: registered with its file extension and empty plan file, a
 * horizontal plan without nesting whose edges between steps point the way their markers show.
 */
class PMPlanACMPDTest {

	@TempDir
	Path directory;

	@BeforeAll
	static void registerPlanModel() throws Exception {
		TestExtensionRegistry.install();
	}

	private static LineMarkerAppearance marker(LineMarker lineMarker) {
		LineMarkerAppearance lineMarkerAppearance = new LineMarkerAppearance();
		lineMarkerAppearance.setLineMarkerStyle(lineMarker);
		return lineMarkerAppearance;
	}

	@Test
	void emptyPlanFileOpensAsProcessDiagram() throws Exception {
		assertEquals("acm", PlanAgentExtensionMgr.getDefault().getPlanTypeDescriptionForType(PMPlanACMPD.PLAN_TYPE_ID).getFileExtension());
		File planFile = this.directory.resolve("process.acm").toFile();
		for (PlanFileFactoryDescription factory : PlanAgentExtensionMgr.getDefault().getPlanFileFactoryDescriptions()) {
			if (factory.getPlanTypeID().equals(PMPlanACMPD.PLAN_TYPE_ID)) {
				factory.getPlanFileFactory().createPlan(planFile, "Hiring", "uid-1");
			}
		}

		PlanModelMgr planModelMgr = new PlanModelMgr();
		planModelMgr.load(planFile);
		PMPlanACMPD plan = (PMPlanACMPD) planModelMgr.getPlan();
		assertEquals("Hiring", plan.getName());
		assertEquals("uid-1", plan.getUid());
		assertEquals(FlowType.HORIZONTAL, plan.getFlowType());
		assertFalse(plan.decideNesting(null, null));
		assertTrue(plan.isPlanElementTypeSupported(PMPlanElementACMPDProcessStep.XML_TYPE));
	}

	@Test
	void edgeBetweenStepsPointsTheWayOfItsMarkers() throws Exception {
		PMPlanACMPD plan = (PMPlanACMPD) new PlanModelMgr().create(PMPlanACMPD.PLAN_TYPE_ID);
		LineAppearance line = new LineAppearance();

		PlanElementRelation forward = plan.analyzePlanElementRelation(PMPlanElementACMPDStartProcessStep.XML_TYPE, PMPlanElementACMPDProcessStep.XML_TYPE,
				marker(LineMarker.NONE), marker(LineMarker.TRIANGLE), line);
		assertEquals(PlanElementRelation.TYPE_CAUSALITY, forward.getType());
		assertEquals(PlanElementRelation.DIRECTION_FORWARD, forward.getDirection());

		PlanElementRelation backward = plan.analyzePlanElementRelation(PMPlanElementACMPDProcessStep.XML_TYPE, PMPlanElementACMPDProcessStep.XML_TYPE,
				marker(LineMarker.TRIANGLE), marker(LineMarker.NONE), line);
		assertEquals(PlanElementRelation.DIRECTION_BACKWARD, backward.getDirection());

		assertNull(plan.analyzePlanElementRelation(PMPlanElementACMPDProcessStep.XML_TYPE, PMPlanElementACMPDProcessStep.XML_TYPE, marker(LineMarker.NONE),
				marker(LineMarker.NONE), line));
	}
}
