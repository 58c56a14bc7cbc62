package de.welreren.psc.client.eclipseplugin;

import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.psc.client.IExecUIOperations;
import de.welreren.psc.client.PSCApplicationIdentifier;
import de.welreren.psc.client.PSCClientServiceFacade;
import de.welreren.psc.server.extend.ExtendableMessageDataFactory;
import de.welreren.psc.shared.message.EOException;
import de.welreren.psc.shared.serverexceptions.EXServerException;
import de.welreren.psc.shared.serverexceptions.PSCAbstractExceptionDecoder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Display;

/**
 * Sets up the client's services in an Eclipse application: with the message factories and the
 * exception decoders the plug-ins contribute to the extension points
 * "messageDataFactoryProviders" (element "provider") and "exceptionDecoders" (element
 * "decoder"), each naming its class in the attribute "class", and with the SWT user interface
 * thread.
 */
public abstract class EclipsePlugin {

	private static final ILogger logger = Logger.getLogger(EclipsePlugin.class);

	public static final String MESSAGE_DATA_FACTORY_PROVIDERS_EXTENSION_POINT_ID = "messageDataFactoryProviders";
	public static final String EXCEPTION_DECODERS_EXTENSION_POINT_ID = "exceptionDecoders";

	private static EclipsePlugin plugin;

	private PSCClientServiceFacade clientServiceFacade;

	protected EclipsePlugin() {
		plugin = this;
	}

	/**
	 * @return the application's plug-in, or null before it is created
	 */
	public static EclipsePlugin getDefault() {
		return plugin;
	}

	/**
	 * @return the ID of the plug-in that declares the extension points
	 */
	protected abstract String getExtensionNamespace();

	protected abstract PSCApplicationIdentifier getApplicationIdentifier();

	/**
	 * @return the client's parameter file, which lists the servers
	 */
	protected abstract File getParameterFile();

	/**
	 * The services are set up at the first call.
	 */
	public synchronized PSCClientServiceFacade getClientServiceFacade() {
		if (clientServiceFacade == null) {
			ExtendableMessageDataFactory messageFactory = new ExtendableMessageDataFactory();
			for (Object provider : createContributions(MESSAGE_DATA_FACTORY_PROVIDERS_EXTENSION_POINT_ID)) {
				messageFactory.addSubFactory(((IEclipsePluginMessageDataFactoryProvider) provider).getInstance());
			}
			final List<Object> decoders = createContributions(EXCEPTION_DECODERS_EXTENSION_POINT_ID);
			PSCAbstractExceptionDecoder exceptionDecoder = new PSCAbstractExceptionDecoder() {
				protected void throwApplServerException(EOException exception) throws EXServerException {
					for (Object decoder : decoders) {
						((IExceptionDecoder) decoder).throwServerException(exception);
					}
				}
			};
			PSCClientServiceFacade facade = new PSCClientServiceFacade();
			facade.construct(messageFactory, exceptionDecoder, new IExecUIOperations() {
				public void syncExec(Runnable runnable) {
					Display.getDefault().syncExec(runnable);
				}

				public void asyncExec(Runnable runnable) {
					Display.getDefault().asyncExec(runnable);
				}
			}, getApplicationIdentifier(), getParameterFile());
			clientServiceFacade = facade;
		}
		return clientServiceFacade;
	}

	private List<Object> createContributions(String extensionPointID) {
		List<Object> contributions = new ArrayList<Object>();
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		if (registry == null) {
			return contributions;
		}
		for (IConfigurationElement element : registry.getConfigurationElementsFor(getExtensionNamespace(), extensionPointID)) {
			try {
				contributions.add(element.createExecutableExtension("class"));
			} catch (CoreException e) {
				logger.error("Cannot create the contribution of " + element.getContributor().getName() + " to " + extensionPointID, e);
			}
		}
		return contributions;
	}
}
