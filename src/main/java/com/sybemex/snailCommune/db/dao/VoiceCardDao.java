/*
 * Maps VoiceCardInfo objects to rows of the SQLite table tabvoicecard through greenDAO's
 * AbstractDao. The base class calls bindValues to fill insert and update statements, and calls
 * readKey and the two readEntity methods to turn cursor rows back into objects. Each of the thirty
 * columns has one fixed position, and several things must agree on it: its Property ordinal, its
 * place in the CREATE TABLE statement, its bind index (ordinal plus one), its cursor column
 * (offset plus ordinal) and its place in the VoiceCardInfo constructor call. After an insert,
 * updateKeyAfterInsert stores SQLite's new row id in the entity as recordid.
 */
package com.sybemex.snailCommune.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.sybemex.snailCommune.model.speech.VoiceCardInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "tabvoicecard".
*/
public class VoiceCardDao extends AbstractDao<VoiceCardInfo, Long> {

    /**
     * The same table name is also written out inside the SQL strings of createTable and dropTable,
     * so renaming the table means changing all three.
     */
    public static final String TABLENAME = "tabvoicecard";

    /**
     * Properties of entity VoiceCardInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the only property flagged as primary key; it is a Long rather than a long
         * so that an unsaved entity can hold null until SQLite assigns the key on insert.
         */
        public final static Property Recordid = new Property(0, Long.class, "recordid", true, "RECORDID");
        /**
         * Properties of primitive type such as int map to NOT NULL columns and bindValues always
         * binds them, while String and Long properties may be null and are bound only when
         * present.
         */
        public final static Property Uid = new Property(1, int.class, "uid", false, "UID");
        public final static Property Nickname = new Property(2, String.class, "nickname", false, "NICKNAME");
        public final static Property Headurl = new Property(3, String.class, "headurl", false, "HEADURL");
        public final static Property Sex = new Property(4, int.class, "sex", false, "SEX");
        public final static Property Identity = new Property(5, int.class, "identity", false, "IDENTITY");
        public final static Property Fileurl = new Property(6, String.class, "fileurl", false, "FILEURL");
        public final static Property Filelen = new Property(7, int.class, "filelen", false, "FILELEN");
        public final static Property Issave = new Property(8, int.class, "issave", false, "ISSAVE");
        public final static Property Isplay = new Property(9, int.class, "isplay", false, "ISPLAY");
        public final static Property Filedate = new Property(10, String.class, "filedate", false, "FILEDATE");
        public final static Property Filetype = new Property(11, int.class, "filetype", false, "FILETYPE");
        public final static Property Useruid = new Property(12, String.class, "useruid", false, "USERUID");
        public final static Property Faceurl = new Property(13, String.class, "faceurl", false, "FACEURL");
        public final static Property Minfaceurl = new Property(14, String.class, "minfaceurl", false, "MINFACEURL");
        public final static Property Facetype = new Property(15, String.class, "facetype", false, "FACETYPE");
        public final static Property Facesort = new Property(16, String.class, "facesort", false, "FACESORT");
        public final static Property Tag1 = new Property(17, String.class, "tag1", false, "TAG1");
        public final static Property Tag2 = new Property(18, String.class, "tag2", false, "TAG2");
        public final static Property Tag3 = new Property(19, String.class, "tag3", false, "TAG3");
        public final static Property Tagid1 = new Property(20, String.class, "tagid1", false, "TAGID1");
        public final static Property Tagid2 = new Property(21, String.class, "tagid2", false, "TAGID2");
        public final static Property Tagid3 = new Property(22, String.class, "tagid3", false, "TAGID3");
        public final static Property Desc = new Property(23, String.class, "desc", false, "DESC");
        public final static Property Isreport = new Property(24, int.class, "isreport", false, "ISREPORT");
        public final static Property Ispraise = new Property(25, int.class, "ispraise", false, "ISPRAISE");
        public final static Property Praisenum = new Property(26, int.class, "praisenum", false, "PRAISENUM");
        /**
         * The only long-typed value column; it is bound with bindLong and read with getLong, so a
         * value such as 5,000,000,000, which exceeds the int range, is stored and read back
         * unchanged.
         */
        public final static Property Timestamp = new Property(27, long.class, "timestamp", false, "TIMESTAMP");
        public final static Property Birthday = new Property(28, String.class, "birthday", false, "BIRTHDAY");
        /**
         * The Java name cityName differs from the column name CITY_NAME, and SQL built from this
         * Property uses the column name.
         */
        public final static Property CityName = new Property(29, String.class, "cityName", false, "CITY_NAME");
    };


    /**
     * Both constructors only pass their arguments on to AbstractDao; this one takes no DaoSession.
     */
    public VoiceCardDao(DaoConfig config) {
        super(config);
    }
    
    public VoiceCardDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is false the statement is a plain CREATE TABLE, which makes SQLite
        // raise an error if tabvoicecard already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Single quotes around the names are accepted by SQLite as identifiers here, which is what
        // lets the keyword DESC serve as a column name. RECORDID is INTEGER PRIMARY KEY, so it
        // aliases SQLite's rowid and is filled in automatically when a row is inserted with NULL
        // there.
        db.execSQL("CREATE TABLE " + constraint + "'tabvoicecard' (" +
                "'RECORDID' INTEGER PRIMARY KEY UNIQUE ," + // 0: recordid
                "'UID' INTEGER NOT NULL ," + // 1: uid
                "'NICKNAME' TEXT," + // 2: nickname
                "'HEADURL' TEXT," + // 3: headurl
                "'SEX' INTEGER NOT NULL ," + // 4: sex
                "'IDENTITY' INTEGER NOT NULL ," + // 5: identity
                "'FILEURL' TEXT," + // 6: fileurl
                "'FILELEN' INTEGER NOT NULL ," + // 7: filelen
                "'ISSAVE' INTEGER NOT NULL ," + // 8: issave
                "'ISPLAY' INTEGER NOT NULL ," + // 9: isplay
                "'FILEDATE' TEXT," + // 10: filedate
                "'FILETYPE' INTEGER NOT NULL ," + // 11: filetype
                "'USERUID' TEXT," + // 12: useruid
                "'FACEURL' TEXT," + // 13: faceurl
                "'MINFACEURL' TEXT," + // 14: minfaceurl
                "'FACETYPE' TEXT," + // 15: facetype
                "'FACESORT' TEXT," + // 16: facesort
                "'TAG1' TEXT," + // 17: tag1
                "'TAG2' TEXT," + // 18: tag2
                "'TAG3' TEXT," + // 19: tag3
                "'TAGID1' TEXT," + // 20: tagid1
                "'TAGID2' TEXT," + // 21: tagid2
                "'TAGID3' TEXT," + // 22: tagid3
                "'DESC' TEXT," + // 23: desc
                "'ISREPORT' INTEGER NOT NULL ," + // 24: isreport
                "'ISPRAISE' INTEGER NOT NULL ," + // 25: ispraise
                "'PRAISENUM' INTEGER NOT NULL ," + // 26: praisenum
                "'TIMESTAMP' INTEGER NOT NULL ," + // 27: timestamp
                "'BIRTHDAY' TEXT," + // 28: birthday
                "'CITY_NAME' TEXT);"); // 29: cityName
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Dropping the table deletes every stored voice card row; when ifExists is false, SQLite
        // raises an error if the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'tabvoicecard'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, VoiceCardInfo entity) {
        // The statement can be reused from one entity to the next, so old bindings are cleared
        // first and any parameter left unbound goes in as NULL. For example, binding an entity
        // with a null nickname right after one that had a nickname stores NULL in NICKNAME instead
        // of the earlier name.
        stmt.clearBindings();
 
        Long recordid = entity.getRecordid();
        // A null recordid leaves parameter 1 as NULL, so SQLite picks the rowid itself, typically
        // one above the largest present, and updateKeyAfterInsert copies that value back into the
        // entity.
        if (recordid != null) {
            stmt.bindLong(1, recordid);
        }
        // Bind indices start at 1 and equal the property ordinal plus one, so uid at ordinal 1
        // goes to index 2 and sex at ordinal 4 goes to index 5.
        stmt.bindLong(2, entity.getUid());
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(3, nickname);
        }
 
        String headurl = entity.getHeadurl();
        if (headurl != null) {
            stmt.bindString(4, headurl);
        }
        stmt.bindLong(5, entity.getSex());
        stmt.bindLong(6, entity.getIdentity());
 
        String fileurl = entity.getFileurl();
        if (fileurl != null) {
            stmt.bindString(7, fileurl);
        }
        stmt.bindLong(8, entity.getFilelen());
        stmt.bindLong(9, entity.getIssave());
        stmt.bindLong(10, entity.getIsplay());
 
        String filedate = entity.getFiledate();
        if (filedate != null) {
            stmt.bindString(11, filedate);
        }
        stmt.bindLong(12, entity.getFiletype());
 
        String useruid = entity.getUseruid();
        if (useruid != null) {
            stmt.bindString(13, useruid);
        }
 
        String faceurl = entity.getFaceurl();
        if (faceurl != null) {
            stmt.bindString(14, faceurl);
        }
 
        String minfaceurl = entity.getMinfaceurl();
        if (minfaceurl != null) {
            stmt.bindString(15, minfaceurl);
        }
 
        String facetype = entity.getFacetype();
        if (facetype != null) {
            stmt.bindString(16, facetype);
        }
 
        String facesort = entity.getFacesort();
        if (facesort != null) {
            stmt.bindString(17, facesort);
        }
 
        String tag1 = entity.getTag1();
        if (tag1 != null) {
            stmt.bindString(18, tag1);
        }
 
        String tag2 = entity.getTag2();
        if (tag2 != null) {
            stmt.bindString(19, tag2);
        }
 
        String tag3 = entity.getTag3();
        if (tag3 != null) {
            stmt.bindString(20, tag3);
        }
 
        String tagid1 = entity.getTagid1();
        if (tagid1 != null) {
            stmt.bindString(21, tagid1);
        }
 
        String tagid2 = entity.getTagid2();
        if (tagid2 != null) {
            stmt.bindString(22, tagid2);
        }
 
        String tagid3 = entity.getTagid3();
        if (tagid3 != null) {
            stmt.bindString(23, tagid3);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(24, desc);
        }
        stmt.bindLong(25, entity.getIsreport());
        stmt.bindLong(26, entity.getIspraise());
        stmt.bindLong(27, entity.getPraisenum());
        // timestamp at ordinal 27 is bound at index 28 as a full long, with no narrowing to int.
        stmt.bindLong(28, entity.getTimestamp());
 
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(29, birthday);
        }
 
        // cityName, at ordinal 29, is the last parameter, index 30, matching the table's thirty
        // columns.
        String cityName = entity.getCityName();
        if (cityName != null) {
            stmt.bindString(30, cityName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this table's columns begin, so the key is read at
        // offset + 0; a NULL there comes back as a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public VoiceCardInfo readEntity(Cursor cursor, int offset) {
        // Builds a new entity from one row by reading column offset + ordinal for each property;
        // with offset 0, nickname comes from column 2 and cityName from column 29. Nullable
        // columns are checked with isNull so they become null, while primitive columns are read
        // directly because the schema declares them NOT NULL.
        VoiceCardInfo entity = new VoiceCardInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // recordid
            cursor.getInt(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nickname
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // headurl
            cursor.getInt(offset + 4), // sex
            cursor.getInt(offset + 5), // identity
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // fileurl
            cursor.getInt(offset + 7), // filelen
            cursor.getInt(offset + 8), // issave
            cursor.getInt(offset + 9), // isplay
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // filedate
            cursor.getInt(offset + 11), // filetype
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // useruid
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // faceurl
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // minfaceurl
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // facetype
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // facesort
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // tag1
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // tag2
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // tag3
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // tagid1
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // tagid2
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // tagid3
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // desc
            cursor.getInt(offset + 24), // isreport
            cursor.getInt(offset + 25), // ispraise
            cursor.getInt(offset + 26), // praisenum
            cursor.getLong(offset + 27), // timestamp
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // birthday
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29) // cityName
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, VoiceCardInfo entity, int offset) {
        // Overwrites every field of an existing entity, including recordid, using the same column
        // layout as the constructor-based readEntity above, so a column change must be made in
        // both readers.
        entity.setRecordid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.getInt(offset + 1));
        entity.setNickname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHeadurl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSex(cursor.getInt(offset + 4));
        entity.setIdentity(cursor.getInt(offset + 5));
        entity.setFileurl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFilelen(cursor.getInt(offset + 7));
        entity.setIssave(cursor.getInt(offset + 8));
        entity.setIsplay(cursor.getInt(offset + 9));
        entity.setFiledate(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setFiletype(cursor.getInt(offset + 11));
        entity.setUseruid(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setFaceurl(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setMinfaceurl(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setFacetype(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setFacesort(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setTag1(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setTag2(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setTag3(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setTagid1(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setTagid2(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setTagid3(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setDesc(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setIsreport(cursor.getInt(offset + 24));
        entity.setIspraise(cursor.getInt(offset + 25));
        entity.setPraisenum(cursor.getInt(offset + 26));
        entity.setTimestamp(cursor.getLong(offset + 27));
        entity.setBirthday(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setCityName(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
     }
    
    @Override
    protected Long updateKeyAfterInsert(VoiceCardInfo entity, long rowId) {
        // Because RECORDID aliases the rowid, the rowId returned by the insert is the row's
        // primary key; for example, a rowId of 42 sets recordid to 42 and is returned as the key.
        entity.setRecordid(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(VoiceCardInfo entity) {
        // Returns a null key for a null entity rather than throwing, and also returns null for an
        // entity whose recordid was never set.
        if(entity != null) {
            return entity.getRecordid();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that entities of this type may be changed after
        // creation, which both updateKeyAfterInsert and the in-place readEntity rely on.
        return true;
    }
    
}
