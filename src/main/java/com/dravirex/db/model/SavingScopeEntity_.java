/*
 * Describes the SavingScopeEntity entity to ObjectBox: its stored name, entity id 1, twelve
 * properties, scopeId as the id property, the id getter and the cursor factory.
 * SavingScopeEntityCursor reads each property id from the static Property fields here. secList is
 * declared as a String column that StringListConverter converts from a List.
 */
package com.dravirex.db.model;

import com.dravirex.db.StringListConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.List;

/**
 * ObjectBox's mapping class for entities of SavingScopeEntity
 */
public final class SavingScopeEntity_ implements EntityInfo<SavingScopeEntity> {
    public static final String __DB_NAME = "SavingScopeEntity";
    /**
     * Entity id 1; LoginModel_ uses 3 and StaticPicsModel_ uses 2.
     */
    public static final int __ENTITY_ID = 1;
    public static final String __ENTITY_NAME = __DB_NAME;
    public static final Class<SavingScopeEntity> __ENTITY_CLASS = SavingScopeEntity.class;
    /**
     * These stay ahead of the Property fields because static fields initialize in source order,
     * and each Property below needs __INSTANCE to be non-null when it is built.
     */
    public static final CursorFactory<SavingScopeEntity> __CURSOR_FACTORY = new SavingScopeEntityCursor.Factory();
    static final SavingScopeEntityIdGetter __ID_GETTER = new SavingScopeEntityIdGetter();
    public static final SavingScopeEntity_ __INSTANCE = new SavingScopeEntity_();

    /**
     * Arguments are entity info, ordinal, property id, type and name. Ordinals 0 to 11 follow the
     * order of __ALL_PROPERTIES, while ids start at 2 here because scopeId holds id 1; for
     * section, the ordinal is 0 and the id is 2.
     */
    public static final Property<SavingScopeEntity> section = new Property<>(__INSTANCE, 0, 2, int.class, "section");
    public static final Property<SavingScopeEntity> searchingKey = new Property<>(__INSTANCE, 1, 3, String.class, "searchingKey");
    public static final Property<SavingScopeEntity> scopeReferenceId = new Property<>(__INSTANCE, 2, 4, String.class, "scopeReferenceId");
    public static final Property<SavingScopeEntity> type = new Property<>(__INSTANCE, 3, 5, int.class, "type");
    public static final Property<SavingScopeEntity> courseId = new Property<>(__INSTANCE, 4, 6, int.class, "courseId");
    public static final Property<SavingScopeEntity> chapterId = new Property<>(__INSTANCE, 5, 7, int.class, "chapterId");
    public static final Property<SavingScopeEntity> sectionId = new Property<>(__INSTANCE, 6, 8, int.class, "sectionId");
    public static final Property<SavingScopeEntity> pageSize = new Property<>(__INSTANCE, 7, 9, int.class, "pageSize");
    public static final Property<SavingScopeEntity> pageIndex = new Property<>(__INSTANCE, 8, 10, int.class, "pageIndex");
    /**
     * timeUsed is the only long among the non-id fields; the cursor sends it in its first collect
     * call.
     */
    public static final Property<SavingScopeEntity> timeUsed = new Property<>(__INSTANCE, 9, 11, long.class, "timeUsed");

    /**
     * Stored as a String column. The trailing arguments name StringListConverter and List as the
     * Java-side type, matching the converter in SavingScopeEntityCursor.
     */
    public static final Property<SavingScopeEntity> secList = new Property<>(__INSTANCE, 10, 12, String.class, "secList", false, "secList", StringListConverter.class, List.class);
    /**
     * Last ordinal (11) but property id 1; true marks it as the id property.
     */
    public static final Property<SavingScopeEntity> scopeId = new Property<>(__INSTANCE, 11, 1, long.class, "scopeId", true, "scopeId");

    /**
     * Each property's position here must equal its ordinal.
     */
    @SuppressWarnings("unchecked")
    public static final Property<SavingScopeEntity>[] __ALL_PROPERTIES = new Property[]{
            section,
            searchingKey,
            scopeReferenceId,
            type,
            courseId,
            chapterId,
            sectionId,
            pageSize,
            pageIndex,
            timeUsed,
            secList,
            scopeId
    };
    public static final Property<SavingScopeEntity> __ID_PROPERTY = scopeId;

    @Override
    public Class<SavingScopeEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public Property<SavingScopeEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<SavingScopeEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<SavingScopeEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<SavingScopeEntity> getCursorFactory() {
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
     * Returns scopeId, the field that SavingScopeEntityCursor.put fills after writing.
     */
    static final class SavingScopeEntityIdGetter implements IdGetter<SavingScopeEntity> {
        @Override
        public long getId(SavingScopeEntity object) {
            return object.getScopeId();
        }
    }
}
