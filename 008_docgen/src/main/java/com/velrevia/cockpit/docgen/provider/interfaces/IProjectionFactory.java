/*
 * Builds IProjection objects: a warning sign, text and text arrays, labels, counters, progress
 * bars, a bubble container around child projections and a dimensioned progress bar. Colors and
 * text styles come from createColor and createTextStyle and are passed into the text and bar
 * methods.
 */
package com.velrevia.cockpit.docgen.provider.interfaces;

import com.velrevia.planagent.controllinginterface.planviewer.IProjection;

import java.util.List;

public interface IProjectionFactory {
	/**
	 * Horizontal alignment values are the single bits 1, 2 and 4, and vertical ones 8, 16 and 32,
	 * so no horizontal value equals any vertical one; H_CENTER | V_TOP gives 10 without overlap.
	 */
	public static final int H_LEFT = 1; 
	public static final int H_CENTER = 2;
	public static final int H_RIGHT = 4;
	
	public static final int V_TOP = 8;
	public static final int V_CENTER = 16;
	public static final int V_BOTTOM = 32;
	
	/**
	 * Width modes are the consecutive values 1, 2 and 3, not bits, so they are picked one at a
	 * time.
	 */
	public static final int MODE_WIDTH_IS_EXACT_WITDH = 1;
	public static final int MODE_WIDTH_IS_MINIMUM_WITDH = 2;
	public static final int MODE_WIDTH_IS_MAXMIMUM_WITDH = 3;
	
	IProjection createWarningSignProjection();
	
	IProjection createTextProjection(String text, IColor colorOfText, double maxWidth, ITextStyle textStyle, double paddingLeft, int horizontalAlignment, int verticalAlignment);
	
	IProjection createTextArrayProjection(List<String> lines, IColor colorOfText, double maxWidth, int modeWinText, ITextStyle textStyle, double lineDistance, int horizontalAlignment, int verticalAlignment);
	
	IProjection createTextLabelProjection(String text);
	
	IProjection createCounterProjection(int count);

	IProjection createCounterProjection(int count, IColor backgroundColor);

	IProjection createCounterProjection(String text, IColor backgroundColor);

	IProjection createProgressBarProjection(int progressPercentage);

	IProjection createBubbleContainerProjection(List<IProjection> childProjections);
	
	IProjection createDimensionedProgressBarProjection(
			double winMM, double hinMM, double fontPt, double borderWidth, IColor plannedColor, double plannedPercentage, IColor borderColor, IColor trackColor, ITextStyle textStyle,
			String format, IColor completedColor, IColor errorColor, ITextStyle textStyle2, String completedFormat, double completedPercentage,
			IColor plannedProgressColor, IColor plannedProgressErrorColor, ITextStyle plannedProgressTextStyle, String plannedProgressFormat, double plannedProgressPercentage,
			IColor valueColor, IColor errorColor2, ITextStyle valueTextStyle, String value);
	
	IColor createColor(int red, int green, int blue);

	/**
	 * Parameter order is bold then italic, the reverse of IGraphicsHelper.createTextStyle, which
	 * takes italic before bold.
	 */
	ITextStyle createTextStyle(String fontName, boolean bold, boolean italic);
}
