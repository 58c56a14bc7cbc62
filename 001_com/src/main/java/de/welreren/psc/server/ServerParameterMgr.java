/*
 * Keeps a list of configurable components on top of the XML parameter manager and lets them
 * register and deregister.
 */
package de.welreren.psc.server;

import de.welreren.lib.xml.parameter.XMLConfigParameterMgr;
import de.welreren.psc.server.extend.IParameterManager;

import java.util.ArrayList;
import java.util.List;

public class ServerParameterMgr extends XMLConfigParameterMgr implements IParameterManager {

	private final List<IConfigurableComponent> configurableComponents = new ArrayList<>();

	public ServerParameterMgr() {
		super();
	}

	@Override
	public void registerConfigurableComponent(final IConfigurableComponent component) {
		this.configurableComponents.add(component);
	}

	@Override
	public void deregisterConfigurableComponent(final IConfigurableComponent component) {
		// Matches by the display name of each component's encodable parameters, not by identity;
		// it scans from the newest entry and removes only the first match, and nothing changes if
		// none matches.
		for (int i = this.configurableComponents.size() - 1; i >= 0; i--) {
			final IConfigurableComponent comp = this.configurableComponents.get(i);
			if (comp.getEncodableParameters().getDisplayName().equals(component.getEncodableParameters().getDisplayName())) {
				this.configurableComponents.remove(i);
				return;
			}
		}
	}

	/**
	 * Returns the internal list itself, so callers see later changes.
	 */
	public List<? extends IConfigurableComponent> getConfigurableComponents() {
		return this.configurableComponents;
	}

}
