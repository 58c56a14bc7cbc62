package com.velrevia.cockpit.frame.server.database;

import com.velrevia.cockpit.frame.shared.message.EOUniqueElementRelationship;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.database.EXDatabaseException;
import de.welreren.lib.database.SQLHelper;
import de.welreren.lib.database.sqlhelper.ColumnValueTypeTripleList;
import de.welreren.lib.database.sqlhelper.SQLNativeType;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.psc.server.context.IRequestContext;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Persists relationships between unique elements. Each relationship is owned by a plan within a
 * project. No method here opens or commits a transaction, so the caller's context decides when
 * writes become permanent.
 */
public class DBUniqueElementRelationshipTableMgr {

   private static final String TABLE_UNIQUE_ELEMENT_RELATIONSHIP = "FRM_UNIQUE_ELEMENT_RELATION";
   private static final String FIELD_RELATIONSHIP_UID = "RELATIONSHIP_UID";
   private static final String FIELD_PROJECT_UID = "PROJECT_UID";
   private static final String FIELD_RELATIONSHIP_TYPE_ID = "RELATIONSHIP_TYPE_ID";
   private static final String FIELD_UNIQUE_ELEMENT_UID_1 = "UNIQUE_ELEMENT_UID_1";
   private static final String FIELD_UNIQUE_ELEMENT_UID_2 = "UNIQUE_ELEMENT_UID_2";
   private static final String FIELD_PLAN_UID = "PLAN_UID";

   private static final ILogger logger = Logger.getLogger(DBUniqueElementRelationshipTableMgr.class);

   /**
    * Finds all relationships of a project.
    * 
    * @param projectUID
    *           Not allowed to be <tt>null</tt>.
    * @param context
    *           Current context providing the database connection.
    * @return All relationships for a project, or an empty list.
    * @throws EXDatabaseException
    *            if the database action fails.
    */
   public EOList<EOUniqueElementRelationship> getAllRelationshipsForProject(final String projectUID, IRequestContext context) throws EXDatabaseException {
      // These checks run only when assertions are enabled. Otherwise a null projectUID reaches the
      // query as the text null and matches as that text.
      assert projectUID != null : "projectUID can't be null!";
      assert context != null : "context can't be null!";

      StringBuilder sb = new StringBuilder();
      sb.append("SELECT ");
      sb.append(FIELD_RELATIONSHIP_UID);
      sb.append(", ");
      sb.append(FIELD_RELATIONSHIP_TYPE_ID);
      sb.append(", ");
      sb.append(FIELD_UNIQUE_ELEMENT_UID_1);
      sb.append(", ");
      sb.append(FIELD_UNIQUE_ELEMENT_UID_2);
      sb.append(", ");
      sb.append(FIELD_PLAN_UID);
      sb.append(" FROM ");
      sb.append(TABLE_UNIQUE_ELEMENT_RELATIONSHIP);
      sb.append(" WHERE ");
      sb.append(FIELD_PROJECT_UID);
      sb.append(" = '");
      sb.append(escapeLiteral(projectUID));
      sb.append("'");

      final String SQL = sb.toString();
      ResultSet result = context.getDatabaseConnection().executeQuery(SQL);
      EOList<EOUniqueElementRelationship> relationships = new EOList<EOUniqueElementRelationship>();
      try {
         while (result.next()) {
            String relationshipUID = result.getString(FIELD_RELATIONSHIP_UID);
            String relationshipTypeID = result.getString(FIELD_RELATIONSHIP_TYPE_ID);
            String uniqueElementUID1 = result.getString(FIELD_UNIQUE_ELEMENT_UID_1);
            String uniqueElementUID2 = result.getString(FIELD_UNIQUE_ELEMENT_UID_2);
            String planUID = result.getString(FIELD_PLAN_UID);
            // The project column is not selected, so each relationship takes the project from the
            // argument.
            EOUniqueElementRelationship relationship = new EOUniqueElementRelationship(relationshipUID, projectUID, relationshipTypeID, uniqueElementUID1, uniqueElementUID2, planUID);
            relationships.add(relationship);
         }
         result.close();
         return relationships;
      } catch (SQLException e) {
         try {
            result.close();
         } catch (SQLException closeException) {
            // The original failure is reported below.
         }
         // The SQL text is passed along so the converted exception can refer to the failing
         // statement. It is logged and then rethrown.
         EXDatabaseException ee = context.getDatabaseConnection().handleSQLException(e, SQL);
         logger.error("getAllRelationshipsForProject() - " + ee);
         throw ee;
      }
   }

   /**
    * Persists new unique element relationships.
    * 
    * @param relationships
    *           Storage data, not allowed to be <tt>null</tt>.
    * @param context
    *           Current context providing the database connection.
    * @throws EXDatabaseException
    *            if the database action fails.
    */
   public void addRelationships(final EOList<EOUniqueElementRelationship> relationships, IRequestContext context) throws EXDatabaseException {
      assert relationships != null : "relationships can't be null!";
      assert context != null : "context can't be null!";

      // Inserts one row per relationship. If one insert fails, the remaining ones are not
      // attempted. Whether earlier inserts persist depends on the caller's transaction.
      for (EOUniqueElementRelationship relationship : relationships) {
         addRelationship(relationship, context);
      }

   }

   /**
    * Persists a new unique element relationship.
    * 
    * @param relationship
    *           Storage data, not allowed to be <tt>null</tt>.
    * @param context
    *           Current context providing the database connection.
    * @throws EXDatabaseException
    *            if the database action fails.
    */
   public void addRelationship(final EOUniqueElementRelationship relationship, IRequestContext context) throws EXDatabaseException {
      assert relationship != null : "relationship can't be null!";
      assert context != null : "context can't be null!";

      ColumnValueTypeTripleList values = new ColumnValueTypeTripleList();
      // RELATIONSHIP_UID comes from getUID(). All six columns are written, and PLAN_UID records
      // the owning plan used by the plan-based removals below.
      values.add(FIELD_RELATIONSHIP_UID, relationship.getUID(), SQLNativeType.STRING);
      values.add(FIELD_PROJECT_UID, relationship.getProjectUID(), SQLNativeType.STRING);
      values.add(FIELD_RELATIONSHIP_TYPE_ID, relationship.getRelationshipTypeID(), SQLNativeType.STRING);
      values.add(FIELD_UNIQUE_ELEMENT_UID_1, relationship.getUniqueElementUID1(), SQLNativeType.STRING);
      values.add(FIELD_UNIQUE_ELEMENT_UID_2, relationship.getUniqueElementUID2(), SQLNativeType.STRING);
      values.add(FIELD_PLAN_UID, relationship.getPlanUID(), SQLNativeType.STRING);
      context.getDatabaseConnection().insertRow(TABLE_UNIQUE_ELEMENT_RELATIONSHIP, values);
   }

   /**
    * Remove all relationships of a given type owned by a plan.
    * 
    * @param projectUID
    *           Not allowed to be <tt>null</tt>.
    * @param relationshipTypeID
    *           Not allowed to be <tt>null</tt>.
    * @param planUID
    *           Not allowed to be <tt>null</tt>.
    * @param context
    *           Current context providing the database connection.
    * @throws EXDatabaseException
    *            if the database action fails.
    */
   public void removeRelationships(final String projectUID, final String relationshipTypeID, final String planUID, IRequestContext context) throws EXDatabaseException {
      assert projectUID != null : "projectUID can't be null!";
      assert relationshipTypeID != null : "relationshipTypeID can't be null!";
      assert planUID != null : "planUID can't be null!";
      assert context != null : "context can't be null!";

      // Narrows the delete to one relationship type of one plan. Relationships of other types
      // owned by the same plan are kept.
      SQLHelper sqlHelper = new SQLHelper(TABLE_UNIQUE_ELEMENT_RELATIONSHIP);
      sqlHelper.addKey(FIELD_PROJECT_UID, projectUID);
      sqlHelper.addKey(FIELD_RELATIONSHIP_TYPE_ID, relationshipTypeID);
      sqlHelper.addKey(FIELD_PLAN_UID, planUID);

      context.getDatabaseConnection().executeUpdate(sqlHelper.getDeleteSQL());
   }

   /**
    * Removes all relationships of the given project owned by a plan.
    * 
    * @param projectUID
    *           Not allowed to be <tt>null</tt>.
    * @param planUID
    *           Not allowed to be <tt>null</tt>.
    * @param context
    *           Current context providing the database connection.
    * @throws EXDatabaseException
    *            if the database action fails.
    */
   public void removeRelationshipsForPlan(final String projectUID, final String planUID, IRequestContext context) throws EXDatabaseException {
      assert projectUID != null : "projectUID can't be null!";
      assert planUID != null : "planUID can't be null!";
      assert context != null : "context can't be null!";

      // Removes relationships of every type owned by the plan, but only within the given project.
      SQLHelper sqlHelper = new SQLHelper(TABLE_UNIQUE_ELEMENT_RELATIONSHIP);
      sqlHelper.addKey(FIELD_PROJECT_UID, projectUID);
      sqlHelper.addKey(FIELD_PLAN_UID, planUID);

      context.getDatabaseConnection().executeUpdate(sqlHelper.getDeleteSQL());
   }

   /**
    * Removes all relationships of the given project.
    * 
    * @param projectUID
    *           Not allowed to be <tt>null</tt>.
    * @param context
    *           Current context providing the database connection.
    * @throws EXDatabaseException
    *            if the database action fails.
    */
   public void removeAllRelationshipsOfProject(final String projectUID, IRequestContext context) throws EXDatabaseException {
      assert projectUID != null : "projectUID can't be null!";
      assert context != null : "context can't be null!";

      // Removes every relationship of the project, whichever plan owns it.
      SQLHelper sqlHelper = new SQLHelper(TABLE_UNIQUE_ELEMENT_RELATIONSHIP);
      sqlHelper.addKey(FIELD_PROJECT_UID, projectUID);

      context.getDatabaseConnection().executeUpdate(sqlHelper.getDeleteSQL());
   }

   /**
    * Doubles single quotes so the value stays a single SQL string literal, for example a'b becomes
    * a''b. Null is passed through unchanged.
    */
   private static String escapeLiteral(String value) {
      return value == null ? null : value.replace("'", "''");
   }
}
