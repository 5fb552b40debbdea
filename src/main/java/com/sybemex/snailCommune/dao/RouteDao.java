/*
 * Maps Route entities to the SQLite table Route for greenDAO's AbstractDao, keyed by a Long id.
 * Properties fixes each field's ordinal and column name, and createTable and dropTable manage the
 * schema. bindValues writes an entity into a statement, and readKey and the readEntity methods
 * rebuild keys and entities from a cursor. Column positions must agree across all of these:
 * ordinal N is statement index N+1 and cursor column offset+N.
 */
package com.sybemex.snailCommune.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/**
 * DAO for table "Route".
 */
public class RouteDao extends AbstractDao<Route, Long> {

  public static final String TABLENAME = "Route";

  /**
   * Properties of entity Route.<br/>
   * Can be used for QueryBuilder and for referencing column names.
   */
  public static class Properties {
    /**
     * Id is the only primary key property, stored in column _id. It is a Long so that a new entity
     * can exist before it has an id.
     */
    public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    public final static Property Marker = new Property(1, boolean.class, "marker", false, "MARKER");
    public final static Property TimeInterval = new Property(2, double.class, "timeInterval", false, "TIME_INTERVAL");
    public final static Property Distance = new Property(3, double.class, "distance", false, "DISTANCE");
    public final static Property AverageSpeed = new Property(4, double.class, "averageSpeed", false, "AVERAGE_SPEED");
    public final static Property MaxSpeed = new Property(5, double.class, "maxSpeed", false, "MAX_SPEED");
    public final static Property StartLocation = new Property(6, String.class, "startLocation", false, "START_LOCATION");
    public final static Property StartTime = new Property(7, String.class, "startTime", false, "START_TIME");
    public final static Property EndLocation = new Property(8, String.class, "endLocation", false, "END_LOCATION");
    public final static Property EndTime = new Property(9, String.class, "endTime", false, "END_TIME");
    public final static Property Location = new Property(10, String.class, "location", false, "LOCATION");
    /**
     * Date is the one property whose column allows NULL. It is stored as epoch milliseconds in an
     * INTEGER column.
     */
    public final static Property Date = new Property(11, java.util.Date.class, "date", false, "DATE");
  };


  public RouteDao(DaoConfig config) {
    super(config);
  }

  public RouteDao(DaoConfig config, DaoSession daoSession) {
    super(config, daoSession);
  }

  /**
   * Creates the underlying database table.
   */
  public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
    // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'Route', so running
    // it on an existing table does nothing instead of failing.
    String constraint = ifNotExists ? "IF NOT EXISTS " : "";
    // Columns follow property ordinals 0 to 11, and every column except _id and DATE is declared
    // NOT NULL. AUTOINCREMENT lets SQLite assign _id when none is bound.
    db.execSQL("CREATE TABLE " + constraint + "'Route' (" + //
               "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
               "'MARKER' INTEGER NOT NULL ," + // 1: marker
               "'TIME_INTERVAL' REAL NOT NULL ," + // 2: timeInterval
               "'DISTANCE' REAL NOT NULL ," + // 3: distance
               "'AVERAGE_SPEED' REAL NOT NULL ," + // 4: averageSpeed
               "'MAX_SPEED' REAL NOT NULL ," + // 5: maxSpeed
               "'START_LOCATION' TEXT NOT NULL ," + // 6: startLocation
               "'START_TIME' TEXT NOT NULL ," + // 7: startTime
               "'END_LOCATION' TEXT NOT NULL ," + // 8: endLocation
               "'END_TIME' TEXT NOT NULL ," + // 9: endTime
               "'LOCATION' TEXT NOT NULL ," + // 10: location
               "'DATE' INTEGER);"); // 11: date
  }

  /**
   * Drops the underlying database table.
   */
  public static void dropTable(SQLiteDatabase db, boolean ifExists) {
    // With ifExists false, dropping a table that does not exist makes execSQL throw an
    // SQLException.
    String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'Route'";
    db.execSQL(sql);
  }

  /**
   * @inheritdoc
   */
  @Override
  protected void bindValues(SQLiteStatement stmt, Route entity) {
    // The statement may be reused, so bindings are cleared first. Otherwise an entity with a null
    // id or date would be written with the previous entity's value instead of NULL.
    stmt.clearBindings();
 
    Long id = entity.getId();
    if (id != null) {
      // A null id leaves index 1 unbound, which means NULL, so SQLite assigns a new row id.
      stmt.bindLong(1, id);
    }
    // The boolean marker is stored as 1 or 0, and readEntity turns any non-zero value back into
    // true.
    stmt.bindLong(2, entity.getMarker() ? 1L: 0L);
    stmt.bindDouble(3, entity.getTimeInterval());
    stmt.bindDouble(4, entity.getDistance());
    stmt.bindDouble(5, entity.getAverageSpeed());
    stmt.bindDouble(6, entity.getMaxSpeed());
    // Android's bindString rejects null, so the five text properties must be non-null, which
    // matches their NOT NULL columns.
    stmt.bindString(7, entity.getStartLocation());
    stmt.bindString(8, entity.getStartTime());
    stmt.bindString(9, entity.getEndLocation());
    stmt.bindString(10, entity.getEndTime());
    stmt.bindString(11, entity.getLocation());
 
    java.util.Date date = entity.getDate();
    if (date != null) {
      // For example, Date(1000) is stored as 1000 and is read back as the same instant.
      stmt.bindLong(12, date.getTime());
    }
  }

  /** @inheritdoc */
  @Override
  public Long readKey(Cursor cursor, int offset) {
    // offset is the cursor column where this entity's columns start, so the key is read from that
    // column, and NULL there gives a null key.
    return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
  }    

  /** @inheritdoc */
  @Override
  public Route readEntity(Cursor cursor, int offset) {
    // Passes the twelve columns to the constructor in ordinal order. Reordering the properties
    // means changing this call, bindValues and createTable together.
    Route entity = new Route( //
      cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
      cursor.getShort(offset + 1) != 0, // marker
      cursor.getDouble(offset + 2), // timeInterval
      cursor.getDouble(offset + 3), // distance
      cursor.getDouble(offset + 4), // averageSpeed
      cursor.getDouble(offset + 5), // maxSpeed
      cursor.getString(offset + 6), // startLocation
      cursor.getString(offset + 7), // startTime
      cursor.getString(offset + 8), // endLocation
      cursor.getString(offset + 9), // endTime
      cursor.getString(offset + 10), // location
      cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)) // date
    );
    return entity;
  }
     
  /** @inheritdoc */
  @Override
  public void readEntity(Cursor cursor, Route entity, int offset) {
    // Refills an existing entity in place, using the same column mapping as the constructor call
    // above.
    entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    entity.setMarker(cursor.getShort(offset + 1) != 0);
    entity.setTimeInterval(cursor.getDouble(offset + 2));
    entity.setDistance(cursor.getDouble(offset + 3));
    entity.setAverageSpeed(cursor.getDouble(offset + 4));
    entity.setMaxSpeed(cursor.getDouble(offset + 5));
    entity.setStartLocation(cursor.getString(offset + 6));
    entity.setStartTime(cursor.getString(offset + 7));
    entity.setEndLocation(cursor.getString(offset + 8));
    entity.setEndTime(cursor.getString(offset + 9));
    entity.setLocation(cursor.getString(offset + 10));
    entity.setDate(cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)));
   }
     
  /** @inheritdoc */
  @Override
  protected Long updateKeyAfterInsert(Route entity, long rowId) {
    // Copies the row id that SQLite assigned into the entity, so later updates or deletes by key
    // reach that row.
    entity.setId(rowId);
    return rowId;
  }
    
  /** @inheritdoc */
  @Override
  public Long getKey(Route entity) {
    if(entity != null) {
      return entity.getId();
    } else {
      return null;
    }
  }

  /** @inheritdoc */
  @Override    
  protected boolean isEntityUpdateable() {
    return true;
  }

}
