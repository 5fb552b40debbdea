/*
 * Wraps a greenDAO SQLite database behind a lazily built singleton and provides the app's reads
 * and writes for voice records, channels, banners and saved voice cards. Data access goes through
 * openReadableDb or openWritableDb. These rebuild the open helper if close has cleared it, then
 * hand back a new DaoSession for query builder calls, raw SQL or DAO writes. Voice rows are mostly
 * deleted logically by setting isdelete to 1, and most reads filter on isdelete = 0. Only
 * deleteExpire, delExpireVoices and deleteOver100Voices remove voice rows physically. Updates
 * follow one pattern: load a row by recordid, change a field, then insertOrReplace it.
 */
package com.sybemex.snailCommune.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.util.SparseIntArray;

import com.sybemex.snailCommune.activity.Main;
import com.sybemex.snailCommune.db.dao.BannerInfoDao;
import com.sybemex.snailCommune.db.dao.ChannelDao;
import com.sybemex.snailCommune.db.dao.DaoMaster;
import com.sybemex.snailCommune.db.dao.DaoSession;
import com.sybemex.snailCommune.db.dao.VoiceCardDao;
import com.sybemex.snailCommune.db.dao.VoiceDao;
import com.sybemex.snailCommune.entity.Banner;
import com.sybemex.snailCommune.model.channel.ChannelInfo;
import com.sybemex.snailCommune.model.speech.VoiceCardInfo;
import com.sybemex.snailCommune.model.speech.VoiceInfo;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class DBInterface {
	private static final boolean	DEBUG			= true;
	private static final String		TAG				= DBInterface.class.getSimpleName();
	private static DBInterface		dbInterface		= null;
	private DaoMaster.DevOpenHelper	openHelper;
	private Context					context			= null;
	/**
	 * Value 0 is used both as the not-deleted value for isdelete and as the not-played value for
	 * isplay in the queries below.
	 */
	private final static int		ISEFFECTIVE		= 0;
	private final static int		ISPLAYED		= 1;
	/**
	 * Written into isdelete for a logical delete; the row stays in the table until an expiry or
	 * trimming method removes it.
	 */
	private final static int		ISDEL			= 1;
	
	public DBInterface() {
		initDbHelp();
	}
	
	/**
	 * Synchronized so concurrent first calls cannot build two instances. The constructor is
	 * public, so an instance made with new has its own helper.
	 */
	public static synchronized DBInterface instance() {
		if (dbInterface == null) dbInterface = new DBInterface();
		return dbInterface;
	}
	
	// 主动释放dbhelper
	public void close() {
		// After this the helper is null, and the next session request rebuilds it through
		// isInitOk, so close does not leave the instance unusable.
		if (openHelper != null) {
			openHelper.close();
			openHelper = null;
			context = null;
		}
	}
	
	private void isInitOk() {
		// openHelper为空时立即重新初始化
		if (openHelper == null) {
			Log.e(TAG, "DBInterface#isInit not success or start,cause by openHelper is null");
			initDbHelp();
		}
	}
	
	public void initDbHelp() {
		String DBName="snail_123.db";
		Context applicationContext = Main.getInstance().getApplicationContext();
		// Needs Main.getInstance() to exist already, because the helper is built from its
		// application context; the database file itself is opened on the first getReadableDatabase
		// or getWritableDatabase call.
		DaoMaster.DevOpenHelper newHelper = new DaoMaster.DevOpenHelper(applicationContext,DBName,null);
		Log.e("initDbHelp","success");
		DBInterface.this.openHelper = newHelper;
	}

	/**
	 * 获取只读的dao
	 * 
	 * @return
	 */
	private DaoSession openReadableDb() {
		isInitOk();
		SQLiteDatabase db = openHelper.getReadableDatabase();
		// 注意：该数据库连接属于 DaoMaster，所以多个 Session 指的是相同的数据库连接。
		DaoMaster m_master = new DaoMaster(db);
		// Each call builds a new DaoMaster and session, so each public method works with its own
		// session over the helper's database.
		return m_master.newSession();
	}
	
	/**
	 * 获取可写数据库的Dao
	 * 
	 * @return
	 */
	private DaoSession openWritableDb() {
		isInitOk();
		SQLiteDatabase db = openHelper.getWritableDatabase();
		// 注意：该数据库连接属于 DaoMaster，所以多个 Session 指的是相同的数据库连接。
		DaoMaster m_master = new DaoMaster(db);
		return m_master.newSession();
	}

	/**
	 * 本地没有该recordId的有效语音时插入
	 * @param voiceInfo
	 * @return pkid，未插入时为-1
	 */
	public long insertVoice(VoiceInfo voiceInfo){
		VoiceDao voiceDao = openWritableDb().getVoiceDao();
		long result = -1;
		// The duplicate check counts only rows with isdelete = 0. A record whose only stored copy
		// is logically deleted is written again, while a live copy means nothing is written and -1
		// is returned.
		if(queryVoiceCount(voiceInfo.getRecordid()) <= 0)
			result = voiceDao.insertOrReplace(voiceInfo);
		return result;
	}

	/**
	 * 插入语音信息
	 * @param voiceInfo
	 * @return pkid
	 */
	public long insertOrReplace(VoiceInfo voiceInfo) {
		VoiceDao voiceDao = openWritableDb().getVoiceDao();
		// Writes unconditionally and overwrites any row with the same key; the update methods
		// below use it for their write-back step.
		return voiceDao.insertOrReplace(voiceInfo);
	}

	/**
	 * 批量插入
	 * 
	 * @param voiceInfoList
	 */
	public void insertOrReplaceAll(Collection<VoiceInfo> voiceInfoList) {
		VoiceDao voiceDao = openWritableDb().getVoiceDao();
		// All rows go in one transaction, so a failure part way through writes none of them.
		voiceDao.insertOrReplaceInTx(voiceInfoList);
	}

	/**
	 * 根据recordId逻辑删除本地语音
	 * 
	 * @param pkId
	 */
	public void deleteById(long pkId){
		// getVoiceInfo matches recordid with no isdelete filter, so an already deleted row is
		// rewritten with the same flag; an unknown id does nothing.
		VoiceInfo info = getVoiceInfo(pkId);
		if(info != null){
			info.setIsdelete(ISDEL);
			VoiceDao voiceDao = openWritableDb().getVoiceDao();
			voiceDao.insertOrReplaceInTx(info);
		}
	}

	/**
	 * 批量逻辑删除
	 * 
	 * @param pkIds
	 */
	public void deleteList(List<Long> pkIds) {
		// pkIds must not be null, because loadVoicesById calls size() on it outside its try block.
		// A query failure there yields an empty list, and then this method writes nothing.
		List<VoiceInfo> voiceInfoList = loadVoicesById(pkIds);
		if (voiceInfoList != null && !voiceInfoList.isEmpty()) {
			for (VoiceInfo info : voiceInfoList) {
				info.setIsdelete(ISDEL);
			}
			openWritableDb().getVoiceDao().insertOrReplaceInTx(voiceInfoList);
		}
	}
	/**
	 * 逻辑删除用户所有语音
	 * 
	 * @param useruid
	 */
	public void deleteAll(int useruid){
		// Only undeleted rows are loaded, so the loop touches just the user's live voices.
		List<VoiceInfo> voiceInfoList = loadVoicesByUserUid(useruid);
		if (voiceInfoList != null && !voiceInfoList.isEmpty()) {
			for (VoiceInfo info : voiceInfoList) {
				info.setIsdelete(1);
			}
			openWritableDb().getVoiceDao().insertOrReplaceInTx(voiceInfoList);
		}
	}
	
	/**
	 * 删除过期
	 */
	public void deleteExpire(){
		// Physically removes rows that are logically deleted or have filesort 1 and whose filedate
		// is more than 30 days back.
		List<VoiceInfo> voiceInfoList = loadVoicesByDate();
		if(voiceInfoList != null && !voiceInfoList.isEmpty()){
			openWritableDb().getVoiceDao().deleteInTx(voiceInfoList);
		}
		
	}

	/**
	 * 更新本地语音信息的FileName
	 * 
	 * @param fileName
	 * @param pkId
	 */
	public void updateFileName(String fileName, long pkId) {
		VoiceInfo info = getVoiceInfo(pkId);
		if (info != null) {
			info.setFilename(fileName);
			insertOrReplace(info);
		}
	}

	/**
	 * 更新播放状态
	 * 
	 * @param pkId
	 */
	public long updatePlayState(long pkId) {
		VoiceInfo info = getVoiceInfo(pkId);
		// Holds the id from insertOrReplace on success, or -1 when no row matches pkId.
		long id = -1;
		if (info != null) {
			info.setIsplay(1);
			id = insertOrReplace(info);
		}
		return id;
	}

	/**
	 * 根据PKid更新点赞状态
	 * 
	 * @param pkId
	 */
	public void updatePraise(long pkId) {
		VoiceInfo info = getVoiceInfo(pkId);
		if (info != null) {
			info.setIspraise(1);
			insertOrReplace(info);
		}
	}

	/**
	 * 根据PKid更新举报状态
	 * 
	 * @param pkId
	 */
	public void updateAddReport(long pkId) {
		VoiceInfo info = getVoiceInfo(pkId);
		if (info != null) {
			info.setIsreport(1);
			insertOrReplace(info);
		}
	}


	/**
	 * 根据channelId获取语音列表
	 * 懒加载用
	 * @param channelId
	 * @return
	 */
	public List<VoiceInfo> lazyLoadChannelVoices(long channelId,int userId){
		VoiceDao voiceDao = openReadableDb().getVoiceDao();
		// Undeleted rows for this user and channel, excluding filesort 1, oldest first. Ties on
		// date and time are broken by recordid so the order is stable between calls.
		return voiceDao.queryBuilder().where(
				VoiceDao.Properties.Channelid.eq(channelId),
				VoiceDao.Properties.Isdelete.eq(0),
				VoiceDao.Properties.Useruid.eq(userId),
				VoiceDao.Properties.Filesort.notEq(1)
		).orderAsc(VoiceDao.Properties.Filedate).orderAsc(VoiceDao.Properties.Filetime).orderAsc(VoiceDao.Properties.Recordid).list();
	}


	/**
	 * 根据频道Id获取各条语音距今的时间差（秒）
	 * 
	 * @param channelId
	 * @return
	 */
	public List<Long> loadVoicesByChannelId(long channelId,int userId) {
		SQLiteDatabase db = openReadableDb().getDatabase();
		// strftime('%s', ...) gives Unix seconds, so timediff is each row's age in seconds;
		// filedate and filetime are joined with no separator and must form a time string SQLite
		// can parse. Rows come newest first, so a row recorded 90 seconds earlier yields 90 near
		// the head.
		Cursor cursor = db.rawQuery("SELECT strftime('%s','now','localtime') - strftime('%s',filedate||filetime) as timediff from tabvoicelist where " +
						"channelid = ? and isdelete = ? and useruid = ? and filesort <> ? " +
						"order by filedate desc,filetime desc",
				new String[] { String.valueOf(channelId), String.valueOf(ISEFFECTIVE), String.valueOf(userId),
						String.valueOf(1) });
		List<Long> dbVoiceList = new ArrayList<Long>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				long timeDiff = cursor.getLong(0);
				dbVoiceList.add(timeDiff);
			}
			cursor.close();
		}
		return dbVoiceList;
	}

	/**
	 * 查询用户所有未删除的语音
	 * @return
	 */
	public List<VoiceInfo> loadVoicesByUserUid(int userUid){
		VoiceDao voiceDao = openReadableDb().getVoiceDao();
		// Sorted by filedate only, newest date first; rows with the same date have no defined
		// order.
		List<VoiceInfo> voiceList = voiceDao.queryBuilder().where(
				VoiceDao.Properties.Isdelete.eq(ISEFFECTIVE),
				VoiceDao.Properties.Useruid.eq(userUid)
				).orderDesc(VoiceDao.Properties.Filedate).list();
		return voiceList;
	}


	/**
	 * 根据给定的id获取voiceInfo
	 * 
	 * @param pkIds
	 * @return
	 */
	public List<VoiceInfo> loadVoicesById(List<Long> pkIds) {
		List<VoiceInfo> voiceInfoList = new ArrayList<VoiceInfo>();
		// An empty list skips the query and returns an empty list.
		if (pkIds.size() != 0) {
			try {
				VoiceDao voiceDao = openReadableDb().getVoiceDao();
				// IN is matched against recordid, so the ids passed in are record ids; any
				// exception is printed and the empty list is returned.
				voiceInfoList = voiceDao.queryBuilder().where(VoiceDao.Properties.Recordid.in(pkIds))
						.list();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return voiceInfoList;
	}


	/**
	 * 获取30天前已删除或FILESORT为1的过期语音
	 * @return
	 */
	public List<VoiceInfo> loadVoicesByDate() {
		// queryRaw appends this text to the DAO's own SELECT, so it starts with WHERE. date(...)
		// yields a YYYY-MM-DD string, so the text comparison is chronological only if FILEDATE
		// uses that layout.
		String sqlStr = "WHERE FILEDATE < date('now','-30 day') and (ISDELETE = 1 or FILESORT = 1)";
		VoiceDao voiceDao = openReadableDb().getVoiceDao();
		return voiceDao.queryRaw(sqlStr);
	}

	/**
	 * 查询过期的语音进行删除
	 *
	 * @return
	 */
	public List<VoiceInfo> queryExpireVoices(){
		VoiceDao voiceDao = openReadableDb().getVoiceDao();
		// These QueryBuilder flags are static, so once set they turn on SQL and value logging for
		// every later greenDAO query in the process.
		QueryBuilder.LOG_VALUES = true;
		QueryBuilder.LOG_SQL = true;

		// Selects every row older than seven days, whatever its isdelete, filesort or user.
		String sqlStr = "where filedate < date('now','-7 day')";
		return voiceDao.queryRaw(sqlStr);
	}

	/**
	 * 删除过期的语音信息
	 */
	public void delExpireVoices(){
		List<VoiceInfo> voiceInfos = queryExpireVoices();
		if(voiceInfos != null){
			VoiceDao voiceDao = openWritableDb().getVoiceDao();
			voiceDao.deleteInTx(voiceInfos);
		}
	}

	/**
	 * 查询未读语音的recordid
	 * @param channelId
	 * @return
	 */
	public List<Long> queryUnReadPkIdsByChannel(int uid,long channelId){
		SQLiteDatabase db = openReadableDb().getDatabase();
		// Bound values follow the placeholders in order: isplay 0, isdelete 0, user, channel, then
		// the excluded filesort. Results are oldest first, so the head is the earliest unread
		// record.
		String sqlStr = "select RECORDID from tabvoicelist where ISPLAY = ? and ISDELETE = ? and USERUID = ? and CHANNELID = ? and FILESORT <> ? order by FILEDATE asc,FILETIME asc,recordid asc";
		Cursor cursor = db.rawQuery(sqlStr,new String[]{String.valueOf(ISEFFECTIVE), String.valueOf(ISEFFECTIVE),String.valueOf(uid),String.valueOf(channelId),String.valueOf(1)});
		LinkedList<Long> pkIds = new LinkedList<Long>();
		if(cursor != null){
			while (cursor.moveToNext()){
				long pkid = cursor.getLong(0);
				pkIds.add(pkid);
			}
			cursor.close();
		}

		return pkIds;
	}

	/**
	 * 查询语音总数
	 * @param uid
	 * @param channelId
	 * @return
	 */
	public long queryTotalCntByChannel(int uid,long channelId){
		VoiceDao voiceDao = openReadableDb().getVoiceDao();
		QueryBuilder.LOG_SQL = true;
		QueryBuilder.LOG_VALUES = true;
		// Same filter as lazyLoadChannelVoices, so the count matches the size of that list.
		return voiceDao.queryBuilder().where(
				VoiceDao.Properties.Useruid.eq(uid),
				VoiceDao.Properties.Channelid.eq(channelId),
				VoiceDao.Properties.Filesort.notEq(1),
				VoiceDao.Properties.Isdelete.eq(ISEFFECTIVE)
				).count();
	}

	/**
	 * 查询未读语音总数
	 * @param uid
	 * @param channelId
	 * @return
	 */
	public long queryUnReadCntByChannel(int uid,long channelId){
		VoiceDao voiceDao = openReadableDb().getVoiceDao();
		QueryBuilder.LOG_SQL = true;
		QueryBuilder.LOG_VALUES = true;
		// Adds isplay = 0 to the total's filter, so for the same arguments the result never
		// exceeds queryTotalCntByChannel.
		return voiceDao.queryBuilder().where(
				VoiceDao.Properties.Useruid.eq(uid),
				VoiceDao.Properties.Channelid.eq(channelId),
				VoiceDao.Properties.Isdelete.eq(ISEFFECTIVE),
				VoiceDao.Properties.Isplay.eq(ISEFFECTIVE),
				VoiceDao.Properties.Filesort.notEq(1)
		).count();
	}

	/**
	 * 获取所有的channel未读语音条数
	 * @param userId
	 * @return
	 */
	public SparseIntArray getChannelUnReadVoices(int userId){
		SparseIntArray array = new SparseIntArray();
		// Keeps only rows whose FILESORT equals 2 instead of excluding 1, so these counts can
		// differ from queryUnReadCntByChannel.
		String sql = "select CHANNELID,count(1) as num from tabvoicelist where USERUID =? and FILESORT = ?  and ISPLAY=?  and  ISDELETE = ? group by CHANNELID";
		SQLiteDatabase db = openReadableDb().getDatabase();
		Cursor cursor = db.rawQuery(sql,new String[]{
				String.valueOf(userId),
				String.valueOf(2),
				String.valueOf(ISEFFECTIVE),
				String.valueOf(ISEFFECTIVE)
		});
		if(cursor != null) {
			while (cursor.moveToNext()) {
				long channelId = cursor.getLong(0);
				int count = cursor.getInt(1);
				// Channel ids are cast to int for the SparseIntArray key, so an id outside the int
				// range lands on a different key. Channels with no unread rows are absent, and get
				// returns 0 for them.
				array.put((int) channelId, count);
				Log.i(TAG,"channedId = "+channelId+",count = "+count);
			}
			cursor.close();
		}
		return array;
	}

	/**
	 * 获取附近未读信息
	 *
	 * @param useruid
	 * @return
	 */
	public long getNearByUnReadCount(int useruid){
		VoiceDao voiceDao = openReadableDb().getVoiceDao();
		QueryBuilder.LOG_SQL = true;
		QueryBuilder.LOG_VALUES = true;

		// Counts only filesort 0 rows, unlike the channel queries, which only exclude 1.
		return voiceDao.queryBuilder().where(VoiceDao.Properties.Useruid.eq(useruid),
				VoiceDao.Properties.Filesort.eq(0),
				VoiceDao.Properties.Isplay.eq(ISEFFECTIVE),
				VoiceDao.Properties.Isdelete.eq(ISEFFECTIVE)
		).count();
	}

	/**
	 * 查询附近语音条数
	 * @param useruid
	 * @return
	 */
	public long getNearByTotalCount(int useruid){
		VoiceDao voiceDao = openReadableDb().getVoiceDao();
		QueryBuilder.LOG_SQL = true;
		QueryBuilder.LOG_VALUES = true;

		// Same filter as getNearByUnReadCount but without isplay, so the unread count is at most
		// this total.
		return voiceDao.queryBuilder().where(VoiceDao.Properties.Useruid.eq(useruid),
				VoiceDao.Properties.Filesort.eq(0),
				VoiceDao.Properties.Isdelete.eq(ISEFFECTIVE)
		).count();
	}

	/**
	 * 附近指定日期的语音总数
	 * @param useruid
	 * @param date
	 * @return
	 */
	public long getNearByTodayCount(int useruid, String date){
		VoiceDao voiceDao = openReadableDb().getVoiceDao();
		QueryBuilder.LOG_SQL = true;
		QueryBuilder.LOG_VALUES = true;

		// date must equal the stored FILEDATE text exactly; any other format matches nothing and
		// gives 0.
		return voiceDao.queryBuilder().where(VoiceDao.Properties.Useruid.eq(useruid),
				VoiceDao.Properties.Filesort.eq(0),
				VoiceDao.Properties.Isdelete.eq(ISEFFECTIVE),
				VoiceDao.Properties.Filedate.eq(date)
		).count();
	}

	/**
	 * 查询未读语音总数
	 *
	 * @param useruid
	 * @return
	 */
	public long getUnReadCount(int useruid){
		VoiceDao voiceDao = openReadableDb().getVoiceDao();
		QueryBuilder.LOG_SQL = true;
		QueryBuilder.LOG_VALUES = true;

		return voiceDao.queryBuilder().where(VoiceDao.Properties.Useruid.eq(useruid),
				VoiceDao.Properties.Isplay.eq(0),
				VoiceDao.Properties.Isdelete.eq(ISEFFECTIVE),
				VoiceDao.Properties.Filesort.notEq(1)
		).count();
	}

	/**
	 * 根据recordId获取VoiceInfo信息
	 * 
	 * @param recordId
	 * @return
	 */
	public VoiceInfo getVoiceInfo(long recordId) {
		VoiceDao dao = openReadableDb().getVoiceDao();
		QueryBuilder<VoiceInfo> qb = dao.queryBuilder();
		// Logically deleted rows are returned too. limit(1) keeps unique() from seeing more than
		// one row, so it yields the first match or null.
		return qb.where(VoiceDao.Properties.Recordid.eq(recordId)).limit(1).unique();
	}

	/**
	 * 根据recordId查询语音信息
	 * @param recordId
	 * @return
	 */
	public VoiceInfo queryVoiceInfo(long recordId) {
		VoiceDao dao = openReadableDb().getVoiceDao();
		QueryBuilder<VoiceInfo> qb = dao.queryBuilder();
		// Same lookup as getVoiceInfo but returns null for logically deleted rows.
		return qb.where(VoiceDao.Properties.Recordid.eq(recordId),
				VoiceDao.Properties.Isdelete.eq(ISEFFECTIVE))
				.limit(1).unique();
	}

	/**
	 * 查询recordId对应的未删除语音条数
	 * @param recordId
	 * @return
	 */
	public long queryVoiceCount(long recordId){
		VoiceDao voiceDao = openReadableDb().getVoiceDao();
		QueryBuilder<VoiceInfo> qb = voiceDao.queryBuilder();
		// insertVoice uses this as its duplicate check; 0 means no live copy exists.
		return qb.where(VoiceDao.Properties.Recordid.eq(recordId),
				VoiceDao.Properties.Isdelete.eq(ISEFFECTIVE)
				).count();
	}


	/**
	 *获取频道语音数目超过100条的channelid
	 * @return
	 */
	private List<Integer> getChannelIdsOver100Row() {
		// Counts all rows per channel, deleted ones included. A channel with 130 rows is returned;
		// one with exactly 100 is not.
		String sqlStr = "select count(1) as count,channelid from tabvoicelist group by channelid having count > 100";
		Cursor cursor = openReadableDb().getDatabase().rawQuery(sqlStr,null);
		List<Integer> channelIds = new ArrayList<Integer>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// The column is looked up by the DAO's column name, which must match the selected
				// name or getColumnIndexOrThrow throws.
				int channelId = cursor.getInt(cursor.getColumnIndexOrThrow(VoiceDao.Properties.Channelid.columnName));
				channelIds.add(channelId);
			}
			cursor.close();
		}
		return channelIds;
	}

	/**
	 * 查询频道中最新100条以外的recordid
	 * 
	 * @return
	 */
	private List<Long> getOver100RecordIdByChannelId(int channelId) {
		SQLiteDatabase db = openReadableDb().getDatabase();
		// The subquery keeps the 100 highest recordids in the channel, and the outer query returns
		// the rest, so 130 rows yield the 30 lowest recordids. Newness is judged by recordid, not
		// filedate.
		String sqlStr = "select recordid from tabvoicelist where channelid = ? and recordid not in (select recordid from tabvoicelist where channelid = ? order by recordid desc limit ?)";
		Cursor cursor = db.rawQuery(sqlStr, new String[]{String.valueOf(channelId),String.valueOf(channelId),"100"});
		List<Long> pkIds = new ArrayList<Long>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				long pkId = cursor.getLong(cursor.getColumnIndexOrThrow(VoiceDao.Properties.Recordid.columnName));
				pkIds.add(pkId);
			}
			cursor.close();
		}
		return pkIds;
	}

	/**
	 * 查询用户未删除语音的recordid
	 * @param useruid
	 * @return
	 */
	public List<Long> getRecordIds(int useruid){
		SQLiteDatabase db = openReadableDb().getDatabase();
		String sqlStr = "select recordid from tabvoicelist where useruid = ? and isdelete = ?";
		Cursor cursor = db.rawQuery(sqlStr, new String[]{String.valueOf(useruid),String.valueOf(0)});
		List<Long> pkIds = new ArrayList<Long>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				long pkId = cursor.getLong(cursor.getColumnIndexOrThrow(VoiceDao.Properties.Recordid.columnName));
				pkIds.add(pkId);
			}
			cursor.close();
		}
		return pkIds;
	}
	
	/**
	 * 每个频道只保留最新的100条语音
	 * 
	 */
	public void deleteOver100Voices() {
		// Each channel is trimmed in its own transaction. An exception is printed and ends the
		// loop, so channels before it stay trimmed and later ones do not.
		try {
			List<Integer> channelIds = getChannelIdsOver100Row();
			for (Integer channelId : channelIds) {
				List<Long> pkIds = getOver100RecordIdByChannelId(channelId);
				VoiceDao voiceDao = openWritableDb().getVoiceDao(); 
				// Receives recordid values, so the DAO key is expected to be the recordid.
				voiceDao.deleteByKeyInTx(pkIds);
			}
		} catch (Exception e) {
			e.printStackTrace(); 
		}
	}

	/** 保存/更新频道信息 **/
	public long insertOrReplace(ChannelInfo item) {
		ChannelDao dao = openWritableDb().getChannelDao();
		return dao.insertOrReplace(item);
	}

	/** 批量保存/更新频道信息 **/
	public void insertOrReplaceAll(List<ChannelInfo> items) {
		// List<ChannelInfo> and Collection<VoiceInfo> erase to different parameter types, so this
		// overload can coexist with the voice version.
		ChannelDao dao = openWritableDb().getChannelDao();
		dao.insertOrReplaceInTx(items);
	}

	/**
	 * 删除所有频道信息
	 */
	public void deleteAllChannel(){
		ChannelDao channelDao = openWritableDb().getChannelDao();
		channelDao.deleteAll();
	}

	/**
	 * 查询频道信息集合
	 * @return
	 */
	public List<ChannelInfo> queryChannelList(int uid) {
		SQLiteDatabase db = openReadableDb().getDatabase();
		// The left outer join keeps channels with no unread voices, and ifnull turns their missing
		// count into 0. The unread rule matches queryUnReadCntByChannel: isplay 0, isdelete 0,
		// filesort not 1, this user.
		String sql = "select channellist.channel_id," +
				"channellist.channel_title," +
				"channellist.channel_Desc," +
				"channellist.pic_Urls," +
				"channellist.voice_Total_Cnt," +
				"channellist.voice_Today_Cnt," +
				"ifnull(voicelist.unreadcount,0) as unreadcount " +
				"from tabchannellist channellist " +
				"left outer join (select count(1) as unreadcount,channelid " +
				"from tabvoicelist " +
				"where isplay = ? and isdelete = ? " +
				"and filesort <> ? and useruid=? group by channelid) voicelist " +
				"on voicelist.channelid =  channellist.channel_id " +
				"order by channellist.is_Top desc, channellist.voice_Today_Cnt desc";
		Log.i(TAG,sql);
		// All four values belong to the subquery and are bound in its placeholder order: isplay,
		// isdelete, excluded filesort, uid.
		Cursor cursor = db.rawQuery(sql,new String[]{ISEFFECTIVE+"",ISEFFECTIVE+"",1+"",uid+""});
		List<ChannelInfo> infos = new ArrayList<ChannelInfo>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ChannelInfo info = new ChannelInfo();
				// Columns are found by the DAO's column names, so a renamed column in the SQL
				// without a matching DAO change makes getColumnIndexOrThrow throw.
				long channelId = cursor.getLong(cursor.getColumnIndexOrThrow(ChannelDao.Properties.ChannelId.columnName));
				String channelTitle = cursor.getString(cursor.getColumnIndexOrThrow(ChannelDao.Properties.ChannelTitle.columnName));
				String channelDesc = cursor.getString(cursor.getColumnIndexOrThrow(ChannelDao.Properties.ChannelDesc.columnName));
				String picUrl = cursor.getString(cursor.getColumnIndexOrThrow(ChannelDao.Properties.PicUrls.columnName));
				int todayCnt = cursor.getInt(cursor.getColumnIndexOrThrow(ChannelDao.Properties.VoiceTodayCnt.columnName));
				int totalCnt = cursor.getInt(cursor.getColumnIndexOrThrow(ChannelDao.Properties.VoiceTotalCnt.columnName));
				int unReadCount = cursor.getInt(cursor.getColumnIndexOrThrow("unreadcount"));
				info.setChannelId(channelId);
				info.setChannelTitle(channelTitle);
				info.setChannelDesc(channelDesc);
				info.setUnReadCount(unReadCount);
				info.setVoiceTodayCnt(todayCnt);
				info.setVoiceTotalCnt(totalCnt);
				info.setPicUrls(picUrl);
				infos.add(info);
			}
			cursor.close();
		}
		return infos;
	}

	/**
	 * 查询频道集合，按Order字段排序
	 * @return
	 */
	public List<ChannelInfo> queryChannelList(){
		ChannelDao channelDao = openReadableDb().getChannelDao();
		// Returns stored rows as they are, with no unread count computed, ordered by the Order
		// column.
		return channelDao.queryBuilder().orderAsc(ChannelDao.Properties.Order).list();
	}

	/*** 查询频道信息 **/
	public ChannelInfo getChannelInfo(long channelId) {
		ChannelDao dao = openReadableDb().getChannelDao();
		// No limit is applied, so channelId must match at most one row; null is returned when none
		// matches.
		return dao.queryBuilder().where(ChannelDao.Properties.ChannelId.eq(channelId)).unique();
	}

	/**
	 * 批量插入banner
	 * @param banners
	 */
	public void insertBannerTx(List<Banner> banners){
		BannerInfoDao bannerInfoDao = openReadableDb().getBannerInfoDao();
		// Writes all banners in one transaction and replaces any banner with the same key.
		bannerInfoDao.insertOrReplaceInTx(banners);
	}

	/**
	 * 删除所有横幅信息
	 */
	public void deleteAllBanner(){
		BannerInfoDao bannerInfoDao = openWritableDb().getBannerInfoDao();
		bannerInfoDao.deleteAll();
	}

	/**
	 * 查询所有横幅，按Order字段排序
	 * @return
	 */
	public List<Banner> getBannerInfos(){
		BannerInfoDao bannerInfoDao = openReadableDb().getBannerInfoDao();
		return bannerInfoDao.queryBuilder().orderAsc(BannerInfoDao.Properties.Order).list();
	}




	/*******************************我的卡包************************************/
	/**
	 * 根据recordid查询卡包语音
	 * @param recordId
	 * @return
	 */
	public VoiceCardInfo getVoiceCardInfo(long recordId){
		VoiceCardDao voiceCardDao = openReadableDb().getVoiceCardDao();
		return voiceCardDao.queryBuilder().where(VoiceCardDao.Properties.Recordid.eq(recordId)).unique();
	}

	/**
	 * 插入voiceCardInfo数据
	 * @param voiceCardInfo
	 * @return
	 */
	public long insertVoiceCardInfo(VoiceCardInfo voiceCardInfo){
		VoiceCardDao voiceCardDao = openWritableDb().getVoiceCardDao();
		return voiceCardDao.insertOrReplace(voiceCardInfo);
	}

	/**
	 * 按时间戳分页查询早于该时间戳的卡包语音
	 * @param timestame
	 * @param limit
	 * @return
	 */
	public List<VoiceCardInfo> pageQueryVoiceCardByTimeStamp(long timestame,int limit){
		Log.e("pageQueryVoiceCardByTimeStamp",""+timestame);
		VoiceCardDao voiceCardDao = openReadableDb().getVoiceCardDao();
		// Only cards strictly older than the given timestamp, newest first, at most limit rows.
		// Passing the last item's timestamp fetches the next page, and cards sharing that exact
		// timestamp are left out.
		return voiceCardDao.queryBuilder().where(VoiceCardDao.Properties.Timestamp.lt(timestame))
				.orderDesc(VoiceCardDao.Properties.Timestamp).limit(limit).list();
	}

	/**
	 * 使用recordId更新点赞
	 * @param recordId
	 */
	public void updateVoiceCardPraise(long recordId) {
		VoiceCardDao voiceCardDao = openWritableDb().getVoiceCardDao();
		VoiceCardInfo voiceCardInfo = getVoiceCardInfo(recordId);
		// Only an unpraised card changes, so repeated calls cannot count twice. For example,
		// praisenum 5 with ispraise 0 becomes 6 with ispraise 1, and a second call leaves it at 6.
		if(voiceCardInfo != null && voiceCardInfo.getIspraise() == 0){
			voiceCardInfo.setIspraise(1);
			voiceCardInfo.setPraisenum( voiceCardInfo.getPraisenum() + 1);
			voiceCardDao.insertOrReplace(voiceCardInfo);
		}

	}

	/**
	 * 删除VoiceCardInfo
	 * @param recordId
	 */
	public void deleteVoiceCard(long recordId){
		VoiceCardDao voiceCardDao = openWritableDb().getVoiceCardDao();
		// Deletes by primary key, so recordId must be the card row's key; an unknown key deletes
		// nothing.
		voiceCardDao.deleteByKey(recordId);
	}

	/**
	 * 删除所有当前用户的VoiceCardInfo
	 * @param userUid
	 */
	public void deleteAllVoiceCard(String userUid){
		VoiceCardDao voiceCardDao = openReadableDb().getVoiceCardDao();
		// useruid is matched as a string. Rows are loaded first and then deleted in one
		// transaction, and nothing is written when the user has no cards.
		List<VoiceCardInfo> voiceCardInfos = voiceCardDao.queryBuilder().where(VoiceCardDao.Properties.Useruid.eq(userUid)).list();
		if(voiceCardInfos != null && !voiceCardInfos.isEmpty()){
			openWritableDb().getVoiceCardDao().deleteInTx(voiceCardInfos);
		}
	}
	
}
