/*
 * Holds a wished image size together with its unit of measure and a resolution, and converts that
 * size to millimetres when asked. Callers pick the unit through one of four static factories,
 * since the constructor is private, and instances never change afterwards. getPreferredSizeInMM
 * does the whole conversion on each call, and the width and height getters each call it again and
 * keep one component.
 */
package com.velrevia.cockpit.docgen.graphicsandfiles;

import com.velrevia.lib.geometry.Dimension;

public class PlanImageSizeHint {

	/**
	 * Unit codes used as the switch cases in getPreferredSizeInMM; their values only need to be
	 * distinct.
	 */
	private static final int UNIT_OF_MEASURE_MM = 0;
	private static final int UNIT_OF_MEASURE_PIXEL = 1;
	private static final int UNIT_OF_MEASURE_POINT = 2;
	private static final int UNIT_OF_MEASURE_INCH = 3;
	
	
	/**
	 * Given in the unit stored in unit, not necessarily in millimetres.
	 */
	private final Dimension wishedDimension;
	private final int unit;
	/**
	 * Used only by the pixel conversion, which divides by it and multiplies by 25.4 mm per inch,
	 * so it works as pixels per inch.
	 */
	private final double resolution;
	

	public static PlanImageSizeHint getSizeHintInMM(Dimension wishedDimension, double resolution){
		return new PlanImageSizeHint(wishedDimension, UNIT_OF_MEASURE_MM, resolution);
	}
	
	public static PlanImageSizeHint getSizeHintInPixel(Dimension wishedDimension, double resolution){
		return new PlanImageSizeHint(wishedDimension, UNIT_OF_MEASURE_PIXEL, resolution);
	}

	public static PlanImageSizeHint getSizeHintInPoint(Dimension wishedDimension, double resolution){
		return new PlanImageSizeHint(wishedDimension, UNIT_OF_MEASURE_POINT, resolution);
	}
	public static PlanImageSizeHint getSizeHintInInch(Dimension wishedDimension, double resolution){
		return new PlanImageSizeHint(wishedDimension, UNIT_OF_MEASURE_INCH, resolution);
	}
	
	private PlanImageSizeHint(Dimension wishedDimension, int unit, double resolution){
		this.wishedDimension = wishedDimension;
		this.unit = unit;
		this.resolution = resolution;
	}

	private Dimension getWishedDimension() {
		return wishedDimension;
	}

	private int getUnit() {
		return unit;
	}

	public double getResolution() {
		return resolution;
	}
	
	/**
	 * Example: 300 px at resolution 150 gives 300 / 150 * 25.4 = 50.8 mm; 144 pt gives 144 / 72 *
	 * 25.4 = 50.8 mm; 2 in gives 2 * 25.4 = 50.8 mm. With the pixel unit, a resolution of 0 makes
	 * the double division yield infinity or NaN.
	 */
	public Dimension getPreferredSizeInMM(){
		double widthMM = 0;
		double heightMM = 0;
		
		switch (getUnit()) {
			case UNIT_OF_MEASURE_MM :
				widthMM = getWishedDimension().width;
				heightMM = getWishedDimension().height;
				break;
			case UNIT_OF_MEASURE_PIXEL:
				widthMM = getWishedDimension().width / resolution * 25.4;
				heightMM = getWishedDimension().height / resolution * 25.4;
				break;
			case UNIT_OF_MEASURE_POINT:
				widthMM = getWishedDimension().width / 72.0 * 25.4;
				heightMM = getWishedDimension().height / 72.0 * 25.4;
				break;
			case UNIT_OF_MEASURE_INCH:
				widthMM = getWishedDimension().width * 25.4;
				heightMM = getWishedDimension().height * 25.4;
				break;
			default :
				widthMM = getWishedDimension().width;
				heightMM = getWishedDimension().height;
				break;
		}		

		return new Dimension(widthMM, heightMM);
	}

	/**
	 * Runs the full conversion and builds a new Dimension on every call, so asking for width and
	 * then height converts twice.
	 */
	public double getPreferredWidthInMM() {
		return this.getPreferredSizeInMM().width;
	}

	public double getPreferredHeightInMM() {
		return this.getPreferredSizeInMM().height;
	}

	

}
