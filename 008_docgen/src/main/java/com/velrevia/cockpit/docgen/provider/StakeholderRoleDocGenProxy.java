/*
 * Wraps a stakeholder role so document generation can read it as an IStakeholderRole. Names and
 * attribute values come back HTML-encoded. The description comes back as normalised, encoded
 * lines. getStakeholders asks the docgen project agent for the role's stakeholders, sorts them and
 * wraps each in a StakeholderDocGenProxy that shares this proxy's agent, graphics helper, filters
 * and locale. The creation and edit metadata getters share one private formatter that returns "-"
 * when a value is missing. toRecord extends the inherited record with name and description.
 */
package com.velrevia.cockpit.docgen.provider;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.cockpit.docgen.graphicsandfiles.IGraphicsAndFilesHelper;
import com.velrevia.cockpit.docgen.provider.interfaces.IRecord;
import com.velrevia.cockpit.docgen.provider.interfaces.IStakeholder;
import com.velrevia.cockpit.docgen.provider.interfaces.IStakeholderRole;
import com.velrevia.cockpit.docgen.provider.utils.MultilineTextOutputHelper;
import com.velrevia.cockpit.docgen.provider.utils.StakeholderComparator;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.AbstractAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.framedata.FrameDataTypes;
import com.velrevia.cockpit.frame.client.project.core.framedata.IFrameDataTypeDescription;
import com.velrevia.cockpit.frame.client.project.docgenerator.IDocGeneratorProjectAgent;
import com.velrevia.lib.stringtools.StringUtil;

import de.welreren.lib.util.HTMLEncoder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class StakeholderRoleDocGenProxy extends AbstractCustomPropertiesAccessDocGenProxy implements
		IStakeholderRole {

	/**
	 * The docgen agent is kept here because super only receives the frame agent obtained from it,
	 * and getStakeholders needs this one.
	 */
	private IDocGeneratorProjectAgent projectAgent = null;
	private com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholderRole stakeholderRole = null;
	private Collection<AbstractFilter> filters = null;

	private final Locale locale;

	public StakeholderRoleDocGenProxy(
			final com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholderRole stakeholderRole,
			final IDocGeneratorProjectAgent projectAgent,
			final IGraphicsAndFilesHelper fileAttributeProvider,
			final Collection<AbstractFilter> filters,
			final Locale locale) {

		// projectAgent must not be null, and its getProjectAgent result must be an
		// IFrameProjectAgent, or the cast throws ClassCastException before any field is set.
		super(stakeholderRole, fileAttributeProvider, (IFrameProjectAgent)projectAgent.getProjectAgent(), locale);

		this.stakeholderRole = stakeholderRole;
		this.projectAgent = projectAgent;
		this.filters = filters;
		this.locale = locale;
	}


	@Override
	public String getUniqueIdentifier() {
		return this.stakeholderRole.getUID();
	}

	@Override
	public String getDisplayName() {
		// Gives the same encoded role name as getName, with markup characters escaped so the text
		// can go straight into generated HTML.
		return HTMLEncoder.encode(this.stakeholderRole.getName());
	}

	public String getTypeID() {
		// This is a fixed identifier shared by every role proxy; getTypeName gives the localised
		// label instead.
		return "stakeholderRole";
	}

	public String getTypeName() {
		// Looks up the registered data type description for stakeholder roles and returns its
		// display name in this proxy's locale.
		final IFrameDataTypeDescription dataTypeDesc = (IFrameDataTypeDescription) FrameDataTypes.getDataType("com.velrevia.cockpit.stakeholderrole");

		return dataTypeDesc.getDisplayName(this.locale);
	}

	public String getName() {

		return HTMLEncoder.encode(this.stakeholderRole.getName());
	}

	public List<String> getDescription() {

		// The raw description is split into lines, then the helper HTML-encodes and normalises
		// them, so callers get one list entry per output line.
		final List<String> descriptionList = StringUtil.splitTextLines(this.stakeholderRole.getDescription());
		final List<String> resultAsList = MultilineTextOutputHelper.getHTMLEncodedNormalisedMultilineTextOutput(descriptionList);

		return resultAsList;
	}

	public List<? extends IStakeholder> getStakeholders() {

		// The agent's stakeholders are copied into a new list so the sort does not reorder the
		// agent's collection; the comparator fixes the output order.
		final List<com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholder> stakeholders = new ArrayList<com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholder>(this.projectAgent.getStakeholdersOfRole(this.stakeholderRole));
		Collections.sort(stakeholders, new StakeholderComparator());

		final List<StakeholderDocGenProxy> result = new ArrayList<StakeholderDocGenProxy>(stakeholders.size());
		for (final com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholder stackholder : stakeholders) {
			// Each call builds fresh proxies that inherit this proxy's context, so two calls
			// return distinct but equal-looking lists.
			final StakeholderDocGenProxy stakeholderProxy = new StakeholderDocGenProxy(stackholder, this.projectAgent, getGraphicsAndFilesHelper(), this.filters, this.locale);
			result.add(stakeholderProxy);
		}

		return result;
	}

	public List<? extends IStakeholder> getStakeholdersWithCategory (final String categoryID){
		final List<? extends IStakeholder> result = getStakeholders();
		// Builds the full sorted proxy list first, then lets the inherited custom-property filter
		// keep only the entries matching categoryID.
		return filterByCategoryIDAsCustomPropertiesAccess(result, categoryID);
	}

	public List<? extends IStakeholder> getStakeholdersWithDefaultCategory() {
		// Delegates with a null category ID; what null selects is decided by the inherited filter.
		return getStakeholdersWithCategory(null);
	}

	public String getCommitVersion() {

		final int commitCount = this.stakeholderRole.getCommitCount();
		// The version text is derived from the role's commit count.
		return HistoryEntry.getVersionForCommitCount(commitCount);
	}

	public String getDateOfLastModification() {

		// Returns the formatted, encoded last-edit date, or "-" when the role has no such
		// attribute; the millisecond variant reads the raw property instead.
		final String lastModDateHTML = getHTMLEncodeSingleLineAttributeValue(AbstractAttributeTypesProvider.ATTRID_LAST_EDIT_DATE);
		return lastModDateHTML;
	}

	@Override
	public Long getDateOfLastModification_MilliSecondsSince_01_01_1970() {
		return getDateTimeProperty_MilliSecondsSince_01_01_1970("lastEditDate");
	}

	public String getLastModifier() {

		final String lastModifierHTML = getHTMLEncodeSingleLineAttributeValue(AbstractAttributeTypesProvider.ATTRID_LAST_EDITOR);
		return lastModifierHTML;
	}

	public String getCreationDate() {

		final String creationDateHTML = getHTMLEncodeSingleLineAttributeValue(AbstractAttributeTypesProvider.ATTRID_CREATION_DATE);
		return creationDateHTML;
	}

	@Override
	public Long getCreationDate_MilliSecondsSince_01_01_1970() {
		return getDateTimeProperty_MilliSecondsSince_01_01_1970("creationDate");
	}

	public String getCreator() {

		final String creatorHTML = getHTMLEncodeSingleLineAttributeValue(AbstractAttributeTypesProvider.ATTRID_CREATOR);
		return creatorHTML;
	}

	/**
	 * The date, editor and creator getters all use this. It returns "-" unless both the attribute
	 * and its attribute type exist. Otherwise the type's data type renders the value as one line,
	 * using the type's value range and this locale, and the text is HTML-encoded.
	 */
	private String getHTMLEncodeSingleLineAttributeValue(final IAttributeTypeID attrType) {

		String htmlString = "-";

		final IAttribute attribute = this.stakeholderRole.getAttribute(attrType);
		if(attribute != null) {
			final IAttributeType attributeType = this.stakeholderRole.getAttributeType(attrType); // TODO attributeType should be obtained from inside IAttribute
			if(attributeType != null) {
				htmlString = HTMLEncoder.encode(attributeType.getDataType().getValueAsSingleLineString(attribute.getAttributeValue(), attributeType.getValueRange(), null, this.locale));
			}
		}

		return htmlString;
	}

	public String getModificationCount() {
		// The count becomes its decimal text, so 7 becomes "7".
		return String.valueOf(this.stakeholderRole.getModificationCount());
	}

	@Override
	public IRecord toRecord(final Set<String> keyWhiteList) {

		// The inherited record is filled first. A null whitelist adds every key; otherwise name
		// and description are set only when listed, and description is stored as the list of
		// encoded lines.
		final IRecord record = super.toRecord(keyWhiteList);

		if(keyWhiteList == null || keyWhiteList.contains("name")){ record.set("name", getName()); }
		if(keyWhiteList == null || keyWhiteList.contains("description")){ record.set("description", getDescription()); }

		return record;
	}

}
