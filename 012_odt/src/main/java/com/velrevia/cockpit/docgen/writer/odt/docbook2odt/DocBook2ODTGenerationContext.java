/*
 * Holds the state shared by all element writers during one DocBook-to-ODT conversion: the target
 * directory, locale, style and table-style managers, file store and manifest manager, plus running
 * counters for images, anchors and chapters. It also remembers which image files are already
 * embedded. It keeps the largest usable page area in points, which DocumentWriter sets before
 * content is written and ImageObjectWriter reads when scaling images.
 */
package com.velrevia.cockpit.docgen.writer.odt.docbook2odt;

import com.velrevia.cockpit.docgen.graphicsandfiles.GraphicsAndFilesStore;
import com.velrevia.cockpit.docgen.writer.odt.ODFManifestManager;
import com.velrevia.cockpit.docgen.writer.odt.StyleMap;
import com.velrevia.cockpit.docgen.writer.odt.TableStyleManager;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportJob;

import java.io.File;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class DocBook2ODTGenerationContext {
	final private ReportJob							reportJob;

	private int										imageCounter;
	private int										anchorCounter;
	private int										chapterCounter;
	private final File								odxDirectory;
	private final Locale							projectLocale;
	private final StyleMap							styleMap;
	private final GraphicsAndFilesStore				graphicsAndFilesStore;
	/**
	 * Absolute image paths already placed in the document, so repeated images can share one copied
	 * file and manifest entry.
	 */
	private final Set<String>	alreadyEmbeddedImages;
	private final ODFManifestManager				odfManifestManager;
	private final TableStyleManager					tableStyleManager;
	private int										maxPageRectHeightInPt;
	private int										maxPageRectWidhtInPt;

	public DocBook2ODTGenerationContext(final File odxDirectory, final ReportJob reportJob,
			final Locale projectLocale,
			final StyleMap styleMap, final GraphicsAndFilesStore graphicsAndFilesStore,
			final ODFManifestManager odfManifestManager,
			final TableStyleManager tableStyleManager) {
		this.reportJob = reportJob;

		// Counters start at -1 and are pre-incremented by the getNextFree methods, so each
		// sequence begins at 0.
		this.imageCounter = -1;
		this.anchorCounter = -1;
		this.chapterCounter = -1;
		this.odxDirectory = odxDirectory;
		this.projectLocale = projectLocale;
		this.styleMap = styleMap;
		this.graphicsAndFilesStore = graphicsAndFilesStore;
		this.alreadyEmbeddedImages = new HashSet<>();
		this.odfManifestManager = odfManifestManager;
		this.tableStyleManager = tableStyleManager;
	}

	public ReportJob getReportJob() {
		return reportJob;
	}

	public File getOdxDirectory() {
		return this.odxDirectory;
	}

	public Locale getProjectLocale() {
		return this.projectLocale;
	}

	public StyleMap getStyleMap() {
		return this.styleMap;
	}

	public GraphicsAndFilesStore getGraphicsAndFilesStore() {
		return this.graphicsAndFilesStore;
	}

	public TableStyleManager getTableStyleManager() {
		return this.tableStyleManager;
	}

	/**
	 * Test-and-add in one call: the first time a name is seen it is recorded and false is
	 * returned; every later call with the same name returns true.
	 */
	public boolean checkWhetherImageIsAlreadyEmbeddedAndAddItToListOfEmbeddedImagesIfNot(final String fileName) {
		boolean isAlreadyEmbedded = this.alreadyEmbeddedImages.contains(fileName);

		if (!isAlreadyEmbedded) {
			this.alreadyEmbeddedImages.add(fileName);
		}

		return isAlreadyEmbedded;
	}

	public ODFManifestManager getOdfManifestManager() {
		return this.odfManifestManager;
	}

	public int getNextFreeImageIndex() {
		this.imageCounter++;
		return this.imageCounter;
	}

	public int getNextFreeAnchorIndex() {
		this.anchorCounter++;
		return this.anchorCounter;
	}

	public int getNextFreeChapterIndex() {
		this.chapterCounter++;
		return this.chapterCounter;
	}

	/**
	 * Height of the usable page area in whole points; stays 0 until setMaxRectHeightInPt is
	 * called.
	 */
	public int getMaxRectHeightInPt() {
		return this.maxPageRectHeightInPt;
	}

	public void setMaxRectHeightInPt(final int pageHeight) {
		this.maxPageRectHeightInPt = pageHeight;
	}

	public int getMaxRectWidthInPt() {
		return this.maxPageRectWidhtInPt;
	}

	public void setMaxRectWidthInPt(final int pageWidth) {
		this.maxPageRectWidhtInPt = pageWidth;
	}

}
