/*
 * An immutable page size in millimetres with its margins, extended by ImagePrinterPageDescription.
 * Outside callers create pages through the two createPrintInfoInMM factories, while the protected
 * constructor serves subclasses.
 */
package com.velrevia.lib.graphics.print;

import com.velrevia.lib.geometry.Insets;
import com.velrevia.lib.geometry.Point;
import com.velrevia.lib.geometry.Rectangle;

/**
 * A page size with margins, in millimetres.
 */
public class PageDescription implements IPageDescription {

	private final double widthInMM;
	private final double heightInMM;
	private final Insets insetsInMM;


	protected PageDescription(double widthInMM, double heightInMM, Insets insetsInMM) {
		this.widthInMM = widthInMM;
		this.heightInMM = heightInMM;
		this.insetsInMM = insetsInMM;
	}

	public static IPageDescription createPrintInfoInMM(double widthInMM, double heightInMM, Insets insetsInMM) {
		return new PageDescription(widthInMM, heightInMM, insetsInMM);
	}

	/**
	 * All four margins the same.
	 */
	public static IPageDescription createPrintInfoInMM(double widthInMM, double heightInMM, double insetsInMM) {
		return new PageDescription(widthInMM, heightInMM, new Insets(insetsInMM));
	}

	public double getWidthInMM() {
		return this.widthInMM;
	}

	public double getHeightInMM() {
		return this.heightInMM;
	}

	public Insets getInsetsInMM() {
		return this.insetsInMM;
	}

	public Rectangle getPrintableAreaInMM() {
		// The area runs from the top-left margin corner to the page size minus the right and
		// bottom margins. Math.max stops the far corner from crossing the near one when the
		// margins overlap, which gives an empty area. Example: width 210 with left 10 and right
		// 205 gives max(10, 5) = 10, a zero width.
		return new Rectangle(new Point(this.insetsInMM.left, this.insetsInMM.top),
				new Point(Math.max(this.insetsInMM.left, this.widthInMM - this.insetsInMM.right), Math.max(this.insetsInMM.top, this.heightInMM - this.insetsInMM.bottom)));
	}
}
