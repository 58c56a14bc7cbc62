/*
 * Edits a plan through PlanEditorAgent and checks that the edit survives a save. The plan is
 * opened in a temporary directory with a stub controller that only counts file-change notices. A
 * function element is created from a default fragment with CreatePlanElementsCommand, then moved
 * and renamed with TransactionCommands. Next the agent saves, and a second agent reopens the file
 * to check the element's type, name and position. The move and rename act on the element the
 * create command returned, and the counter is checked only after saving.
 */
package com.velrevia.planagent.planeditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrevia.lib.geometry.GeoVector;
import com.velrevia.lib.geometry.Point;
import com.velrevia.lib.geometry.Rectangle;
import com.velrevia.planagent.controllinginterface.planagent.INameAndDescriptionAndCommentAndAspectID;
import com.velrevia.planagent.controllinginterface.planagent.IAbstractPlanAgentController;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentPlanElement;
import com.velrevia.planagent.controllinginterface.planagent.PlanAgentInput;
import com.velrevia.planagent.planeditor.commands.CreatePlanElementsCommand;
import com.velrevia.planagent.planeditor.commands.TransactionCommand;
import com.velrevia.planagent.planeditor.transfer.PlanFragments;
import com.velrevia.planagent.planmodel.base.transactions.TAMovePlanElements;
import com.velrevia.planagent.planmodel.base.transactions.TASetPlanElementNameSupplement;
import com.velrevia.planagent.planmodel.actions.ActionParameters;
import com.velrevia.planagent.planmodel.implementation.PMPlanElement;
import com.velrevia.planagent.planview.agent.AbstractPlanAgent;

import java.io.File;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Editing a plan with the plan editor's agent and commands: an element is added, moved and
 * renamed, the plan file is saved, and the change is there when the plan is opened again.
 */
class PlanEditingTest {

	/**
	 * JUnit supplies a new directory for the test, so the plan file does not exist yet when the
	 * agent first opens it.
	 */
	@TempDir
	Path directory;

	/**
	 * Incremented by the controller's planFileChanged; the test expects exactly one notice after
	 * the save.
	 */
	private int planFileChanges = 0;

	/** as the plan editor's */
	private final ActionParameters actionParameters = AbstractPlanAgent.createActionParameters(2);

	/**
	 * Only planFileChanged has an effect; the other methods do nothing, and getPlanElementName
	 * returns null.
	 */
	private final IAbstractPlanAgentController controller = new IAbstractPlanAgentController() {
		public void setAccessingMode(int mode) {
		}

		public void setPlanTypeID(String planTypeID) {
		}

		public void createPlanRequest(File planFile) {
		}

		public INameAndDescriptionAndCommentAndAspectID getPlanElementName(IPlanAgentPlanElement planElement) {
			return null;
		}

		public void planStructureChanged() {
		}

		public void planFileChanged() {
			PlanEditingTest.this.planFileChanges++;
		}

		public void close() {
		}
	};

	private PlanEditorAgent open(File planFile) throws Exception {
		// Both opens pass the same id, plan type "bpre.epc", file and controller, so the second
		// agent reads what the first one saved.
		return new PlanEditorAgent(new PlanAgentInput("plan-1", "bpre.epc", planFile, null, this.controller), null, null, 1);
	}

	@Test
	void addMoveRenameSaveAndReopen() throws Exception {
		File planFile = this.directory.resolve("ordering.bpre").toFile();
		PlanEditorAgent agent = open(planFile);

		// The fragment holds one default area at (10, 10); its instantiated elements belong to the
		// plan only once the command executes.
		List<PMPlanElement> created = PlanFragments.instantiate(agent.getPlanModelMgr(),
				PlanFragments.createDefaultFragment("bpre.epc", "bpre.epc.function", PlanFragments.createDefaultArea(new Point(10, 10)), "Function"), null);
		CreatePlanElementsCommand create = new CreatePlanElementsCommand("Create", agent.getPlan(), created, this.actionParameters, null, null, null);
		assertTrue(create.canExecute());
		create.execute();
		// The test continues with the element the command reports as created.
		PMPlanElement function = create.getCreatedPlanElements().get(0);

		TransactionCommand move = new TransactionCommand("Move", new TAMovePlanElements(agent.getPlan(), this.actionParameters,
				Collections.singletonList(function), new GeoVector(50, 20)));
		assertTrue(move.canExecute());
		move.execute();
		// The rename is executed without checking canExecute first.
		new TransactionCommand("Rename", new TASetPlanElementNameSupplement(function, this.actionParameters, "Check order")).execute();

		agent.savePlanFile();
		// Saving is the only step expected to raise a file-change notice.
		assertEquals(1, this.planFileChanges);

		PlanEditorAgent reopened = open(planFile);
		assertEquals(1, reopened.getPlan().getPlanElements().size());
		PMPlanElement saved = reopened.getPlan().getPlanElements().get(0);
		assertEquals("bpre.epc.function", saved.getType());
		assertEquals("Check order", saved.getName());
		Rectangle bounds = PlanFragments.getBounds(Collections.singletonList(saved));
		// The area started at (10, 10) and was moved by (50, 20), so its bounds must start at (60,
		// 30), within 0.01.
		assertEquals(60, bounds.x(), 0.01);
		assertEquals(30, bounds.y(), 0.01);
	}
}
