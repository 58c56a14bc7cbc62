/*
 * Builds one WordML picture inside a paragraph node. The constructor reads the image file, places
 * a w:pict in a w:r run, optionally embeds the bytes Base64-encoded in w:binData, and adds a
 * v:shape whose v:imagedata points at that binData by name. The shared v:shapetype that shapes
 * reference as "#_x0000_t75" is written only when imageCounter is 0, so the picture built with
 * counter 0 carries the definition that the other shapes refer to. All work happens in the
 * constructor, and the object keeps only the pict node and the document.
 */
package com.velrevia.cockpit.docgen.writer.wordML.dom;

import com.velrevia.lib.codec.Base64;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ImageObjectWrapper {
	private static final ILogger logger = Logger.getLogger (ImageObjectWrapper.class);
	/**
	 * The w:pict element this image lives in; it stays null when the file could not be read.
	 */
	private org.w3c.dom.Node pict = null;
	private org.w3c.dom.Document document = null;


	public ImageObjectWrapper (org.w3c.dom.Document document, org.w3c.dom.Node parent, String name, String format, float width, float height, boolean duplicate, int imageCounter, String filename) {
		this.document = document;

		byte [] imageData = null;
		try {
			imageData = readImageDataFromFile (filename);
		} catch (IOException ex) {
			logger.warn ("couldn't read image from file during wordml generation", ex);
			return;
		}
		
		// create pict-node
		pict = document.createElement ("w:pict");
		
		// Reuse the paragraph's trailing run when there is one, so the picture joins it; otherwise
		// open a new run for it.
		org.w3c.dom.Node pChild = parent.getLastChild ();
        if (pChild != null && pChild.getNodeName().equals("w:r")) {
        	pict = pChild.appendChild (pict);
        } else {
	        org.w3c.dom.Node run = document.createElement ("w:r");
			run = parent.appendChild (run);
			pict = run.appendChild (pict);
        }

		// This must run after pict is attached, because addShapetype appends into pict; the shape
		// type therefore comes before the binData and shape in the same w:pict.
		if (imageCounter == 0) {
			addShapetype ();
		}
		
		String extension = new StringBuilder (".").append (format).toString ();
		String title = name.substring (0, name.length () - extension.length ());
		String imageName = new StringBuilder ("wordml://").append (title).append (extension).toString ();
		
		// add binData
		if (!duplicate) {
			org.w3c.dom.Element binDataElement = document.createElement ("w:binData");
			binDataElement.setAttribute ("w:name", imageName);
			org.w3c.dom.Node binDataNode = pict.appendChild (binDataElement);
			
			byte [] imageDataForWord = Base64.encodeBytes (imageData, true);
			// The encoded bytes become text using the platform default charset.
			String imageDataForWordAsString = new String (imageDataForWord);
			org.w3c.dom.Text t = document.createTextNode (imageDataForWordAsString);
			binDataNode.appendChild (t);
		}


		// add v:shape with width and height
        org.w3c.dom.Element shapeElement = document.createElement ("v:shape");		
		// Counter 0 gives id "_x0000_i1025" and counter 3 gives "_x0000_i1028", so distinct
		// counters keep shape ids distinct.
		String shapeID = new StringBuilder ("i").append (Integer.valueOf (1025 + imageCounter).toString ()).toString ();
		shapeElement.setAttribute ("id", new StringBuilder ("_x0000_").append (shapeID).toString ());
		// Refers to the id that addShapetype writes.
		shapeElement.setAttribute ("type", "#_x0000_t75");
		String widthString = new Float (width).toString ();
		String heightString = new Float (height).toString ();
		// Float.toString yields, for 120.5 and 80, the style "width:120.5pt;height:80.0pt".
		shapeElement.setAttribute ("style", new StringBuilder ("width:").append (widthString).append ("pt;height:").append (heightString).append ("pt").toString ());
		org.w3c.dom.Node shapeNode = pict.appendChild (shapeElement);
		
		// add imagedata
		org.w3c.dom.Element imagedata = document.createElement ("v:imagedata");
		
		// add src
		imagedata.setAttribute ("src", imageName);
		
		// add o:title
		imagedata.setAttribute ("o:title", title);
		
		shapeNode.appendChild (imagedata);
	}

	/**
	 * Appends the shape type definition to pict and returns it; pict must already be set.
	 */
	private org.w3c.dom.Node addShapetype () {
		// add v:shapetype
		org.w3c.dom.Element shapetypeElement = document.createElement ("v:shapetype");
		shapetypeElement.setAttribute ("id", "_x0000_t75");
		shapetypeElement.setAttribute ("coordsize", "21600,21600");
		shapetypeElement.setAttribute ("o:spt", "75");
		shapetypeElement.setAttribute ("o:preferrelative", "t");
		shapetypeElement.setAttribute ("path", "m@4@5l@4@11@9@11@9@5xe");
		shapetypeElement.setAttribute ("filled", "f");
		shapetypeElement.setAttribute ("stroked", "f");
		org.w3c.dom.Node shapetypeNode = pict.appendChild (shapetypeElement);
		// v:stroke
		org.w3c.dom.Element stroke = document.createElement ("v:stroke");
		stroke.setAttribute ("joinstyle", "miter");
		shapetypeNode.appendChild (stroke);
		// v:formulas
		org.w3c.dom.Node formulas = document.createElement ("v:formulas");
		formulas = shapetypeNode.appendChild (formulas);
		// v:f
		org.w3c.dom.Element f1 = document.createElement ("v:f");
		f1.setAttribute ("eqn", "if lineDrawn pixelLineWidth 0");
		formulas.appendChild (f1);
		// v:f
		org.w3c.dom.Element f2 = document.createElement ("v:f");
		f2.setAttribute ("eqn", "sum @0 1 0");
		formulas.appendChild (f2);
		// v:f
		org.w3c.dom.Element f3 = document.createElement ("v:f");
		f3.setAttribute ("eqn", "sum 0 0 @1");
		formulas.appendChild (f3);
		// v:f
		org.w3c.dom.Element f4 = document.createElement ("v:f");
		f4.setAttribute ("eqn", "prod @2 1 2");
		formulas.appendChild (f4);
		// v:f
		org.w3c.dom.Element f5 = document.createElement ("v:f");
		f5.setAttribute ("eqn", "prod @3 21600 pixelWidth");
		formulas.appendChild (f5);
		// v:f
		org.w3c.dom.Element f6 = document.createElement ("v:f");
		f6.setAttribute ("eqn", "prod @3 21600 pixelHeight");
		formulas.appendChild (f6);
		// v:f
		org.w3c.dom.Element f7 = document.createElement ("v:f");
		f7.setAttribute ("eqn", "sum @0 0 1");
		formulas.appendChild (f7);
		// v:f
		org.w3c.dom.Element f8 = document.createElement ("v:f");
		f8.setAttribute ("eqn", "prod @6 1 2");
		formulas.appendChild (f8);
		// v:f
		org.w3c.dom.Element f9 = document.createElement ("v:f");
		f9.setAttribute ("eqn", "prod @7 21600 pixelWidth");
		formulas.appendChild (f9);
		// v:f
		org.w3c.dom.Element f10 = document.createElement ("v:f");
		f10.setAttribute ("eqn", "sum @8 21600 0");
		formulas.appendChild (f10);
		// v:f
		org.w3c.dom.Element f11 = document.createElement ("v:f");
		f11.setAttribute ("eqn", "prod @7 21600 pixelHeight");
		formulas.appendChild (f11);
		// v:f
		org.w3c.dom.Element f12 = document.createElement ("v:f");
		f12.setAttribute ("eqn", "sum @10 21600 0");
		formulas.appendChild (f12);
		// v:path
		org.w3c.dom.Element path = document.createElement ("v:path");
		path.setAttribute ("o:extrusionok", "f");
		path.setAttribute ("gradientshapeok", "t");
		path.setAttribute ("o:connecttype", "rect");
		shapetypeNode.appendChild (path);
		// o:lock
		org.w3c.dom.Element lock = document.createElement ("o:lock");
		lock.setAttribute ("v:ext", "edit");
		lock.setAttribute ("aspectratio", "t");
		shapetypeNode.appendChild (lock);
		return shapetypeNode;
	}

	/**
	 * Reads the whole file by repeatedly asking available() how many bytes can be read and growing
	 * the result to hold each chunk. It stops when available() reports 0 or read returns -1, and
	 * an empty file yields an empty array. A missing file throws from the stream constructor
	 * before the try, so no close is needed then.
	 */
	private byte [] readImageDataFromFile (String filename) throws FileNotFoundException, IOException {
		FileInputStream imageStream = new FileInputStream (filename);
		byte [] imageData = new byte [0];
	
		try {
			int readData = 0;
			int readDataBefore = 0;
			while (true) {
				int availableAmountOfData = imageStream.available ();
				if (availableAmountOfData == 0) {
					break;
				}
				byte [] tempData = new byte [availableAmountOfData];
				readData = imageStream.read (tempData);
				if (readData == -1) {
					break;
				}
				// Grows by copying: after a first read of 4096 bytes and a second of 100, the new
				// array holds 4196 bytes, with the earlier 4096 first.
				byte [] concatenatedData = new byte [readDataBefore + readData];
				System.arraycopy (imageData, 0, concatenatedData, 0, readDataBefore);
				System.arraycopy (tempData, 0, concatenatedData, readDataBefore, readData);
				imageData = concatenatedData;
				readDataBefore += readData;
			}
		} finally {
			// Closed even when read throws, so the file handle is released before the exception
			// reaches the constructor.
			imageStream.close ();
		}
		
		return imageData;
	}
}
