/*
 * Declares creating a named table, given the DocBook-to-ODT generation context.
 */
package com.velrevia.cockpit.docgen.writer.odt.dom;

import com.velrevia.cockpit.docgen.writer.odt.docbook2odt.DocBook2ODTGenerationContext;

public interface ITableParent {
	public TableWrapper addTable(String name, DocBook2ODTGenerationContext context);
}
