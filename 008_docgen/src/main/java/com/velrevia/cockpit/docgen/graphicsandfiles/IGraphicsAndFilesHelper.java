/*
 * Describes the calls the report writer uses to turn plan graphics and attribute files into files
 * in the report's temporary store, and into text snippets that embed them.
 */
package com.velrevia.cockpit.docgen.graphicsandfiles;

import com.velrevia.cockpit.docgen.provider.planagent.ForcedViewRectangle;
import com.velrevia.cockpit.frame.client.lib.relationviews.IGraphicProvider;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.files.FileID;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filemanager.AbstractDataTypeWithFile;

import de.welreren.lib.svg.ILink;
import de.welreren.lib.util.gui.IProgressDisplay;

import java.io.File;
import java.util.Map;

public interface IGraphicsAndFilesHelper {
	
	/**
	 * Extensions include the leading dot. They serve both as the file name suffix and as the keys
	 * GraphicsAndFilesHelper uses to pick a graphics adapter.
	 */
	public static final String PNG_EXTENSION = ".png"; //$NON-NLS-1$
	public static final String SVG_EXTENSION = ".svg"; //$NON-NLS-1$
	public static final String WMF_EXTENSION = ".wmf";//$NON-NLS-1$
	public static final String EMF_EXTENSION = ".emf";//$NON-NLS-1$
	
	public String getTinyizeContext();

	/**
	 * Each create method renders the plan in one format. GraphicsAndFilesHelper returns null for
	 * an empty graphic and throws ReportDataProviderException on failure.
	 */
	public GraphicInReportDescription createSVG(IGraphicProvider plan, Map<String, String> roleMapOfPresentationElements, String styleSheetFilename, Map<String, ILink> linkMapOfPresentationElements, ForcedViewRectangle forcedViewRectangle, IProgressDisplay pDisplay);
	public GraphicInReportDescription createWMF(IGraphicProvider plan, Map<String, String> roleMapOfPresentationElements, String styleSheetFilename, Map<String, ILink> linkMapOfPresentationElements, ForcedViewRectangle forcedViewRectangle, IProgressDisplay pDisplay);
	public GraphicInReportDescription createEMF(IGraphicProvider plan, Map<String, String> roleMapOfPresentationElements, String styleSheetFilename, Map<String, ILink> linkMapOfPresentationElements, ForcedViewRectangle forcedViewRectangle, IProgressDisplay pDisplay);
	public GraphicInReportDescription createPNG(IGraphicProvider plan, Map<String, String> roleMapOfPresentationElements, String styleSheetFilename, Map<String, ILink> linkMapOfPresentationElements, ForcedViewRectangle forcedViewRectangle, IProgressDisplay pDisplay);
	/**
	 * Uses the configured preferred extension. GraphicsAndFilesHelper returns null when none is
	 * configured.
	 */
	public GraphicInReportDescription createPrefferedPlanExport(IGraphicProvider plan, Map<String, String> roleMapOfPresentationElements, String styleSheetFilename, Map<String, ILink> linkMapOfPresentationElements, ForcedViewRectangle forcedViewRectangle, IProgressDisplay pDisplay);

	/**
	 * GraphicsAndFilesHelper returns null when fetching the file from the server fails.
	 */
	public FileInReportDescription createFileObject(final AbstractDataTypeWithFile attributeDataType, final FileID attributeValue, final IFrameProjectAgent projectAgent);
	/**
	 * The post-processing variant stores the fetched file, while the pre-processing variant only
	 * fetches it; both work under fileNamePrefix.
	 */
	public File createPostProcessingFileObject(final AbstractDataTypeWithFile attributeDataType, final FileID attributeValue, final IFrameProjectAgent projectAgent, final String fileNamePrefix);
	public File createPreProcessingFileObject(final AbstractDataTypeWithFile attributeDataType, final FileID attributeValue, final IFrameProjectAgent projectAgent, final String fileNamePrefix);
	
	/**
	 * Both snippet methods need a snippet provider, and GraphicsAndFilesHelper asserts that one is
	 * present.
	 */
	public String getSnippetForGraphicInRawReportFormat(GraphicInReportDescription graphicInReportDescr);
	public String getSnippetForFileInRawReportFormat(FileInReportDescription fileInReportDescr, double with_mm, double height_mm);
	
	/**
	 * The first overload moves an existing file into the store; the second only reserves a new
	 * name.
	 */
	public File createTempFileObject(File file, String fileNamePrefix);
	public File createTempFileObject(String prefix, String extension);
}
