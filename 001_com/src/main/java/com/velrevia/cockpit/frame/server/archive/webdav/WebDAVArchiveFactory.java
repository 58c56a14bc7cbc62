/*
 * Plugs the WebDAV archive into the extendable server through the lifecycle callbacks of a server
 * extension. createStaticApplObjects must run first, since registerApplParameterSets and
 * constructStaticApplServer use the objects it creates, and setExtendableServerFactory must run
 * before constructStaticApplServer. The archive agent is constructed and offered as the
 * IArchiveAccessAgent service only when the committed configuration has the archive enabled. The
 * message factory and the database hooks are empty.
 */
package com.velrevia.cockpit.frame.server.archive.webdav;

import com.velrevia.cockpit.frame.server.archive.IArchiveAccessAgent;

import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.psc.server.extend.IDatabaseManager;
import de.welreren.psc.server.extend.IExtendableServerFactory;
import de.welreren.psc.server.extend.IParameterManager;
import de.welreren.psc.server.extend.IServerExtensionFactory;
import de.welreren.psc.shared.serverexceptions.EXServerException;

/**
 * Factory that creates the server side of the WebDAV based archive and registers its access agent
 * when the archive is enabled.
 */
public class WebDAVArchiveFactory implements IServerExtensionFactory {
	private IExtendableServerFactory extendableFactory;
	private WebDAVArchiveConfig archiveConfiguration;
	private WebDAVArchiveAgent archiveAgent;
	
	
	public void setExtendableServerFactory(final IExtendableServerFactory factory) {
		this.extendableFactory = factory;
	}
	

	public boolean checkMandatoryApplParameters() {
		return true;
	}
	
	
	public void createStaticApplObjects() {
		this.archiveConfiguration = new WebDAVArchiveConfig();
		this.archiveAgent = new WebDAVArchiveAgent();
	}
	
	
	public IEncodableObjectFactory createMessageFactory() {
		return null;
	}
	
	
	public void registerApplParameterSets(final IParameterManager parameterMgr) {
		this.archiveConfiguration.registerApplParameterSets(parameterMgr);
	}
	
	
	public void constructApplDatabaseAccessLayer(final IDatabaseManager databaseMgr) {
	}
	
	
	public void constructStaticApplServer() throws EXServerException {
		this.archiveConfiguration.construct(this.extendableFactory.getRootDirectory());
		// The check reads the value committed by construct just above, so it reflects the staged
		// parameters at this point; when the archive is disabled, no service is registered.
		if (this.archiveConfiguration.getArchiveEnabled() == true) {
			this.archiveAgent.construct(this.archiveConfiguration);
			this.extendableFactory.getRequestBroker().registerService(IArchiveAccessAgent.class, this.archiveAgent);
		}
	}
	
	
	public void migrateApplDatabaseAccessLayer(final IDatabaseManager databaseMgr) {
	}
}
