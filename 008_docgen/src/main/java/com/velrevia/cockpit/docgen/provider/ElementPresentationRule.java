/*
 * Mutable set of presentation settings for one element in generated documents, covering texts,
 * fill and line colors, color weight, a corona outline, guidelines and a projection. Colors are
 * stored as immutable DocGenColor values built by the RGB setters, and the reset methods return
 * them to null. Description and comment text is normalized to Windows line breaks on entry,
 * whether it comes as one string or as a list of lines. getCopy lets a caller derive a variant
 * without changing the original.
 */
package com.velrevia.cockpit.docgen.provider;

import com.velrevia.cockpit.docgen.provider.interfaces.IColor;
import com.velrevia.cockpit.docgen.provider.interfaces.IElementPresentationRule;
import com.velrevia.lib.stringtools.StringUtil;
import com.velrevia.planagent.controllinginterface.planviewer.IProjection;

import java.util.Collection;

public class ElementPresentationRule implements IElementPresentationRule {

	
	/**
	 * Held by reference, so getCopy shares the same projection.
	 */
	private IProjection projection;
	private boolean showGuidelines;
	
	private String role;
	private String displayName;
	private String description;
	private String comment;
	
	private IColor fillColor;
	private double fillOpacity;
	private IColor lineColor;
	/**
	 * Starts at 1.0 in the constructor, while the other numeric settings start at 0.0.
	 */
	private double colorWeight;
	
	private IColor coronaColor;
	/**
	 * Paired with coronaColor, since setCorona and resetCorona always change both together.
	 */
	private double coronaWidth;
	
	
	
	/**
	 * Defaults are no texts, no colors, opacity and corona width 0.0, weight 1.0, guidelines off
	 * and no projection.
	 */
	public ElementPresentationRule() {
		this.role = null;
		this.displayName = null;
		this.description = null;
		this.comment = null;
		this.fillColor = null;
		this.fillOpacity = 0.0;
		this.lineColor = null;
		this.colorWeight = 1.0;
		this.coronaColor = null;
		this.coronaWidth = 0.0;
		this.showGuidelines = false;
		this.projection = null;
	}
	
	@Override
	public IElementPresentationRule getCopy() {
		// This is a shallow copy: colors and projection are shared, which is harmless for the
		// DocGenColor values set by this class because their fields are final. Setters called
		// later on either object replace fields and leave the other object unchanged.
		ElementPresentationRule copy = new ElementPresentationRule();
		copy.role = this.role;
		copy.displayName = this.displayName;
		copy.description = this.description;
		copy.comment = this.comment;
		copy.fillColor = this.fillColor;
		copy.fillOpacity = this.fillOpacity;
		copy.lineColor = this.lineColor;
		copy.colorWeight = this.colorWeight;
		copy.coronaColor = this.coronaColor;
		copy.coronaWidth = this.coronaWidth;
		copy.showGuidelines = this.showGuidelines;
		copy.projection = this.projection;
		return copy;
	}

	@Override
	public void setRole(String role) {
		this.role = role;
	}

	@Override
	public String getRole() {
		return this.role;
	}
	
	@Override
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	@Override
	public String getDisplayName() {
		return this.displayName;
	}
	
	@Override
	public void setDescription(String description) {
		// Line breaks are normalized to Windows form, so every stored description uses one
		// convention, and null clears the field.
		this.description = ((description==null) ? null : StringUtil.replaceLineBreaksWithWindowsLineBreaks(description));
	}
	
	@Override
	public void setDescriptionFromStringList(Collection<? extends String> description) {
		// Joins the given lines with Windows line breaks in iteration order, and null clears the
		// field.
		this.description = ((description==null) ? null : StringUtil.concatWithWindowsLineBreaks(description, false));
	}

	@Override
	public String getDescription() {
		return this.description;
	}
	
	@Override
	public void setComment(String comment) {
		// Uses the same normalization and null handling as setDescription.
		this.comment = ((comment==null) ? null : StringUtil.replaceLineBreaksWithWindowsLineBreaks(comment));
	}
	
	@Override
	public void setCommentAsStringList(Collection<? extends String> comment) {
		this.comment = ((comment==null) ? null : StringUtil.concatWithWindowsLineBreaks(comment, false));
	}

	@Override
	public String getComment() {
		return this.comment;
	}

	@Override
	public void setFillColor(int red, int green, int blue) {
		// Each call creates a new color value instead of changing the old one, so copies that
		// share the previous color are unaffected.
		this.fillColor = new DocGenColor(red, green, blue);
	}
	

	@Override
	public void resetFillColor() {
		this.fillColor = null;
	}

	@Override
	public IColor getFillColor() {
		return this.fillColor;
	}

	@Override
	public double getFillOpacity() {
		return this.fillOpacity;
	}

	@Override
	public void setFillOpacity(double fillOpacity) {
		// The value is stored as given, with no range check.
		this.fillOpacity = fillOpacity;
	}

	@Override
	public void setLineColor(int red, int green, int blue) {
		this.lineColor = new DocGenColor(red, green, blue);
	}
	

	@Override
	public void resetLineColor() {
		this.lineColor = null;
	}

	@Override
	public IColor getLineColor() {
		return this.lineColor;
	}

	@Override
	public void setColorWeight(double colorWeight) {
		this.colorWeight = colorWeight;
	}

	@Override
	public double getColorWeight() {
		return this.colorWeight;
	}

	@Override
	public void setCorona(int red, int green, int blue , double width) {
		this.coronaColor = new DocGenColor(red, green, blue);
		this.coronaWidth = width;
	}
	

	@Override
	public void resetCorona() {
		this.coronaColor = null;
		// The width returns to 0.0 as in the constructor, so a reset corona matches a fresh rule.
		this.coronaWidth = 0.0;
	}

	@Override
	public IColor getCoronaColor() {
		return this.coronaColor;
	}

	@Override
	public double getCoronaWidth() {
		return this.coronaWidth;
	}
	
	@Override
	public void setShowGuidelines(boolean showGuidelines) {
		this.showGuidelines = showGuidelines;
	}
	
	@Override
	public boolean showGuidelines() {
		return this.showGuidelines;
	}

	@Override
	public void setProjection(IProjection projection) {
		this.projection = projection;
	}

	@Override
	public IProjection getProjection() {
		return this.projection;
	}
}
