/*
 * Turns plan graphics and archived attribute files into files inside a GraphicsAndFilesStore, and
 * into descriptions that the report writer can embed. Every graphic request funnels into
 * createGraphic. It reserves a uniquely named temporary file, picks the adapter for the extension
 * and launches the provider, then lets createImage export, save and dispose in that order. File
 * attributes are fetched with getFileCopy and then moved into the store under a reserved name. The
 * snippet methods pass the stored name, display name, format and size to the injected
 * IRawReportFormatSnippetProviderForFiles.
 */
package com.velrevia.cockpit.docgen.graphicsandfiles;

import com.velrevia.cockpit.docgen.Messages;
import com.velrevia.cockpit.docgen.provider.ReportDataProviderException;
import com.velrevia.cockpit.docgen.provider.planagent.AbstractGraphicAdapter;
import com.velrevia.cockpit.docgen.provider.planagent.EMFGraphicsAdapter;
import com.velrevia.cockpit.docgen.provider.planagent.ForcedViewRectangle;
import com.velrevia.cockpit.docgen.provider.planagent.PNGGraphicsAdapter;
import com.velrevia.cockpit.docgen.provider.planagent.SVGGraphicsAdapter;
import com.velrevia.cockpit.docgen.provider.planagent.WMFGraphicsAdapter;
import com.velrevia.cockpit.frame.client.lib.relationviews.IGraphicProvider;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.files.FileID;
import com.velrevia.cockpit.frame.client.project.core.files.FileMetaInformationItem;
import com.velrevia.cockpit.frame.client.project.core.files.FilesManager;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filemanager.AbstractDataTypeWithFile;
import com.velrevia.lib.geometry.Dimension;
import com.velrevia.lib.graphics.print.EXEmptyResult;
import com.velrevia.lib.graphics.print.PrintingFailure;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.svg.ILink;
import de.welreren.lib.util.FileHelper;
import de.welreren.lib.util.gui.IProgressDisplay;
import de.welreren.psc.client.communication.ExPrematureEndOfTransfer;
import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class GraphicsAndFilesHelper implements IGraphicsAndFilesHelper {

	private static final ILogger logger = Logger.getLogger(GraphicsAndFilesHelper.class);

	private final GraphicsAndFilesStore graphicsAndFilesStore;
	private final String tinyizeContext;
	/**
	 * Holds an extension key such as ".png" for createPrefferedPlanExport. It must be one of the
	 * four keys of map_imageExtension_graphicsAdapter, or that call throws
	 * ReportDataProviderException; null makes that call return null.
	 */
	private final String prefferedImageType;
	/**
	 * Passed unchanged to every adapter export as the size hint.
	 */
	private final PlanImageSizeHint preferredImageSize;
	private final IRawReportFormatSnippetProviderForFiles rawReportFormatSnippetProviderForFiles;

	// Graphics Adapters for different graphic types
	private final PNGGraphicsAdapter pngGraphicsAdapter = new PNGGraphicsAdapter();
	private final SVGGraphicsAdapter svgGraphicsAdapter = new SVGGraphicsAdapter();
	private final WMFGraphicsAdapter wmfGraphicsAdapter = new WMFGraphicsAdapter();
	private final EMFGraphicsAdapter emfGraphicsAdapter = new EMFGraphicsAdapter();
	/**
	 * Holds one adapter instance per extension, reused for every graphic this helper creates.
	 * Because save receives only the target file, each adapter keeps the exported image between
	 * export and save, and createImage clears it with disposeImages afterwards.
	 */
	private final Map<String, AbstractGraphicAdapter> map_imageExtension_graphicsAdapter = new HashMap<String, AbstractGraphicAdapter>();
	/**
	 * Maps each extension to the format name stored in GraphicInReportDescription, for example
	 * ".svg" to "SVG". That name later reaches the snippet provider as the image format.
	 */
	private final Map<String, String> map_imageExtension_imageFormat;

	/**
	 * Both maps are filled here, so only the four extension constants ever find an adapter. The
	 * snippet provider is needed only by the two snippet methods.
	 */
	public GraphicsAndFilesHelper(GraphicsAndFilesStore graphicsAndFilesStore, String preferredImageType, PlanImageSizeHint preferredImageSize,
			IRawReportFormatSnippetProviderForFiles snippetProviderForFiles, String tinyizeContext) {

		map_imageExtension_graphicsAdapter.put(PNG_EXTENSION, pngGraphicsAdapter);
		map_imageExtension_graphicsAdapter.put(SVG_EXTENSION, svgGraphicsAdapter);
		map_imageExtension_graphicsAdapter.put(WMF_EXTENSION, wmfGraphicsAdapter);
		map_imageExtension_graphicsAdapter.put(EMF_EXTENSION, emfGraphicsAdapter);

		this.map_imageExtension_imageFormat = new HashMap<String, String>();
		this.map_imageExtension_imageFormat.put(PNG_EXTENSION, "PNG");
		this.map_imageExtension_imageFormat.put(SVG_EXTENSION, "SVG");
		this.map_imageExtension_imageFormat.put(WMF_EXTENSION, "WMF");
		this.map_imageExtension_imageFormat.put(EMF_EXTENSION, "EMF");

		this.graphicsAndFilesStore = graphicsAndFilesStore;
		this.prefferedImageType = preferredImageType;
		this.preferredImageSize = preferredImageSize;
		this.rawReportFormatSnippetProviderForFiles = snippetProviderForFiles;
		this.tinyizeContext = tinyizeContext;
	}

	@Override
	public String getTinyizeContext() {
		return this.tinyizeContext;
	}

	public PlanImageSizeHint getPreferredImageSize() {
		return preferredImageSize;
	}

	/**
	 * Each of the four format methods only fixes the extension passed to createGraphic. The result
	 * is null when the provider reports an empty graphic.
	 */
	@Override
	public GraphicInReportDescription createSVG(IGraphicProvider plan, Map<String, String> roleMapOfPresentationElements, String styleSheetFilename,
			Map<String, ILink> linkMapOfPresentationElements, ForcedViewRectangle forcedViewRectangle, IProgressDisplay pDisplay) {

		return createGraphic(plan, pDisplay, SVG_EXTENSION, roleMapOfPresentationElements, styleSheetFilename, linkMapOfPresentationElements,
				forcedViewRectangle);
	}

	@Override
	public GraphicInReportDescription createWMF(IGraphicProvider plan, Map<String, String> roleMapOfPresentationElements, String styleSheetFilename,
			Map<String, ILink> linkMapOfPresentationElements, ForcedViewRectangle forcedViewRectangle, IProgressDisplay pDisplay) {

		return createGraphic(plan, pDisplay, WMF_EXTENSION, roleMapOfPresentationElements, styleSheetFilename, linkMapOfPresentationElements,
				forcedViewRectangle);
	}

	@Override
	public GraphicInReportDescription createEMF(IGraphicProvider plan, Map<String, String> roleMapOfPresentationElements, String styleSheetFilename,
			Map<String, ILink> linkMapOfPresentationElements, ForcedViewRectangle forcedViewRectangle, IProgressDisplay pDisplay) {

		return createGraphic(plan, pDisplay, EMF_EXTENSION, roleMapOfPresentationElements, styleSheetFilename, linkMapOfPresentationElements,
				forcedViewRectangle);
	}

	@Override
	public GraphicInReportDescription createPNG(IGraphicProvider plan, Map<String, String> roleMapOfPresentationElements, String styleSheetFilename,
			Map<String, ILink> linkMapOfPresentationElements, ForcedViewRectangle forcedViewRectangle, IProgressDisplay pDisplay) {

		return createGraphic(plan, pDisplay, PNG_EXTENSION, roleMapOfPresentationElements, styleSheetFilename, linkMapOfPresentationElements,
				forcedViewRectangle);
	}

	@Override
	public GraphicInReportDescription createPrefferedPlanExport(IGraphicProvider plan, Map<String, String> roleMapOfPresentationElements, String styleSheetFilename,
			Map<String, ILink> linkMapOfPresentationElements, ForcedViewRectangle forcedViewRectangle, IProgressDisplay pDisplay) {

		// A null preferred type disables this export and returns null without touching the
		// provider or the store.
		if (this.prefferedImageType != null)
			return createGraphic(plan, pDisplay, this.prefferedImageType, roleMapOfPresentationElements, styleSheetFilename, linkMapOfPresentationElements,
					forcedViewRectangle);
		else
			return null;
	}

	/**
	 * Reserves the temporary name first. For provider UID "P7" and ".png" the first call yields
	 * "P7.png" and the next "P7_2.png", so repeated exports of one plan never overwrite each
	 * other. Returns null for an empty graphic. An unknown extension, a failed launch or a
	 * PrintingFailure all end in ReportDataProviderException.
	 */
	private GraphicInReportDescription createGraphic(IGraphicProvider graphicProvider, IProgressDisplay pDisplay, String extension,
			Map<String, String> roleMapOfPresentationElements, String styleSheetFilename, Map<String, ILink> linkMapOfPresentationElements,
			ForcedViewRectangle forcedViewRectangle) {

		String graphicProviderUID = graphicProvider.getUID();
		File tempImageFile = this.graphicsAndFilesStore.createTemporaryFileForGraphicOrFileObject(graphicProviderUID, extension);

		AbstractGraphicAdapter graphicAdapter = this.map_imageExtension_graphicsAdapter.get(extension);
		if (graphicAdapter == null) {
			logger.warn("Graphic creation failed - unknown image format: " + extension);
			throw new ReportDataProviderException(Messages.getString("GraphicsAndFilesHelper.UnknownImageFormatMessage")); //$NON-NLS-1$
		}

		// close is reached only through the finally block below, so it runs only when launch
		// succeeded.
		if (graphicProvider.launch(pDisplay)) {
			GraphicInReportDescription description = null;
			try {
				description = createImage(tempImageFile, graphicProvider, graphicAdapter, extension, roleMapOfPresentationElements, styleSheetFilename,
						linkMapOfPresentationElements, forcedViewRectangle);
			} catch (EXEmptyResult e) {
				// nothing to be done; result is empty graphic
			} catch (PrintingFailure e) {
				// The cause is only logged; callers see the localized generic failure message.
				logger.error(e);
				throw new ReportDataProviderException(Messages.getString("GraphicsAndFilesHelper.GraphicCreationFailedMessage")); //$NON-NLS-1$
			} finally {
				// Runs after success, an empty result and a PrintingFailure alike, so the provider
				// is released before this method returns or throws.
				graphicProvider.close();
			}
			return description;
		} else {
			logger.warn("Graphic creation failed - could not launch graphic provider");
			throw new ReportDataProviderException(Messages.getString("GraphicsAndFilesHelper.GraphicCreationFailedMessage")); //$NON-NLS-1$
		}

	}

	/**
	 * Order matters: export renders into the adapter and returns the size, save writes that render
	 * to the reserved file, and disposeImages releases it even when save throws. Width and height
	 * come from the exported Dimension, not from the size hint.
	 */
	private GraphicInReportDescription createImage(File tempImageFile, IGraphicProvider plan, AbstractGraphicAdapter graphicAdapter, String extension,
			Map<String, String> roleMapOfPresentationElements, String styleSheetFilename, Map<String, ILink> linkMapOfPresentationElements,
			ForcedViewRectangle forcedViewRectangle) throws EXEmptyResult, PrintingFailure {

		GraphicInReportDescription description = null;
		Dimension graphicSize = graphicAdapter.export(this.preferredImageSize, plan, roleMapOfPresentationElements, styleSheetFilename, linkMapOfPresentationElements,
				forcedViewRectangle);
		try {
			graphicAdapter.save(tempImageFile);
			String tempImageName = tempImageFile.getName();

			// The description keeps the stored file's name, not its path.
			// GraphicsAndFilesStore.getGraphicOrFileObjectFile resolves that name back to the
			// file.
			description = new GraphicInReportDescription(tempImageName, plan.getName(), graphicSize.width, graphicSize.height,
					this.map_imageExtension_imageFormat.get(extension));

			if (logger.isDebugEnabled())
				logger.debug("createImage() - Plan image created : tempImageFile = " + tempImageFile + ", graphicSize = " + graphicSize);
		} finally {
			graphicAdapter.disposeImages();
		}
		return description;
	}

	/**
	 * Fetches a copy of the attribute's file, moves it into the store without a prefix, and
	 * describes it by stored name and original name. Metadata is read before the fetch so the log
	 * message can name the file. Each of the five caught server or transfer exceptions is logged
	 * and yields null; any other exception propagates.
	 */
	@Override
	public FileInReportDescription createFileObject(final AbstractDataTypeWithFile attributeDataType, final FileID attributeValue,
			IFrameProjectAgent projectAgent) {

		FileMetaInformationItem metaInformation = projectAgent.getFilesManager().getFileMetaInformation(attributeValue);
		final String loggerMessage = "Could not fetch file copy for report file name: " + metaInformation.getOriginalFileName();
		try {
			final File fileFromArchive = attributeDataType.getFileCopy(attributeValue);
			final File fileInFileStore = createTempFileObject(fileFromArchive, null);

			FileInReportDescription description = new FileInReportDescription(fileInFileStore.getName(), metaInformation.getOriginalFileName());

			if (logger.isDebugEnabled())
				logger.debug("createFileObject() - File object created : tempFile = " + fileInFileStore);

			return description;
		} catch (ServerNotAvailableException e) {
			logger.error(loggerMessage, e);
		} catch (EXServerException e) {
			logger.error(loggerMessage, e);
		} catch (LoginCanceledException e) {
			logger.error(loggerMessage, e);
		} catch (UnknownServerException e) {
			logger.error(loggerMessage, e);
		} catch (ExPrematureEndOfTransfer e) {
			logger.error(loggerMessage, e);
		}

		return null;
	}

	/**
	 * Fetches the file with the prefix in effect, then stores it with the same prefix prepended to
	 * its name. For example, prefix "pp_" and "spec.docx" give "pp_spec.docx", or "pp_spec_2.docx"
	 * if that name is taken. A null fetch result is passed through instead of being stored.
	 */
	@Override
	public File createPostProcessingFileObject(final AbstractDataTypeWithFile attributeDataType, final FileID attributeValue,
			final IFrameProjectAgent projectAgent, final String fileNamePrefix) {

		final File fileFromArchive = createPreProcessingFileObject(attributeDataType, attributeValue, projectAgent, fileNamePrefix);
		final File fileInFileStore = fileFromArchive == null ? null : createTempFileObject(fileFromArchive, fileNamePrefix);
		return fileInFileStore;
	}

	/**
	 * Fetches the archive copy while FilesManager.doWithPrefix applies fileNamePrefix, and returns
	 * it without moving it into the store. The caught fetch exceptions are logged and leave the
	 * result null.
	 */
	@Override
	public File createPreProcessingFileObject(final AbstractDataTypeWithFile attributeDataType, final FileID attributeValue,
			final IFrameProjectAgent projectAgent, final String fileNamePrefix) {

		FileMetaInformationItem metaInformation = projectAgent.getFilesManager().getFileMetaInformation(attributeValue);
		final String loggerMessage = "Could not fetch file copy for report file name: " + metaInformation.getOriginalFileName();
		// A one-element array lets the anonymous Runnable hand back its result, since captured
		// locals must be effectively final.
		final File[] fileFromArchive = new File[1];
		FilesManager.doWithPrefix(fileNamePrefix, new Runnable() {
			@Override
			public void run() {
				try {
					fileFromArchive[0] = attributeDataType.getFileCopy(attributeValue);
				} catch (ServerNotAvailableException e) {
					logger.error(loggerMessage, e);
				} catch (EXServerException e) {
					logger.error(loggerMessage, e);
				} catch (LoginCanceledException e) {
					logger.error(loggerMessage, e);
				} catch (UnknownServerException e) {
					logger.error(loggerMessage, e);
				} catch (ExPrematureEndOfTransfer e) {
					logger.error(loggerMessage, e);
				}
			}
		});
		return fileFromArchive[0];
	}

	/**
	 * Delegates to the store, which moves the file in under a reserved unique name derived from
	 * the file's own name.
	 */
	@Override
	public File createTempFileObject(File file, String fileNamePrefix) {
		File fileInFileStore = this.graphicsAndFilesStore.storeFileInTemporaryDirectory(file, fileNamePrefix);
		return fileInFileStore;
	}

	/**
	 * Reserves a new name in the store without writing any file. For example, prefix "img" and
	 * ".png" give "img.png", then "img_2.png".
	 */
	@Override
	public File createTempFileObject(String prefix, String extension) {
		File fileInFileStore = this.graphicsAndFilesStore.createTemporaryFileForGraphicOrFileObject(prefix, extension);
		return fileInFileStore;
	}

	@Override
	public String getSnippetForGraphicInRawReportFormat(GraphicInReportDescription graphicInReportDescr) {
		// The assertion is checked only when assertions are enabled.
		assert this.rawReportFormatSnippetProviderForFiles != null;
		return this.rawReportFormatSnippetProviderForFiles.getSnippetForFileInRawReportFormat(graphicInReportDescr.getGraphicFileName(), graphicInReportDescr
				.getGraphicDisplayName(), graphicInReportDescr.getFormat(), graphicInReportDescr.getWidth(), graphicInReportDescr.getHeight());
	}

	@Override
	public String getSnippetForFileInRawReportFormat(FileInReportDescription fileInReportDescr, double with_mm, double height_mm) {
		assert this.rawReportFormatSnippetProviderForFiles != null;
		// The file type is derived by FileHelper.getFileType from the original file name, so a
		// counter suffix on the stored name has no effect on it. The size comes from the caller.
		return this.rawReportFormatSnippetProviderForFiles.getSnippetForFileInRawReportFormat(fileInReportDescr.getFileName(), fileInReportDescr
				.getOriginalFileName(), FileHelper.getFileType(fileInReportDescr.getOriginalFileName()), with_mm, height_mm);
	}

}
