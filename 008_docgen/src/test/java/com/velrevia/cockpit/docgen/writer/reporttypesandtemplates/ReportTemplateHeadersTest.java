/*
 * Tests ReportTemplateHeaders on small files written to a JUnit temporary directory.
 * readASCIIHeader collects name=value pairs from a file's leading comment lines into a map, and
 * getHeaderParameter and isHeaderParameterTrue read that map, the first with a default. One case
 * uses ## template comments, the other // script comments.
 */
package com.velrevia.cockpit.docgen.writer.reporttypesandtemplates;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReportTemplateHeadersTest {

	@TempDir
	Path directory;

	private File write(String name, String text) throws IOException {
		final Path file = directory.resolve(name);
		Files.write(file, text.getBytes(StandardCharsets.UTF_8));
		return file.toFile();
	}

	@Test
	void leadingCommentLinesAreTheHeader() throws IOException {
		// Trace: the byte order mark is skipped, the blank line stays inside the header, "###" and
		// extra spaces still count as comment, "##  a remark" has no "=" and adds no entry, and
		// "<book>" ends the header, so the later templateEncoding line is never read and two
		// entries remain.
		final File template = write("t.rpttpl", "\uFEFF## targetType = docbook\n\n### cancelable=TRUE\n##  a remark\n<book>\n## templateEncoding = latin1\n");
		final Map<String, String> header = ReportTemplateHeaders.readASCIIHeader(template);
		assertEquals("docbook", ReportTemplateHeaders.getHeaderParameter(header, "targetType", null));
		// "TRUE" in capitals reads as true.
		assertTrue(ReportTemplateHeaders.isHeaderParameterTrue(header, "cancelable"));
		// the header ends at the first line of the template itself
		assertEquals("UTF-8", ReportTemplateHeaders.getHeaderParameter(header, "templateEncoding", "UTF-8"));
		assertEquals(2, header.size());
	}

	@Test
	void scriptsUseLineComments() throws IOException {
		final File script = write("s.js", "// targetEncoding = ISO-8859-1\nvar x = 1;\n");
		final Map<String, String> header = ReportTemplateHeaders.readASCIIHeader(script);
		assertEquals("ISO-8859-1", ReportTemplateHeaders.getHeaderParameter(header, "targetEncoding", "UTF-8"));
		// A missing parameter and a null header map both read as false.
		assertFalse(ReportTemplateHeaders.isHeaderParameterTrue(header, "cancelable"));
		assertFalse(ReportTemplateHeaders.isHeaderParameterTrue(null, "cancelable"));
	}
}
