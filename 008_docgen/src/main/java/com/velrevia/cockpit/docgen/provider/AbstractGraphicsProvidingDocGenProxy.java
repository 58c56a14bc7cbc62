/*
 * Renders the proxied element's graphic into report-format snippets as a preferred plan export or
 * as WMF, EMF, SVG or PNG. Each public no-argument getter creates a fresh graphic provider, hands
 * it with a null forced view rectangle to a protected final overload, then disposes it. The
 * overloads build a role map and an SVG link map for represented elements and re-key both through
 * the subclass's createMapOfPresentationElements. They then ask the graphics-and-files helper for
 * the export and turn the resulting description into a raw report snippet. The overloads return
 * null when the provider or the export is null, and the deprecated getXXXFile methods only forward
 * to the image getters.
 */
package com.velrevia.cockpit.docgen.provider;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.docgen.graphicsandfiles.GraphicInReportDescription;
import com.velrevia.cockpit.docgen.graphicsandfiles.IGraphicsAndFilesHelper;
import com.velrevia.cockpit.docgen.provider.interfaces.IGraphic;
import com.velrevia.cockpit.docgen.provider.interfaces.ILink;
import com.velrevia.cockpit.docgen.provider.planagent.ForcedViewRectangle;
import com.velrevia.cockpit.frame.client.lib.relationviews.IGraphicProvider;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;

import de.welreren.lib.svg.SVGLinkExchange;
import de.welreren.lib.util.gui.IProgressDisplay;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class AbstractGraphicsProvidingDocGenProxy extends
		AbstractCustomPropertiesAccessDocGenProxy implements IGraphic {

	public AbstractGraphicsProvidingDocGenProxy(
			IAttributeOwner attributeOwner,
			IGraphicsAndFilesHelper fileAttributeProvider,
			IFrameProjectAgent projectAgent, Locale locale) {
		super(attributeOwner, fileAttributeProvider, projectAgent, locale);
	}

	/**
	 * Creates an IGraphicProvider. This is except when disposed called for each
	 * and every method getXXXFile()
	 */
	abstract protected IGraphicProvider createGraphicProvider();

	@Override
	public String getImage() {
		// Null maps end up as an empty role map and an empty link map before re-keying, and no
		// stylesheet is passed.
		return getImageInternal(null, null, null);
	}
	
	/**
	 * The only getter here that turns a null result into an empty string; the WMF, EMF, SVG and
	 * PNG getters pass null through.
	 */
	private String getImageInternal(
			Map<String, String> roleMapOfRepresentedElements,
			String styleSheetFilename,
			Map<String, ILink> linkMapOfRepresentedElements
			) {
		IGraphicProvider graphicProvider = createGraphicProvider();
		ForcedViewRectangle forcedViewRectangle = null;
		boolean representedElementsArePresentationElements = true;
		// The flag true is passed because the no-argument getters treat represented elements as
		// presentation elements, and no forced view rectangle is given.
		String imageText = getImageInternal(graphicProvider, roleMapOfRepresentedElements, styleSheetFilename, linkMapOfRepresentedElements, representedElementsArePresentationElements, forcedViewRectangle);
		graphicProvider.dispose();
		return imageText != null ? imageText : "";
	}

	@Deprecated
	public String getImageFile() {
		return getImage();
	}

	/**
	 * Subclasses call this with their own provider, maps, mapping flag and view rectangle; it does
	 * not dispose the provider, so the caller owns that.
	 */
	protected final String getImageInternal(IGraphicProvider graphicProvider,
			Map<String, String> roleMapOfRepresentedElements,
			String styleSheetFilename,
			Map<String, ILink> linkMapOfRepresentedElements,
			boolean representedElementsArePresentationElements,
			ForcedViewRectangle forcedViewRectangle) {
		if (graphicProvider != null) {
			// createRoleMapOfPresentationElements copies the caller's role map first, so the
			// re-keying step never receives the caller's map itself.
			Map<String, String> roleMapOfPresentationElements =
				createRoleMapOfPresentationElements(
						roleMapOfRepresentedElements,
						representedElementsArePresentationElements);
			
			Map<String, de.welreren.lib.svg.ILink> svgLinkMapOfPresentationElements = createSVGLinkMapOfPresentationElements(
					linkMapOfRepresentedElements, representedElementsArePresentationElements);

			GraphicInReportDescription graphicInReportDescr = getGraphicsAndFilesHelper().createPrefferedPlanExport(graphicProvider, roleMapOfPresentationElements, styleSheetFilename, svgLinkMapOfPresentationElements, forcedViewRectangle, IProgressDisplay.DUMMY);

			// A null description from the helper makes the whole method return null instead of a
			// snippet.
			if (graphicInReportDescr != null) {
				return getGraphicsAndFilesHelper().getSnippetForGraphicInRawReportFormat(graphicInReportDescr);
			}
		}
		return null;
	}

	/**
	 * Returns null, not an empty string, when the provider is null or the WMF export yields no
	 * description.
	 */
	public String getWMFImage() {
		IGraphicProvider graphicProvider = createGraphicProvider();
		ForcedViewRectangle forcedViewRectangle = null;
		
		String imageText = getWMFImage(graphicProvider, forcedViewRectangle); 

		graphicProvider.dispose();

		return imageText;
	}

	public String getEMFImage() {
		IGraphicProvider graphicProvider = createGraphicProvider();
		ForcedViewRectangle forcedViewRectangle = null;
		
		String imageText = getEMFImage(graphicProvider, forcedViewRectangle); 

		graphicProvider.dispose();

		return imageText;
	}

	@Override
	@Deprecated
	public String getWMFFile() {
		return getWMFImage();
	}

	@Override
	@Deprecated	
	public String getEMFFile() {
		return getEMFImage();
	}

	/**
	 * WMF export takes no caller roles, stylesheet or links; the empty maps still pass through
	 * createMapOfPresentationElements with the flag true before the helper's createWMF is called.
	 */
	protected final String getWMFImage(IGraphicProvider graphicProvider, ForcedViewRectangle forcedViewRectangle) {
		if (graphicProvider != null) {
			Map<String, String> roleMapOfPresentationElements = createRoleMapOfPresentationElements(null, true);
			String styleSheetFilename = null;
			Map<String, de.welreren.lib.svg.ILink> svgLinkMapOfPresentationElements = createSVGLinkMapOfPresentationElements(null, true);

			GraphicInReportDescription graphicInReportDescr = getGraphicsAndFilesHelper().createWMF(graphicProvider, roleMapOfPresentationElements, styleSheetFilename, svgLinkMapOfPresentationElements, forcedViewRectangle, IProgressDisplay.DUMMY);

			if (graphicInReportDescr != null) {
				return getGraphicsAndFilesHelper().getSnippetForGraphicInRawReportFormat(graphicInReportDescr);
			}
		}
		return null;
	}

	/**
	 * Same steps as getWMFImage, but the export goes through the helper's createEMF.
	 */
	protected final String getEMFImage(IGraphicProvider graphicProvider, ForcedViewRectangle forcedViewRectangle) {
		if (graphicProvider != null) {
			Map<String, String> roleMapOfPresentationElements = createRoleMapOfPresentationElements(null, true);
			String styleSheetFilename = null;
			Map<String, de.welreren.lib.svg.ILink> svgLinkMapOfPresentationElements = createSVGLinkMapOfPresentationElements(null, true);

			GraphicInReportDescription graphicInReportDescr = getGraphicsAndFilesHelper().createEMF(graphicProvider, roleMapOfPresentationElements, styleSheetFilename, svgLinkMapOfPresentationElements, forcedViewRectangle, IProgressDisplay.DUMMY);

			if (graphicInReportDescr != null) {
				return getGraphicsAndFilesHelper().getSnippetForGraphicInRawReportFormat(graphicInReportDescr);
			}
		}
		return null;
	}

	public String getSVGImage() {
		return getSVGFileInternal(null, null, null);
	}

	/**
	 * cssFilename reaches createSVG as the stylesheet, but getSVGImage, the only caller, passes
	 * null for it and for both maps.
	 */
	private String getSVGFileInternal(Map<String, String> roleMapOfRepresentedElements, String cssFilename, Map<String, ILink> linkMapOfRepresentedElements ) {
		IGraphicProvider graphicProvider = createGraphicProvider();
		ForcedViewRectangle forcedViewRectangle = null;
		boolean representedElementsArePresentationElements = true;
		String imageText = getSVGImageInternal(graphicProvider, roleMapOfRepresentedElements, cssFilename, linkMapOfRepresentedElements, representedElementsArePresentationElements, forcedViewRectangle);
		graphicProvider.dispose();
		return imageText;
	}

	@Override
	@Deprecated
	public String getSVGFile() {
		return getSVGImage();
	}

	/**
	 * Same steps as the preferred-export overload, but the export goes through createSVG, and the
	 * result may be null.
	 */
	protected final String getSVGImageInternal(IGraphicProvider graphicProvider,
			Map<String, String> roleMapOfRepresentedElements,
			String cssFilename,
			Map<String, ILink> linkMapOfRepresentedElements,
			boolean representedElementsArePresentationElements,
			ForcedViewRectangle forcedViewRectangle) {
		if (graphicProvider != null) {
			Map<String, String> roleMapOfPresentationElements = createRoleMapOfPresentationElements(
					roleMapOfRepresentedElements,
					representedElementsArePresentationElements);
			
			Map<String, de.welreren.lib.svg.ILink> svgLinkMapOfPresentationElements = createSVGLinkMapOfPresentationElements(linkMapOfRepresentedElements, representedElementsArePresentationElements);

			GraphicInReportDescription graphicInReportDescr = getGraphicsAndFilesHelper().createSVG(graphicProvider, roleMapOfPresentationElements, cssFilename, svgLinkMapOfPresentationElements, forcedViewRectangle, IProgressDisplay.DUMMY);

			if (graphicInReportDescr != null) {
				return getGraphicsAndFilesHelper().getSnippetForGraphicInRawReportFormat(graphicInReportDescr);
			}
		}
		return null;
	}

	public String getPNGImage() {
		IGraphicProvider graphicProvider = createGraphicProvider();
		ForcedViewRectangle forcedViewRectangle = null;

		String imageText = getPNGImage(graphicProvider, forcedViewRectangle);
		
		graphicProvider.dispose();
		
		return imageText;
	}

	@Override
	@Deprecated
	public String getPNGFile() {
		return getPNGImage();
	}

	/**
	 * Same steps as getWMFImage, but the export goes through createPNG.
	 */
	protected final String getPNGImage(IGraphicProvider graphicProvider, ForcedViewRectangle forcedViewRectangle) {
		if (graphicProvider != null) {

			Map<String, String> roleMapOfPresentationElements = createRoleMapOfPresentationElements(null, true);
			String styleSheetFilename = null;
			Map<String, de.welreren.lib.svg.ILink> svgLinkMapOfPresentationElements = createSVGLinkMapOfPresentationElements(null, true);

			GraphicInReportDescription graphicInReportDescr = getGraphicsAndFilesHelper().createPNG(graphicProvider, roleMapOfPresentationElements, styleSheetFilename, svgLinkMapOfPresentationElements, forcedViewRectangle, IProgressDisplay.DUMMY);


			if (graphicInReportDescr != null) {
				return getGraphicsAndFilesHelper().getSnippetForGraphicInRawReportFormat(graphicInReportDescr);
			}
		}
		return null;
	}

	/**
	 * Copies each link into an SVGLinkExchange built from its href, title, show and target under
	 * the same key, then re-keys the result. A null link value throws NullPointerException; a null
	 * or empty map becomes an empty one.
	 */
	private Map<String, de.welreren.lib.svg.ILink> createSVGLinkMapOfPresentationElements(
			Map<String, ILink> linkMapOfRepresentedElements,
			boolean representedElementsArePresentationElements) {
		
		Map<String, de.welreren.lib.svg.ILink> svgLinkMapOfRepresentedElements;
		if (linkMapOfRepresentedElements != null && !linkMapOfRepresentedElements.isEmpty()) {
			svgLinkMapOfRepresentedElements = new HashMap<String, de.welreren.lib.svg.ILink>();
			for (Map.Entry<String, ILink> linkMapOfRepresentedElementsEntry : linkMapOfRepresentedElements
					.entrySet()) {
				String key = linkMapOfRepresentedElementsEntry.getKey();
				ILink sourceLink = linkMapOfRepresentedElementsEntry.getValue();
				svgLinkMapOfRepresentedElements.put(key, new SVGLinkExchange(sourceLink.getHRef(), sourceLink.getTitle(), sourceLink.getShow(), sourceLink.getTarget()));
			}
		} else {
			// Collections.emptyMap is immutable, so createMapOfPresentationElements throws
			// UnsupportedOperationException if it writes into its argument in this case.
			svgLinkMapOfRepresentedElements = Collections.emptyMap();
		}
		
		Map<String, de.welreren.lib.svg.ILink> svgLinkMapOfPresentationElements = createMapOfPresentationElements(svgLinkMapOfRepresentedElements, representedElementsArePresentationElements);
		return svgLinkMapOfPresentationElements;
	}

	/**
	 * Always hands createMapOfPresentationElements a new, mutable HashMap, either empty for null
	 * input or holding the caller's entries.
	 */
	private Map<String, String> createRoleMapOfPresentationElements(
			Map<String, String> roleMapOfRepresentedElements,
			boolean representedElementsArePresentationElements) {
		Map<String, String> roleMapOfRepresentedElementsNotNullIncludingPlan;
		if (roleMapOfRepresentedElements == null) {
			roleMapOfRepresentedElementsNotNullIncludingPlan = new HashMap<String, String>();
		} else {
			roleMapOfRepresentedElementsNotNullIncludingPlan = new HashMap<String, String>(roleMapOfRepresentedElements);
		}

		Map<String, String> roleMapOfPresentationElements = createMapOfPresentationElements(roleMapOfRepresentedElementsNotNullIncludingPlan, representedElementsArePresentationElements);
		return roleMapOfPresentationElements;
	}
	
	/**
	 * Called for both the role map and the SVG link map before every export, and its result is
	 * exactly what the helper receives. The link map it gets may be the immutable empty map, while
	 * the role map is always a fresh HashMap.
	 */
	abstract protected <T> Map<String, T> createMapOfPresentationElements(Map<String, T> mapOfRepresentedElements, boolean representedElementsArePresentationElements);

}
