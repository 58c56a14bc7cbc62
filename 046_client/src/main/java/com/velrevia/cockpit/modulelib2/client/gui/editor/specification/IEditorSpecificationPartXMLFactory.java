package com.velrevia.cockpit.modulelib2.client.gui.editor.specification;

import com.velrevia.lib.codec.xml.IXMLElementRO;
import com.velrevia.lib.codec.xml.IXMLElementWO;

/**
 * All classes implementing this interface can be used to deserialize a part's
 * information from an XML file.
 */
public interface IEditorSpecificationPartXMLFactory extends IXMLElementRO, IXMLElementWO,
        IEditorSpecificationPartXMLFactoryParent {
}
