/*
 * Describes the StaticPicsModel entity to ObjectBox: its stored name, entity id 2, four properties
 * with picId as the id property, the id getter and the factory that builds StaticPicsModelCursor.
 * The interface getters only return these static fields.
 */
package com.dravirex.db.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * ObjectBox's mapping class for entities of StaticPicsModel
 */
public final class StaticPicsModel_ implements EntityInfo<StaticPicsModel> {
    public static final String __DB_NAME = "StaticPicsModel";
    /**
     * Entity id 2; SavingScopeEntity_ uses 1 and LoginModel_ uses 3.
     */
    public static final int __ENTITY_ID = 2;
    public static final String __ENTITY_NAME = __DB_NAME;
    public static final Class<StaticPicsModel> __ENTITY_CLASS = StaticPicsModel.class;
    /**
     * These must stay above the Property fields, because static fields initialize in source order
     * and each Property is built with __INSTANCE.
     */
    public static final CursorFactory<StaticPicsModel> __CURSOR_FACTORY = new StaticPicsModelCursor.Factory();
    static final StaticPicsModelIdGetter __ID_GETTER = new StaticPicsModelIdGetter();
    public static final StaticPicsModel_ __INSTANCE = new StaticPicsModel_();

    /**
     * Arguments are entity info, ordinal, property id, type and name. Ordinals follow
     * __ALL_PROPERTIES, while ids start at 2 because picId owns id 1.
     */
    public static final Property<StaticPicsModel> courseId = new Property<>(__INSTANCE, 0, 2, String.class, "courseId");
    /**
     * A boolean property, which StaticPicsModelCursor stores as 1 or 0.
     */
    public static final Property<StaticPicsModel> isLocal = new Property<>(__INSTANCE, 1, 3, boolean.class, "isLocal");
    public static final Property<StaticPicsModel> resourceName = new Property<>(__INSTANCE, 2, 4, String.class, "resourceName");
    /**
     * Ordinal 3 but property id 1; true marks it as the id property used as the key in put.
     */
    public static final Property<StaticPicsModel> picId = new Property<>(__INSTANCE, 3, 1, long.class, "picId", true, "picId");

    @SuppressWarnings("unchecked")
    public static final Property<StaticPicsModel>[] __ALL_PROPERTIES = new Property[]{
            courseId,
            isLocal,
            resourceName,
            picId
    };
    public static final Property<StaticPicsModel> __ID_PROPERTY = picId;

    @Override
    public Class<StaticPicsModel> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public Property<StaticPicsModel>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<StaticPicsModel> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<StaticPicsModel> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<StaticPicsModel> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    /**
     * Reads picId, which StaticPicsModelCursor.put sets after each write.
     */
    static final class StaticPicsModelIdGetter implements IdGetter<StaticPicsModel> {
        @Override
        public long getId(StaticPicsModel object) {
            return object.getPicId();
        }
    }
}
