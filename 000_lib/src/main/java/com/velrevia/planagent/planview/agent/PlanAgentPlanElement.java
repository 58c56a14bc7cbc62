/*
 * An immutable snapshot of a plan element's UID, type, name and description, as handed to the
 * frame. Its identity is the UID alone.
 */
package com.velrevia.planagent.planview.agent;

import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentPlanElement;
import com.velrevia.planagent.planmodel.access.readonly.IPMPlanElementRO;

/**
 * A plan element as plan agents hand it to the frame: its texts as they were when it was made.
 */
public class PlanAgentPlanElement implements IPlanAgentPlanElement {

	private final String uid;
	private final String typeID;
	private final String name;
	private final String description;

	public PlanAgentPlanElement(String uid, String typeID, String name, String description) {
		this.uid = uid;
		this.typeID = typeID;
		this.name = name;
		this.description = description;
	}

	/**
	 * Copies the four values once, so later renames of the plan element are not reflected here.
	 */
	public PlanAgentPlanElement(IPMPlanElementRO planElement) {
		this(planElement.getUid(), planElement.getType(), planElement.getName(), planElement.getDescription());
	}

	public String getPlanElementUID() {
		return this.uid;
	}

	public String getPlanElementTypeID() {
		return this.typeID;
	}

	public String getPlanElementName() {
		return this.name;
	}

	public String getPlanElementDescription() {
		return this.description;
	}

	/**
	 * Any IPlanAgentPlanElement with the same UID is equal, even with other texts, and hashCode
	 * agrees because it uses the UID too. The UID must not be null, since both methods call
	 * methods on it.
	 */
	public boolean equals(Object object) {
		return object instanceof IPlanAgentPlanElement && this.uid.equals(((IPlanAgentPlanElement) object).getPlanElementUID());
	}

	public int hashCode() {
		return this.uid.hashCode();
	}

	/**
	 * Gives type, UID and name separated by spaces, for reading in logs.
	 */
	public String toString() {
		return this.typeID + " " + this.uid + " " + this.name; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
