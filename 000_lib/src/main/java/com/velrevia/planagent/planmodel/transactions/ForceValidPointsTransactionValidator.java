package com.velrevia.planagent.planmodel.transactions;

import com.velrevia.lib.geometry.Point;
import com.velrevia.lib.geometry.Rectangle;
import com.velrevia.planagent.planmodel.implementation.PMFigure;
import com.velrevia.planagent.planmodel.implementation.PMPlanElement;

/**
 * Lets a transaction stand only if every plane figure of the plan element is at least as wide and
 * as high as the given extent.
 */
public class ForceValidPointsTransactionValidator implements ITransactionValidator {

	private final PMPlanElement planElement;
	private final Point minimalExtent;

	public ForceValidPointsTransactionValidator(PMPlanElement planElement, Point minimalExtent) {
		this.planElement = planElement;
		this.minimalExtent = minimalExtent;
	}

	public boolean isValid(Transaction transaction) {
		for (PMFigure figure : this.planElement.getFigures()) {
			if (figure.isClosed()) {
				Rectangle bounds = figure.getBounds();
				if (bounds == null || bounds.w() < this.minimalExtent.x || bounds.h() < this.minimalExtent.y) {
					return false;
				}
			}
		}
		return true;
	}
}
