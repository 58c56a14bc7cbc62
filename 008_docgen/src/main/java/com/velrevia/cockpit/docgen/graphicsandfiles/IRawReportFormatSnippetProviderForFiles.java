/*
 * Builds report-format text that embeds one stored file from its name, display name, format and
 * size.
 */
package com.velrevia.cockpit.docgen.graphicsandfiles;

public interface IRawReportFormatSnippetProviderForFiles {
	
	public String getSnippetForFileInRawReportFormat(String tempImageName, String displayName, String imageFormat, double with_mm, double height_mm);

}
