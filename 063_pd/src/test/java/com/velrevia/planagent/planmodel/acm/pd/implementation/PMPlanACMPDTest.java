/*
 * Tests the process diagram plan type against an extension registry installed once for the class.
 * The first test finds the registered file factory, writes an empty plan file, loads it with
 * PlanModelMgr, and checks name, uid, flow type, nesting and supported element types. The second
 * test checks how analyzePlanElementRelation reads the markers at the two ends of an edge. The
 * third builds a start step with a geometry figure and an arrow figure, moves only the geometry
 * figure, and checks where the arrow's points end up.
 */
package com.velrevia.planagent.planmodel.acm.pd.implementation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrevia.lib.geometry.GeoVector;
import com.velrevia.lib.geometry.Point;
import com.velrevia.lib.geometry.Rectangle;
import com.velrevia.lib.graphics.linemarkers.LineMarker;
import com.velrevia.planagent.controllinginterface.planagent.FlowType;
import com.velrevia.planagent.controllinginterface.planagent.plugin.PlanAgentExtensionMgr;
import com.velrevia.planagent.controllinginterface.planagent.plugin.PlanFileFactoryDescription;
import com.velrevia.planagent.planmodel.access.readwrite.IPMFigurePlaneRW;
import com.velrevia.planagent.planmodel.actions.ACCreateFigurePlane;
import com.velrevia.planagent.planmodel.actions.ACMoveFigure;
import com.velrevia.planagent.planmodel.actions.ActionContext;
import com.velrevia.planagent.planmodel.actions.ActionParameters;
import com.velrevia.planagent.planmodel.appearance.FillAppearance;
import com.velrevia.planagent.planmodel.appearance.LineAppearance;
import com.velrevia.planagent.planmodel.appearance.LineMarkerAppearance;
import com.velrevia.planagent.planmodel.base.transactions.TACreatePlanElement;
import com.velrevia.planagent.planmodel.implementation.PlanModelMgr;
import com.velrevia.planagent.planmodel.relations.PlanElementRelation;
import com.velrevia.planagent.planmodel.transactions.Transaction;
import com.velrevia.planagent.testing.TestExtensionRegistry;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
		// Static and run before every test, so all tests see the process diagram plan type and its
		// file factory registered.
		TestExtensionRegistry.install();
	}

	/**
	 * Builds an appearance with only the line marker style set, which is all the relation analysis
	 * is given to tell the edge's direction.
	 */
	private static LineMarkerAppearance marker(LineMarker lineMarker) {
		LineMarkerAppearance lineMarkerAppearance = new LineMarkerAppearance();
		lineMarkerAppearance.setLineMarkerStyle(lineMarker);
		return lineMarkerAppearance;
	}

	/**
	 * Collects positions in point-list order, so comparing lists checks the order of the points as
	 * well as their places.
	 */
	private static List<Point> positions(IPMFigurePlaneRW figure) {
		List<Point> positions = new ArrayList<Point>();
		for (int i = 0; i < figure.getPointListRW().getPointCount(); i++) {
			positions.add(figure.getPointListRW().getPointRW(i).getPosition());
		}
		return positions;
	}

	@Test
	void emptyPlanFileOpensAsProcessDiagram() throws Exception {
		assertEquals("acm", PlanAgentExtensionMgr.getDefault().getPlanTypeDescriptionForType(PMPlanACMPD.PLAN_TYPE_ID).getFileExtension());
		File planFile = this.directory.resolve("process.acm").toFile();
		// Each factory registered for the plan type writes the file with the name "Hiring" and uid
		// "uid-1", which the loaded plan must then report.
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
		// With no elements given, decideNesting still answers false, so plans of this type nest
		// nothing.
		assertFalse(plan.decideNesting(null, null));
		assertTrue(plan.isPlanElementTypeSupported(PMPlanElementACMPDProcessStep.XML_TYPE));
	}

	@Test
	void edgeBetweenStepsPointsTheWayOfItsMarkers() throws Exception {
		PMPlanACMPD plan = (PMPlanACMPD) new PlanModelMgr().create(PMPlanACMPD.PLAN_TYPE_ID);
		LineAppearance line = new LineAppearance();

		// The triangle is on the second marker, the target end, so a start step pointing at a
		// process step reads as forward causality.
		PlanElementRelation forward = plan.analyzePlanElementRelation(PMPlanElementACMPDStartProcessStep.XML_TYPE, PMPlanElementACMPDProcessStep.XML_TYPE,
				marker(LineMarker.NONE), marker(LineMarker.TRIANGLE), line);
		assertEquals(PlanElementRelation.TYPE_CAUSALITY, forward.getType());
		assertEquals(PlanElementRelation.DIRECTION_FORWARD, forward.getDirection());

		// The same edge with the triangle moved to the source end reads as backward.
		PlanElementRelation backward = plan.analyzePlanElementRelation(PMPlanElementACMPDProcessStep.XML_TYPE, PMPlanElementACMPDProcessStep.XML_TYPE,
				marker(LineMarker.TRIANGLE), marker(LineMarker.NONE), line);
		assertEquals(PlanElementRelation.DIRECTION_BACKWARD, backward.getDirection());

		// With no marker on either end, no relation is found and null is returned.
		assertNull(plan.analyzePlanElementRelation(PMPlanElementACMPDProcessStep.XML_TYPE, PMPlanElementACMPDProcessStep.XML_TYPE, marker(LineMarker.NONE),
				marker(LineMarker.NONE), line));
	}

	@Test
	void movedStartStepFitsEachArrowPointToItsOwnCorner() throws Exception {
		PMPlanACMPD plan = (PMPlanACMPD) new PlanModelMgr().create(PMPlanACMPD.PLAN_TYPE_ID);
		// The arrow's points clockwise from its upper left corner: upper right, tip, lower right, lower left.
		final List<Point> arrow = Arrays.asList(new Point(0, 0), new Point(20, 0), new Point(30, 5), new Point(20, 10), new Point(0, 10));
		// The anonymous transaction creates the start step and then adds its two figures in their
		// roles. The geometry figure is the rectangle from (0, 0) to (20, 10), and the arrow
		// figure has the five points listed above.
		TACreatePlanElement create = new TACreatePlanElement(plan, ActionParameters.DUMMY, PMPlanElementACMPDStartProcessStep.XML_TYPE) {
			protected void execute(ActionContext actionContext) {
				createPlanElement(actionContext);
				actionContext.execute(new ACCreateFigurePlane(actionContext, PMPlanElementACMPDStartProcessStep.XML_FIGURE_GEOMETRYFIGURE_ROLE, getCreatedPlanElement(),
						new Rectangle(new Point(0, 0), new Point(20, 10)).toPoints(), null, new LineAppearance(), new FillAppearance(), false));
				actionContext.execute(new ACCreateFigurePlane(actionContext, PMPlanElementACMPDStartProcessStep.XML_FIGURE_ARROW_ROLE, getCreatedPlanElement(),
						arrow, null, new LineAppearance(), new FillAppearance(), false));
			}
		};
		// dodo must report success before the created step is read back from the plan.
		assertTrue(create.dodo());
		final PMPlanElementACMPDStartProcessStep step = (PMPlanElementACMPDStartProcessStep) plan.getPlanElements().get(0);

		Transaction move = new Transaction(plan, ActionParameters.DUMMY) {
			protected void execute(ActionContext actionContext) {
				// Only the geometry figure is moved, by (5, 3); the arrow figure is not named
				// here.
				actionContext.execute(new ACMoveFigure(actionContext, step.getGeometryFigureRW(), new GeoVector(5, 3), true));
			}
		};
		// Worked numbers: corners (0,0), (20,0), (20,10) and (0,10) move by (5, 3) to (5,3),
		// (25,3), (25,13) and (5,13). The tip (30,5) goes to (35,8), 10 right of the right edge at
		// x 25 and halfway between y 3 and 13.
		assertTrue(move.dodo());

		// The corners follow the geometry figure; the tip lies 10 right of it, vertically centred.
		assertEquals(Arrays.asList(new Point(5, 3), new Point(25, 3), new Point(35, 8), new Point(25, 13), new Point(5, 13)), positions(step.getArrowFigureRW()));
	}
}
