/*
 * Getter-only view of a history entry: version, user identity, date, comment as a string list, and
 * identifier.
 */
package com.velrevia.cockpit.docgen.provider.interfaces;

import java.util.List;

public interface IHistoryEntry {
	
	String getVersion();
	
	String getUserRealname();
	
	String getUserLoginID();
	
	String getUserDistinguishedName();
	
	String getDate();
	
	List<String> getComment();
	
	String getUniqueIdentifier();
}
