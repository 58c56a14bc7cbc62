package de.welreren.psc.server.webinterface;

/**
 * WebInterfaceModule.registerWebManager maps each query ID returned here to the implementing
 * manager.
 */
public interface WebMgrIF {

	/**
	 * get all query IDs which are handled by this manager
	 * 
	 * @return a string array containing all handled query IDs
	 */
	String[] getQueryIDs();

	/**
	 * get html reference(s) to show in the web interface menu to access this manager
	 * @return an active href referencing a query handled by this manager
	 */
	String[] getHTMLReferencesForMenu(String servletURI);

}
