package com.velrevia.cockpit.modulelib2.client.gui.editor.specification;

import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.serialisation.EditorLayoutSpecificationXMLFactory;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.EditorLayoutSpecification;
import com.velrevia.lib.codec.xml.EXXMLDecodingFailed;
import com.velrevia.lib.codec.xml.IXMLElementWO;
import com.velrevia.lib.codec.xml.IXMLRootElementFactoryWO;
import com.velrevia.lib.codec.xml.XMLAttribute;
import com.velrevia.lib.codec.xml.XMLElementName;
import com.velrevia.lib.codec.xml.XMLProcessingInstruction;
import com.velrevia.lib.java.collections.IList_;

/**
 * This class implements <code>IXMLRootElementFactoryWO</code>, i.e. it constructs
 * an <code>EditorLayoutSpecificationXMLFactory</code>, which can be used to
 * deserialize XML into an <code>EditorLayoutSpecification</code>.
 */
class EditorRootFactory implements IXMLRootElementFactoryWO, IEditorSpecificationPartXMLFactoryParent {

	/**
	 * Set by addChildPart once the root element has been decoded; null until then.
	 */
	private EditorLayoutSpecification deserialisedEditorLayoutSpec;

	/**
	 * The root name is checked only when assertions are enabled. With assertions off, any root
	 * element is decoded as an editor layout specification.
	 */
	public IXMLElementWO createRootElement(final IList_<XMLProcessingInstruction> rootProcessingInstructions, final XMLElementName elementName, final IList_<XMLAttribute> attributes) throws EXXMLDecodingFailed {
		assert elementName.getElementName().equals("EditorLayoutSpecification");
		// The factory is given this object as its parent, so the finished specification is
		// reported back through addChildPart.
		final EditorLayoutSpecificationXMLFactory moduleSpecFactory = new EditorLayoutSpecificationXMLFactory(attributes, this);

		return moduleSpecFactory;
	}

	/**
	 * Each parent must implement a method addChildPart, which is called when a
	 * new part was successfully decoded. This implementation of
	 * addChildPart(String, IEditorSpecificationPart) simply stores a
	 * reference of the decoded root element.
	 */
	@Override
	public void addChildPart(final String elementName, final IEditorSpecificationPart part) {
		assert elementName.equals("EditorLayoutSpecification");
		// Throws ClassCastException if the decoded part is not an EditorLayoutSpecification. A
		// later call replaces the earlier value.
		this.deserialisedEditorLayoutSpec = (EditorLayoutSpecification) part;
	}

	public EditorLayoutSpecification getDeserialisedEditorLayoutSpecification() {
		return deserialisedEditorLayoutSpec;
	}

}
