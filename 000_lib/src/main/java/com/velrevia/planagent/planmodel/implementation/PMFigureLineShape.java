/*
 * An open figure (closed false) with start and end marker appearances and up to two anchorings,
 * one for each end, kept in a two-slot array. PMFigure.createFigure calls restore after reading
 * the points, and restore fills the slots from the stored anchorings. createEO extends the base
 * output with the line shape kind, both marker appearances and one anchoring child for each filled
 * slot.
 */
package com.velrevia.planagent.planmodel.implementation;

import com.velrevia.planagent.planmodel.access.readwrite.IPMFigureLineShapeRW;
import com.velrevia.planagent.planmodel.appearance.ILineAppearanceRO;
import com.velrevia.planagent.planmodel.appearance.ILineEndMarkerAppearanceRO;
import com.velrevia.planagent.planmodel.appearance.ILineMarkerAppearanceRO;
import com.velrevia.planagent.planmodel.appearance.ILineStartMarkerAppearanceRO;
import com.velrevia.planagent.planmodel.appearance.LineMarkerAppearance;
import com.velrevia.planagent.planmodel.persistent.AppearanceCoDec;
import com.velrevia.planagent.planmodel.persistent.EOAnchoring;
import com.velrevia.planagent.planmodel.persistent.EOFigure;

/**
 * An open figure with markers at its ends. Each end may be anchored at a figure of another plan
 * element, which it then follows.
 */
public class PMFigureLineShape extends PMFigure implements IPMFigureLineShapeRW {

	private LineMarkerAppearance lineStartMarkerAppearance;
	private LineMarkerAppearance lineEndMarkerAppearance;
	/**
	 * Slot 0 belongs to the first point and slot 1 to the last; null means that end is not
	 * anchored.
	 */
	private final PMAnchoring[] anchorings = new PMAnchoring[2];

	public PMFigureLineShape(String role, ILineAppearanceRO lineAppearance, ILineMarkerAppearanceRO lineStartMarkerAppearance, ILineMarkerAppearanceRO lineEndMarkerAppearance) {
		super(role, false, lineAppearance);
		// A null marker appearance gives a default LineMarkerAppearance.
		this.lineStartMarkerAppearance = lineStartMarkerAppearance == null ? new LineMarkerAppearance() : new LineMarkerAppearance(lineStartMarkerAppearance);
		this.lineEndMarkerAppearance = lineEndMarkerAppearance == null ? new LineMarkerAppearance() : new LineMarkerAppearance(lineEndMarkerAppearance);
	}

	public ILineStartMarkerAppearanceRO getLineStartMarkerAppearanceRO() {
		return this.lineStartMarkerAppearance;
	}

	public ILineEndMarkerAppearanceRO getLineEndMarkerAppearanceRO() {
		return this.lineEndMarkerAppearance;
	}

	public void setLineMarkerAppearances(ILineMarkerAppearanceRO lineStartMarkerAppearance, ILineMarkerAppearanceRO lineEndMarkerAppearance) {
		// Both appearances are replaced together; objects obtained earlier from the getters no
		// longer affect this figure.
		this.lineStartMarkerAppearance = new LineMarkerAppearance(lineStartMarkerAppearance);
		this.lineEndMarkerAppearance = new LineMarkerAppearance(lineEndMarkerAppearance);
	}

	/**
	 * The anchoring of the first (atEnd false) or last point, or null.
	 */
	public PMAnchoring getAnchoring(boolean atEnd) {
		return this.anchorings[atEnd ? 1 : 0];
	}

	public void setAnchoring(boolean atEnd, PMAnchoring anchoring) {
		// Overwrites the slot, so passing null removes the anchoring at that end.
		this.anchorings[atEnd ? 1 : 0] = anchoring;
	}

	public PMFigure getStartAnchoringFigureRO() {
		// Null when the start is not anchored; otherwise whatever the anchoring reports as its
		// destination figure.
		return this.anchorings[0] == null ? null : this.anchorings[0].getDestinationFigure();
	}

	public PMFigure getEndAnchoringFigureRO() {
		return this.anchorings[1] == null ? null : this.anchorings[1].getDestinationFigure();
	}

	protected void restore(EOFigure eo) {
		for (EOAnchoring eoAnchoring : eo.getAnchorings()) {
			// Any value other than "end", including a missing attribute, counts as the start. If
			// two stored anchorings name the same end, the later one overwrites the earlier.
			boolean atEnd = "end".equals(eoAnchoring.getAttribute(EOAnchoring.ATTR_END));
			// The anchoring is built from the stored plan element UID and figure role strings, not
			// from figure objects.
			this.anchorings[atEnd ? 1 : 0] = new PMAnchoring(this, atEnd, eoAnchoring.getAttribute(EOAnchoring.ATTR_PLAN_ELEMENT), eoAnchoring.getAttribute(EOAnchoring.ATTR_FIGURE));
		}
	}

	public EOFigure createEO() {
		EOFigure eo = super.createEO();
		// Writing the kind lets PMFigure.createFigure choose this class again when reading.
		eo.addAttribute(EOFigure.ATTR_KIND, EOFigure.KIND_LINE_SHAPE);
		AppearanceCoDec.writeLineMarkerAppearance(eo, "start", this.lineStartMarkerAppearance);
		AppearanceCoDec.writeLineMarkerAppearance(eo, "end", this.lineEndMarkerAppearance);
		// Slot 0 comes first, so a start anchoring is written before an end anchoring.
		for (PMAnchoring anchoring : this.anchorings) {
			if (anchoring != null) {
				EOAnchoring eoAnchoring = new EOAnchoring();
				// Writes "end" or "start", the same values that restore reads.
				eoAnchoring.addAttribute(EOAnchoring.ATTR_END, anchoring.isAtEnd() ? "end" : "start");
				eoAnchoring.addAttribute(EOAnchoring.ATTR_PLAN_ELEMENT, anchoring.getDestinationPlanElementUID());
				eoAnchoring.addAttribute(EOAnchoring.ATTR_FIGURE, anchoring.getDestinationFigureRole());
				eo.addChild(eoAnchoring);
			}
		}
		return eo;
	}
}
