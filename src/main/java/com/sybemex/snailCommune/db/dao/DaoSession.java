/*
 * Builds one greenDAO session over a SQLiteDatabase that holds a DAO for each of four entity
 * types: voices, channels, banners and voice cards. The constructor takes the DAO configs from
 * daoConfigMap and gives the session its own copies with an identity scope of the given type. It
 * then creates the DAOs on those copies and registers each under its entity class, so
 * AbstractDaoSession can route generic calls to the right DAO. clear empties the identity scopes,
 * so later loads read from the database again.
 */
package com.sybemex.snailCommune.db.dao;

import android.database.sqlite.SQLiteDatabase;

import com.sybemex.snailCommune.entity.Banner;
import com.sybemex.snailCommune.model.channel.ChannelInfo;
import com.sybemex.snailCommune.model.speech.VoiceCardInfo;
import com.sybemex.snailCommune.model.speech.VoiceInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig voiceDaoConfig;
    private final DaoConfig channelDaoConfig;
    private final DaoConfig bannerInfoDaoConfig;
    private final DaoConfig voiceCardDaoConfig;

    private final VoiceDao voiceDao;
    private final ChannelDao channelDao;
    private final BannerInfoDao bannerInfoDao;
    private final VoiceCardDao voiceCardDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold a config for each of the four DAO classes. Cloning keeps this
        // session's identity scope apart from other sessions built from the same map.
        voiceDaoConfig = daoConfigMap.get(VoiceDao.class).clone();
        voiceDaoConfig.initIdentityScope(type);

        channelDaoConfig = daoConfigMap.get(ChannelDao.class).clone();
        channelDaoConfig.initIdentityScope(type);

        bannerInfoDaoConfig = daoConfigMap.get(BannerInfoDao.class).clone();
        bannerInfoDaoConfig.initIdentityScope(type);

        voiceCardDaoConfig = daoConfigMap.get(VoiceCardDao.class).clone();
        voiceCardDaoConfig.initIdentityScope(type);

        voiceDao = new VoiceDao(voiceDaoConfig, this);
        channelDao = new ChannelDao(channelDaoConfig, this);
        bannerInfoDao = new BannerInfoDao(bannerInfoDaoConfig, this);
        voiceCardDao = new VoiceCardDao(voiceCardDaoConfig, this);

        registerDao(VoiceInfo.class, voiceDao);
        registerDao(ChannelInfo.class, channelDao);
        registerDao(Banner.class, bannerInfoDao);
        registerDao(VoiceCardInfo.class, voiceCardDao);
    }
    
    /**
     * Only cached objects are dropped. Rows in the database and objects callers already hold are
     * left untouched.
     */
    public void clear() {
        voiceDaoConfig.getIdentityScope().clear();
        channelDaoConfig.getIdentityScope().clear();
        bannerInfoDaoConfig.getIdentityScope().clear();
        voiceCardDaoConfig.getIdentityScope().clear();
    }

    public VoiceDao getVoiceDao() {
        return voiceDao;
    }

    public ChannelDao getChannelDao() {
        return channelDao;
    }

    public BannerInfoDao getBannerInfoDao() {
        return bannerInfoDao;
    }

    public VoiceCardDao getVoiceCardDao() {
        return voiceCardDao;
    }

}
