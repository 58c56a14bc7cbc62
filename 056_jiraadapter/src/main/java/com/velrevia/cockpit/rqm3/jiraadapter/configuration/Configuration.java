/*
 * Holds the adapter's connection and mapping settings in one memento tree and turns that tree into
 * an XML string and back. The public constructor builds a blank memento and writes defaults into
 * it. getConfiguration either does the same or, through the private constructor, wraps a memento
 * decoded from a string without writing any defaults. The author-mapping and per-object-type
 * mapping children are looked up under the same root by key, so the wrappers handed out for them
 * read and write inside this tree.
 */
package com.velrevia.cockpit.rqm3.jiraadapter.configuration;

import com.velrevia.cockpit.frame.shared.message.MessageDataFactory;
import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.memento.VelreviaMementoHelper;
import com.velrevia.lib.memento.IVelreviaMemento;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;

import de.welreren.lib.xml.EOVelreviaMemento;
import de.welreren.lib.xml.ISaveListener;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.MultiplexEncodableObjectFactory;
import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.lib.xml.encoding.XMLDecoder;
import de.welreren.psc.shared.message.PSCPlainMessageDataFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Settings live as keys in one EOVelreviaMemento, so every getter reads the memento's current state
 * and every setter writes into it directly.
 */
public class Configuration implements IConfigurationRO{
	
	private static final ILogger LOGGER = Logger.getLogger(Configuration.class);
	
	/**
	 * Also names the root memento that getBlankConfiguration creates.
	 */
	public static final String GLOBAL_PROJECT_CONFIGURATION_KEY = "qualitycenteradapter";
	/**
	 * The key strings below are the lookup names in the memento, so renaming one leaves values
	 * stored under the old name unreachable from the getters.
	 */
	private final static String keyURL="url";
	private final static String keyDomain="domain";
	private final static String keyProject="project";
	private static final String keyComponent = "component";
	private static final String keyIssueTypeName = "issueTypeName";
	private final static String keyQCFieldIDForCockpitTechnicalID="qcFieldIDForCockpitTechnicalID";
	private final static String keyURLFieldID="URLFieldID";
	private final static String keyURLPrefix="URLPrefix";
	private final static String keyIsUsingCockpitMetaData="isUsingCockpitMetaData";
	private final static String keyIsUsingCockpitModificationTime="isUsingCockpitModificationTime";
	private final static String keyIsUsingAuthorMapping="isUsingAuthorMapping";
	private final static String keyAuthorMapping="userMapping";
	private final static String keyMappingConfiguration="mappingConfiguration";
	
	
	/**
	 * Final and owned by this instance; getConfigurationString reads it directly through the
	 * private field of whichever instance it is given.
	 */
	private final EOVelreviaMemento configuration;
	
	/**
	 * Writes every scalar setting so a fresh configuration never relies on missing keys. Strings
	 * start empty except the issue type, which starts as Bug, and of the three flags only author
	 * mapping starts enabled.
	 */
	public Configuration() {
		// The memento must exist before the setters below, since each of them writes straight into
		// it.
		this.configuration = getBlankConfiguration();
		setURL("");
		setDomain("");
		setProject("");
		setIssueTypeName("Bug");
		setComponent("");
		setQCFieldIDForCockpitTechnicalID("");
		setURLFieldID("");
		setURLPrefix("");
		setIsUsingCockpitMetaData(false);
		setIsUsingCockpitModificationTime(false);
		setIsUsingAuthorMapping(true);
	}
	
	/**
	 * Keeps a decoded memento as it is, so keys missing from the stored text stay missing and only
	 * the getters' fallbacks apply.
	 */
	private Configuration(final EOVelreviaMemento configuration) {
		super();
		this.configuration = configuration;
	}
	
	
	
	public void setURL(String url) {
		configuration.putString(keyURL, url);
	}
	
	/**
	 * Returns the stored value with no empty-string fallback, unlike getComponent; getDomain and
	 * getProject behave the same way.
	 */
	@Override
	public String getURL() {
		return configuration.getString(keyURL);
	}

	public void setDomain(String domain) {
		configuration.putString(keyDomain, domain);
	}

	@Override
	public String getDomain() {
		return configuration.getString(keyDomain);
	}
	
	public void setProject(String project) {
		configuration.putString(keyProject, project);
	}
	
	@Override
	public String getProject() {
		return configuration.getString(keyProject);
	}
	
	@Override
	public String getQCFieldIDForCockpitTechnicalID() {
		// Reads the key twice, and a null result comes back as an empty string.
		return configuration.getString(keyQCFieldIDForCockpitTechnicalID)!=null?configuration.getString(keyQCFieldIDForCockpitTechnicalID):"";
	}

	public void setQCFieldIDForCockpitTechnicalID(String qcFieldIDForCockpitTechnicalID) {
		configuration.putString(keyQCFieldIDForCockpitTechnicalID, qcFieldIDForCockpitTechnicalID);
	}
	
	@Override
	public boolean isUsingCockpitMetaData(){
		// A null Boolean, as for a key never written, counts as false, the same as an explicit
		// false.
		Boolean storedValue = configuration.getBoolean(keyIsUsingCockpitMetaData);
		if(storedValue!=null && storedValue.booleanValue()){
			return true;
		}
		return false;
	}
	
	public void setIsUsingCockpitMetaData(boolean isUsingCockpitMetaData){
		configuration.putBoolean(keyIsUsingCockpitMetaData, isUsingCockpitMetaData);
	}
	
	/**
	 * Reads the key that setIsUsingCockpitModificationTime writes; the getter's name differs but
	 * the key is the same.
	 */
	@Override
	public boolean isUsingCockpitModificationMetaData(){
		Boolean storedValue = configuration.getBoolean(keyIsUsingCockpitModificationTime);
		if(storedValue!=null && storedValue.booleanValue()){
			return true;
		}
		return false;
	}
	
	public void setIsUsingCockpitModificationTime(boolean isUsingCockpitModificationTime){
		configuration.putBoolean(keyIsUsingCockpitModificationTime, isUsingCockpitModificationTime);
	}
	
	/**
	 * A null stored value reads as false even though new Configuration() stores true. A string
	 * decoded from XML that lacks this key therefore gives false, while a freshly built
	 * configuration gives true.
	 */
	@Override
	public boolean isUsingAuthorMapping() {
		Boolean storedValue = configuration.getBoolean(keyIsUsingAuthorMapping);
		if(storedValue!=null && storedValue.booleanValue()){
			return true;
		}
		return false;
	}
	
	public void setIsUsingAuthorMapping(boolean isUsingAuthorMapping) {
		configuration.putBoolean(keyIsUsingAuthorMapping, isUsingAuthorMapping);
	}
	
	/**
	 * Fetched through the memento helper on every call rather than cached, so it follows whatever
	 * the root currently holds.
	 */
	@Override
	public IVelreviaMemento getAuthorMapping(){
		return VelreviaMementoHelper.getOrCreateChild(configuration, keyAuthorMapping);
	}
	
	@Override
	public MappingConfiguration getMappingConfiguration(IRepositoryObjectTypeID objectType) {
		// One child per object type, addressed by the mapping key plus
		// objectType.toCanonicalString(); a null objectType throws NullPointerException here. The
		// wrapper is new on each call but holds the child memento, so its setter writes into this
		// configuration.
		IVelreviaMemento mappingConfiguration = VelreviaMementoHelper.getOrCreateChild(configuration, keyMappingConfiguration, objectType.toCanonicalString());
		return new MappingConfiguration(mappingConfiguration);
	}
	
	public static final String getConfigurationString(Configuration configuration){
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		
		try{
			configuration.configuration.writeToXMLStream(byteStream, false);
		}catch (EXEncoderException eEE){
			// The warning is logged before the assertion, so it is recorded even when assertions
			// are enabled and the next line throws.
			LOGGER.warn("Could not serialise the QC adapter configuration.", eEE );
			// With assertions enabled this throws AssertionError; otherwise the caller receives
			// null and must handle it.
			assert(false);
			return null;
		}
		// Decodes the bytes with the platform default charset, the same one getConfiguration uses
		// with getBytes(), so the round trip matches when both run under the same default.
		return new String(byteStream.toByteArray());
	}
	
	/**
	 * When decoding, an element named after the EOLocalSetting class becomes an EOVelreviaMemento
	 * whose save listener does nothing. Other names go to MessageDataFactory, and
	 * PSCPlainMessageDataFactory is listed second.
	 */
	private static final IEncodableObjectFactory eoFactory = new MultiplexEncodableObjectFactory(new IEncodableObjectFactory[]{
		new IEncodableObjectFactory (){
			public EncodableObjectBase createEncodableObject(String name, XMLContext xmlContext) throws EXDecoderException {
				if(name.equals("com.velrevia.cockpit.frame.client.project.localsettings.EOLocalSetting")){
					// save() on a memento decoded this way does nothing, the same as the listener
					// that getBlankConfiguration installs.
					return new EOVelreviaMemento(xmlContext, new ISaveListener (){
						public void save() {
							
						}});
				}
				return MessageDataFactory.getInstance().createEncodableObject(name, xmlContext);
			}
		},
		PSCPlainMessageDataFactory.getDefault()
	});

	/**
	 * A null string gives a fresh configuration with defaults. A string that fails to decode gives
	 * null, and the assert trips when assertions are enabled. A root that is not an
	 * EOVelreviaMemento makes the cast throw.
	 */
	public static final Configuration getConfiguration(String configurationString){
		if(configurationString != null){
			try{
				// The bytes come from the platform default charset, matching
				// getConfigurationString, and the decoded root goes through the private
				// constructor, so no defaults are added.
				return new Configuration((EOVelreviaMemento)(new XMLDecoder()).decodeXML(new ByteArrayInputStream(configurationString.getBytes()), eoFactory, true));
			}catch (EXDecoderException eDE){
				// Logged before the assertion so the warning survives even when the assertion
				// throws.
				LOGGER.warn("Could not deserialise the QC adapter configuration.", eDE );
				assert(false);
				return null;
			}
		}else{
			return new Configuration();
		}
	}
	
	private static final EOVelreviaMemento getBlankConfiguration(){
		// The no-op listener makes save() on this memento do nothing.
		return new EOVelreviaMemento(GLOBAL_PROJECT_CONFIGURATION_KEY, "root", new ISaveListener() {
			
			@Override
			public void save() {
				// Do nothing
			}
		});
	}

	@Override
	public String getComponent() {
		// The component, issue type, URL field ID and URL prefix getters fall back to an empty
		// string when the value is null. A decoded configuration without these keys therefore
		// reads as blank rather than as the constructor's defaults: a missing issue type reads as
		// an empty string, not Bug.
		return configuration.getString(keyComponent)!=null?configuration.getString(keyComponent):"";
	}

	public void setComponent(String component) {
		configuration.putString(keyComponent, component);
	}

	@Override
	public String getIssueTypeName() {
		return configuration.getString(keyIssueTypeName)!=null?configuration.getString(keyIssueTypeName):"";
	}

	public void setIssueTypeName(String issueTypeName) {
		configuration.putString(keyIssueTypeName, issueTypeName);
	}

	@Override
	public String getURLFieldID() {
		return configuration.getString(keyURLFieldID)!=null?configuration.getString(keyURLFieldID):"";
	}

	public void setURLFieldID(String urlFieldID) {
		configuration.putString(keyURLFieldID, urlFieldID);
	}

	@Override
	public String getURLPrefix() {
		return configuration.getString(keyURLPrefix)!=null?configuration.getString(keyURLPrefix):"";
	}

	public void setURLPrefix(String urlPrefix) {
		configuration.putString(keyURLPrefix, urlPrefix);
	}
}
