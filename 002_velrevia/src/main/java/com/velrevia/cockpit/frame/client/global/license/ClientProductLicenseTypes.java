/*
 * Registry of the product and module license types the client knows. Each product type is a
 * constant anonymous implementation giving its product ID, the base product ID it maps to, a
 * localized name and description, and whether client-server or standalone use is allowed. A static
 * block adds the seven product types to a list in declaration order. Module types live in a map
 * keyed by module ID, with one registered here. Lookups search these collections: an unknown
 * product ID yields null, while an unknown module ID yields a placeholder type built on the fly.
 */
package com.velrevia.cockpit.frame.client.global.license;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.osgi.util.NLS;

public class ClientProductLicenseTypes {

	/**
	 * Product ID strings compared with equals in getProductLicenseTypeForProductID; editing one
	 * changes which IDs are matched.
	 */
	private final static String PRODUCT_ID_COCKPIT_CS_FULL 					= "COCKPIT-3.6";
	private final static String PRODUCT_ID_COCKPIT_SA_FULL 					= "COCKPIT-3.6-Standalone";

	private final static String PRODUCT_ID_COCKPIT_CS_READER 				= "COCKPIT-3.6-Reader";
	private final static String PRODUCT_ID_COCKPIT_SA_READER 				= "COCKPIT-3.6-Standalone-Reader";
		
	private final static String PRODUCT_ID_COCKPIT_DESIGNER 				= "COCKPIT-3.6-Standalone-Designer";
	private final static String PRODUCT_ID_COCKPIT_DESIGNER_READER 			= "COCKPIT-3.6-Standalone-Designer-Reader";
	
	private final static String PRODUCT_ID_COCKPIT_COMMUNITYEDITION 		= "COCKPIT-3.6-Community-Edition";

	
	
	/**
	 * Filled by the static block below; because lookup returns the first match, list order decides
	 * the winner if two types ever share an ID.
	 */
	private final static Collection<IClientProductLicenseType> knownProductTypes = new ArrayList<IClientProductLicenseType>();

	/**
	 * Keyed by module ID, so registering the same ID twice keeps only the last type.
	 */
	private final static Map<String, IClientModuleLicenseType> knownModuleTypes = new HashMap<String, IClientModuleLicenseType>();


	
	/*###########  Product Licenses defined by code into Cockpit 3.6   #############*/
	
	// ## Commercial Releases ##  
	// Full Release of Cockpit 3.6
	public final static IClientProductLicenseType FULL_LICENSE = new IClientProductLicenseType() {
		// Client-server full product: its own ID is also its base ID, and only client-server use
		// is allowed.
		public String getProductID() {
			return PRODUCT_ID_COCKPIT_CS_FULL;
		}
		public String	getBaseProductID(){
			return PRODUCT_ID_COCKPIT_CS_FULL;
		}
		public String getDisplayName() {
			return Messages.getString("IUserLicenseType.full_license");//$NON-NLS-1$
		}
		public String getDescription() {
			return Messages.getString("IUserLicenseType.full_license_description");//$NON-NLS-1$
		}
		public boolean	isClientServerVersionAllowed(){
			return true;
		}
		public boolean isStandaloneVersionAllowed(){
			return false;
		}
	};
	/** Full Release of Cockpit 3.6 (Standalone) */
	public final static IClientProductLicenseType FULL_LICENSE_SA = new IClientProductLicenseType() {
		// Standalone counterpart with the same name and description, its own ID as base ID, and
		// standalone use only.
		public String getProductID() {
			return PRODUCT_ID_COCKPIT_SA_FULL;
		}
		public String	getBaseProductID(){
			return PRODUCT_ID_COCKPIT_SA_FULL;
		}
		public String getDisplayName() {
			return Messages.getString("IUserLicenseType.full_license");//$NON-NLS-1$
		}
		public String getDescription() {
			return Messages.getString("IUserLicenseType.full_license_description");//$NON-NLS-1$
		}
		public boolean	isClientServerVersionAllowed(){
			return false;
		}
		public boolean isStandaloneVersionAllowed(){
			return true;
		}
	};

	// Reader Release of Cockpit 3.6
	public final static IClientProductLicenseType READER_LICENSE_CS = new IClientProductLicenseType() {
		// Client-server reader: its base ID is the client-server full ID, so anything keyed by
		// base ID treats it as that product.
		public String getProductID() {
			return PRODUCT_ID_COCKPIT_CS_READER;
		}
		public String	getBaseProductID(){
			return PRODUCT_ID_COCKPIT_CS_FULL;
		}
		public String getDisplayName() {
			return Messages.getString("IUserLicenseType.reader_license");//$NON-NLS-1$
		}
		public String getDescription() {
			return Messages.getString("IUserLicenseType.reader_license_description");//$NON-NLS-1$
		}
		public boolean	isClientServerVersionAllowed(){
			return true;
		}
		public boolean isStandaloneVersionAllowed(){
			return false;
		}
	};
	/** Reader Release of Cockpit 3.6 (Standalone) */
	public final static IClientProductLicenseType READER_LICENSE_SA = new IClientProductLicenseType() {
		// Standalone reader, whose base ID is the standalone full ID.
		public String getProductID() {
			return PRODUCT_ID_COCKPIT_SA_READER;
		}
		public String	getBaseProductID(){
			return PRODUCT_ID_COCKPIT_SA_FULL;
		}
		public String getDisplayName() {
			return Messages.getString("IUserLicenseType.reader_license");//$NON-NLS-1$
		}
		public String getDescription() {
			return Messages.getString("IUserLicenseType.reader_license_description");//$NON-NLS-1$
		}
		public boolean	isClientServerVersionAllowed(){
			return false;
		}
		public boolean isStandaloneVersionAllowed(){
			return true;
		}
	};
	/** Personal Architect Release of Cockpit 3.6 */
	public final static IClientProductLicenseType DESIGNER_LICENSE = new IClientProductLicenseType() {
		// Designer type; like its reader variant and the community edition, it maps to the
		// standalone full base ID and allows only standalone use.
		public String getProductID() {
			return PRODUCT_ID_COCKPIT_DESIGNER;
		}
		public String	getBaseProductID(){
			return PRODUCT_ID_COCKPIT_SA_FULL;
		}
		public String getDisplayName() {
			return Messages.getString("ProductLicenseType.PersonalArchitect.Name");//$NON-NLS-1$
		}
		public String getDescription() {
			return Messages.getString("ProductLicenseType.PersonalArchitect.Description");//$NON-NLS-1$
		}
		public boolean	isClientServerVersionAllowed(){
			return false;
		}
		public boolean isStandaloneVersionAllowed(){
			return true;
		}
	};
	/** Personal Architect (Reader Edition) Release of Cockpit 3.6 */
	public final static IClientProductLicenseType DESIGNER_READER_LICENSE = new IClientProductLicenseType() {
		// Reader variant of the designer type, with its own ID and message keys but the same base
		// ID and usage flags.
		public String getProductID() {
			return PRODUCT_ID_COCKPIT_DESIGNER_READER;
		}
		public String	getBaseProductID(){
			return PRODUCT_ID_COCKPIT_SA_FULL;
		}
		public String getDisplayName() {
			return Messages.getString("ProductLicenseType.PersonalArchitectReader.Name");//$NON-NLS-1$
		}
		public String getDescription() {
			return Messages.getString("ProductLicenseType.PersonalArchitectReader.Description");//$NON-NLS-1$
		}
		public boolean	isClientServerVersionAllowed(){
			return false;
		}
		public boolean isStandaloneVersionAllowed(){
			return true;
		}
	};

	
	// ## Community Edition ##  
	public final static IClientProductLicenseType	COMMUNITY_EDITION_LICENSE = new IClientProductLicenseType() {
		// Community edition, standalone only, based on the standalone full ID.
		public String getProductID() {
			return PRODUCT_ID_COCKPIT_COMMUNITYEDITION;
		}
		public String	getBaseProductID(){
			return PRODUCT_ID_COCKPIT_SA_FULL;
		}
		public String getDisplayName() {
			return Messages.getString("UserLicenseTypes.community_edition");//$NON-NLS-1$
		}
		public String getDescription() {
			return Messages.getString("UserLicenseTypes.description");//$NON-NLS-1$
		}
		public boolean	isClientServerVersionAllowed(){
			return false;
		}
		public boolean isStandaloneVersionAllowed(){
			return true;
		}
	};

	
	// # Static Initalization of defined ProductLicenseTypes  #
	static{
		// register license types available by code
		knownProductTypes.add(FULL_LICENSE);
		// Static initializers run in textual order, so every constant added here is already
		// assigned; adding a constant declared further down would insert null.
		knownProductTypes.add(FULL_LICENSE_SA);
		knownProductTypes.add(READER_LICENSE_CS);
		knownProductTypes.add(READER_LICENSE_SA);
		knownProductTypes.add(DESIGNER_LICENSE);
		knownProductTypes.add(DESIGNER_READER_LICENSE);
		knownProductTypes.add(COMMUNITY_EDITION_LICENSE);
	}

	
	
	
	private static final String MODULE_ID_RQM = "requirementsmodule3"; //$NON-NLS-1$
	/**
	 * The single module type registered by code, keyed by MODULE_ID_RQM.
	 */
	public static final IClientModuleLicenseType MODULE_LICENSE_RQM = new IClientModuleLicenseType() {
		public String getModuleID() {
			return MODULE_ID_RQM;
		}

		public String getDisplayName() {
			return Messages.getString("ModuleTypeRQM.Name"); //$NON-NLS-1$
		}

		public String getDescription() {
			return Messages.getString("ModuleTypeRQM.Description"); //$NON-NLS-1$
		}
	};	

	
	// # Static Initalization of defined ModuleLicenseTypes  #
	static{
		// register license types available by code
		knownModuleTypes.put(MODULE_LICENSE_RQM.getModuleID(), MODULE_LICENSE_RQM);
	}
	
	
	
	
	
	
	/**
	 * Returns the registry list itself rather than a copy, so a caller that changes it alters
	 * later lookups.
	 */
	public static Collection<IClientProductLicenseType> getAllProductTypes(){
		return knownProductTypes;
	}
	

	/**
	 * Linear search in registration order; returns the first type whose ID equals the argument, or
	 * null. A null argument also yields null, since equals(null) is false.
	 */
	public static IClientProductLicenseType getProductLicenseTypeForProductID(String productID){
		IClientProductLicenseType type;
		Iterator<IClientProductLicenseType> iterator = knownProductTypes.iterator();
		while(iterator.hasNext()){
			type = (IClientProductLicenseType) iterator.next();
			if(type.getProductID().equals(productID)){
				return type;
			}
		}
		
		return null;
	}

	/**
	 * A registered ID returns its constant; any other ID gets a new placeholder on each call,
	 * whose name and description are localized patterns with the ID bound in by NLS.bind.
	 */
	public static IClientModuleLicenseType getModuleLicenseTypeForModuleID(final String moduleID){
		IClientModuleLicenseType type = knownModuleTypes.get(moduleID);
		if(type == null){
			type = new IClientModuleLicenseType(){
				public String getDescription() {
					return NLS.bind(Messages.getString("UnknownModuleType.Description"), moduleID);//$NON-NLS-1$
				}
				public String getDisplayName() {
					return NLS.bind(Messages.getString("UnknownModuleType.Name"), moduleID);//$NON-NLS-1$
				}
				public String getModuleID() {
					return moduleID;
				}
				
			};
		}
		
		return type;
	}
}
