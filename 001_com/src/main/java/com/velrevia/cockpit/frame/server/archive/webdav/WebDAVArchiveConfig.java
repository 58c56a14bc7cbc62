/*
 * Holds the settings of the WebDAV archive in two layers. The first is a staged parameter object
 * that the parameter manager and the configuration editor read and write. The second is a set of
 * committed copies that the rest of the server reads through the getters. setEncodableParameters
 * fills the staged object, commitNewParameters copies it into the committed fields and derives the
 * root URL and exchange directory, and rollbackNewParameters writes the committed values back into
 * the staged object. construct runs one commit at startup, using whatever the staged object holds
 * by then.
 */
package com.velrevia.cockpit.frame.server.archive.webdav;

import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.psc.server.IConfigurableComponent;
import de.welreren.psc.server.extend.IParameterManager;
import de.welreren.psc.shared.message.EOConfigField;
import de.welreren.psc.shared.message.EOConfigurableComponent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpURL;
import org.apache.commons.httpclient.HttpsURL;
import org.apache.commons.httpclient.URIException;
import org.apache.webdav.lib.WebdavResource;

public class WebDAVArchiveConfig implements IEncodableObjectFactory, IConfigurableComponent {	
	/**
	 * Staged values; this same instance is registered with the parameter manager and returned by
	 * createEncodableObject, so edits and decoded values land here before any commit.
	 */
	private final EOWebDAVArchive parameters = new EOWebDAVArchive();
	
	/**
	 * Derived on commit from archiveUrl with a trailing slash and the user info; null when it
	 * could not be built.
	 */
	private HttpURL archiveRootURL;
	private File exchangeDir;
	
	private boolean archiveEnabled;
	/**
	 * Committed copies of the staged values; the URL, user name, password and directory are
	 * refreshed only while the archive is enabled, otherwise they keep their previous values.
	 */
	private String archiveUrl;
	private String archiveUsername;
	private String archivePassword;
	private String fileExchangeDir;
	
	
	private static final String FIELD_ID_ARCHIVE_ENABLED  = "ArchiveEnabled";
	private static final String FIELD_ID_ARCHIVE_URL      = "ArchiveUrl";
	private static final String FIELD_ID_ARCHIVE_USERNAME = "ArchiveUsername";
	private static final String FIELD_ID_ARCHIVE_PASSWORD = "ArchivePassword";
	private static final String FIELD_ID_FILE_EXCHANGE_DIR = "FileExchangeDir";

	private static final String COMPONENT_ID_WEBDAV_ARCHIVE = "WebDAVArchive";

	
	/**
	 * Picks the class by a case-sensitive prefix test: a value starting with lowercase https gives
	 * an HttpsURL, and anything else, including an uppercase HTTPS scheme, gives a plain HttpURL.
	 */
	private static HttpURL uriToHttpURL (final String uri) throws URIException {
		if (uri.startsWith("https") == true) {
			return new HttpsURL(uri.toCharArray());
		}
		else {
			return new HttpURL(uri.toCharArray());
		}
	}
	
	
	public void commitNewParameters() {
		/* we do nothing here but read in the new values from the parameter store...
		 */
		this.archiveEnabled = this.parameters.getArchiveEnabled();
		// When the archive is disabled, archiveRootURL and exchangeDir also keep whatever an
		// earlier commit set.
		if (this.archiveEnabled == true) {
			// only read WebDAV parameters when they will actually be used
			this.archiveUrl       = this.parameters.getArchiveUrl();
			this.archiveUsername  = this.parameters.getArchiveUsername();
			this.archivePassword  = this.parameters.getArchivePassword();
			this.fileExchangeDir  = this.parameters.getFileExchangeDir();
			
			/*
			 * just ensure correct trailing slash and an archive root URL HttpURL can be constructed from archiveUrl
			 */		
			try {
				// A URL ending in /dav becomes /dav/, and one already ending in a slash is used as
				// is. An empty URL makes charAt(-1) throw and a null one throws too, so both land
				// in the catch below.
				if (this.archiveUrl.charAt((this.archiveUrl.length()) - 1) != '/' ) {
					this.archiveRootURL = uriToHttpURL(this.archiveUrl + "/");
				}
				else {
					this.archiveRootURL = uriToHttpURL(this.archiveUrl);
				}
				
				this.archiveRootURL.setUserinfo(this.archiveUsername, this.archivePassword);
			}
			catch (Exception e) {
				// Any failure, whether in parsing or in setting the user info, leaves no root URL
				// rather than a half-built one.
				this.archiveRootURL = null;
				// TODO log a message
			}
			
			// A null or empty directory setting skips this block, so exchangeDir keeps its earlier
			// value.
			if ( (this.fileExchangeDir != null) && (this.fileExchangeDir.length() > 0) ) {
				this.exchangeDir = new File(this.fileExchangeDir);
				// An existing path is accepted as is; otherwise mkdirs must create it and its
				// parents, or exchangeDir becomes null.
				if ( (this.exchangeDir.exists() == false) && (this.exchangeDir.mkdirs() == false) ) {
					this.exchangeDir = null;
					
					//TODO log an error..."Could not create fileExchange dir"
				}
			}
		}
	}
	

	/**
	 * Builds the editor view from the staged values, so uncommitted edits are shown; the enabled
	 * flag is sent as the text true or false, and the field IDs match those parsed in
	 * setEncodableParameters.
	 */
	public EOConfigurableComponent getEncodableParameters() {
		List fieldList = new ArrayList();
		
		EOConfigField field = new EOConfigField(4,
				FIELD_ID_ARCHIVE_ENABLED,
				"Enable WebDAV based archive support",
				true,
				(this.parameters.getArchiveEnabled()) ? "true" : "false");
		fieldList.add(field);
		
		field = new EOConfigField(0,
				FIELD_ID_ARCHIVE_URL,
				"Archive URL (root collection)",
				true,
				this.parameters.getArchiveUrl());
		fieldList.add(field);
		
		field = new EOConfigField(0,
				FIELD_ID_ARCHIVE_USERNAME,
				"Name of Archive User ",
				true,
				this.parameters.getArchiveUsername());
		fieldList.add(field);
		
		field = new EOConfigField(6,
				FIELD_ID_ARCHIVE_PASSWORD,
				"Password of Archive User",
				true,
				this.parameters.getArchivePassword());
		fieldList.add(field);
		
		field = new EOConfigField(0,
				FIELD_ID_FILE_EXCHANGE_DIR,
				"Directory for File Exchange",
				true,
				this.parameters.getFileExchangeDir());
		fieldList.add(field);
		
		EOConfigurableComponent confComp = new EOConfigurableComponent (
			COMPONENT_ID_WEBDAV_ARCHIVE,
			"WebDAV Archive",
			fieldList);
		
		return confComp;
	}

	
	/**
	 * Copies the committed fields back into the staged object, discarding edits since the last
	 * commit; the derived URL and directory are not touched.
	 */
	public void rollbackNewParameters() {
		// just restore the old values
		this.parameters.setArchiveEnabled(this.archiveEnabled);
		this.parameters.setArchiveUrl(this.archiveUrl);
		this.parameters.setArchiveUsername(this.archiveUsername);
		this.parameters.setArchivePassword(this.archivePassword);
		this.parameters.setFileExchangeDir(this.fileExchangeDir);
	}


	/**
	 * Only a component with the WebDAVArchive ID is accepted; fields with other IDs are ignored,
	 * and absent fields leave their staged value unchanged.
	 */
	public boolean setEncodableParameters(final EOConfigurableComponent parameters) {
		if (COMPONENT_ID_WEBDAV_ARCHIVE.equals(parameters.getID()) == true) {

			List fields = parameters.getFields();
			for (int i = 0; i < fields.size(); i++) {
				EOConfigField field = (EOConfigField)fields.get(i);
				String fieldID	  = field.getID();
				String fieldValue = field.getValue();

				if (FIELD_ID_ARCHIVE_ENABLED.equals(fieldID) == true) {
					// The comparison ignores case, so TRUE or True enable the archive and any
					// other text disables it.
					if ("true".equals(fieldValue.toLowerCase()) == true) {
						this.parameters.setArchiveEnabled(true);
					} else {
						this.parameters.setArchiveEnabled(false);
					}
				}

				if (FIELD_ID_ARCHIVE_URL.equals(fieldID) == true) {
					this.parameters.setArchiveUrl(fieldValue);
				}
				if (FIELD_ID_ARCHIVE_USERNAME.equals(fieldID) == true) {
					this.parameters.setArchiveUsername(fieldValue);
				}
				if (FIELD_ID_ARCHIVE_PASSWORD.equals(fieldID) == true) {
					this.parameters.setArchivePassword(fieldValue);
				}
				if (FIELD_ID_FILE_EXCHANGE_DIR.equals(fieldID) == true) {
					this.parameters.setFileExchangeDir(fieldValue);
				}
			}
			// Accepting clears any earlier reject reason on the passed component.
			parameters.setParameterRejectReason(null);
			return true;
		} else {
			parameters.setParameterRejectReason("Invalid parameter set!");
			return false;
		}
	}

	
	/**
	 * Get application parameters to be registered
	 * 
	 * @param parameterMgr parameterManager to register the parameters
	 */
	public void registerApplParameterSets(final IParameterManager parameterMgr) {
		// Registers the staged object as a subtree root, this class as the factory for its tag,
		// and this class as a configurable component.
		parameterMgr.addSubtreeRootElement(this.parameters);
		parameterMgr.registerEncodableObjectFactory(this.parameters.getTag(), this);
		parameterMgr.registerConfigurableComponent(this);
	}

	
	/**
	 * Builds a new resource on each call from the committed archiveUrl as entered, without the
	 * trailing slash that archiveRootURL gets, and with the committed credentials; a null
	 * archiveUrl makes it throw.
	 */
	public WebdavResource getNewRootColWebDAVRes() throws HttpException, URIException, NullPointerException, IOException {
		WebdavResource returnedWebDAVRes = null;
		HttpURL archiveRootHttpURL       = null;
		
		archiveRootHttpURL = uriToHttpURL(this.archiveUrl);
		archiveRootHttpURL.setUserinfo(this.archiveUsername, this.archivePassword);
		returnedWebDAVRes = new WebdavResource(archiveRootHttpURL);
		returnedWebDAVRes.setDebug(0);
		
		return returnedWebDAVRes;
	}

	
	public HttpURL getArchiveRootURL() {
		return this.archiveRootURL;
	}

	
	public File getExchangeDir() {
		return this.exchangeDir;
	}

	
	public boolean getArchiveEnabled() {
		return this.archiveEnabled;
	}

	
	/**
	 * Hands out the shared staged object for its own tag and null for any other name.
	 */
	public EncodableObjectBase createEncodableObject(final String name, final XMLContext publicAPIRevision) {
		if (this.parameters.getTag().equals(name) == true) {
			return this.parameters;
		}

		return null;
	}

	
	public void construct(final File serversRootDir) {
		// just simulate the transaction for initialization at startup...
		commitNewParameters();
	}

}
