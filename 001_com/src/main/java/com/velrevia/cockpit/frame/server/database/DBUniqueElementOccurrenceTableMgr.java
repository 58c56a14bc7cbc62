/*
 * Keeps a table of unique element occurrences, each row tying an element UID to a plan element of
 * a plan within a project. No method here begins or commits a transaction; every statement runs
 * directly on the request context's database connection. Rows are identified by plan UID, plan
 * element UID and project UID, and the element UID is the only value an update changes.
 */
package com.velrevia.cockpit.frame.server.database;

import com.velrevia.cockpit.frame.shared.message.EOUniqueElementOccurrence;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.database.EXDatabaseException;
import de.welreren.lib.database.SQLHelper;
import de.welreren.lib.database.sqlhelper.ColumnValueTypeTripleList;
import de.welreren.lib.database.sqlhelper.SQLNativeType;
import de.welreren.psc.server.context.IRequestContext;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DBUniqueElementOccurrenceTableMgr {

   private static final ILogger logger = Logger.getLogger(DBUniqueElementOccurrenceTableMgr.class);

   private static final String FIELD_ELEMENT_UID = "ELEMENT_UID";
   private static final String FIELD_PROJECT_UID = "PROJECT_UID";
   private static final String TABLE_UNIQUE_ELEMENT_OCCURRENCE = "FRM_UNIQUE_ELEMENT_OCCURRENCE";
   private static final String FIELD_PLAN_UID = "PLAN_UID";
   private static final String FIELD_PLAN_ELEMENT_UID = "PLAN_ELEMENT_UID";

   public int addUniqueElementOccurrence(EOUniqueElementOccurrence object, IRequestContext context) throws EXDatabaseException {
      ColumnValueTypeTripleList values = new ColumnValueTypeTripleList();
      values.add(FIELD_ELEMENT_UID, object.getElementUID(), SQLNativeType.STRING);
      values.add(FIELD_PROJECT_UID, object.getProjectUID(), SQLNativeType.STRING);
      values.add(FIELD_PLAN_UID, object.getPlanUID(), SQLNativeType.STRING);
      values.add(FIELD_PLAN_ELEMENT_UID, object.getPlanElementUID(), SQLNativeType.STRING);
      return context.getDatabaseConnection().insertRow(TABLE_UNIQUE_ELEMENT_OCCURRENCE, values);
   }

   public int updateUniqueElementOccurrence(EOUniqueElementOccurrence object, IRequestContext context) throws EXDatabaseException {
      // Only the element UID is rewritten; the row is found by plan, plan element and project, so
      // pointing an occurrence at another element keeps its place in the plan.
      ColumnValueTypeTripleList newValues = new ColumnValueTypeTripleList();
      newValues.add(FIELD_ELEMENT_UID, object.getElementUID(), SQLNativeType.STRING);
      ColumnValueTypeTripleList whereValues = new ColumnValueTypeTripleList();
      whereValues.add(FIELD_PLAN_UID, object.getPlanUID(), SQLNativeType.STRING);
      whereValues.add(FIELD_PLAN_ELEMENT_UID, object.getPlanElementUID(), SQLNativeType.STRING);
      whereValues.add(FIELD_PROJECT_UID, object.getProjectUID(), SQLNativeType.STRING);
      return context.getDatabaseConnection().updateRow(TABLE_UNIQUE_ELEMENT_OCCURRENCE, newValues, whereValues);
   }

   public int deleteUniqueElementOccurrence(EOUniqueElementOccurrence object, IRequestContext context) throws EXDatabaseException {
      // Uses the same three-column key as the update, so only rows at that plan position in that
      // project are deleted; the count from executeUpdate is returned.
      SQLHelper sqlHelper = new SQLHelper(TABLE_UNIQUE_ELEMENT_OCCURRENCE);
      sqlHelper.addKey(FIELD_PLAN_UID, object.getPlanUID());
      sqlHelper.addKey(FIELD_PLAN_ELEMENT_UID, object.getPlanElementUID());
      sqlHelper.addKey(FIELD_PROJECT_UID, object.getProjectUID());

      return context.getDatabaseConnection().executeUpdate(sqlHelper.getDeleteSQL());
   }

   public int deleteUniqueElementOccurrencesOfPlan(final String planUID, final String projectUID, IRequestContext context) throws EXDatabaseException {
      // Clears every occurrence of one plan in the project, whatever the plan element.
      SQLHelper sqlHelper = new SQLHelper(TABLE_UNIQUE_ELEMENT_OCCURRENCE);
      sqlHelper.addKey(FIELD_PLAN_UID, planUID);
      sqlHelper.addKey(FIELD_PROJECT_UID, projectUID);

      return context.getDatabaseConnection().executeUpdate(sqlHelper.getDeleteSQL());
   }

   public List<EOUniqueElementOccurrence> getAllUniqueElementOccurancesOfProject(String projectUID, IRequestContext context) throws EXDatabaseException {
      StringBuilder sql = new StringBuilder();
      sql.append("SELECT ");
      sql.append(FIELD_ELEMENT_UID);
      sql.append(",");
      sql.append(FIELD_PLAN_UID);
      sql.append(",");
      sql.append(FIELD_PLAN_ELEMENT_UID);
      sql.append(" FROM ");
      sql.append(TABLE_UNIQUE_ELEMENT_OCCURRENCE);
      sql.append(" WHERE ");
      sql.append(FIELD_PROJECT_UID);
      sql.append("='");
      // Quotes in the project UID are doubled before it is placed between the quotes, e.g. X'Y
      // becomes 'X''Y'.
      sql.append(escapeLiteral(projectUID));
      sql.append("'");

      // Kept in a local so handleSQLException can be given the exact statement text that failed.
      final String SQL = sql.toString();
      ResultSet result = context.getDatabaseConnection().executeQuery(SQL);
      List<EOUniqueElementOccurrence> resultList = new ArrayList<EOUniqueElementOccurrence>();
      try {
         while (result.next()) {
            EOUniqueElementOccurrence item = new EOUniqueElementOccurrence();
            item.setElementUID(result.getString(FIELD_ELEMENT_UID));
            // The project column is not selected; the parameter fills it, since the WHERE clause
            // returns only rows of that project.
            item.setProjectUID(projectUID);
            item.setPlanUID(result.getString(FIELD_PLAN_UID));
            item.setPlanElementUID(result.getString(FIELD_PLAN_ELEMENT_UID));
            resultList.add(item);
         }
         result.close();
         return resultList;
      } catch (SQLException e) {
         // A SQLException from reading rows is converted by the connection's handleSQLException,
         // which also receives the SQL, then logged and thrown.
         EXDatabaseException ee = context.getDatabaseConnection().handleSQLException(e, SQL);
         logger.error("getAllUniqueElementOccurancesOfProject() - " + ee);
         throw ee;
      } finally {
         try {
            // Close failures are only logged so they do not replace the returned list or the
            // converted exception.
            result.close();
         } catch (SQLException e) {
            logger.error("getAllUniqueElementOccurancesOfProject() - " + e);
         }
      }
   }

   public void deleteAllOfProject(final String projectUID, final IRequestContext rc) throws EXDatabaseException {
      // Deletes every occurrence row of the project; unlike the other deletes it returns no count.
      SQLHelper helper = new SQLHelper(TABLE_UNIQUE_ELEMENT_OCCURRENCE);
      helper.addKey(FIELD_PROJECT_UID, projectUID);
      String sql = helper.getDeleteSQL();
      rc.getDatabaseConnection().executeUpdate(sql);
   }

   /**
    * Doubles single quotes for the one literal SQL string built in this class; null passes through
    * as null.
    */
   private static String escapeLiteral(String value) {
      return value == null ? null : value.replace("'", "''");
   }
}
