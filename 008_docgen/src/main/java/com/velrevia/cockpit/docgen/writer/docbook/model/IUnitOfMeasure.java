/*
 * Short unit suffix strings for lengths, from points and centimetres to pixels, ems and
 * percentages, kept as interface constants.
 */
package com.velrevia.cockpit.docgen.writer.docbook.model;

public interface IUnitOfMeasure {

	public final String 	POINTS = "pt";	//$NON-NLS-1$
	public final String 	CENTIMETER = "cm"; //$NON-NLS-1$
	public final String 	MILLIMETER = "mm"; //$NON-NLS-1$
	public final String 	INCHES = "in"; //$NON-NLS-1$
	public final String 	PICAS = "pc"  ; //$NON-NLS-1$
	public final String 	PIXELS = "px"   ; //$NON-NLS-1$
	public final String 	EMS = "em" ; //$NON-NLS-1$
	/**
	 * Unlike the two-letter suffixes above, percentage is the single symbol "%".
	 */
	public final String  PERCENTAGE = "%"; //$NON-NLS-1$
	
}
