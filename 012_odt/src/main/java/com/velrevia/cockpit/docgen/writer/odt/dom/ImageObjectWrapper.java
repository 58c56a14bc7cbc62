package com.velrevia.cockpit.docgen.writer.odt.dom;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * Builds a draw:frame holding a draw:image and an svg:desc, and appends the frame to the given
 * parent.
 */
public class ImageObjectWrapper {

	private final Document document;

	public ImageObjectWrapper(final Document document, final Node parent,final String name, final String format,
			final float widthInPoints, final float heightInPoints, final boolean duplicate, final int imageCounter, final String filename) {
		this.document = document;

		// 72 points make one inch (2.54 cm), so 72 pt becomes 2.54 cm and 36 pt becomes 1.27 cm.
		final float widthInCM = widthInPoints/72f*2.54f; 
		final float heightInCM = heightInPoints/72f*2.54f;
		
		Element frame = document.createElement("draw:frame"); //$NON-NLS-1$
		frame.setAttribute("draw:style-name","Graphics"); //$NON-NLS-1$  //$NON-NLS-2$
		frame.setAttribute("draw:name", name); //$NON-NLS-1$ 
		frame.setAttribute("text:anchor-type", "as-char"); //$NON-NLS-1$  //$NON-NLS-2$
		frame.setAttribute("svg:y","0cm");  //$NON-NLS-1$  //$NON-NLS-2$
		
		// an explicit size is only written if both dimensions are not negligibly small
		if (widthInCM > 0.004233333333333334 && heightInCM > 0.004233333333333334) {
			frame.setAttribute("svg:width",widthInCM+"cm"); //$NON-NLS-1$ //$NON-NLS-2$ 
			frame.setAttribute("style:rel-width","scale"); //$NON-NLS-1$ //$NON-NLS-2$

			frame.setAttribute("svg:height",heightInCM+"cm"); //$NON-NLS-1$ //$NON-NLS-2$ 
			frame.setAttribute("style:rel-height","scale"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// The counter sets the stacking order of this frame against the others.
		frame.setAttribute("draw:z-index",imageCounter+""); //$NON-NLS-1$ //$NON-NLS-2$  
		parent.appendChild(frame);		
			
//		e.g. <draw:image xlink:href="Pictures/10000001000004E8000002A265972532.png" xlink:type="simple"
//		     xlink:show="embed" xlink:actuate="onLoad"/>
		Element image = document.createElement("draw:image");  //$NON-NLS-1$ 
		image.setAttribute("xlink:href", filename); //$NON-NLS-1$ 
		image.setAttribute("xlink:type", "simple");  //$NON-NLS-1$  //$NON-NLS-2$
		image.setAttribute("xlink:show", "embed");  //$NON-NLS-1$  //$NON-NLS-2$
		image.setAttribute("xlink:actuate", "onLoad");  //$NON-NLS-1$  //$NON-NLS-2$
		frame.appendChild(image);		

		// The description repeats the frame's name as text.
		Element desc = document.createElement("svg:desc");		 //$NON-NLS-1$
		frame.appendChild(desc);
		
		Text descText = document.createTextNode(name);
		desc.appendChild(descText);

	}	
}
