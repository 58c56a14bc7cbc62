/*
 * Turns one commit record into a history row ready for HTML output in a generated report. The
 * constructor reads the commit count, the committing user's names, the date and the comment. It
 * replaces null names with empty strings and HTML-encodes each text field except the commit UID,
 * which is stored raw. The version string is the encoded commit count, and
 * getCommitCountForVersionNumber reverses that mapping, falling back to
 * COMMIT_COUNT_FOR_INVALID_VERSION when the text does not parse.
 */
package com.velrevia.cockpit.docgen.provider;

import com.velrevia.cockpit.docgen.provider.interfaces.IHistoryEntry;
import com.velrevia.cockpit.docgen.provider.utils.MultilineTextOutputHelper;
import com.velrevia.lib.java.locale.PresentationContext;
import com.velrevia.lib.stringtools.StringUtil;
import com.velrevia.repository.cockpitadapter.EOCommitCountAndCommitInformation;

import de.welreren.lib.util.HTMLEncoder;

import java.util.List;
import java.util.Locale;

public class HistoryEntry implements IHistoryEntry {
	
	private final String version;
	private final String userRealName;
	private final String userLoginID;
	private final String userDistringuishedName;
	private final String date;
	private final List<String> comment;
	private final String uid;
	
	/**
	 * Value getCommitCountForVersionNumber returns when the decoded version text is not a valid
	 * int.
	 */
	public static final int COMMIT_COUNT_FOR_INVALID_VERSION = -1;
	
	public HistoryEntry(EOCommitCountAndCommitInformation commitInformation, Locale projectLocale, PresentationContext presentationContext){
		this.version = getVersionForCommitCount(commitInformation.getCommitCount());

		// Null names are replaced by empty strings before encoding, so the encoder always receives
		// a non-null string for these three fields.
		String realName = commitInformation.getCommitInformation().getCommitingUserInformation().getRealName();
		if (realName == null)	realName = "";
		this.userRealName = HTMLEncoder.encode(realName);
		
		String loginID = commitInformation.getCommitInformation().getCommitingUserInformation().getLoginID();
		if (loginID == null) loginID = "";
		this.userLoginID = HTMLEncoder.encode(loginID);
		
		String distinguishedName = commitInformation.getCommitInformation().getCommitingUserInformation().getDistinguishedName();
		if (distinguishedName == null)	distinguishedName = "";
		this.userDistringuishedName = HTMLEncoder.encode(distinguishedName);
		

		// The commit date is formatted in the project's locale, without seconds, and then encoded
		// like the other text fields.
		this.date = HTMLEncoder.encode(presentationContext.convertDateAndTimeWithoutSecondsToString(commitInformation.getCommitInformation().getCommitDate(), projectLocale));
		
		String commitCommentAsString = commitInformation.getCommitInformation().getCommitComment();
		// The comment is split into separate lines first, and the helper's output list is what
		// gets stored, so getComment returns lines rather than one string.
		List<String> commitCommentAsList = StringUtil.splitTextLines(commitCommentAsString);
		
		this.comment = MultilineTextOutputHelper.getHTMLEncodedNormalisedMultilineTextOutput(commitCommentAsList);
		
		// The UID is kept unencoded, unlike every other text field here.
		this.uid = commitInformation.getCommitInformation().getCommitUID();
	}

	@Override
	public String getVersion() {
		return this.version;
	}

	@Override
	public String getUserRealname() {
		return this.userRealName;
	}

	@Override
	public String getUserLoginID() {
		return this.userLoginID;
	}
	
	@Override
	public String getUserDistinguishedName() {
		return this.userDistringuishedName;
	}

	@Override
	public String getDate() {
		return this.date;
	}

	@Override
	public List<String> getComment() {
		return this.comment;
	}

	
	public static int getCommitCountForVersionNumber(String version){
		// Decoding first undoes the encoding applied by getVersionForCommitCount. For example, the
		// encoded form of "42" decodes to "42" and parses to 42, while text such as "abc" raises
		// NumberFormatException and leaves the result at -1.
		String decodedVersion = HTMLEncoder.decode(version);
		
		int resultValue = COMMIT_COUNT_FOR_INVALID_VERSION;
		
		try {
			Integer commitCount = Integer.valueOf(decodedVersion);
			resultValue = commitCount.intValue();
		} catch (NumberFormatException e) {
			// invalid version number
		}
		
		return resultValue;
	}

	/**
	 * Returns an encoded value for the given version en integer, since that datatype is used to store
	 * the version, see {@link EOCommitCountAndCommitInformation#getCommitCount()}. 
	 */
	public static String getVersionForCommitCount(int commitCount){
		
		// A count of 7 yields the encoded form of "7", which getCommitCountForVersionNumber
		// decodes and parses back to 7.
		return HTMLEncoder.encode(Integer.toString(commitCount));
	}


	@Override
	public String getUniqueIdentifier() {
		return this.uid;
	}

}
