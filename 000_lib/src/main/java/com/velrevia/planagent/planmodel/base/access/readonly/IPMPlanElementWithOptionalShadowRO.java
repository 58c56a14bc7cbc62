package com.velrevia.planagent.planmodel.base.access.readonly;

import com.velrevia.planagent.planmodel.access.readonly.IPMPlanElementRO;

/**
 * A plan element that may be drawn with a shadow behind its outline.
 */
public interface IPMPlanElementWithOptionalShadowRO extends IPMPlanElementRO {

	boolean hasShadow();
}
