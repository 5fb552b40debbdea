package com.sybemex.snailCommune.dao;

import android.content.Context;

import com.sybemex.snailCommune.activity.Main;

import java.util.Date;
import java.util.List;

/**
 * Process-wide singleton over one DaoSession, so routes come from that session's identity scope.
 */
public class DbService {

  private RouteDao routeDao;

  private static DbService instance = null;

  private static Context appContext = null;

  private DaoSession mDaoSession;

  private DbService() {

  }

  public static DbService getInstance(Context context) {
    // Only the first call's context is used, and later calls ignore the argument.
    if (instance == null) {
      instance = new DbService();
      if (appContext == null) {
        appContext = context.getApplicationContext();
      }
      instance.mDaoSession = Main.getDaoSession(context);
      instance.routeDao = instance.mDaoSession.getRouteDao();
    }
    return instance;
  }

  /**
   * Find route by specific routeId
   * @param routeId
   * @return
   */
  public Route loadRoute(long routeId) {
    return routeDao.load(routeId);
  }

  /**
   * load all routes
   *
   * @return
   */
  public List<Route> loadAllRoutes() {
    return routeDao.loadAll();
  }

  /**
   * Find route query by special SQL command
   *
   * @param where
   * @param parameters
   * @return
   */
  public List<Route> queryRoute(String where, String... parameters) {
    // greenDAO puts its own SELECT ... FROM before this text, so where must start with WHERE (or a
    // join) and use ? for each parameter.
    return routeDao.queryRaw(where, parameters);
  }

  /**
   * 保存Route
   *
   * @param route
   * @return
   */
  public long saveRoute(Route route) {
    // Returns the row id, and a route whose id already exists is overwritten.
    return routeDao.insertOrReplace(route);
  }

  /**
   * Save route list
   *
   * @param list
   */
  public void saveRouteLists(final List<Route> list) {
    // Null or empty input returns without opening a transaction.
    if (list == null || list.isEmpty()) {
      return;
    }
    // One transaction, so either every route is written or none is when an insert throws.
    routeDao.getSession().runInTx(new Runnable() {
      @Override
      public void run() {
        for (int i = 0; i < list.size(); i++) {
          Route location = list.get(i);
          routeDao.insertOrReplace(location);
        }
      }
    });
  }

  /**
   * delete all routes from database
   */
  public void deleteAllRoutes() {
    routeDao.deleteAll();
  }

  /**
   * delete route by specific routeId
   * @param routeId
   */
  public void deleteRoute(long routeId) {
    routeDao.deleteByKey(routeId);
  }

  /**
   * delete route by specific route
   * @param route
   */
  public void deleteRoute(Route route) {
    routeDao.delete(route);
  }

  /**
   * delete route by specific date
   * @param date
   */
  public void deleteRoute(Date date) {
    // Matches to the millisecond and skips routes with a null date; date itself must not be null.
    // Each match is deleted separately, outside a transaction.
    List<Route> routes = loadAllRoutes();
    for (Route route : routes) {
      if (route.getDate() != null && date.compareTo(route.getDate()) == 0) {
        deleteRoute(route);
      }
    }
  }
}
