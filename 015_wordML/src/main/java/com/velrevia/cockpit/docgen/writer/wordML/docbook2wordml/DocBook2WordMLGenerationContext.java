/*
 * Holds the state that every writer shares while one book is converted. This covers running
 * counters for images, anchors and chapters, the set of image files already embedded, section
 * property nodes taken from the template, and the usable page size. One instance is created per
 * document write and passed down to every writer.
 */
package com.velrevia.cockpit.docgen.writer.wordML.docbook2wordml;

import com.velrevia.cockpit.docgen.graphicsandfiles.GraphicsAndFilesStore;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportJob;

import java.util.HashSet;
import java.util.Set;

import org.w3c.dom.Node;

public class DocBook2WordMLGenerationContext {
	
	
	private final ReportJob reportJob;
	private int imageCounter;
	private int anchorCounter;
	private int chapterCounter;
	private final GraphicsAndFilesStore graphicsAndFilesStore;
	
	/**
	 * Holds the absolute file paths of images embedded so far. Later uses of the same file are
	 * marked as duplicates.
	 */
	private final Set<String> alreadyEmbeddedImages;
	
	private Node mainSectionProperties;
	private Node coverSectionProperties;
	
	/**
	 * The usable page height and width in points, after margins, as computed by DocumentWriter.
	 * Both stay 0 until they are set.
	 */
	private int pageHeight;
	private int pageWidth;



	public DocBook2WordMLGenerationContext(final GraphicsAndFilesStore graphicsAndFilesStore, final ReportJob reportJob) {

		this.reportJob = reportJob;
		// Counters start at -1, so the first getNextFree... call returns 0.
		this.imageCounter = -1;
		this.anchorCounter = -1;
		this.chapterCounter = -1;
		this.graphicsAndFilesStore = graphicsAndFilesStore;
		this.alreadyEmbeddedImages = new HashSet<>();
		
		this.mainSectionProperties = null;
		this.coverSectionProperties = null;

	}
	
	
	public ReportJob getReportJob() {

		return this.reportJob;

	}
	

	public GraphicsAndFilesStore getGraphicsAndFilesStore() {

		return this.graphicsAndFilesStore;

	}



	/**
	 * Returns false the first time it sees a name and records that name. Every later call with the
	 * same name returns true, so "a.png" then "a.png" gives false, then true.
	 */
	public boolean checkWhetherImageIsAlreadyEmbeddedAndAddItToListOfEmbeddedImagesIfNot(final String fileName){
	
		final boolean isAlreadyEmbedded = this.alreadyEmbeddedImages.contains(fileName);
		
		if(!isAlreadyEmbedded){
			this.alreadyEmbeddedImages.add(fileName);
		}
		
		return isAlreadyEmbedded;
	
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


	public Node getMainSectionProperties() {

		return this.mainSectionProperties;

	}


	public void setMainSectionProperties(final Node mainSectionProperties) {

		this.mainSectionProperties = mainSectionProperties;

	}


	public Node getCoverSectionProperties() {

		return this.coverSectionProperties;

	}


	public void setCoverSectionProperties(final Node coverSectionProperties) {

		this.coverSectionProperties = coverSectionProperties;

	}


	public int getPageHeight() {

		return this.pageHeight;

	}


	public void setPageHeight(final int pageHeight) {

		this.pageHeight = pageHeight;

	}


	public int getPageWidth() {

		return this.pageWidth;

	}


	public void setPageWidth(final int pageWidth) {

		this.pageWidth = pageWidth;

	}
	
}
