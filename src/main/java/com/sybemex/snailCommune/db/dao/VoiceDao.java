/*
 * Maps VoiceInfo objects to the SQLite table tabvoicelist through greenDAO's AbstractDao, using
 * the same pattern as the voice card DAO. bindValues fills the base class's statements, readKey
 * and the two readEntity methods rebuild objects from cursor rows, and updateKeyAfterInsert stores
 * SQLite's new row id as recordid. The twenty-five columns must keep the same position in the
 * Properties ordinals, the CREATE TABLE statement, the bind indices (ordinal plus one), the cursor
 * reads (offset plus ordinal) and the VoiceInfo constructor. Unlike the voice card table, this one
 * has two floating-point columns, LAT and LNG.
 */
package com.sybemex.snailCommune.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.sybemex.snailCommune.model.speech.VoiceInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "tabvoicelist".
*/
public class VoiceDao extends AbstractDao<VoiceInfo, Long> {

    /**
     * The same name is also written out in the SQL of createTable and dropTable.
     */
    public static final String TABLENAME = "tabvoicelist";

    /**
     * Properties of entity VoiceInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the primary key; it is a Long so an entity can hold null until SQLite
         * assigns a rowid on insert.
         */
        public final static Property Recordid = new Property(0, Long.class, "recordid", true, "RECORDID");
        public final static Property Uid = new Property(1, int.class, "uid", false, "UID");
        public final static Property Nickname = new Property(2, String.class, "nickname", false, "NICKNAME");
        public final static Property Headurl = new Property(3, String.class, "headurl", false, "HEADURL");
        public final static Property Filetype = new Property(4, int.class, "filetype", false, "FILETYPE");
        public final static Property Gender = new Property(5, int.class, "gender", false, "GENDER");
        public final static Property Identity = new Property(6, int.class, "identity", false, "IDENTITY");
        public final static Property Filename = new Property(7, String.class, "filename", false, "FILENAME");
        public final static Property Fileurl = new Property(8, String.class, "fileurl", false, "FILEURL");
        public final static Property Filelen = new Property(9, int.class, "filelen", false, "FILELEN");
        public final static Property Isplay = new Property(10, int.class, "isplay", false, "ISPLAY");
        public final static Property Filedate = new Property(11, String.class, "filedate", false, "FILEDATE");
        public final static Property Filetime = new Property(12, String.class, "filetime", false, "FILETIME");
        /**
         * Lat and Lng are double properties kept in REAL NOT NULL columns; they are bound with
         * bindDouble and read back with getDouble.
         */
        public final static Property Lat = new Property(13, double.class, "lat", false, "LAT");
        public final static Property Lng = new Property(14, double.class, "lng", false, "LNG");
        public final static Property Address = new Property(15, String.class, "address", false, "ADDRESS");
        public final static Property Filesort = new Property(16, int.class, "filesort", false, "FILESORT");
        public final static Property Filerange = new Property(17, int.class, "filerange", false, "FILERANGE");
        /**
         * useruid is an int in this table, stored in an INTEGER NOT NULL column and bound with
         * bindLong.
         */
        public final static Property Useruid = new Property(18, int.class, "useruid", false, "USERUID");
        public final static Property Channelid = new Property(19, int.class, "channelid", false, "CHANNELID");
        public final static Property Faceurl = new Property(20, String.class, "faceurl", false, "FACEURL");
        public final static Property Isreport = new Property(21, int.class, "isreport", false, "ISREPORT");
        public final static Property Ispraise = new Property(22, int.class, "ispraise", false, "ISPRAISE");
        public final static Property Brandid = new Property(23, int.class, "brandid", false, "BRANDID");
        /**
         * Ordinal 24 is the last property, so bind indices run from 1 to 25 and cursor reads run
         * from offset + 0 to offset + 24.
         */
        public final static Property Isdelete = new Property(24, int.class, "isdelete", false, "ISDELETE");
    };


    public VoiceDao(DaoConfig config) {
        super(config);
    }
    
    public VoiceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is false the statement is a plain CREATE TABLE, which makes SQLite
        // raise an error if tabvoicelist already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Names are single-quoted, which SQLite accepts as identifiers here. RECORDID is INTEGER
        // PRIMARY KEY, so it aliases the rowid and gets a value automatically when inserted as
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "'tabvoicelist' (" +
                "'RECORDID' INTEGER PRIMARY KEY UNIQUE ," + // 0: recordid
                "'UID' INTEGER NOT NULL ," + // 1: uid
                "'NICKNAME' TEXT," + // 2: nickname
                "'HEADURL' TEXT," + // 3: headurl
                "'FILETYPE' INTEGER NOT NULL ," + // 4: filetype
                "'GENDER' INTEGER NOT NULL ," + // 5: gender
                "'IDENTITY' INTEGER NOT NULL ," + // 6: identity
                "'FILENAME' TEXT," + // 7: filename
                "'FILEURL' TEXT," + // 8: fileurl
                "'FILELEN' INTEGER NOT NULL ," + // 9: filelen
                "'ISPLAY' INTEGER NOT NULL ," + // 10: isplay
                "'FILEDATE' TEXT," + // 11: filedate
                "'FILETIME' TEXT," + // 12: filetime
                "'LAT' REAL NOT NULL ," + // 13: lat
                "'LNG' REAL NOT NULL ," + // 14: lng
                "'ADDRESS' TEXT," + // 15: address
                "'FILESORT' INTEGER NOT NULL ," + // 16: filesort
                "'FILERANGE' INTEGER NOT NULL ," + // 17: filerange
                "'USERUID' INTEGER NOT NULL ," + // 18: useruid
                "'CHANNELID' INTEGER NOT NULL ," + // 19: channelid
                "'FACEURL' TEXT," + // 20: faceurl
                "'ISREPORT' INTEGER NOT NULL ," + // 21: isreport
                "'ISPRAISE' INTEGER NOT NULL ," + // 22: ispraise
                "'BRANDID' INTEGER NOT NULL ," + // 23: brandid
                "'ISDELETE' INTEGER NOT NULL);"); // 24: isdelete
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Deletes every stored voice row; when ifExists is false, SQLite raises an error if the
        // table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'tabvoicelist'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, VoiceInfo entity) {
        // Clearing first means a null String field ends up as NULL instead of keeping a value
        // bound for a previous entity on the same statement.
        stmt.clearBindings();
 
        Long recordid = entity.getRecordid();
        // When recordid is null, parameter 1 stays NULL and SQLite assigns the rowid, which
        // updateKeyAfterInsert then writes back.
        if (recordid != null) {
            stmt.bindLong(1, recordid);
        }
        stmt.bindLong(2, entity.getUid());
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(3, nickname);
        }
 
        String headurl = entity.getHeadurl();
        if (headurl != null) {
            stmt.bindString(4, headurl);
        }
        // filetype at ordinal 4 goes to index 5; primitive fields are bound even when zero because
        // their columns are NOT NULL.
        stmt.bindLong(5, entity.getFiletype());
        stmt.bindLong(6, entity.getGender());
        stmt.bindLong(7, entity.getIdentity());
 
        String filename = entity.getFilename();
        if (filename != null) {
            stmt.bindString(8, filename);
        }
 
        String fileurl = entity.getFileurl();
        if (fileurl != null) {
            stmt.bindString(9, fileurl);
        }
        stmt.bindLong(10, entity.getFilelen());
        stmt.bindLong(11, entity.getIsplay());
 
        String filedate = entity.getFiledate();
        if (filedate != null) {
            stmt.bindString(12, filedate);
        }
 
        String filetime = entity.getFiletime();
        if (filetime != null) {
            stmt.bindString(13, filetime);
        }
        // bindDouble keeps the fractional part, so a lat of 31.25 is stored as 31.25 rather than
        // 31.
        stmt.bindDouble(14, entity.getLat());
        stmt.bindDouble(15, entity.getLng());
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(16, address);
        }
        stmt.bindLong(17, entity.getFilesort());
        stmt.bindLong(18, entity.getFilerange());
        stmt.bindLong(19, entity.getUseruid());
        stmt.bindLong(20, entity.getChannelid());
 
        String faceurl = entity.getFaceurl();
        if (faceurl != null) {
            stmt.bindString(21, faceurl);
        }
        stmt.bindLong(22, entity.getIsreport());
        stmt.bindLong(23, entity.getIspraise());
        stmt.bindLong(24, entity.getBrandid());
        // isdelete at ordinal 24 fills the last parameter, index 25.
        stmt.bindLong(25, entity.getIsdelete());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the first cursor column of this table's data; the key sits at offset + 0 and a
        // NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public VoiceInfo readEntity(Cursor cursor, int offset) {
        // Reads column offset + ordinal for each constructor argument in ordinal order; with
        // offset 0, address comes from column 15 and isdelete from column 24. Only String and Long
        // columns are checked with isNull, because the primitive columns are declared NOT NULL.
        VoiceInfo entity = new VoiceInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // recordid
            cursor.getInt(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nickname
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // headurl
            cursor.getInt(offset + 4), // filetype
            cursor.getInt(offset + 5), // gender
            cursor.getInt(offset + 6), // identity
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // filename
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // fileurl
            cursor.getInt(offset + 9), // filelen
            cursor.getInt(offset + 10), // isplay
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // filedate
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // filetime
            cursor.getDouble(offset + 13), // lat
            cursor.getDouble(offset + 14), // lng
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // address
            cursor.getInt(offset + 16), // filesort
            cursor.getInt(offset + 17), // filerange
            cursor.getInt(offset + 18), // useruid
            cursor.getInt(offset + 19), // channelid
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // faceurl
            cursor.getInt(offset + 21), // isreport
            cursor.getInt(offset + 22), // ispraise
            cursor.getInt(offset + 23), // brandid
            cursor.getInt(offset + 24) // isdelete
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, VoiceInfo entity, int offset) {
        // Overwrites all twenty-five fields of an existing entity, including recordid, using the
        // same layout as the constructor-based reader, so any column change must be made in both.
        entity.setRecordid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.getInt(offset + 1));
        entity.setNickname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHeadurl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFiletype(cursor.getInt(offset + 4));
        entity.setGender(cursor.getInt(offset + 5));
        entity.setIdentity(cursor.getInt(offset + 6));
        entity.setFilename(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFileurl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFilelen(cursor.getInt(offset + 9));
        entity.setIsplay(cursor.getInt(offset + 10));
        entity.setFiledate(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setFiletime(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setLat(cursor.getDouble(offset + 13));
        entity.setLng(cursor.getDouble(offset + 14));
        entity.setAddress(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setFilesort(cursor.getInt(offset + 16));
        entity.setFilerange(cursor.getInt(offset + 17));
        entity.setUseruid(cursor.getInt(offset + 18));
        entity.setChannelid(cursor.getInt(offset + 19));
        entity.setFaceurl(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setIsreport(cursor.getInt(offset + 21));
        entity.setIspraise(cursor.getInt(offset + 22));
        entity.setBrandid(cursor.getInt(offset + 23));
        entity.setIsdelete(cursor.getInt(offset + 24));
     }
    
    @Override
    protected Long updateKeyAfterInsert(VoiceInfo entity, long rowId) {
        // The rowId from the insert is the RECORDID value, so it becomes both the entity's
        // recordid and the returned key.
        entity.setRecordid(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(VoiceInfo entity) {
        // Returns null for a null entity and for an entity whose recordid was never set.
        if(entity != null) {
            return entity.getRecordid();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao treat these entities as changeable, which both the key
        // write-back after insert and the in-place readEntity need.
        return true;
    }
    
}
