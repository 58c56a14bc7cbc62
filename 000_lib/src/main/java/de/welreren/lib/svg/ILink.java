package de.welreren.lib.svg;

/**
 * A link of an element of an SVG drawing, written as its xlink attributes.
 */
public interface ILink {

	String getHRef();

	String getTitle();

	/**
	 * The xlink:show value ("new", "replace", ...), or null.
	 */
	String getShow();

	/**
	 * The target frame, or null.
	 */
	String getTarget();
}
