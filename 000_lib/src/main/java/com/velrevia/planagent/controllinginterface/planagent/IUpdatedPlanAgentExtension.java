package com.velrevia.planagent.controllinginterface.planagent;

import java.util.Map;

/**
 * A plan agent that follows changes of its plan made elsewhere.
 */
public interface IUpdatedPlanAgentExtension extends IAbstractPlanAgent {

	void planInfoChanged(IPlanInfo planInfo);

	/**
	 * The plan file was loaded anew and differs from the shown content.
	 */
	void planContentChanged();

	void planElementNamesChanged();

	void setPlanElementNames(Map<String, ? extends INameAndDescriptionAndCommentAndAspectID> planElementUID2newName);
}
