/*
 * Receives each decoded specification part with its XML element name.
 */
package com.velrevia.cockpit.modulelib2.client.gui.editor.specification;

public interface IEditorSpecificationPartXMLFactoryParent {

	public void addChildPart(String elementName, IEditorSpecificationPart part);
}
