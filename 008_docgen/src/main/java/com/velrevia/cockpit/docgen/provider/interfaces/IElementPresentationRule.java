/*
 * Mutable presentation settings for a displayed element. The settings cover naming text (role,
 * display name, description, comment), colouring (fill and line colours, fill opacity, colour
 * weight, a corona with its width), whether guidelines show, and a projection. Colours are set
 * from three int components, read back as IColor, and each has its own reset. getCopy returns
 * another rule.
 */
package com.velrevia.cockpit.docgen.provider.interfaces;

import com.velrevia.planagent.controllinginterface.planviewer.IProjection;

import java.util.Collection;

public interface IElementPresentationRule {

	IElementPresentationRule getCopy();

	
	void setRole(String role);
	String getRole();
	
	void setDisplayName(String displayName);
	String getDisplayName();
	
	void setDescription(String text);
	/**
	 * Description and comment can also be set from a collection of strings, while their getters
	 * return a single string.
	 */
	void setDescriptionFromStringList(Collection<? extends String> text);
	String getDescription();
	
	void setComment(String text);
	void setCommentAsStringList(Collection<? extends String> text);
	String getComment();
	
	
	void setFillColor(int R, int G , int B);
	void resetFillColor();
	IColor getFillColor();
	
	void setFillOpacity(double fillOpacity);
	double getFillOpacity();
	
	void setLineColor(int R, int G , int B);
	void resetLineColor();
	IColor getLineColor();
	
	void setColorWeight(double weight);
	double getColorWeight();
	
	void setCorona(int R, int G, int B, double width);
	void resetCorona();
	IColor getCoronaColor();
	double getCoronaWidth();

	void setShowGuidelines(boolean show);
	boolean showGuidelines();
	
	void setProjection(IProjection projection);
	IProjection getProjection();
}
