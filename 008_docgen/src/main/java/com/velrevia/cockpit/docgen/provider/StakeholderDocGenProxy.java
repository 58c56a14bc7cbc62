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
import com.velrevia.cockpit.docgen.provider.utils.StakeholderRoleComparator;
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

/**
 * Document generator proxy giving access to the data of a stakeholder.
 */
public class StakeholderDocGenProxy extends AbstractCustomPropertiesAccessDocGenProxy implements IStakeholder {
	
	/**
	 * Assigned only in the constructor.
	 */
	private IDocGeneratorProjectAgent projectAgent = null;
	private com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholder stakeholder = null;
	private Collection<AbstractFilter> filters = null;
	private final Locale locale;
	
	public StakeholderDocGenProxy(com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholder stakeholder, IDocGeneratorProjectAgent projectAgent, IGraphicsAndFilesHelper fileAttributeProvider, Collection<AbstractFilter> filters, Locale locale) {
		// Same cast as the other proxies. An agent whose inner project agent is not an
		// IFrameProjectAgent fails here with a ClassCastException.
		super(stakeholder, fileAttributeProvider, (IFrameProjectAgent) projectAgent.getProjectAgent(), locale);
		this.stakeholder = stakeholder;
		this.projectAgent = projectAgent;
		this.filters = filters;
		this.locale = locale;
	}

	/**
	 * @return Returns the current unique identifier of the stakeholder<br>
	 *         e.g.:
	 *         <code>$stakeholder.getUniqueIdentifier()</code>
	 */
	@Override
	public String getUniqueIdentifier() {
		return this.stakeholder.getUID();
	}	

	/**
	 * @return Returns the current display name of the stakeholder<br>
	 *         e.g.:
	 *         <code>$stakeholder.getDisplayName()</code>
	 */
	@Override
	public String getDisplayName() {
		return HTMLEncoder.encode(this.stakeholder.getStakeholderName());
	}
	
	@Override
	public String getTypeID() {
		return "stakeholder"; //$NON-NLS-1$
	}	
	
	/**
	 * @return Returns the name of the current stakeholder type.<br>
	 *         e.g.: <code>$stakeholder.getTypeName()</code>
	 */
	@Override
	public String getTypeName() {
		return ((IFrameDataTypeDescription)FrameDataTypes.getDataType("com.velrevia.cockpit.stakeholder")).getDisplayName(locale); //$NON-NLS-1$
	}
		
	
	/**
	 * @return Return the name of the current stakeholder.<br>
	 *         e.g.: <code>$stakeholder.getName()</code>
	 */
	@Override
	public String getName() {
		// Returns the same encoded name as getDisplayName().
		return HTMLEncoder.encode(this.stakeholder.getStakeholderName());
	}	
	
	/**
	 * @return Return the company of the current stakeholder.<br>
	 *         e.g.: <code>$stakeholder.getCompany()</code>
	 */
	@Override
	public String getCompany() {
		return HTMLEncoder.encode(this.stakeholder.getStakeholderCompany());
	}	
	
	/**
	 * @return Return true if the stakeholder has an email attached<br>
	 *         e.g.: <code>$stakeholder.hasEmail()</code>
	 */
	@Override
	public boolean hasEmail() {
		final String email = this.stakeholder.getStakeholderEMail();
		// Both null and an empty string count as having no email. getEmail() still encodes
		// whatever value is stored.
		if ((email != null) && (email.length() > 0)) {
			return true;
		}
		return false;
	}	
	/**
	 * @return Return the email of the current stakeholder.<br>
	 *         e.g.: <code>$stakeholder.getEmail()</code>
	 */
	@Override
	public String getEmail() {
		return HTMLEncoder.encode(this.stakeholder.getStakeholderEMail());
	}	

	/**
	 * @return Return the phone number of the current stakeholder.<br>
	 *         e.g.: <code>$stakeholder.getPhone()</code>
	 */
	@Override
	public String getPhone() {
		return HTMLEncoder.encode(this.stakeholder.getStakeholderTelephone());
	}	

	/**
	 * @return Return the fax number of the current stakeholder.<br>
	 *         e.g.: <code>$stakeholder.getFax()</code>
	 */
	@Override
	public String getFax() {
		return HTMLEncoder.encode(this.stakeholder.getStakeholderFax());
	}	

	/**
	 * @return Return the description of the current stakeholder.<br>
	 *         e.g.: <code>$stakeholder.getDescription()</code>
	 */
	@Override
	public List<String> getDescription() {
		List<String> descriptionList = StringUtil.splitTextLines(this.stakeholder.getStakeholderDescription());
		List<String> resultAsList = MultilineTextOutputHelper.getHTMLEncodedNormalisedMultilineTextOutput(descriptionList);
		return resultAsList;
	}
	
	/**
	 * @return Return the address of the current stakeholder.<br>
	 *         e.g.: <code>$stakeholder.getAddress()</code>
	 */
	@Override
	public List<String> getAddress() {
		// The address is multi-line like the description. It is split into lines and each line is
		// encoded separately.
		List<String> addressList = StringUtil.splitTextLines(this.stakeholder.getStakeholderAddress());
		List<String> resultAsList = MultilineTextOutputHelper.getHTMLEncodedNormalisedMultilineTextOutput(addressList);
		return resultAsList;
	}	
	
	/**
	 * @return Return the roles of the current stakeholder.<br>
	 *         e.g.: <code>$stakeholder.getRoles()</code>
	 */
	@Override
	public List<? extends IStakeholderRole> getRoles() {
		// The roles are copied into a new list so that sorting never reorders the agent's
		// collection. The comparator fixes the order in which templates see the roles.
		List<com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholderRole> stakeholderRoles = new ArrayList<>(this.projectAgent.getRolesOfStakeholder(this.stakeholder));
		Collections.sort(stakeholderRoles, new StakeholderRoleComparator());
		List<StakeholderRoleDocGenProxy> result = new ArrayList<>(stakeholderRoles.size());
		for (com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholderRole stakeholderRole : stakeholderRoles) {
			// This constructor takes the helper before the filters, unlike the section and plan
			// proxies.
			StakeholderRoleDocGenProxy stakeholderRoleProxy = new StakeholderRoleDocGenProxy(stakeholderRole, this.projectAgent, getGraphicsAndFilesHelper(), this.filters, this.locale);
			result.add(stakeholderRoleProxy);
		}
		return result;
	}	
	
	/**
	 * @return Return the version of the stakeholder derived from its commit count.<br>
	 *         e.g.: <code>$stakeholder.getCommitVersion()</code>.
	 */
	@Override
	public String getCommitVersion() {
		int commitCount = this.stakeholder.getCommitCount();
		return HistoryEntry.getVersionForCommitCount(commitCount);
	}
	
	
	
	/**
	 * @return The HTML encoded date of the last modification of the stakeholder.<br>
	 *         e.g.: <code>$stakeholder.getDateOfLastModification()</code>.
	 */
	@Override
	public String getDateOfLastModification() {
		String lastModDateHTML = getHTMLEncodeSingleLineAttributeValue(AbstractAttributeTypesProvider.ATTRID_LAST_EDIT_DATE);
		return lastModDateHTML;
	}

	/**
	 * @return The date of the last modification of the stakeholder as timestamp in unit millisecond.<br>
	 *         e.g.: <code>$stakeholder.getDateOfLastModification_MilliSecondsSince_01_01_1970()</code>.
	 */
	@Override
	public Long getDateOfLastModification_MilliSecondsSince_01_01_1970() {
		// Reads the timestamp by its string key "lastEditDate", while the HTML variant uses the
		// ATTRID constant.
		return getDateTimeProperty_MilliSecondsSince_01_01_1970("lastEditDate"); //$NON-NLS-1$
	}

	/**
	 * @return The login name of the last modifier of the stakeholder.<br>
	 *         e.g.: <code>$stakeholder.getLastModifier()</code>.
	 */
	@Override
	public String getLastModifier() {
		String lastModifierHTML = getHTMLEncodeSingleLineAttributeValue(AbstractAttributeTypesProvider.ATTRID_LAST_EDITOR);
		return lastModifierHTML;
	}

	/**
	 * @return The HTML encoded creation date of the stakeholder.<br>
	 *         e.g.: <code>$stakeholder.getCreationDate()</code>.
	 */
	@Override
	public String getCreationDate() {
		String creationDateHTML = getHTMLEncodeSingleLineAttributeValue(AbstractAttributeTypesProvider.ATTRID_CREATION_DATE);
		return creationDateHTML;
	}
	
	/**
	 * @return The creation date of the stakeholder as timestamp in unit millisecond.<br>
	 *         e.g.: <code>$stakeholder.getCreationDate_MilliSecondsSince_01_01_1970()</code>.
	 */
	@Override
	public Long getCreationDate_MilliSecondsSince_01_01_1970() {
		return getDateTimeProperty_MilliSecondsSince_01_01_1970("creationDate"); //$NON-NLS-1$
	}

	/**
	 * @return The login name of the creator of the stakeholder.<br>
	 *         e.g.: <code>$stakeholder.getCreator()</code>.
	 */
	@Override
	public String getCreator() {
		String creatorHTML = getHTMLEncodeSingleLineAttributeValue(AbstractAttributeTypesProvider.ATTRID_CREATOR);
		return creatorHTML;
	}

	
	/**
	 * Returns the HTML encoded single-line value of the given attribute, or
	 * &quot;-&quot; if the attribute or its type is not found.
	 */
	private String getHTMLEncodeSingleLineAttributeValue(IAttributeTypeID attrType) {
		// "-" stands in when the attribute or its type is missing. Otherwise the value is
		// formatted with this proxy's locale and then HTML-encoded.
		String htmlString = "-";

		IAttribute attribute = this.stakeholder.getAttribute(attrType);
		if (attribute != null) {
			IAttributeType attributeType = this.stakeholder.getAttributeType(attrType);
			if (attributeType != null) {
				htmlString = HTMLEncoder.encode(attributeType.getDataType().getValueAsSingleLineString(attribute.getAttributeValue(), attributeType.getValueRange(), null, this.locale));
			}
		}

		return htmlString;
	}	
	

	/**
	 * @return The current modification count of the stakeholder.<br>
	 *         e.g.: <code>$stakeholder.getModificationCount()</code>
	 */
	@Override
	public String getModificationCount() {
		return String.valueOf(this.stakeholder.getModificationCount());
	}


	@Override
	public IRecord toRecord(Set<String> keyWhiteList) {
		// A null whitelist includes every key. Name and description are added after the base
		// record and are stored HTML-encoded, with the description as a list of lines.
		IRecord record = super.toRecord(keyWhiteList);
		
		if ((keyWhiteList == null) || keyWhiteList.contains("name")) {
			record.set("name", getName()); //$NON-NLS-1$
		}
		if ((keyWhiteList == null) || keyWhiteList.contains("description")) {
			record.set("description", getDescription()); //$NON-NLS-1$
		}
		
		return record;
	}		
}
