/*
 * Exposes a graphic's renderings as strings per format, plus inherited custom-property access.
 */
package com.velrevia.cockpit.docgen.provider.interfaces;

public interface IGraphic extends ICustomPropertiesAccess{

	String getPNGFile();
	
	String getSVGFile();
	
	String getWMFFile();
	
	String getEMFFile();
	
	String getImage();
}
