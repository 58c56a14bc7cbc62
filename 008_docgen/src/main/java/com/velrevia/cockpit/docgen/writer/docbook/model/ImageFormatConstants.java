package com.velrevia.cockpit.docgen.writer.docbook.model;

/**
 * Image format names, all upper case except GIF87a and GIF89a, which keep mixed case.
 * Case-sensitive comparisons must use these exact strings. JPEG and JPG are two distinct values
 * here, so each has to be checked separately.
 */
public interface ImageFormatConstants {

	public final String BMP = "BMP"; //$NON-NLS-1$
	public final String CGM_BINARY = "CGM-BINARY"; //$NON-NLS-1$
	public final String CGM_CHAR = "CGM-CHAR"; //$NON-NLS-1$
	public final String CGM_CLEAR = "CGM-CLEAR"; //$NON-NLS-1$
	public final String DITROFF = "DITROFF"; //$NON-NLS-1$
	public final String DVI ="DVI"; //$NON-NLS-1$
	public final String EMF = "EMF"; //$NON-NLS-1$
	public final String EPS = "EPS"; //$NON-NLS-1$
	public final String EQN = "EQN"; //$NON-NLS-1$
	public final String FAX = "FAX"; //$NON-NLS-1$
	public final String GIF = "GIF"; //$NON-NLS-1$
	public final String GIF87A= "GIF87a"; //$NON-NLS-1$
	public final String GIF89A= "GIF89a"; //$NON-NLS-1$
	public final String IGES = "IGES"; //$NON-NLS-1$
	public final String JPEG = "JPEG"; //$NON-NLS-1$
	public final String JPG = "JPG"; //$NON-NLS-1$
	public final String PCX = "PCX"; //$NON-NLS-1$
	public final String PNG = "PNG"; //$NON-NLS-1$
	public final String PS = "PS"; //$NON-NLS-1$
	public final String SGML = "SGML"; //$NON-NLS-1$
	public final String SVG = "SVG"; //$NON-NLS-1$
	public final String TBL = "TBL"; //$NON-NLS-1$
	public final String TEX = "TEX"; //$NON-NLS-1$
	public final String TIFF = "TIFF"; //$NON-NLS-1$
	public final String WMF = "WMF"; //$NON-NLS-1$
	public final String WPG = "WPG"; //$NON-NLS-1$

	}
