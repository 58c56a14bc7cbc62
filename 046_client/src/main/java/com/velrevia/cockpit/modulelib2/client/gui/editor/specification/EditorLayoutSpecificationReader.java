package com.velrevia.cockpit.modulelib2.client.gui.editor.specification;

import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.EditorLayoutSpecification;
import com.velrevia.lib.codec.xml.EXXMLDecodingFailed;
import com.velrevia.lib.codec.xml.XMLCoDec;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class EditorLayoutSpecificationReader {

	
	private static EditorLayoutSpecificationReader singleton;
	
	// disables instantiation from outside this class
	private EditorLayoutSpecificationReader() {}
	
	/**
	 * Created lazily on first call. The instance holds no state; reading is done by the static
	 * method.
	 */
	public static EditorLayoutSpecificationReader getDefault() {
		if (singleton == null) {
			singleton = new EditorLayoutSpecificationReader();
		}
		return singleton;
	}
	
	/**
	 * @param specificationFile An xml file specifying an editor layout specification.
	 * @return The given file's contents in the form of an <code>EditorLayoutSpecification</code> object. 
	 * If the file can not be found or if it can not be decoded null is returned.   
	 */
	public static EditorLayoutSpecification readEditorLayoutSpecification(final File specificationFile) {

		// A new factory is needed for every read because it holds the decoded result.
		final EditorRootFactory editorRootFactory = new EditorRootFactory();
		
		InputStream editorInput;
		try {
			editorInput = new FileInputStream(specificationFile);
		} catch (final FileNotFoundException e1) {
			return null;
		}
		
		try {
			XMLCoDec.decode(editorInput, editorRootFactory, false);
		} catch (final EXXMLDecodingFailed e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				editorInput.close();
			} catch (final IOException ioE) {
				ioE.printStackTrace();
			}
		}
		
		// Can still be null if decoding finished without the root part being reported through
		// addChildPart.
		final EditorLayoutSpecification editorLayoutSpecification = editorRootFactory.getDeserialisedEditorLayoutSpecification();
	
		return editorLayoutSpecification;
	}
	
}
