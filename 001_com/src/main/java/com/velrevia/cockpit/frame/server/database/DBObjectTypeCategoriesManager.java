/*
 * Stores user-defined attribute types in one table, where selected properties sit in their own
 * columns and the whole object is also kept as XML text. Rows are addressed by type UID and
 * project. Every write builds its column or key lists first and then runs one statement inside a
 * transaction begun and committed on the request context's transaction controller. Reading
 * rebuilds each object by decoding the XML and then overwriting its ID, data type, project and
 * modification fields with the column values, so the columns win whenever the two disagree.
 */
package com.velrevia.cockpit.frame.server.database;

import com.velrevia.cockpit.frame.shared.message.MessageDataFactory;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOAttributeTypeID;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.EOUserDefinedAttributeType;
import com.velrevia.lib.codec.EXDecoderException;

import de.welreren.lib.database.EXDatabaseException;
import de.welreren.lib.database.SQLHelper;
import de.welreren.lib.database.sqlhelper.ColumnValueTypeTripleList;
import de.welreren.lib.database.sqlhelper.SQLNativeType;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.psc.server.context.IRequestContext;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

public class DBObjectTypeCategoriesManager {

   /**
    * Table and column names used by every statement below; the SELECT in getAllAttributeTypes
    * reads the same seven columns that insertAttributeType writes.
    */
   private static final String TABLE_NAME = "FRM_USER_DEF_ATTR_TYPES";
   private static final String FIELD_COCKPIT_DATA_TYPE = "COCKPIT_DATA_TYPE_UID";
   private static final String FIELD_UID = "DATA_UID";
   private static final String FIELD_HUMANREADABLE_ID = "HUMANREADABLE_ID";
   private static final String FIELD_PROJECT = "PROJECT_UID";
   private static final String FIELD_MOD_COUNT = "MOD_COUNT";
   private static final String FIELD_MOD_TIME = "MOD_TIME";
   private static final String FIELD_XML_CONTENT = "XML_CONTENT";

   public int insertAttributeType(EOUserDefinedAttributeType attributeType, IRequestContext requestContext) throws EXDatabaseException, EXEncoderException {
      // Encoding happens before the transaction starts, so an EXEncoderException leaves no row
      // written and no transaction begun.
      String xmlContent = attributeType.toXMLString(false);

      ColumnValueTypeTripleList values = new ColumnValueTypeTripleList();
      // The type UID and the human-readable ID both come from the same EOAttributeTypeID and go to
      // separate columns; getAllAttributeTypes joins them back into one ID.
      values.add(FIELD_UID, attributeType.getUID().getEOAttributeTypeID(), SQLNativeType.STRING);
      values.add(FIELD_COCKPIT_DATA_TYPE, attributeType.getCockpitDataTypeID(), SQLNativeType.STRING);
      values.add(FIELD_HUMANREADABLE_ID, attributeType.getUID().getHumanreadableID(), SQLNativeType.STRING);
      values.add(FIELD_PROJECT, attributeType.getProjectUID(), SQLNativeType.STRING);
      values.add(FIELD_MOD_COUNT, attributeType.getModCount(), SQLNativeType.INTEGER);
      values.add(FIELD_MOD_TIME, attributeType.getModTime(), SQLNativeType.TIMESTAMP);
      values.add(FIELD_XML_CONTENT, xmlContent, SQLNativeType.LONGVARCHAR);

      requestContext.getTransactionController().beginTransaction();
      try {
         int insertRow = requestContext.getDatabaseConnection().insertRow(TABLE_NAME, values);
         requestContext.getTransactionController().commit();
         return insertRow;
      } catch (EXDatabaseException ex) {
         requestContext.getTransactionController().commit();
         throw ex;
      }
   }

   public int updateAttributeType(EOUserDefinedAttributeType attributeType, IRequestContext requestContext) throws EXDatabaseException, EXEncoderException {
      String xmlContent = attributeType.toXMLString(false);

      ColumnValueTypeTripleList newValues = new ColumnValueTypeTripleList();
      // Only these columns change; the type UID and project are left out because they form the
      // WHERE key below, so an update can never move a row to another project.
      newValues.add(FIELD_COCKPIT_DATA_TYPE, attributeType.getCockpitDataTypeID(), SQLNativeType.STRING);
      newValues.add(FIELD_HUMANREADABLE_ID, attributeType.getUID().getHumanreadableID(), SQLNativeType.STRING);
      newValues.add(FIELD_MOD_COUNT, attributeType.getModCount(), SQLNativeType.INTEGER);
      newValues.add(FIELD_MOD_TIME, attributeType.getModTime(), SQLNativeType.TIMESTAMP);
      newValues.add(FIELD_XML_CONTENT, xmlContent, SQLNativeType.LONGVARCHAR);

      ColumnValueTypeTripleList whereValues = new ColumnValueTypeTripleList();
      // The row is matched by both type UID and project, so the same type UID under another
      // project is not touched.
      whereValues.add(FIELD_UID, attributeType.getUID().getEOAttributeTypeID(), SQLNativeType.STRING);
      whereValues.add(FIELD_PROJECT, attributeType.getProjectUID(), SQLNativeType.STRING);
      
      requestContext.getTransactionController().beginTransaction();
      try {
         int updateRow = requestContext.getDatabaseConnection().updateRow(TABLE_NAME, newValues, whereValues);
         requestContext.getTransactionController().commit();
         return updateRow;
      } catch (EXDatabaseException ex) {
         requestContext.getTransactionController().commit();
         throw ex;
      }
   }

   public int deleteAttributeType(EOAttributeTypeID attributeTypeID, String projectUID, IRequestContext requestContext) throws EXDatabaseException {
      // Deletes rows matching both the type UID and the project, and returns the count that
      // executeUpdate reports.
      SQLHelper sqlHelper = new SQLHelper(TABLE_NAME);
      sqlHelper.addKey(FIELD_UID, attributeTypeID.getEOAttributeTypeID());
      sqlHelper.addKey(FIELD_PROJECT, projectUID);

      requestContext.getTransactionController().beginTransaction();
      int count = requestContext.getDatabaseConnection().executeUpdate(sqlHelper.getDeleteSQL());
      requestContext.getTransactionController().commit();
      
      return count;
   }

   public EOList<EOUserDefinedAttributeType> getAllAttributeTypes(String projectUID, IRequestContext requestContext) throws EXDatabaseException {
      // The query is a literal SQL string rather than a parameterised statement, which is why the
      // project UID goes through escapeLiteral before it is appended.
      StringBuilder statement = new StringBuilder();
      statement.append("SELECT ");
      statement.append(FIELD_UID);
      statement.append(", ");
      statement.append(FIELD_COCKPIT_DATA_TYPE);
      statement.append(", ");
      statement.append(FIELD_HUMANREADABLE_ID);
      statement.append(", ");
      statement.append(FIELD_PROJECT);
      statement.append(", ");
      statement.append(FIELD_MOD_COUNT);
      statement.append(", ");
      statement.append(FIELD_MOD_TIME);
      statement.append(", ");
      statement.append(FIELD_XML_CONTENT);
      statement.append(" FROM ");
      statement.append(TABLE_NAME);
      statement.append(" WHERE ");
      statement.append(FIELD_PROJECT);
      statement.append("='");
      // Quotes inside the project UID are doubled, e.g. P'1 becomes P''1, so the literal still
      // ends at the closing quote appended next.
      statement.append(escapeLiteral(projectUID));
      statement.append("'");

      ResultSet result = null;
      try {
         result = requestContext.getDatabaseConnection().executeQuery(statement.toString());
         EOList<EOUserDefinedAttributeType> list = new EOList<EOUserDefinedAttributeType>();

         while (result.next()) {
            String uID = result.getString(FIELD_UID);
            String cockpitDataType = result.getString(FIELD_COCKPIT_DATA_TYPE);
            String humanReadableID = result.getString(FIELD_HUMANREADABLE_ID);
            String project = result.getString(FIELD_PROJECT);
            int modCount = result.getInt(FIELD_MOD_COUNT);
            Timestamp modTime = result.getTimestamp(FIELD_MOD_TIME);

            String xmlContent = result.getString(FIELD_XML_CONTENT);
            EOUserDefinedAttributeType attrType = (EOUserDefinedAttributeType) requestContext.getXMLDecoder().decodeXML(xmlContent, MessageDataFactory.getInstance(), true);

            // the column values take precedence over the data stored in the XML content
            EOAttributeTypeID attributeTypeID = new EOAttributeTypeID(uID, humanReadableID);
            attrType.setUID(attributeTypeID);
            
            attrType.setCockpitDataTypeID(cockpitDataType);
            attrType.setProjectUID(project);
            attrType.setModCount(modCount);
            attrType.setModTime(modTime);
            list.add(attrType);

         }
         return list;
      } catch (EXDatabaseException ex) {
         throw ex;
      } catch (SQLException e) {
         throw new EXDatabaseException(e.getLocalizedMessage());
      } catch (EXDecoderException e) {
         throw new EXDatabaseException(e.getLocalizedMessage());
      } finally {
         // result is still null when executeQuery itself threw, hence the check; a failure while
         // closing is swallowed so it cannot replace the list or exception already on its way out.
         if (result != null) {
            try {
               result.close();
            } catch (SQLException e) {
               // nothing more can be done here
            }
         }
      }

   }

   /**
    * Removes every attribute type row of the project in one DELETE and returns the count
    * executeUpdate reports.
    */
   public int deleteAllOfProject(final String projectUID, IRequestContext context) throws EXDatabaseException {

      SQLHelper sqlHelper = new SQLHelper(TABLE_NAME);
      sqlHelper.addKey(FIELD_PROJECT, projectUID);

      context.getTransactionController().beginTransaction();

      int updateRowsCount = context.getDatabaseConnection().executeUpdate(sqlHelper.getDeleteSQL());

      context.getTransactionController().commit();

      return updateRowsCount;
   }

   /**
    * Doubles each single quote for use inside a quoted SQL literal; null stays null, and
    * StringBuilder then appends it as the four letters null, so a null project matches the text
    * 'null' rather than SQL NULL.
    */
   private static String escapeLiteral(String value) {
      return value == null ? null : value.replace("'", "''");
   }

}
