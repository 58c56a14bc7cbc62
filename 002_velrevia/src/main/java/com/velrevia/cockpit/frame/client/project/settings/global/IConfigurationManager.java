/*
 * Declares access to configuration values kept as string key-value pairs. It covers reading a
 * value by key, writing one subject to permission, lock and transaction checks, getting the locks
 * for a key, and rewriting UIDs in configuration items from a mapping.
 */
package com.velrevia.cockpit.frame.client.project.settings.global;

import com.velrevia.repository.interFace.dataaccess.locksandpermissions.ILockDeprecated;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.exceptions.EXLockDenied;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.exceptions.EXPermissionDenied;
import com.velrevia.repository.interFace.transactions.exceptions.EXTransactionExecution;

import java.util.Collection;
import java.util.Map;

public interface IConfigurationManager {

	String getConfigurationValue(String key);

	void setConfigurationValue(String key, String value) throws EXPermissionDenied, EXLockDenied, EXTransactionExecution;

	Collection<? extends ILockDeprecated> getLockForConfigurationValue(String projectSettingsKey) throws EXLockDenied;

	boolean updateUIDsInConfigurationItems(Map<String, String> map);
}
