package com.velrevia.planagent.planmodel.base.transactions;

import com.velrevia.lib.geometry.GeoVector;
import com.velrevia.planagent.planmodel.access.readwrite.IPMPointRW;
import com.velrevia.planagent.planmodel.actions.ActionContext;
import com.velrevia.planagent.planmodel.actions.ActionFactory;
import com.velrevia.planagent.planmodel.actions.ActionParameters;
import com.velrevia.planagent.planmodel.transactions.Transaction;

/**
 * Moves one point of a figure by a vector; the plan reacts, e.g. a moved end of a line is
 * anchored anew.
 */
public class TAMovePoint extends Transaction {

	private final IPMPointRW point;
	private final GeoVector vector;

	public TAMovePoint(IPMPointRW point, ActionParameters actionParameters, GeoVector vector) {
		super(point.getFigureRW().getPlanElementRW().getPlanRW(), actionParameters);
		this.point = point;
		this.vector = vector;
	}

	public boolean isValid() {
		return super.isValid() && (this.vector.x != 0 || this.vector.y != 0);
	}

	protected void execute(ActionContext actionContext) {
		actionContext.execute(ActionFactory.createACMovePoint(actionContext, this.point, this.vector, true));
	}
}
