/*
 * Builds plan viewer projection objects for report generation from the docgen interface types, so
 * templates can ask for warning signs, texts, counters, progress bars and bubble containers
 * without touching the projection classes directly. Each create method converts its IColor and
 * ITextStyle arguments through the static DocGenColor and DocGenTextStyle converters, wraps
 * alignment integers in an Alignment and turns lists into arrays, then calls the matching
 * projection constructor. The factory holds no state, and createColor and createTextStyle hand out
 * DocGenColor and DocGenTextStyle instances, the same classes whose converters the other methods
 * call.
 */
package com.velrevia.cockpit.docgen.provider;

import com.velrevia.cockpit.docgen.provider.interfaces.IColor;
import com.velrevia.cockpit.docgen.provider.interfaces.IProjectionFactory;
import com.velrevia.cockpit.docgen.provider.interfaces.ITextStyle;
import com.velrevia.lib.graphics.Alignment;
import com.velrevia.planagent.controllinginterface.lib.projections.BubbleContainerProjection;
import com.velrevia.planagent.controllinginterface.lib.projections.CounterProjection;
import com.velrevia.planagent.controllinginterface.lib.projections.DimensionedProgressBarProjection;
import com.velrevia.planagent.controllinginterface.lib.projections.ProgressBarProjection;
import com.velrevia.planagent.controllinginterface.lib.projections.TextArrayProjection;
import com.velrevia.planagent.controllinginterface.lib.projections.TextLabelProjection;
import com.velrevia.planagent.controllinginterface.lib.projections.TextProjection;
import com.velrevia.planagent.controllinginterface.lib.projections.WarningSignProjection;
import com.velrevia.planagent.controllinginterface.planviewer.IProjection;

import java.util.List;

public class ProjectionFactory implements IReportRelatedReportProvider, IProjectionFactory {

	/**
	 * No state is kept, so the factory works whether or not setup has been called, and repeated
	 * calls have no effect.
	 */
	@Override
	public void setup(final IReportRelatedReportContext reportContext) {
		// nothing to do
	}

	@Override
	public IProjection createWarningSignProjection() {
		return new WarningSignProjection();
	}
	
	@Override
	public IProjection createTextProjection(final String text, final IColor textColor, final double textWidth, final ITextStyle textStyle, final double textHeight, final int hAlignment, final int vAlignment){
		// The horizontal and vertical alignment integers go unchanged into one Alignment,
		// horizontal first, and the color and style are converted before the projection sees them.
		final TextProjection textProjection = new TextProjection(text, DocGenColor.toColor(textColor), textWidth, DocGenTextStyle.toTextStyle(textStyle), textHeight,new Alignment(hAlignment, vAlignment));
		return textProjection;
	}
	
	@Override
	public IProjection createTextArrayProjection(final List<String> texts, final IColor textColor, final double textWidth, final int widthMode, final ITextStyle textStyle, final double textHeight, final int hPosition, final int vPosition){
		// The list is copied into a String array of exactly its size, so an empty list yields an
		// empty array and a null list fails with a NullPointerException on size(). widthMode is
		// forwarded unchanged, and hPosition and vPosition become the Alignment.
		final TextArrayProjection textProjection = new TextArrayProjection(texts.toArray(new String[texts.size()]), DocGenColor.toColor(textColor), textWidth, widthMode, DocGenTextStyle.toTextStyle(textStyle), textHeight, new Alignment(hPosition, vPosition));
		return textProjection;
	}
	
	@Override
	public IProjection createTextLabelProjection(final String label){
		return new TextLabelProjection(label);
	}

	@Override
	public IProjection createCounterProjection(final int value) {
		return new CounterProjection(value);
	}
	
	@Override
	public IProjection createCounterProjection(final int value, final IColor color) {
		// Same counter as the int-only overload but with a converted color; the next overload
		// shows a text instead of a number.
		return new CounterProjection(value, DocGenColor.toColor(color));
	}
	@Override
	public IProjection createCounterProjection(final String text, final IColor color) {
		return new CounterProjection(text, DocGenColor.toColor(color));
	}

	@Override
	public IProjection createProgressBarProjection(final int progress) {
		return new ProgressBarProjection(progress);
	}

	@Override
	public IProjection createBubbleContainerProjection(final List<IProjection> bubbles){
		// Copies the bubble list into an array in list order, so the container receives the
		// bubbles in the order the caller gave them.
		final IProjection[] bubblesArray = bubbles.toArray(new IProjection[bubbles.size()]);
		return new BubbleContainerProjection(bubblesArray);
	}

	@Override
	public IProjection createDimensionedProgressBarProjection(
			final double progressBarAreaWidth,
			final double progressBarAreaTextMinimalWidth, 
			final double progressBarAreaHeightWithLabels, 
			final double progressBarAreaHeightWithoutLabels,
			final IColor axisColor, 
			final double axisExceeding,
			final IColor axisBorderColor, 
			final IColor axisTextColor,
			final ITextStyle axisTextTextStyle, 
			final String axisText, 
			final IColor ownLeftFillColor,
			final IColor ownLeftTextColor, 
			final ITextStyle ownLeftTextTextStyle, 
			final String ownLeftText,
			final double ownLeftTextMaxWidth, 
			final IColor ownRightFillColor,
			final IColor ownRightTextColor, 
			final ITextStyle ownRightTextTextStyle, 
			final String ownRightText,
			final double ownRightTextMaxWidth, 
			final IColor ownBorderColor,
			final IColor ownTextColor, 
			final ITextStyle ownTextTextStyle, 
			final String ownText){
		
		// Arguments are passed strictly by position, and many neighbours share a type (doubles,
		// colors, styles, strings), so a reordering here still compiles but swaps values. The two
		// segment fill colors go through toFillColor while every other color, borders included,
		// goes through toColor.
		return new DimensionedProgressBarProjection(
				progressBarAreaWidth,
				progressBarAreaTextMinimalWidth,
				progressBarAreaHeightWithLabels,
				progressBarAreaHeightWithoutLabels,
				DocGenColor.toColor(axisColor),
				axisExceeding,
				DocGenColor.toColor(axisBorderColor),
				DocGenColor.toColor(axisTextColor),
				DocGenTextStyle.toTextStyle(axisTextTextStyle),
				axisText,
				DocGenColor.toFillColor(ownLeftFillColor),
				DocGenColor.toColor(ownLeftTextColor),
				DocGenTextStyle.toTextStyle(ownLeftTextTextStyle),
				ownLeftText,
				ownLeftTextMaxWidth,
				DocGenColor.toFillColor(ownRightFillColor),
				DocGenColor.toColor(ownRightTextColor),
				DocGenTextStyle.toTextStyle(ownRightTextTextStyle),
				ownRightText,
				ownRightTextMaxWidth,
				DocGenColor.toColor(ownBorderColor),
				DocGenColor.toColor(ownTextColor),
				DocGenTextStyle.toTextStyle(ownTextTextStyle),
				ownText);
	}
	
	@Override
	public IColor createColor(final int red, final int green, final int blue) {
		return new DocGenColor(red, green, blue);
	}
	
	@Override
	public ITextStyle createTextStyle(final String name, final boolean bold, final boolean italic) {
		return new DocGenTextStyle(name, bold, italic);
	}

}
