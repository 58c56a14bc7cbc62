/*
 * A closed figure (closed true) with a fill appearance on top of the base line appearance. Its
 * createEO adds the plane kind and the fill to the base output. PMFigure.createFigure restores a
 * plane for any stored kind other than line shape.
 */
package com.velrevia.planagent.planmodel.implementation;

import com.velrevia.planagent.planmodel.access.readwrite.IPMFigurePlaneRW;
import com.velrevia.planagent.planmodel.appearance.FillAppearance;
import com.velrevia.planagent.planmodel.appearance.IFillAppearance;
import com.velrevia.planagent.planmodel.appearance.IFillAppearanceRO;
import com.velrevia.planagent.planmodel.appearance.ILineAppearanceRO;
import com.velrevia.planagent.planmodel.persistent.AppearanceCoDec;
import com.velrevia.planagent.planmodel.persistent.EOFigure;

/**
 * A closed, filled figure.
 */
public class PMFigurePlane extends PMFigure implements IPMFigurePlaneRW {

	private FillAppearance fillAppearance;

	public PMFigurePlane(String role, ILineAppearanceRO lineAppearance, IFillAppearanceRO fillAppearance) {
		super(role, true, lineAppearance);
		// A null fill appearance gives a default FillAppearance.
		this.fillAppearance = fillAppearance == null ? new FillAppearance() : new FillAppearance(fillAppearance);
	}

	public IFillAppearanceRO getFillAppearanceRO() {
		return this.fillAppearance;
	}

	public IFillAppearance getFillAppearanceRW() {
		return this.fillAppearance;
	}

	public void setFillAppearance(IFillAppearanceRO fillAppearance) {
		// Replaces the object, so a fill obtained earlier from getFillAppearanceRW no longer
		// affects this figure.
		this.fillAppearance = new FillAppearance(fillAppearance);
	}

	public EOFigure createEO() {
		EOFigure eo = super.createEO();
		eo.addAttribute(EOFigure.ATTR_KIND, EOFigure.KIND_PLANE);
		AppearanceCoDec.writeFillAppearance(eo, this.fillAppearance);
		return eo;
	}
}
