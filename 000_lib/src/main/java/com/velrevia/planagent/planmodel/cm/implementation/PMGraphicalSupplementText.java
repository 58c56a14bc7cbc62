/*
 * A supplement that holds a string and a text appearance next to its role and points, and stores
 * both in its persistent object. The text is never null, because both constructors and setText
 * turn null into an empty string.
 */
package com.velrevia.planagent.planmodel.cm.implementation;

import com.velrevia.lib.geometry.Points;
import com.velrevia.planagent.planmodel.appearance.ITextAppearanceRO;
import com.velrevia.planagent.planmodel.appearance.TextAppearance;
import com.velrevia.planagent.planmodel.cm.access.readwrite.IPMGraphicalSupplementTextRW;
import com.velrevia.planagent.planmodel.implementation.PMGraphicalSupplement;
import com.velrevia.planagent.planmodel.persistent.AppearanceCoDec;
import com.velrevia.planagent.planmodel.persistent.EOGraphicalSupplement;

/**
 * A text supplement, such as the name or the comment of a plan element.
 */
public class PMGraphicalSupplementText extends PMGraphicalSupplement implements IPMGraphicalSupplementTextRW {

	private String text;
	private TextAppearance textAppearance;

	public PMGraphicalSupplementText(String role, Points points, String text, ITextAppearanceRO textAppearance) {
		super(role, points);
		this.text = text == null ? "" : text;
		// A fresh TextAppearance is built in both branches, so the field never holds the object
		// that was passed in.
		this.textAppearance = textAppearance == null ? new TextAppearance() : new TextAppearance(textAppearance);
	}

	public PMGraphicalSupplementText(EOGraphicalSupplement eo) {
		super(eo);
		// A stored supplement without a text attribute loads as an empty text.
		this.text = eo.getAttribute(EOGraphicalSupplement.ATTR_TEXT);
		if (this.text == null) {
			this.text = "";
		}
		this.textAppearance = AppearanceCoDec.readTextAppearance(eo);
	}

	public EOGraphicalSupplement createEO() {
		EOGraphicalSupplement eo = super.createEO();
		// Text and appearance are added to the object the base class made, so the EO constructor
		// can read them back on reload.
		eo.addAttribute(EOGraphicalSupplement.ATTR_TEXT, this.text);
		AppearanceCoDec.writeTextAppearance(eo, this.textAppearance);
		return eo;
	}

	public String getText() {
		return this.text;
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
	}

	public ITextAppearanceRO getTextAppearanceRO() {
		return this.textAppearance;
	}

	public void setTextAppearance(ITextAppearanceRO textAppearance) {
		this.textAppearance = new TextAppearance(textAppearance);
	}
}
