package com.velrevia.lib.eclipse.gef.draw2d;

import org.eclipse.draw2d.IFigure;

/**
 * Supplies the figure a view currently shows, e.g. for printing.
 */
public interface IFigureProvider {

	/**
	 * Null if no figure is shown.
	 */
	IFigure getCurrentFigure();
}
