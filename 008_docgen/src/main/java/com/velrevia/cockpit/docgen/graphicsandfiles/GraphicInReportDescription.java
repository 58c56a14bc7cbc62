/*
 * Immutable record of a graphic placed in a report: its file name, display name, width, height and
 * format, each returned by its getter exactly as given.
 */
package com.velrevia.cockpit.docgen.graphicsandfiles;

public class GraphicInReportDescription {

	final private String graphicFileName;
	final private String graphicDisplayName;
	final private double width;
	final private double height;

	final private String format;

	/**
	 * Stores the values without checks, so null names or format and any width or height pass
	 * straight through.
	 */
	public GraphicInReportDescription(
			final String graphicFileName,
			final String graphicDisplayName,
			final double width,
			final double height,
			final String format
			){
		this.graphicFileName = graphicFileName;
		this.graphicDisplayName = graphicDisplayName;
		this.width = width;
		this.height = height;
		this.format = format;

	}


	public String getGraphicFileName() {
		return graphicFileName;
	}

	public String getGraphicDisplayName() {
		return graphicDisplayName;
	}


	public double getWidth() {

		return width;
	}


	public double getHeight() {
		return height;
	}


	public String getFormat() {
		return format;
	}
	
	

}
