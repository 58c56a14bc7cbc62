/*
 * Contract for components that get and set their parameters as an EOConfigurableComponent and then
 * commit or roll back the values that were set.
 */
package de.welreren.psc.server;

import de.welreren.psc.shared.message.EOConfigurableComponent;

public interface IConfigurableComponent {
   EOConfigurableComponent getEncodableParameters();
   boolean setEncodableParameters(EOConfigurableComponent encodableConfigParameter);
   void commitNewParameters();
   void rollbackNewParameters();
}
