package com.velrevia.planagent.controllinginterface.planagent;

import java.io.File;

/**
 * The services of the frame every plan agent may use, whatever its kind.
 */
public interface IAbstractPlanAgentController {

	/**
	 * @param mode 1 for read only, 2 for read and write
	 */
	void setAccessingMode(int mode) throws EXWriteAccessDeniedException;

	void setPlanTypeID(String planTypeID);

	/**
	 * Creates the plan not yet existing in the frame from the given plan file.
	 */
	void createPlanRequest(File planFile) throws EXWriteAccessDeniedException;

	/**
	 * The texts the frame shows for the plan element instead of its own, or null.
	 */
	INameAndDescriptionAndCommentAndAspectID getPlanElementName(IPlanAgentPlanElement planElement);

	void planStructureChanged();

	/**
	 * The plan agent wrote its plan file; the frame stores it.
	 */
	void planFileChanged() throws EXWriteAccessDeniedException;

	/**
	 * The plan agent was closed.
	 */
	void close();
}
