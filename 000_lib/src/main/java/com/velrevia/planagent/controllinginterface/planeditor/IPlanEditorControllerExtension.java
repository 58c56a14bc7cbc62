package com.velrevia.planagent.controllinginterface.planeditor;

import com.velrevia.lib.eclipse.transfer.MultipleObjectTransferContent;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentPlanElement;

import de.welreren.lib.util.gui.IProgressDisplay;

import java.util.Collection;
import java.util.List;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorInput;

/**
 * What the frame does for a plan editor: it takes part in the commands that change plan elements,
 * handles drops, saves what belongs to the project and tells what is shown about plan elements.
 */
public interface IPlanEditorControllerExtension {

	/**
	 * @return the drop modes allowed, 0 for none
	 */
	int isDropOnPlanAllowed(int modesAllowed, int modeWished, Object data);

	int isDropOnPlanElementAllowed(IPlanAgentPlanElement planElement, int modesAllowed, int modeWished, Object data);

	void dropOnPlan(int mode, Object data);

	void dropOnPlanElement(IPlanAgentPlanElement planElement, int modesAllowed, int mode, Object data);

	void renamePlanRequest(String newName, IPlanEditorCommand editorCommand);

	/**
	 * @param planElementMappings which pasted plan elements were made from which copied ones
	 * @param nativeContent what the frame added to the copied content; null for none
	 */
	void createPlanElementsRequest(List<? extends IPlanAgentPlanElement> planElements, Collection<? extends PlanAgentPlanElementMapping> planElementMappings,
			Collection<? extends MultipleObjectTransferContent> nativeContent, IPlanEditorCommand editorCommand);

	void renamePlanElementRequest(IPlanAgentPlanElement planElement, IPlanEditorCommand editorCommand);

	void changePlanElementDescriptionRequest(IPlanAgentPlanElement planElement, IPlanEditorCommand editorCommand);

	void deletePlanElementsRequest(List<? extends IPlanAgentPlanElement> planElements, IPlanEditorCommand editorCommand);

	/**
	 * What the frame adds to copied plan elements.
	 */
	Collection<MultipleObjectTransferContent> getNativeContentToAdd(List<? extends IPlanAgentPlanElement> planElements);

	/**
	 * Saves what the frame keeps about the plan; the plan file is stored by the plan agent.
	 */
	void save(IProgressDisplay progressDisplay);

	/**
	 * Runs the saving of the plan agent within the frame's transaction.
	 */
	void doSaveTransaction(Runnable saveTransaction);

	boolean isSaveAsAllowed();

	IEditorInput saveAsRequest();

	/**
	 * Opens what the plan element stands for.
	 */
	void openPlanElement(IPlanAgentPlanElement planElement);

	/**
	 * Null for no tooltip.
	 */
	String getPlanElementTooltip(IPlanAgentPlanElement planElement);

	/**
	 * Null for no decorator.
	 */
	Image getDecorator(IPlanAgentPlanElement planElement);

	/**
	 * Null when the plan elements have no categories.
	 */
	IContributionItem getObjectTypeCategoryContributionItem(List<IPlanAgentPlanElement> planElements);

	boolean isPlanElementTiedToUniqueElement(IPlanAgentPlanElement planElement);
}
