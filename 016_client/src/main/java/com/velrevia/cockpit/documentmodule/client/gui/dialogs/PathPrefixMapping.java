package com.velrevia.cockpit.documentmodule.client.gui.dialogs;

import de.welreren.lib.util.valueranges.IString;
import de.welreren.lib.util.valueranges.ValueString;

/**
 * Contains 
 * - One prefix that will be replaced (use empty string to replace &quot;the whole&quot; path) 
 *   Not replacing the path makes no sense.
 * - One prefix-path that will replace the prefix (use empty string or variable to not replace the prefix)
 *    
 */
public class PathPrefixMapping {

	/**
	 * References are final, but the getters hand out these same IString objects and the setters
	 * update them through setValue, so a held IString follows later setter calls.
	 */
	private final IString subPathToReplace;
	private final IString replacePath;
	private boolean projectSpanning;
	private boolean isActive;
	
	/**
	 * Sets projectSpanning to false and isActive to true
	 */
	public PathPrefixMapping() {
		// Empty prefix, which per the class comment stands for the whole path.
		subPathToReplace = new ValueString("");
		replacePath = new ValueString("");
		projectSpanning = false;
		isActive = true;
	}
	
	public PathPrefixMapping(String subPathToReplace, String replacePath, boolean spanning, boolean active) {
		this.subPathToReplace = new ValueString(subPathToReplace);
		this.replacePath = new ValueString(replacePath);
		this.projectSpanning = spanning;
		this.isActive = active;
	}
	
	public IString getReplacePath() {
		return replacePath;
	}
	
	public IString getSubPathToReplace() {
		return subPathToReplace;
	}
	
	public boolean getProjectSpannning() {
	    return projectSpanning;
	}
	
	public boolean isActive() {
	    return isActive;
	}
		
	/**
	 * two PathPrefix-Objects are equal, if their raw strings are equal. Special rule: Pathprefixes for drive-letters
	 * will match, if the path is equal and only the drive letters are different and ignored them for testing.
	 * Two empty prefixes are ignored for the test.
	 */
	@Override
	public boolean equals(Object mapping) {
		assert(subPathToReplace != null);
		assert(replacePath != null);

		boolean equals = false;
		try {
			// two empty strings are ignored for comparison
			if (((PathPrefixMapping) mapping).subPathToReplace.getValue().length() > 0 && subPathToReplace.getValue().length() > 0) {
				// Only this object's prefix is checked for the drive form. The first character is
				// compared ignoring case, the rest exactly: "C:\Docs" equals "c:\Docs", but not
				// "D:\Docs" or "C:\docs".
				if (	// Special case: Windows: match PathPrefixes if only the drive letter is different
						subPathToReplace.getValue().length() > 2 && subPathToReplace.getValue().substring(1, 3).equals(":\\")
				) {
					String myMappingHead = ((PathPrefixMapping) mapping).subPathToReplace.getValue().substring(0, 1);
					String myMappingTail = ((PathPrefixMapping) mapping).subPathToReplace.getValue().substring(1);

					String thisHead = subPathToReplace.getValue().substring(0, 1);
					String thisTail = subPathToReplace.getValue().substring(1);
					
					if (myMappingHead.equalsIgnoreCase(thisHead) && myMappingTail.equals(thisTail)
							&& projectSpanning == ((PathPrefixMapping) mapping).getProjectSpannning())
						equals = true;
				} else if (subPathToReplace.getValue().equals(((PathPrefixMapping) mapping).subPathToReplace.getValue())
				       && projectSpanning == ((PathPrefixMapping) mapping).getProjectSpannning())
					equals = true;
			}
		} catch (ClassCastException e) {
			// Any argument that is not a PathPrefixMapping yields false.
			equals = false;
		}
		return equals;
	}
	
	/**
	 * Hashing not implemented (Efficiency reasons). 
	 */
	@Override
	public int hashCode() {
		// With assertions enabled, any hash-based use stops here; otherwise every instance hashes
		// to 0.
		assert (false) : "Hashing not supported / implemented most inefficently.";
		return 0;
	}
	
	public String getDisplayRepresentation() {
		// Example: prefix "C:\a" and replacement "D:\b" give "C:\a --> D:\b".
		return subPathToReplace.getValue() + " --> " + replacePath.getValue();
	}
	
	public void setReplacePath (String replacePath) {
		assert(replacePath != null);
		this.replacePath.setValue(replacePath);
	}
	
	public void setSubPathToReplace (String subPathToReplace) {
		assert(subPathToReplace != null);
		this.subPathToReplace.setValue(subPathToReplace);
	}
	
	public void setProjectSpanning(boolean spanning) {
		this.projectSpanning = spanning;
	}
	
	public void setActive(boolean isActive) {
	    this.isActive = isActive;
	}
	
}
