/*
 * Factory that returns a newly built palette for this diagram kind on each call to create.
 */
package com.velrevia.planagent.planeditor.bpre.oc.palette;

import com.velrevia.planagent.planeditor.pagebooks.palette.EXPaletteFactoryException;
import com.velrevia.planagent.planeditor.pagebooks.palette.IPaletteFactory;
import com.velrevia.planagent.planeditor.pagebooks.palette.Palette;

public class OCPaletteFactory implements IPaletteFactory {
	
	public Palette create() throws EXPaletteFactoryException {
		return new OCPalette();
	}

}
