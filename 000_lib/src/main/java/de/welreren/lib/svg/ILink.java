package de.welreren.lib.svg;

/**
 * A link of an SVG graphic, with the attributes of an XLink.
 */
public interface ILink {

	String getHRef();

	String getTitle();

	/**
	 * @return how the target is shown, e.g. "new" or "replace"
	 */
	String getShow();

	/**
	 * @return the name of the window or frame to show the target in
	 */
	String getTarget();
}
