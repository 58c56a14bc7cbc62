/*
 * Tests that readEditorLayoutSpecification turns an editor layout XML file into one editor per
 * objectTypeID, each holding pages, tables and widgets, and that it returns null rather than
 * throwing for a missing or unparsable file. Each test writes its XML into the JUnit temporary
 * folder through write, reads it back with the static reader and checks the resulting structure.
 */
package com.velrevia.cockpit.modulelib2.client.gui.editor.specification;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.EditorLayoutSpecification;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.Page;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.Table;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.Widget;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A module's spec/EditorLayoutSpec.xml as the item editors read it (DataManagerAdapter_RealType):
 * one editor per object type with its pages, tables and attribute widgets; a spec file that is
 * missing or no layout gives none.
 */
class EditorLayoutSpecificationReaderTest {

	/**
	 * JUnit injects a temporary directory here, so absent.xml is never present, and the files one
	 * test writes stay out of other tests.
	 */
	@TempDir
	File folder;

	@Test
	void readsEditorsOfTheObjectTypes() throws Exception {
		// Two editors: "change" with two widgets in its single table, followed by an empty
		// CustomProperties element, and "changeNote" with one widget.
		final File spec = write("EditorLayoutSpec.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<EditorLayoutSpecification>"
				+ "<Editor objectTypeID=\"change\"><Page><PageParameters label=\"Change\"/><Table><TableParameters numCols=\"1\" editable=\"yes\"/>"
				+ "<Widget widgetTypeID=\"freestring\"><WidgetParameters editable=\"yes\"/><AttributeID id=\"name\"/></Widget>"
				+ "<Widget widgetTypeID=\"freetext\"><WidgetParameters editable=\"no\"/><AttributeID id=\"text\"/></Widget>"
				+ "<CustomProperties/></Table></Page></Editor>"
				+ "<Editor objectTypeID=\"changeNote\"><Page><PageParameters label=\"Note\"/><Table><TableParameters numCols=\"1\" editable=\"yes\"/>"
				+ "<Widget widgetTypeID=\"freetext\"><WidgetParameters editable=\"yes\"/><AttributeID id=\"text\"/></Widget></Table></Page></Editor>"
				+ "</EditorLayoutSpecification>");

		final EditorLayoutSpecification layout = EditorLayoutSpecificationReader.readEditorLayoutSpecification(spec);

		assertEquals(2, layout.getEditorList().size());
		final Page page = layout.getEditor("change").getPageList().get(0);
		assertEquals("Change", page.getPageParameters().getLabel());
		final Table table = page.getTableList().get(0);
		// getChild counts the table's children in document order, so index 1 is the freetext
		// widget bound to attribute "text"; index 0 would give "name".
		final Widget text = (Widget) table.getChild(1);
		assertEquals("text", text.getItemIDList().get(0).getItemID());
		// getPage(0) reaches the same first page that getPageList().get(0) gives above.
		assertEquals("Note", layout.getEditor("changeNote").getPage(0).getPageParameters().getLabel());
		// An objectTypeID with no Editor element gives null rather than an exception.
		assertNull(layout.getEditor("changeSet"));
	}

	@Test
	void missingOrBrokenSpecGivesNoLayout() throws Exception {
		assertNull(EditorLayoutSpecificationReader.readEditorLayoutSpecification(new File(this.folder, "absent.xml")));
		// The file ends inside an unclosed Editor tag, so parsing fails, and the reader reports
		// this as null as well.
		assertNull(EditorLayoutSpecificationReader.readEditorLayoutSpecification(write("broken.xml", "<EditorLayoutSpecification><Editor")));
	}

	/**
	 * Writes xml as the whole content of name in the temporary folder and returns that file.
	 */
	private File write(final String name, final String xml) throws Exception {
		final File file = new File(this.folder, name);
		Files.writeString(file.toPath(), xml);
		return file;
	}
}
