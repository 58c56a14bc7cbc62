package com.velrevia.planagent.planmodel.access.readwrite;

import com.velrevia.planagent.planmodel.access.readonly.IPMPlanRO;

import java.util.List;

/**
 * Write access to a plan; changes of its content go through transactions.
 */
public interface IPMPlanRW extends IPMPlanRO {

	void setName(String name);

	List<? extends IPMPlanElementRW> getPlanElementsRW();
}
