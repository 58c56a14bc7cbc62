/*
 * Supplies the locale that exported items are converted with.
 */
package com.velrevia.cockpit.modulelib2.client.dataexchange;

import java.util.Locale;

public interface IProjectLocaleProvider {
 Locale getProjectLocale();
}
