/*
 * Maps Banner objects to rows of the SQLite table tabbanner for greenDAO's AbstractDao, which
 * drives the calls. createTable and dropTable manage the schema, bindValues fills a prepared
 * insert or update statement from an entity, and readKey and both readEntity methods turn a cursor
 * row back into a key or an object. Every method relies on one fixed column order, recordid
 * through order at positions 0 to 7, so the Properties ordinals, the CREATE TABLE text, the bind
 * indexes and the cursor offsets must change together. The key is a nullable Long that SQLite can
 * assign on insert, after which updateKeyAfterInsert copies it back into the entity.
 */
package com.sybemex.snailCommune.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.sybemex.snailCommune.entity.Banner;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "tabbanner".
*/
public class BannerInfoDao extends AbstractDao<Banner, Long> {

    public static final String TABLENAME = "tabbanner";

    /**
     * Properties of entity Banner.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 7 match the column order in createTable and the cursor offsets in
         * readEntity. Only Recordid is marked as the primary key, and its Long type lets it be
         * null before the row exists.
         */
        public final static Property Recordid = new Property(0, Long.class, "recordid", true, "RECORDID");
        public final static Property Bannertype = new Property(1, Integer.class, "bannertype", false, "BANNERTYPE");
        public final static Property Surfaceurl = new Property(2, String.class, "surfaceurl", false, "SURFACEURL");
        public final static Property Parm = new Property(3, String.class, "parm", false, "PARM");
        public final static Property Isvoicetype = new Property(4, Integer.class, "isvoicetype", false, "ISVOICETYPE");
        public final static Property Voicetype = new Property(5, Integer.class, "voicetype", false, "VOICETYPE");
        public final static Property Voiceurl = new Property(6, String.class, "voiceurl", false, "VOICEURL");
        /**
         * ORDER is an SQL keyword, and the quoted column names in createTable keep it usable as a
         * column name.
         */
        public final static Property Order = new Property(7, Integer.class, "order", false, "ORDER");
    };


    public BannerInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * DaoSession uses this constructor and passes a config that it cloned and gave its own
     * identity scope setting.
     */
    public BannerInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, running this on a database that already has the table does
        // nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // RECORDID is an INTEGER PRIMARY KEY without NOT NULL, so inserting a row whose recordid
        // is left unbound lets SQLite choose the rowid.
        db.execSQL("CREATE TABLE " + constraint + "'tabbanner' (" +
                "'RECORDID' INTEGER PRIMARY KEY UNIQUE ," + // 0: recordid
                "'BANNERTYPE' INTEGER," + // 1: bannertype
                "'SURFACEURL' TEXT," + // 2: surfaceurl
                "'PARM' TEXT," + // 3: parm
                "'ISVOICETYPE' INTEGER," + // 4: isvoicetype
                "'VOICETYPE' INTEGER," + // 5: voicetype
                "'VOICEURL' TEXT," + // 6: voiceurl
                "'ORDER' INTEGER);"); // 7: order
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'tabbanner'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Banner entity) {
        // The statement is reused between entities. Clearing it first makes each null field
        // skipped below bind as SQL NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        // Bind indexes are 1-based, one above the column's ordinal: recordid at ordinal 0 binds at
        // 1, and order at ordinal 7 binds at 8. A null recordid stays NULL, so an insert gets a
        // new rowid.
        Long recordid = entity.getRecordid();
        if (recordid != null) {
            stmt.bindLong(1, recordid);
        }
 
        Integer bannertype = entity.getBannertype();
        if (bannertype != null) {
            stmt.bindLong(2, bannertype);
        }
 
        String surfaceurl = entity.getSurfaceurl();
        if (surfaceurl != null) {
            stmt.bindString(3, surfaceurl);
        }
 
        String parm = entity.getParm();
        if (parm != null) {
            stmt.bindString(4, parm);
        }
 
        Integer isvoicetype = entity.getIsvoicetype();
        if (isvoicetype != null) {
            stmt.bindLong(5, isvoicetype);
        }
 
        Integer voicetype = entity.getVoicetype();
        if (voicetype != null) {
            stmt.bindLong(6, voicetype);
        }
 
        String voiceurl = entity.getVoiceurl();
        if (voiceurl != null) {
            stmt.bindString(7, voiceurl);
        }
 
        Integer order = entity.getOrder();
        if (order != null) {
            stmt.bindLong(8, order);
        }
    }

    /**
     * offset is the index of this table's first column within the cursor, which is not zero when
     * the row comes from a wider query. A NULL key is returned as null rather than 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Banner readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first because getLong and getInt return 0 for NULL,
        // which would turn a missing value into a real zero. With offset 3, for example, order is
        // read from cursor column 10.
        Banner entity = new Banner(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // recordid
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // bannertype
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // surfaceurl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // parm
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // isvoicetype
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // voicetype
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // voiceurl
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7) // order
        );
        return entity;
    }
     
    /**
     * Fills an existing Banner in place with the same column mapping as the constructor above. It
     * overwrites every field and sets those whose columns are NULL to null.
     */
    @Override
    public void readEntity(Cursor cursor, Banner entity, int offset) {
        entity.setRecordid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBannertype(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setSurfaceurl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setParm(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsvoicetype(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setVoicetype(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setVoiceurl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOrder(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
     }
    
    /**
     * Called after an insert with the rowid SQLite reports. Because RECORDID is an INTEGER PRIMARY
     * KEY, that rowid is the key, and writing it back lets later updates and deletes of this
     * object find its row.
     */
    @Override
    protected Long updateKeyAfterInsert(Banner entity, long rowId) {
        entity.setRecordid(rowId);
        return rowId;
    }
    
    /**
     * Returns null for a null entity, and also for a Banner that has no recordid yet.
     */
    @Override
    public Long getKey(Banner entity) {
        if(entity != null) {
            return entity.getRecordid();
        } else {
            return null;
        }
    }

    /**
     * True tells AbstractDao that Banner objects may be changed in place, which the setter-based
     * readEntity and updateKeyAfterInsert depend on.
     */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
