package com.velrevia.planagent.planeditor.pagebooks.palette;

/**
 * Makes the palette of the plan editors of one plan type; registered with the plan editor's
 * extension point.
 */
public interface IPaletteFactory {

	Palette create() throws EXPaletteFactoryException;
}
