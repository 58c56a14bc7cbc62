/*
 * Holds a mutable colour and text appearance for the and-operator symbol, starting with black and
 * a default TextAppearance. It exposes both through the read-only symbol appearance interface.
 */
package com.velrevia.planagent.planmodel.bpre.epc.appearance;

import com.velrevia.lib.graphics.Color;
import com.velrevia.planagent.planmodel.appearance.ITextAppearanceRO;
import com.velrevia.planagent.planmodel.appearance.TextAppearance;

public class BPREEPCANDSymbolAppearance implements IBPREEPCLogicalOperatorSymbolAppearanceRO {

	private Color color = Color.BLACK;
	private ITextAppearanceRO textAppearance = new TextAppearance();

	public Color getColor() {
		return this.color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public ITextAppearanceRO getTextAppearance() {
		return this.textAppearance;
	}

	/**
	 * The setters store any value as given, including null.
	 */
	public void setTextAppearance(ITextAppearanceRO textAppearance) {
		this.textAppearance = textAppearance;
	}
}
