/*
 * Reads and writes the links between stakeholder roles and stakeholders, each row holding a
 * project UID, a role UID and a stakeholder UID. Reads filter by project. The single-entry insert
 * and delete catch every failure, log it and return null instead of throwing, while
 * deleteAllOfProject lets EXDatabaseException escape. All three writes run inside a transaction
 * begun and committed on the request context's controller.
 */
package com.velrevia.cockpit.frame.server.database;

import com.velrevia.cockpit.frame.shared.message.EORoleAndStakeholder;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.database.EXDatabaseException;
import de.welreren.lib.database.SQLHelper;
import de.welreren.lib.database.sqlhelper.ColumnValueTypeTripleList;
import de.welreren.lib.database.sqlhelper.SQLNativeType;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.psc.server.context.IRequestContext;

import java.sql.ResultSet;

/**
 * Handles DB-action for {@link EORoleAndStakeholder}
 *
 */
public class DBStakeholderRoleConnectionTableMgr {

   /**
    * Used by the methods that log failures instead of throwing them.
    */
   private static final ILogger logger = Logger.getLogger(DBStakeholderRoleConnectionTableMgr.class);

   private static final String TABLE_STAKEHOLDER_ROLE_CONNECTION = "FRM_STAKEHOLDER_ROLE_CONN";
   private static final String COL_CONNECTION_STAKEHOLDER = "STAKEHOLDER";
   private static final String COL_CONNECTION_ROLE = "STAKEHOLDERROLE";
   private static final String COL_CONNECTION_PROJECT = "PROJECT_UID";

   /**
    * 
    * @param projectUID
    *           The project whose relationships are read.
    * @param context
    *           Current context providing the database connection.
    * @return The {@link EORoleAndStakeholder}-relationships for a project.
    * @throws EXDatabaseException
    *            if the databaseable action fails.
    */
   public EOList<EORoleAndStakeholder> getAllRoleAndStakeholder(String projectUID, IRequestContext context) throws EXDatabaseException {

      // The SQL is built as a string with the project UID escaped and quoted, e.g. project A'B
      // yields WHERE PROJECT_UID = 'A''B'.
      StringBuilder sqlBuff = new StringBuilder();
      sqlBuff.append("SELECT ");
      sqlBuff.append(COL_CONNECTION_ROLE);
      sqlBuff.append(", ");
      sqlBuff.append(COL_CONNECTION_STAKEHOLDER);
      sqlBuff.append(" FROM ");
      sqlBuff.append(TABLE_STAKEHOLDER_ROLE_CONNECTION);
      sqlBuff.append(" WHERE ");
      sqlBuff.append(COL_CONNECTION_PROJECT);
      sqlBuff.append(" = '");
      sqlBuff.append(escapeLiteral(projectUID));
      sqlBuff.append("'");

      // executeQuery runs outside the try, so a failing query throws EXDatabaseException, while
      // any failure while reading rows is logged and answered with an empty list, dropping rows
      // already read.
      ResultSet result = context.getDatabaseConnection().executeQuery(sqlBuff.toString());
      EOList<EORoleAndStakeholder> list = new EOList<EORoleAndStakeholder>();
      try {
         while (result.next()) {
            EORoleAndStakeholder rs = new EORoleAndStakeholder();

            rs.setRoleUID(result.getString(COL_CONNECTION_ROLE));
            rs.setStakeholderUID(result.getString(COL_CONNECTION_STAKEHOLDER));
            // The project column is not selected; each entry takes the project from the parameter,
            // which equals the column value under the WHERE filter.
            rs.setProjectUID(projectUID);
            list.add(rs);
         }
      } catch (Throwable ta) {
         logger.error("could not get stakeholder-role-connections", ta);
         return new EOList<EORoleAndStakeholder>();
      } finally {
         try {
            // Close failures are only logged so they do not replace the list being returned.
            result.close();
         } catch (Throwable tc) {
            logger.error("could not close stakeholder-role-connections result", tc);
         }
      }
      return list;
   }

   /**
    * Stores the {@link EORoleAndStakeholder}-relationship.
    * 
    * @param rs
    *           The {@link EORoleAndStakeholder} instance to store.
    * @param context
    *           Current context providing the database connection.
    * @return <tt>null</tt> if this operation fails.
    */
   public EORoleAndStakeholder addRoleAndStakeholder(EORoleAndStakeholder rs, IRequestContext context) {
      ColumnValueTypeTripleList values = new ColumnValueTypeTripleList();

      values.add(COL_CONNECTION_PROJECT, rs.getProjectUID(), SQLNativeType.STRING);
      values.add(COL_CONNECTION_ROLE, rs.getRoleUID(), SQLNativeType.STRING);
      values.add(COL_CONNECTION_STAKEHOLDER, rs.getStakeholderUID(), SQLNativeType.STRING);
      // Any failure, including one from beginTransaction, is logged and turned into a null return;
      // on success the same rs instance is handed back.
      try {
         context.getTransactionController().beginTransaction();

         context.getDatabaseConnection().insertRow(TABLE_STAKEHOLDER_ROLE_CONNECTION, values);

         context.getTransactionController().commit();

         return rs;
      } catch (Throwable ta) {
         logger.error("could not insert role-stakeholder-connection", ta);
      }

      return null;

   }

   /**
    * 
    * @param rs
    *           The entry to delete.
    * @param context
    *           Current context providing the database connection.
    * @return <tt>null</tt> if this operation fails.
    */
   public EORoleAndStakeholder deleteRoleAndStakeholder(EORoleAndStakeholder rs, IRequestContext context) {
      // All three columns are keys, so only the exact project, role and stakeholder triple is
      // removed; the executeUpdate count is ignored, so rs is returned even when no row matched.
      SQLHelper helper = new SQLHelper(TABLE_STAKEHOLDER_ROLE_CONNECTION);
      helper.addKey(COL_CONNECTION_PROJECT, rs.getProjectUID());
      helper.addKey(COL_CONNECTION_ROLE, rs.getRoleUID());
      helper.addKey(COL_CONNECTION_STAKEHOLDER, rs.getStakeholderUID());

      try {
         context.getTransactionController().beginTransaction();

         context.getDatabaseConnection().executeUpdate(helper.getDeleteSQL());
         
         context.getTransactionController().commit();

         return rs;
      } catch (Throwable ta) {
         logger.error("could not delete role-stakeholder-connection", ta);
      }

      return null;
   }

   /**
    * 
    * @param projectUID
    *           Selects the relationships for this project.
    * @param rc
    *           Current context providing the database connection.
    * @throws EXDatabaseException
    *            if the databaseable action fails.
    */
   public void deleteAllOfProject(String projectUID, IRequestContext rc) throws EXDatabaseException {
      SQLHelper helper = new SQLHelper(TABLE_STAKEHOLDER_ROLE_CONNECTION);
      helper.addKey(COL_CONNECTION_PROJECT, projectUID);

      // The DELETE text is built before the transaction begins; a failure in executeUpdate
      // propagates to the caller as EXDatabaseException.
      String sql = helper.getDeleteSQL();

      rc.getTransactionController().beginTransaction();

      rc.getDatabaseConnection().executeUpdate(sql);

      rc.getTransactionController().commit();
   }

   /**
    * Doubles single quotes for the quoted literal in getAllRoleAndStakeholder; null is returned as
    * null.
    */
   private static String escapeLiteral(String value) {
      return value == null ? null : value.replace("'", "''");
   }
}
