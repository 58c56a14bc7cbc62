/*
 * Holds four link values fixed at construction. SVGPrinter writes no link when hRef is null, and
 * it writes title, show and target only when they are not null.
 */
package de.welreren.lib.svg;

/**
 * A link handed to the SVG printer.
 */
public class SVGLinkExchange implements ILink {

	private final String hRef;
	private final String title;
	private final String show;
	private final String target;

	public SVGLinkExchange(String hRef, String title, String show, String target) {
		this.hRef = hRef;
		this.title = title;
		this.show = show;
		this.target = target;
	}

	public String getHRef() {
		return hRef;
	}

	public String getTitle() {
		return title;
	}

	public String getShow() {
		return show;
	}

	public String getTarget() {
		return target;
	}
}
