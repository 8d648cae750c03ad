/*
 * Builds a greenDAO session that owns one DAO per entity table and exposes them through getters.
 * The constructor copies each DAO's shared config from the map and gives the copy an identity
 * scope of the requested type. It then builds the DAO against that copy and this session, and
 * registers it under its entity class so the base session's generic entity calls can reach it.
 */
package com.ixtafen.learn_to_draw.dao;

import com.ixtafen.learn_to_draw.entity.Category;
import com.ixtafen.learn_to_draw.entity.Color2;
import com.ixtafen.learn_to_draw.entity.Image;
import com.ixtafen.learn_to_draw.entity.Svg2;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final CategoryDao categoryDao;
    private final ColorDao colorDao;
    private final ImageDao imageDao;
    private final SvgDao svgDao;

    private final DaoConfig categoryDaoConfig;
    private final DaoConfig colorDaoConfig;
    private final DaoConfig imageDaoConfig;
    private final DaoConfig svgDaoConfig;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity cache apart from other sessions built from the
        // same map. The map needs an entry for each of the four DAO classes, because get on a
        // missing key returns null before clone is called.
        categoryDaoConfig = daoConfigMap.get(CategoryDao.class).clone();
        categoryDaoConfig.initIdentityScope(type);

        colorDaoConfig = daoConfigMap.get(ColorDao.class).clone();
        colorDaoConfig.initIdentityScope(type);

        imageDaoConfig = daoConfigMap.get(ImageDao.class).clone();
        imageDaoConfig.initIdentityScope(type);

        svgDaoConfig = daoConfigMap.get(SvgDao.class).clone();
        svgDaoConfig.initIdentityScope(type);

        categoryDao = new CategoryDao(categoryDaoConfig, this);
        colorDao = new ColorDao(colorDaoConfig, this);
        imageDao = new ImageDao(imageDaoConfig, this);
        svgDao = new SvgDao(svgDaoConfig, this);

        registerDao(Category.class, categoryDao);
        registerDao(Color2.class, colorDao);
        registerDao(Image.class, imageDao);
        registerDao(Svg2.class, svgDao);
    }

    public CategoryDao getCategoryDao() {
        return categoryDao;
    }

    public ColorDao getColorDao() {
        return colorDao;
    }

    public ImageDao getImageDao() {
        return imageDao;
    }

    public SvgDao getSvgDao() {
        return svgDao;
    }

}
