/*
 * Exposes a frame report template to document generation templates as HTML-ready values: the
 * display name, description and single-line attributes are HTML-encoded before they are returned.
 * The superclass receives the template, the file helper, the underlying frame project agent and
 * the locale, and the locale also drives the type name and attribute formatting here. Creator,
 * modifier and dates share one attribute lookup that falls back to a dash, and toRecord extends
 * the superclass record with name and description under a key whitelist.
 */
package com.velrevia.cockpit.docgen.provider;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.cockpit.docgen.graphicsandfiles.IGraphicsAndFilesHelper;
import com.velrevia.cockpit.docgen.provider.interfaces.IRecord;
import com.velrevia.cockpit.docgen.provider.todo_release.IReportTemplate;
import com.velrevia.cockpit.docgen.provider.utils.MultilineTextOutputHelper;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.AbstractAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.framedata.FrameDataTypes;
import com.velrevia.cockpit.frame.client.project.core.framedata.IFrameDataTypeDescription;
import com.velrevia.cockpit.frame.client.project.docgenerator.IDocGeneratorProjectAgent;
import com.velrevia.cockpit.frame.shared.message.FrameDataTypeIDs;
import com.velrevia.lib.stringtools.StringUtil;

import de.welreren.lib.util.HTMLEncoder;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ReportTemplateDocGenProxy extends AbstractAttributeOwnerDocGenProxy implements IReportTemplate {

	private IDocGeneratorProjectAgent projectAgent = null;
	private com.velrevia.cockpit.frame.client.project.core.framedata.IReportTemplate reportTemplate = null;
	private Collection<AbstractFilter> filters = null;
	private final Locale locale;

	public ReportTemplateDocGenProxy(final com.velrevia.cockpit.frame.client.project.core.framedata.IReportTemplate reportTemplate, IDocGeneratorProjectAgent projectAgent, Collection<AbstractFilter> filters, IGraphicsAndFilesHelper fileAttributeProvider, Locale locale) {
		// The agent's getProjectAgent() result is cast to IFrameProjectAgent, so construction
		// fails with a ClassCastException if it is of another type; projectAgent is dereferenced
		// here, so it must not be null.
		super(reportTemplate, fileAttributeProvider, (IFrameProjectAgent)projectAgent.getProjectAgent(), locale);
		this.reportTemplate = reportTemplate;
		this.projectAgent = projectAgent;
		this.filters = filters;
		this.locale = locale;
	}

	@Override
	public String getUniqueIdentifier() {
		return reportTemplate.getUID();
	}


	@Override
	public String getDisplayName(){
		// HTML-encoded for output, unlike the raw name that toRecord stores.
		return HTMLEncoder.encode(reportTemplate.getName());
	}

	@Override
	public String getTypeID(){
		return "reportTemplate";  //$NON-NLS-1$
	}

	@Override
	public String getTypeName(){
		return ((IFrameDataTypeDescription)FrameDataTypes.getDataType(FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE)).getDisplayName(locale);
	}

	/**
	 * Splits the stored description into lines, then returns the multiline helper's HTML-encoded,
	 * normalised version of that list.
	 */
	public List<String> getDescription(){
		// create a list version of the description
		final List<String> descriptionList = StringUtil.splitTextLines(reportTemplate.getDescription());
		final List<String> resultAsList = MultilineTextOutputHelper.getHTMLEncodedNormalisedMultilineTextOutput(descriptionList);
		return resultAsList;
	}

	@Override
	public String getCommitVersion() {
		int commitCount = reportTemplate.getCommitCount();
		// The version string is derived from the commit count by HistoryEntry rather than read
		// from the template.
		return HistoryEntry.getVersionForCommitCount(commitCount);
	}
	
	@Override
	public String getDateOfLastModification() {
		String lastModDateHTML = this.getHTMLEncodeSingleLineAttributeValue(AbstractAttributeTypesProvider.ATTRID_LAST_EDIT_DATE);
		return lastModDateHTML;
	}

	@Override
	public Long getDateOfLastModification_MilliSecondsSince_01_01_1970() {
		// Uses the superclass lookup with the string key lastEditDate, while the HTML variant
		// above looks up the ATTRID_LAST_EDIT_DATE attribute ID.
		return getDateTimeProperty_MilliSecondsSince_01_01_1970("lastEditDate");  //$NON-NLS-1$
	}

	
	@Override
	public String getLastModifier() {
		String lastModifierHTML = this.getHTMLEncodeSingleLineAttributeValue(AbstractAttributeTypesProvider.ATTRID_LAST_EDITOR);
		return lastModifierHTML;
	}

	@Override
	public String getCreationDate() {
		String creationDateHTML = getHTMLEncodeSingleLineAttributeValue(AbstractAttributeTypesProvider.ATTRID_CREATION_DATE);
		return creationDateHTML;
	}

	@Override
	public Long getCreationDate_MilliSecondsSince_01_01_1970() {
		return getDateTimeProperty_MilliSecondsSince_01_01_1970("creationDate");  //$NON-NLS-1$
	}

	@Override
	public String getCreator() {
		String creatorHTML = getHTMLEncodeSingleLineAttributeValue(AbstractAttributeTypesProvider.ATTRID_CREATOR);
		return creatorHTML;
	}


	/**
	 * Returns a dash when either the attribute or its attribute type is missing; otherwise the
	 * data type formats the value as one line with its value range and the locale, passing null as
	 * the third argument, and the result is HTML-encoded.
	 */
	private String getHTMLEncodeSingleLineAttributeValue(IAttributeTypeID attrType){
		String htmlString = "-"; //$NON-NLS-1$
		IAttribute attribute = reportTemplate.getAttribute(attrType);
		if(attribute != null){
			IAttributeType attributeType = reportTemplate.getAttributeType(attrType);
			if(attributeType != null){
				htmlString = HTMLEncoder.encode(attributeType.getDataType().getValueAsSingleLineString(attribute.getAttributeValue(), attributeType.getValueRange(), null, locale));
			}
		}
		return htmlString;
	}


	@Override
	public String getModificationCount() {
		return String.valueOf(reportTemplate.getModificationCount());
	}

	@Override
	public IRecord toRecord(final Set<String> keyWhiteList) {
		final IRecord record = super.toRecord(keyWhiteList);

		// A null whitelist means every key is wanted; otherwise only listed keys are added. The
		// name is stored raw, while the description is the HTML-encoded line list from
		// getDescription.
		if (keyWhiteList == null || keyWhiteList.contains("name")) {
			record.set("name", reportTemplate.getName());
		}
		if (keyWhiteList == null || keyWhiteList.contains("description")) {
			record.set("description", getDescription());
		}

		return record;
	}

}
