/*
 * Maps ChannelInfo objects to rows of the SQLite table tabchannellist for greenDAO's AbstractDao.
 * createTable and dropTable manage the schema, bindValues fills write statements, readKey and the
 * two readEntity methods rebuild keys and objects from cursor rows, and updateKeyAfterInsert
 * writes the rowid back. The key channelId is declared as a primitive long with a NOT NULL column,
 * so it is always bound and read directly without a null check. Columns keep one fixed order,
 * channelId through order at positions 0 to 7, which the Properties ordinals, the CREATE TABLE
 * text, the bind indexes and the cursor offsets all share.
 */
package com.sybemex.snailCommune.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.sybemex.snailCommune.model.channel.ChannelInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "tabchannellist".
*/
public class ChannelDao extends AbstractDao<ChannelInfo, Long> {

    public static final String TABLENAME = "tabchannellist";

    /**
     * Properties of entity ChannelInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * ChannelId is declared with long.class, the only primitive type here, and bindValues and
         * readEntity treat it as never null.
         */
        public final static Property ChannelId = new Property(0, long.class, "channelId", true, "CHANNEL_ID");
        public final static Property ChannelTitle = new Property(1, String.class, "channelTitle", false, "CHANNEL_TITLE");
        public final static Property ChannelDesc = new Property(2, String.class, "channelDesc", false, "CHANNEL_DESC");
        public final static Property PicUrls = new Property(3, String.class, "picUrls", false, "PIC_URLS");
        public final static Property IsTop = new Property(4, Integer.class, "isTop", false, "IS_TOP");
        public final static Property VoiceTotalCnt = new Property(5, Integer.class, "voiceTotalCnt", false, "VOICE_TOTAL_CNT");
        public final static Property VoiceTodayCnt = new Property(6, Integer.class, "voiceTodayCnt", false, "VOICE_TODAY_CNT");
        /**
         * ORDER is an SQL keyword, and the quoted names in createTable keep it usable as a column
         * name.
         */
        public final static Property Order = new Property(7, Integer.class, "order", false, "ORDER");
    };


    public ChannelDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * DaoSession uses this constructor with a config it cloned and set up with its own identity
     * scope setting.
     */
    public ChannelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left as it is instead of causing an SQL
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CHANNEL_ID is NOT NULL and bindValues always binds it, so a ChannelInfo inserted with id
        // 0 is stored under key 0 rather than getting a fresh rowid. A distinct id must be set
        // before insert, because a duplicate breaks the UNIQUE key.
        db.execSQL("CREATE TABLE " + constraint + "'tabchannellist' (" +
                "'CHANNEL_ID' INTEGER PRIMARY KEY NOT NULL UNIQUE ," + // 0: channelId
                "'CHANNEL_TITLE' TEXT," + // 1: channelTitle
                "'CHANNEL_DESC' TEXT," + // 2: channelDesc
                "'PIC_URLS' TEXT," + // 3: picUrls
                "'IS_TOP' INTEGER," + // 4: isTop
                "'VOICE_TOTAL_CNT' INTEGER," + // 5: voiceTotalCnt
                "'VOICE_TODAY_CNT' INTEGER," + // 6: voiceTodayCnt
                "'ORDER' INTEGER);"); // 7: order
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'tabchannellist'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ChannelInfo entity) {
        // Clearing the reused statement makes each null field skipped below bind as SQL NULL
        // instead of keeping the previous entity's value.
        stmt.clearBindings();
        // The key is bound unconditionally at index 1. The other fields follow at their ordinal
        // plus one, so order at ordinal 7 binds at 8, and null fields stay unbound.
        stmt.bindLong(1, entity.getChannelId());
 
        String channelTitle = entity.getChannelTitle();
        if (channelTitle != null) {
            stmt.bindString(2, channelTitle);
        }
 
        String channelDesc = entity.getChannelDesc();
        if (channelDesc != null) {
            stmt.bindString(3, channelDesc);
        }
 
        String picUrls = entity.getPicUrls();
        if (picUrls != null) {
            stmt.bindString(4, picUrls);
        }
 
        Integer isTop = entity.getIsTop();
        if (isTop != null) {
            stmt.bindLong(5, isTop);
        }
 
        Integer voiceTotalCnt = entity.getVoiceTotalCnt();
        if (voiceTotalCnt != null) {
            stmt.bindLong(6, voiceTotalCnt);
        }
 
        Integer voiceTodayCnt = entity.getVoiceTodayCnt();
        if (voiceTodayCnt != null) {
            stmt.bindLong(7, voiceTodayCnt);
        }
 
        Integer order = entity.getOrder();
        if (order != null) {
            stmt.bindLong(8, order);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // There is no isNull check because the NOT NULL key column cannot hold NULL. offset is
        // where this table's columns begin in the cursor.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public ChannelInfo readEntity(Cursor cursor, int offset) {
        // Optional columns are checked with isNull because getInt returns 0 for NULL. With offset
        // 0, voiceTodayCnt comes from column 6, and a NULL there gives null instead of 0.
        ChannelInfo entity = new ChannelInfo(
            cursor.getLong(offset + 0), // channelId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // channelTitle
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // channelDesc
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // picUrls
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // isTop
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // voiceTotalCnt
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // voiceTodayCnt
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7) // order
        );
        return entity;
    }
     
    /**
     * Refreshes an existing ChannelInfo in place with the same mapping as the constructor above,
     * overwriting every field.
     */
    @Override
    public void readEntity(Cursor cursor, ChannelInfo entity, int offset) {
        entity.setChannelId(cursor.getLong(offset + 0));
        entity.setChannelTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChannelDesc(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPicUrls(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsTop(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setVoiceTotalCnt(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setVoiceTodayCnt(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setOrder(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
     }
    
    /**
     * For an INTEGER PRIMARY KEY table the rowid equals CHANNEL_ID, so when the caller supplied
     * the id, this write-back leaves it unchanged.
     */
    @Override
    protected Long updateKeyAfterInsert(ChannelInfo entity, long rowId) {
        entity.setChannelId(rowId);
        return rowId;
    }
    
    /**
     * Returns null only for a null entity. Any other ChannelInfo yields its id, boxed to Long.
     */
    @Override
    public Long getKey(ChannelInfo entity) {
        if(entity != null) {
            return entity.getChannelId();
        } else {
            return null;
        }
    }

    /**
     * True tells AbstractDao that ChannelInfo objects may be changed in place, which the
     * setter-based readEntity and updateKeyAfterInsert depend on.
     */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
