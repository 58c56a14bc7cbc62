package com.velrevia.planagent.planmodel.transactions;

import com.velrevia.lib.geometry.Points;
import com.velrevia.planagent.planmodel.implementation.PMFigure;
import com.velrevia.planagent.planmodel.implementation.PMPlanElement;

/**
 * Lets a transaction stand only if every figure of the plan element keeps a shape: a line shape
 * two distinct points, a plane three points with an area.
 */
public class ForceValidFiguresTransactionValidator implements ITransactionValidator {

	private final PMPlanElement planElement;

	public ForceValidFiguresTransactionValidator(PMPlanElement planElement) {
		this.planElement = planElement;
	}

	public boolean isValid(Transaction transaction) {
		for (PMFigure figure : this.planElement.getFigures()) {
			Points points = figure.getPointListRW().getPoints();
			if (figure.isClosed()) {
				if (points.size() < 3 || points.getBounds().w() <= 0 || points.getBounds().h() <= 0) {
					return false;
				}
			} else if (points.size() < 2 || points.get(0).equalsPoint(points.get(points.size() - 1))) {
				return false;
			}
		}
		return true;
	}
}
