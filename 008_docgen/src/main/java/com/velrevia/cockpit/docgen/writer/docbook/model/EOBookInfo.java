/*
 * Models a bookinfo element holding thirteen optional single-slot metadata children, from title
 * through release info, plus an ordered list of other child objects. addChildFromXML and the typed
 * add methods route each child by type into its slot or the list; a later child of a slot type
 * replaces the earlier one. writeContentAndChildrenToXML fixes the output order rather than the
 * arrival order: the slots in declaration order, then the list. Attributes are handled entirely by
 * the superclass.
 */
package com.velrevia.cockpit.docgen.writer.docbook.model;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EOBookInfo extends EOCommonObject {
	
	public static String XML_NAME = "bookinfo";
	
	public EOBookInfo () {
		super (XML_NAME);
	}

	public EOBookInfo (XMLContext xmlContext) {
		super (XML_NAME, xmlContext);
	}	

	private EOTitle title = null;	
	private EOSubtitle subtitle = null;
	private EOTitleAbbrev titleAbbrev = null;
	private EODate date = null;
	private EOIssueNum issuenum = null;
	private EOBiblioID biblioid = null;
	private EOProductName productname = null;
	private EOProductNumber productnumber = null;
	private EOEdition edition = null;
	private EOBiblioMisc bibliomisc = null;
	private EOCopyright copyright = null;
	private EOOrgName orgname = null;
	private EOReleaseInfo releaseInfo = null;
	
	/**
	 * Holds children that match no slot type, in insertion order.
	 */
	private final ArrayList<Object> content = new ArrayList<Object>();
	
	protected void appendAttributesToXML (WriteContext writeContext)
			throws EXEncoderException
	{	
		super.appendAttributesToXML (writeContext); 
	}

	
	protected boolean setAttributeFromXML (String name, String value){
		boolean success = true;
		success = super.setAttributeFromXML (name, value);
		return (success);
	}
	

	protected boolean hasChildren () {

		if (this.title == null) {
			if (content.size() < 1){
				return (false);
			}
		}
		return (true);
	}

	protected void writeContentAndChildrenToXML (WriteContext writeContext, int depth) throws EXEncoderException {

		// Every slot after the title is written only inside this title check, so metadata set
		// without a title is left out. With date and edition set but no title, only the list
		// entries are written.
		if (this.title != null) {
			this.title.writeXMLBody (writeContext, depth);
			if (this.subtitle != null) {
				this.subtitle.writeXMLBody (writeContext, depth);
			}			
			if (this.titleAbbrev != null) {
				this.titleAbbrev.writeXMLBody (writeContext, depth);
			}			
			if (this.date != null) {
				this.date.writeXMLBody (writeContext, depth);
			}			
			if (this.issuenum != null) {
				this.issuenum.writeXMLBody (writeContext, depth);
			}		
			if (this.biblioid != null) {
				this.biblioid.writeXMLBody (writeContext, depth);
			}			
			if (this.productname != null) {
				this.productname.writeXMLBody (writeContext, depth);
			}
			if (this.productnumber != null) {
				this.productnumber.writeXMLBody (writeContext, depth);
			}
			if (this.edition != null) {
				this.edition.writeXMLBody (writeContext, depth);
			}
			if (this.bibliomisc != null) {
				this.bibliomisc.writeXMLBody (writeContext, depth);
			}
			if (this.copyright != null) {
				this.copyright.writeXMLBody (writeContext, depth);
			}			
			if (this.orgname != null) {
				this.orgname.writeXMLBody (writeContext, depth);
			}				
			if (this.releaseInfo != null) {
				this.releaseInfo.writeXMLBody (writeContext, depth);
		    }
		}
		
		// List entries that are not EOCommonObject instances are skipped. One such case is a null
		// passed to add(EOArticle) with assertions off.
		if (content.size() > 0) {
			Iterator iter = content.iterator ();
			while (iter.hasNext()) {
				Object obj = iter.next();
				if (obj instanceof EOCommonObject) {
					EOCommonObject	eo = (EOCommonObject) obj;
					eo.writeXMLBody( writeContext, depth);
				}
			}
		}
	}

	/**
	 * Each slot type is tested before the EOCommonObject catch-all, so slot children never reach
	 * the list. False is returned only for children outside EOCommonObject.
	 */
	protected boolean addChildFromXML (EncodableObjectBase newChild) {
		boolean success = true;
		
		if (newChild instanceof EOTitle){
			this.title = (EOTitle) newChild;
		} else if (newChild instanceof EOSubtitle){
			this.subtitle = (EOSubtitle)newChild;
		} else if (newChild instanceof EOTitleAbbrev) {
			this.titleAbbrev = (EOTitleAbbrev)newChild;
		} else if (newChild instanceof EODate) {
			this.date = (EODate)newChild;
		} else if (newChild instanceof EOIssueNum) {
			this.issuenum = (EOIssueNum)newChild;
		} else if (newChild instanceof EOBiblioID) {
			this.biblioid = (EOBiblioID)newChild;
		} else if (newChild instanceof EOProductName) {
			this.productname = (EOProductName)newChild;
		} else if (newChild instanceof EOProductNumber) {
			this.productnumber = (EOProductNumber)newChild;
		} else if (newChild instanceof EOEdition) {
			this.edition = (EOEdition)newChild;
		} else if (newChild instanceof EOBiblioMisc) {
			this.bibliomisc = (EOBiblioMisc)newChild;
		} else if (newChild instanceof EOCopyright) {
			this.copyright = (EOCopyright)newChild;
		} else if (newChild instanceof EOOrgName) {
			this.orgname = (EOOrgName)newChild;
    	} else if (newChild instanceof EOReleaseInfo) {
    		this.releaseInfo = (EOReleaseInfo)newChild;
		} else if (newChild instanceof EOCommonObject){
			content.add(newChild);
		}else{
			success = false;
		}
				
		return (success);
	}
	
	/**
	 * Articles are the only list entries with a typed adder here; other list entries arrive
	 * through addChildFromXML.
	 */
	public void add (EOArticle article){
		assert (article != null) : "EOArticle is null";
		
		content.add (article);
	}
	
	/**
	 * This and each following slot adder overwrites any earlier value. The assertion rejects null
	 * only when assertions are enabled.
	 */
	public void add (EOTitle title){
		assert (title != null) : "EOTitle is null";
		
		this.title = title;
	}

	public void add (EOSubtitle subtitle){
		assert (subtitle != null) : "EOSubtitle is null";
		
		this.subtitle = subtitle;
	}
	
	public void add (EOTitleAbbrev titleAbbrev){
		assert (titleAbbrev != null) : "EOTitleAbbrev is null";
		
		this.titleAbbrev = titleAbbrev;
	}
	
	public void add (EODate date){
		assert (date != null) : "EODate is null";

		this.date = date;
	}
	
	public void add(EOIssueNum issuenum){
		assert (issuenum != null) : "EOIssueNum is null";

		this.issuenum = issuenum;
	}

	public void add(EOBiblioID biblioid){
		assert (biblioid != null) : "EOBiblioID is null";

		this.biblioid = biblioid;
	}

	public void add(EOProductName productname){
		assert (productname != null) : "EOProductName is null";

		this.productname = productname;
	}

	public void add(EOProductNumber productnumber){
		assert (productnumber != null) : "EOProductNumber is null";

		this.productnumber = productnumber;
    }

	public void add(EOEdition edition){
		assert (edition != null) : "EOEdition is null";

		this.edition = edition;
	}

	public void add(EOBiblioMisc bibliomisc){
		assert (bibliomisc != null) : "EOBiblioMisc is null";

		this.bibliomisc = bibliomisc;
	}

	public void add(EOCopyright copyright){
		assert (copyright != null) : "EOCopyright is null";

		this.copyright = copyright;
	}
	
	public void add(EOOrgName orgname) {
		assert (orgname != null) : "EOOrgName is null";
		
		this.orgname = orgname;
	}

	public void add(EOReleaseInfo releaseInfo) {
		assert (releaseInfo != null) : "EOReleaseInfo is null";
		
		this.releaseInfo = releaseInfo;
	}

	public EOTitle getTitle() {
		return title;
	}

	public EOSubtitle getSubtitle() {
		return subtitle;
	}

	public EOTitleAbbrev getTitleAbbrev() {
		return this.titleAbbrev;
	}	
	
	public EODate getDate() {
		return this.date;
	}
	
	public EOIssueNum getIssueNum() {
		return this.issuenum;
	}
	
	public EOBiblioID getBiblioID() {
		return this.biblioid;
	}
	
	public EOProductName getProductName() {
		return this.productname;
	}
	
	public EOProductNumber getProductNumber() {
		return this.productnumber;
	}

	/**
	 * Returns the edition slot, or null when none was set or decoded.
	 */
	public EOEdition getEditon() {
		return this.edition;
	}

	public EOBiblioMisc getBiblioMisc() {
		return this.bibliomisc;
	}
	
	public EOCopyright getCopyright() {
		return this.copyright;
	}
	
	public EOOrgName getOrgName() {
		return this.orgname;
	}

	public EOReleaseInfo getReleaseInfo(){
		return this.releaseInfo;
	}
	
	/**
	 * Returns a fresh copy of the list in insertion order. Slot children are not included and must
	 * be read through their own getters.
	 */
	public List<?> getContent() {
		return (new ArrayList<Object>(this.content));
	}

}
