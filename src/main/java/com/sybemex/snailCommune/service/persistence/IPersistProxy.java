package com.sybemex.snailCommune.service.persistence;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.sybemex.snailCommune.util.Sqlite3TableColumn;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 持久化层接口
 */
public interface IPersistProxy {
	/**
	 * 单条Sql直接执行
	 * 
	 * @param sql
	 */
	public void execute(String sql);
	
	/**
	 * 带参数的Sql执行
	 * 
	 * @param sql
	 * @param bindArgs
	 */
	public void execute(String sql, Object[] bindArgs);
	
	/**
	 * 执行一条SELECT查询
	 * 
	 * @param table				需要查询的表的名字
	 * @param columns			所需要筛选出的列
	 * @param whereConditions	Where语句的条件
	 * 
	 * @return 查询的结果集
	 */
	public ArrayList<Map<String, Object>> query(String table, String[] columns, List<Sqlite3TableColumn> whereConditions);
	
	/**
	 * 插入一行到某个表
	 * 
	 * @param table				需要插入的表的名字
	 * @param nullColumnHack
	 * @param values			所需要插入的数据
	 * 
	 * @return 如果发生错误返回-1
	 */
	public long insert(String table, String nullColumnHack, ContentValues values);
	
	/**
	 * 更新表中的数据
	 * 
	 * @param table				要更新的表名
	 * @param values			要更新的数据
	 * @param whereClause		更新的条件
	 * @param whereArgs			用于更新的参数
	 * 
	 * @return 返回受影响的行数
	 */
	public int update(String table, ContentValues values,  String whereClause, String[] whereArgs);
	
	/**
	 * 删除一条数据
	 * 
	 * @param table				要删除的表名
	 * @param whereClause		删除的条件
	 * @param whereArgs			用于删除的参数
	 * 
	 * @return 返回受影响的行数
	 */
	public int delete(String table, String whereClause, String[] whereArgs);
	
	/**
	 * 关闭数据库
	 * 
	 * @param db				使用完成的db
	 */
	public void close(SQLiteDatabase db);
}
