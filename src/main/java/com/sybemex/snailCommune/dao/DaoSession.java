/*
 * Holds the RouteDao for one session over a database. Its config is cloned from the master's map
 * and given its own identity scope, so entity caching is per session, and clear empties that
 * cache.
 */
package com.sybemex.snailCommune.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

  private final DaoConfig routeDaoConfig;

  private final RouteDao routeDao;

  public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
      daoConfigMap) {
    super(db);

    // The clone keeps this session's identity scope separate from other sessions; the map must
    // already hold RouteDao, which DaoMaster registers.
    routeDaoConfig = daoConfigMap.get(RouteDao.class).clone();
    routeDaoConfig.initIdentityScope(type);

    routeDao = new RouteDao(routeDaoConfig, this);

    // Lets the base session's generic methods find routeDao for Route entities.
    registerDao(Route.class, routeDao);
  }

  public void clear() {
    routeDaoConfig.getIdentityScope().clear();
  }

  public RouteDao getRouteDao() {
    return routeDao;
  }

}
