package com.velrevia.cockpit.docgen.writer.docbook.model;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Sections are kept apart from other content so that they are always written after it, whatever
 * order they were added in.
 */
public class EOPreface extends EOCommonObject {

	public static String  XML_NAME = "preface";


	private static final String  ATTR_TAG_LABEL = "label";
	private static final String  ATTR_TAG_STATUS = "status";


	private String  attrLabel = null;
	private String  attrStatus = null;

	private EOTitle title = null;
	private EOSubtitle  subtitle = null;

	/**
	 * Keeps insertion order among non-section children.
	 */
	private final ArrayList<Object> nonSectionContent = new ArrayList<Object>(); // list of EOCommonObject
	private final ArrayList<Object> sectionContent = new ArrayList<Object>(); // list of EOSection


	public EOPreface() {
		super(XML_NAME);
	}

	public EOPreface(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}


	@Override
	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		super.appendAttributesToXML(writeContext);

		// Each attribute is written only when set, so a null label or status produces no
		// attribute.
		if (attrLabel != null) {
			appendAttrToXML(writeContext, ATTR_TAG_LABEL, attrLabel);
		}
		if (attrStatus != null) {
			appendAttrToXML(writeContext, ATTR_TAG_STATUS, attrStatus);
		}
	}


	@Override
	protected boolean setAttributeFromXML(final String name, final String value) {
		boolean success = true;

		// Only label and status are handled here. Every other attribute goes to the superclass,
		// and its result is returned.
		if (name.equals(ATTR_TAG_LABEL)) {
			attrLabel = value;
		} else if (name.equals(ATTR_TAG_STATUS)) {
			attrStatus = value;
		} else {
			success = super.setAttributeFromXML(name, value);
		}

		return success;
	}


	@Override
	protected boolean hasChildren() {
		// A subtitle alone does not count as a child. This matches writeContentAndChildrenToXML,
		// which drops a subtitle without a title.
		if ( title == null
				&& nonSectionContent.size() < 1
				&& sectionContent.size() < 1) {
			return false;
		} else {
			return true;
		}
	}


	@Override
	protected void writeContentAndChildrenToXML(WriteContext writeContext, int depth) throws EXEncoderException {
		Iterator iter;

		// Output order is title, subtitle, non-section content, then sections.
		if (title != null) {
			title.writeXMLBody(writeContext, depth);

			// A subtitle is written only when a title exists.
			if (subtitle != null) {
				subtitle.writeXMLBody(writeContext, depth);
			}
		}

		if (nonSectionContent.size() > 0) {
			iter = nonSectionContent.iterator();
			while (iter.hasNext()) {
				Object obj;

				obj = iter.next();
				if (obj instanceof EOCommonObject) {
					final EOCommonObject eo;

					eo = (EOCommonObject) obj;
					eo.writeXMLBody(writeContext, depth);
				}
			}
		}	

		if (sectionContent.size() > 0) {
			iter = sectionContent.iterator();
			while (iter.hasNext()) {
				Object obj;

				obj = iter.next();
				if (obj instanceof EOCommonObject) {
					final EOCommonObject eo;

					eo = (EOCommonObject) obj;
					eo.writeXMLBody(writeContext, depth);
				}
			}
		}
	}

	@Override
	protected boolean addChildFromXML(final EncodableObjectBase newChild) {
		boolean success = true;

		// EOSection is tested before the general EOCommonObject case so that sections land in
		// sectionContent. Reordering these checks would write sections among the other content.
		if (newChild instanceof EOTitle) {
			// A repeated title or subtitle replaces the earlier one.
			title = (EOTitle) newChild;
		} else if (newChild instanceof EOSubtitle) {
			subtitle = (EOSubtitle) newChild;
		} else if (newChild instanceof EOSection) {
			sectionContent.add(newChild);
		} else if (newChild instanceof EOCommonObject) {
			nonSectionContent.add(newChild);
		} else {
			success = false;
		}

		return success;
	}


	/**
	 * Sets the label attribute for the preface element.
	 *
	 * @param label	String	the label for the preface element
	 */
	public void setLabel(final String label) {
		attrLabel = label;
	}


	/**
	 * Sets the status attribute for the preface element.
	 *
	 * @param status	String	the status for the preface element
	 */
	public void setStatus(final String status) {
		attrStatus = status;
	}


	public void add(final EOAnchor anchor) {
		assert (anchor != null) : "EOAnchor object is null";

		nonSectionContent.add(anchor);
	}

	public void add(final EOPara para) {
		assert (para != null) : "EOPara object is null";

		nonSectionContent.add(para);
	}

	/**
	 * Adds a section to this EOPreface object. <code>writeContentAndChildrenToXML(WriteContext, int)</code> writes
	 * all sections after paragraphs, anchors, lists and other non-section content.
	 *
	 * @param section	the section to be added
	 */
	public void add(final EOSection section) {
		assert (section != null) : "EOSection object is null";

		sectionContent.add(section);
	}

	public void add(final EOTable table) {
		assert (table != null) : "EOTable object is null";

		nonSectionContent.add(table);
	}


	/**
	 * Adds a title to this EOPreface object.
	 *
	 * @param title	title to be added
	 */
	public void add(final EOTitle title) {
		// There is no null check here. Passing null clears the title and with it the subtitle
		// output.
		this.title = title;
	}


	public void add(final EOSimpleList list) {
		assert (list != null) : "EOSimpleList object is null";

		nonSectionContent.add(list);
	}


	/**
	 * Adds a subtitle to this EOPreface object.
	 *
	 * @param subtitle	subtitle to be added
	 */
	public void add(final EOSubtitle subtitle) {
		this.subtitle = subtitle;
	}


	public EOTitle getTitle() {
		return title;
	}

	public EOSubtitle getSubtitle() {
		return subtitle;
	}

	/**
	 * Adds a media object to the list of non section contents.
	 *
	 * @param mediaObject	media object to be added
	 */
	public void add(final EOMediaObject mediaObject) {
		assert (mediaObject != null) : "EOMediaObject object is null";

		nonSectionContent.add(mediaObject);
	}


	/**
	 * Returns a new list on each call, with non-section content first and sections after. Title
	 * and subtitle are not included.
	 */
	public List getContent() {
		final ArrayList result = new ArrayList();


		result.addAll(nonSectionContent);
		result.addAll(sectionContent);

		return result;
	}
	
}
