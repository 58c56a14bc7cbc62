/*
 * Generic table manager that stores EOGenericCockpitDatabaseData items as XML text in a
 * configurable table, keyed by data UID and project UID, optionally by data type UID, with mod
 * count and commit count columns. Two constructor flags fix the layout: multipleDataTypes adds
 * DATA_TYPE_UID to writes, keys and filters, and multipleVersions decides which lookup methods are
 * allowed; a method that does not fit the configuration throws UnsupportedOperationException.
 * Every read goes through the private getData, which queries XML_CONTENT, decodes each row with
 * the context's XMLDecoder and hands each item to an IEOProcessor, either supplied by the caller
 * or the inner collector that appends to an EOList. Writes encode items with toXMLString(false)
 * and insert, update or delete one row per item; no method here begins or commits a transaction.
 */
package com.velrevia.cockpit.frame.server.database;

import com.velrevia.cockpit.frame.shared.message.EOGenericCockpitDatabaseData;
import com.velrevia.lib.codec.EXDecoderException;

import de.welreren.lib.database.EXDatabaseException;
import de.welreren.lib.database.SQLHelper;
import de.welreren.lib.database.sqlhelper.ColumnValueTypeTripleList;
import de.welreren.lib.database.sqlhelper.SQLNativeType;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.XMLDecoder;
import de.welreren.lib.xml.encoding.sequential.processing.IEOProcessor;
import de.welreren.psc.server.context.IRequestContext;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashSet;

public class DBGenericCockpitProjectDataTableManager<T extends EOGenericCockpitDatabaseData> {
	
	
	/**
	 * Adapter that appends every decoded item to a list, letting the list-returning read methods
	 * reuse the streaming getData.
	 */
	private class ItemProcessorForCollectingInEOList implements IEOProcessor<T> {
		private final EOList<? super T> list;

		public ItemProcessorForCollectingInEOList(EOList<? super T> list) {
			this.list = list;			
		}

		public void processEO(T encodableObject) {		
			this.list.add(encodableObject);
		}		
	}
	
	
	// The flag 'multipleDataTypes' indicates if the table may contain more
	// than one type of data. If the table covers only one data type, the
	// column DATA_TYPE_UID is not written.
	private final boolean multipleDataTypes;
	
	// The flag 'multipleVersions' indicates if there can be multiple
	// versions of the data item, distinguished by MOD_COUNT.
	private final boolean multipleVersions;	
	
	/**
	 * Used verbatim in every statement, so one class serves any table with the column layout
	 * below.
	 */
	private final String tableName;
	
	private static final String FIELD_DATA_UID 				= "DATA_UID";
	private static final String FIELD_PROJECT_UID            = "PROJECT_UID";
	private static final String FIELD_DATA_TYPE_UID          = "DATA_TYPE_UID";
	private static final String FIELD_MOD_COUNT              = "MOD_COUNT";
	private static final String FIELD_COMMIT_COUNT           = "COMMIT_COUNT";
	private static final String FIELD_XML_CONTENT            = "XML_CONTENT";

	
	public DBGenericCockpitProjectDataTableManager(boolean multipleDataTypes, boolean multipleVersions, String tableName) {
		this.multipleDataTypes = multipleDataTypes;
		this.multipleVersions = multipleVersions;
		this.tableName = tableName;
	}	
	
	
	// Quotes a value as an SQL string literal, doubling embedded single quotes
	private static String toSQLStringLiteral(String value) {
		// Example: O'Brien becomes 'O''Brien'. A null value becomes the text 'null' via
		// String.valueOf, not SQL NULL.
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}
	
	
	/*
	 * Read database items
	 */
	public EOList<T> getAllData(IRequestContext context) throws EXDatabaseException {
		// No WHERE clause: returns the items of every project in the table.
		final String sql =
			new StringBuilder()
				.append("SELECT " + FIELD_XML_CONTENT + " FROM " + this.tableName)
			.toString();
		
		final EOList<T> data = new EOList<T>();
		getData(sql, new ItemProcessorForCollectingInEOList(data), context);
		return data;		
	}

	
	public EOList<T> getAllData(String projectUID, IRequestContext context) throws EXDatabaseException {
		final String sql =
			new StringBuilder()
				.append("SELECT " + FIELD_XML_CONTENT + " FROM " + this.tableName + " WHERE " + FIELD_PROJECT_UID + " = " + toSQLStringLiteral(projectUID))
			.toString();
		
		final EOList<T> data = new EOList<T>();
		getData(sql, new ItemProcessorForCollectingInEOList(data), context);
		return data;
	}

	
	/**
	 * Streaming variant: each item goes to the caller's processor as soon as it is decoded, and no
	 * list is built.
	 */
	public void getAllData(String projectUID, IEOProcessor<T> itemProcessor, IRequestContext context) throws EXDatabaseException {
		final String sql =
			new StringBuilder()
				.append("SELECT " + FIELD_XML_CONTENT + " FROM " + this.tableName + " WHERE " + FIELD_PROJECT_UID + " = " + toSQLStringLiteral(projectUID))
			.toString();
		
		getData(sql, itemProcessor, context);
	}


	/**
	 * Filtering by data type only works when DATA_TYPE_UID is written, that is, when
	 * multipleDataTypes is set; otherwise this throws.
	 */
	public EOList<T> getAllData(String projectUID, String dataTypeUID, IRequestContext context) throws EXDatabaseException {
		if(this.multipleDataTypes) {
			final String sql =
				new StringBuilder()
					.append("SELECT " + FIELD_XML_CONTENT + " FROM " + this.tableName + " WHERE " + FIELD_PROJECT_UID + " = " + toSQLStringLiteral(projectUID))
					.append(" AND " + FIELD_DATA_TYPE_UID + " = " + toSQLStringLiteral(dataTypeUID))
				.toString();
			
			final EOList<T> data = new EOList<T>();
			getData(sql, new ItemProcessorForCollectingInEOList(data), context);
			return data;
		}
		throw new UnsupportedOperationException();
	}

	
	public void getAllData(String projectUID, String dataTypeUID, IEOProcessor<T> itemProcessor, IRequestContext context) throws EXDatabaseException {
		if(this.multipleDataTypes) {
			final String sql =
				new StringBuilder()
					.append("SELECT " + FIELD_XML_CONTENT + " FROM " + this.tableName + " WHERE " + FIELD_PROJECT_UID + " = " + toSQLStringLiteral(projectUID))
					.append(" AND " + FIELD_DATA_TYPE_UID + " = " + toSQLStringLiteral(dataTypeUID))
				.toString();
			
			getData(sql, itemProcessor, context);
			return;
		}
		throw new UnsupportedOperationException();
	}


	/**
	 * For single-version tables only; all matching rows are decoded, then the first one is
	 * returned, or null when nothing matches.
	 */
	public T getData(String projectUID, String itemUID, IRequestContext context) throws EXDatabaseException {
		if(!this.multipleVersions) {
			final String sql =
				new StringBuilder()
					.append("SELECT " + FIELD_XML_CONTENT + " FROM " + this.tableName + " WHERE " + FIELD_PROJECT_UID + " = " + toSQLStringLiteral(projectUID))
					.append(" AND " + FIELD_DATA_UID + " = " + toSQLStringLiteral(itemUID))
				.toString();
			
			final EOList<T> itemCollection = new EOList<T>();		
			getData(sql, new ItemProcessorForCollectingInEOList(itemCollection), context);
			
			if(!itemCollection.isEmpty()){
				return itemCollection.get(0);
			}
			else{
				return null;
			}
		}
		throw new UnsupportedOperationException();
	}	


	/**
	 * For versioned tables the mod count picks one version; for example modCount 3 adds "AND
	 * MOD_COUNT = 3" to the query.
	 */
	public T getData(String projectUID, String itemUID, int modCount, IRequestContext context) throws EXDatabaseException {	
		if(this.multipleVersions) {
			final String sql =
				new StringBuilder()
					.append("SELECT " + FIELD_XML_CONTENT + " FROM " + this.tableName + " WHERE " + FIELD_PROJECT_UID + " = " + toSQLStringLiteral(projectUID))
					.append(" AND " + FIELD_DATA_UID + " = " + toSQLStringLiteral(itemUID))
					.append(" AND " + FIELD_MOD_COUNT + " = " + Integer.toString(modCount))
				.toString();
			
			final EOList<T> itemCollection = new EOList<T>();		
			getData(sql, new ItemProcessorForCollectingInEOList(itemCollection), context);
			
			if(!itemCollection.isEmpty()){
				return itemCollection.get(0);
			}
			else{
				return null;
			}
		}
		throw new UnsupportedOperationException();			
	}
	

	/**
	 * Returns every stored version of one item in the order the database delivers them, since the
	 * query has no ORDER BY.
	 */
	public EOList<T> getAllVersionsOfData(String projectUID, String itemUID, IRequestContext context) throws EXDatabaseException {	
		if(this.multipleVersions) {
			final String sql =
				new StringBuilder()
					.append("SELECT " + FIELD_XML_CONTENT + " FROM " + this.tableName + " WHERE " + FIELD_PROJECT_UID + " = " + toSQLStringLiteral(projectUID))
					.append(" AND " + FIELD_DATA_UID + " = " + toSQLStringLiteral(itemUID))
				.toString();
			
			final EOList<T> itemCollection = new EOList<T>();		
			getData(sql, new ItemProcessorForCollectingInEOList(itemCollection), context);
			
			return itemCollection;
		}
		throw new UnsupportedOperationException();
	}


	/**
	 * The decoder's result is cast to T unchecked; because of erasure, a row holding another type
	 * fails only where the item is later used as T.
	 */
	@SuppressWarnings("unchecked")
	private void getData(String sqlQuery, IEOProcessor<T> itemProcessor, IRequestContext context) throws EXDatabaseException {
		final XMLDecoder decoder = context.getXMLDecoder();

		ResultSet resultSet = context.getDatabaseConnection().executeQuery(sqlQuery);

		try {
			// The inner finally closes the result set before the outer catches translate errors,
			// so it is closed on decode failures too.
			try{
				while (resultSet.next()) {
					String xml = resultSet.getString(FIELD_XML_CONTENT);
					T item = (T)decoder.decodeXML(xml, context.getMsgFactory(), true);
					itemProcessor.processEO(item);
				}
			} finally {
				resultSet.close();
			}
		} catch (SQLException e) {
			// SQL and decoding failures are both wrapped in EXDatabaseException, so callers handle
			// a single database exception type.
			throw new EXDatabaseException("could not get frame data", e);
		} catch (EXDecoderException e) {
			throw new EXDatabaseException("could not decode frame data", e);
		}
	}	
	
	/*
	 * Write database items
	 */	
	public void addData(Collection<? extends T> itemList,  IRequestContext context) throws EXDatabaseException, EXEncoderException {
		// Inserts one row per item in iteration order; rows inserted before a failing item are not
		// undone here.
		for (T item : itemList) {
			ColumnValueTypeTripleList values = new ColumnValueTypeTripleList();    
			values.add(FIELD_DATA_UID, item.getUID(), SQLNativeType.STRING);
			values.add(FIELD_PROJECT_UID, item.getProjectUID(), SQLNativeType.STRING);	
			
			// The type column is written only for multi-type tables, matching the filters in the
			// read methods.
			if(this.multipleDataTypes) {
				values.add(FIELD_DATA_TYPE_UID, item.getTypeID(), SQLNativeType.STRING);
			}
			
			values.add(FIELD_MOD_COUNT, item.getModCount(), SQLNativeType.INTEGER);
			values.add(FIELD_COMMIT_COUNT, item.getCommitCount(), SQLNativeType.INTEGER);
			values.add(FIELD_XML_CONTENT, item.toXMLString(false), SQLNativeType.LONGVARCHAR);
			
			context.getDatabaseConnection().insertRow(this.tableName, values);
		}
	}


	/**
	 * Rewrites mod count, commit count and XML of the row found by data UID, project UID and, for
	 * multi-type tables, type UID; MOD_COUNT is a value here, not a key.
	 */
	public void updateData(Collection<? extends T> itemList,  IRequestContext context) throws EXDatabaseException, EXEncoderException {
		for (T item : itemList) {
			ColumnValueTypeTripleList keys = new ColumnValueTypeTripleList();
			keys.add(FIELD_DATA_UID, item.getUID(), SQLNativeType.STRING);	
			
			if(this.multipleDataTypes) {
				keys.add(FIELD_DATA_TYPE_UID, item.getTypeID(), SQLNativeType.STRING);
			}		

			keys.add(FIELD_PROJECT_UID, item.getProjectUID(), SQLNativeType.STRING);
			 
			// The item is encoded before the update is built, so an EXEncoderException stops the
			// loop before this item's row is touched.
			String xmlContent = item.toXMLString(false);

			ColumnValueTypeTripleList values = new ColumnValueTypeTripleList();
			values.add(FIELD_MOD_COUNT, item.getModCount(), SQLNativeType.INTEGER);
			values.add(FIELD_COMMIT_COUNT, item.getCommitCount(), SQLNativeType.INTEGER);
			values.add(FIELD_XML_CONTENT, xmlContent, SQLNativeType.LONGVARCHAR);
			
			context.getDatabaseConnection().updateRow(this.tableName, values, keys);
		}
	 }
	
	/*
	 * Delete database items
	 */

	public void deleteData(Collection<? extends T> itemList, IRequestContext context) throws EXDatabaseException {
		// One helper is reused for all items; it is reset at the start of each pass so the delete
		// condition is rebuilt from the current item's keys.
		SQLHelper sqlHelper = new SQLHelper(this.tableName);

		for (T item : itemList) {
			sqlHelper.reset();
			
			sqlHelper.addKey(FIELD_DATA_UID, item.getUID());

			if(this.multipleDataTypes) {
				sqlHelper.addKey(FIELD_DATA_TYPE_UID, item.getTypeID());
			}

			sqlHelper.addKey(FIELD_PROJECT_UID, item.getProjectUID());
			
			context.getDatabaseConnection().executeUpdate(sqlHelper.getDeleteSQL());
		}
	}

	
	/**
	 * Removes every row of the project, whatever its data type or version.
	 */
	public void deleteAllOfProject(String projectUID, IRequestContext context) throws EXDatabaseException {
		SQLHelper sqlHelper = new SQLHelper(this.tableName);
		sqlHelper.addKey(FIELD_PROJECT_UID, projectUID);
		
		context.getDatabaseConnection().executeUpdate(sqlHelper.getDeleteSQL());
	}
	
	
	/**
	 * Collects the distinct type UIDs of a project in a HashSet, so rows sharing a type count
	 * once; the set is empty when the project has no rows, and tables without a type column throw.
	 */
	public Collection<String> getContainedDataTypes(String projectUID, IRequestContext rc) throws EXDatabaseException {
		assert projectUID != null;
		assert rc != null;
		
		if(this.multipleDataTypes) {
			String selectQuery = 
				new StringBuilder()
					.append("SELECT " + FIELD_DATA_TYPE_UID + " FROM " + tableName + " WHERE " + FIELD_PROJECT_UID + "= " + toSQLStringLiteral(projectUID))
				.toString();
			
			ResultSet result = rc.getDatabaseConnection().executeQuery(selectQuery);
			Collection<String> dataTypes = new HashSet<>();
			try {
				try{
					while(result.next()) {
						dataTypes.add(result.getString(FIELD_DATA_TYPE_UID));
					}
					
					return dataTypes;
				}
				finally{
					result.close();
				}
			}
			catch (SQLException e ) {
				// The connection converts the SQLException, with the query attached, into the
				// exception that is thrown.
				throw rc.getDatabaseConnection().handleSQLException(e, selectQuery);
			}
		}
		throw new UnsupportedOperationException();
	}
	
}
