/*
 * Describes the LoginModel entity to ObjectBox: its stored name, its entity id, five properties,
 * customerId as the id property, the id getter and the factory that creates LoginModelCursor. The
 * interface getters only return these static fields, and LoginModelCursor reads its property ids
 * from them.
 */
package com.dravirex.communication.response;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * ObjectBox's mapping class for entities of LoginModel
 */
public final class LoginModel_ implements EntityInfo<LoginModel> {
    public static final String __DB_NAME = "LoginModel";
    /**
     * Entity id 3; SavingScopeEntity_ uses 1 and StaticPicsModel_ uses 2.
     */
    public static final int __ENTITY_ID = 3;
    public static final String __ENTITY_NAME = __DB_NAME;
    public static final Class<LoginModel> __ENTITY_CLASS = LoginModel.class;
    /**
     * These three must stay above the Property fields. Static fields initialize in source order,
     * so __INSTANCE has to be set before each Property below receives it.
     */
    public static final CursorFactory<LoginModel> __CURSOR_FACTORY = new LoginModelCursor.Factory();
    static final LoginModelIdGetter __ID_GETTER = new LoginModelIdGetter();
    public static final LoginModel_ __INSTANCE = new LoginModel_();

    /**
     * Arguments are entity info, ordinal, property id, type and name. Ordinals 0 to 4 match the
     * positions in __ALL_PROPERTIES, and ids 1 to 5 are what LoginModelCursor passes to the
     * collect call.
     */
    public static final Property<LoginModel> token = new Property<>(__INSTANCE, 0, 1, String.class, "token");
    public static final Property<LoginModel> mobile = new Property<>(__INSTANCE, 1, 2, String.class, "mobile");
    public static final Property<LoginModel> openid = new Property<>(__INSTANCE, 2, 3, String.class, "openid");
    public static final Property<LoginModel> setPassword = new Property<>(__INSTANCE, 3, 4, int.class, "setPassword");
    /**
     * The extra true marks customerId as the id property: it is the key that put sends and the
     * value that __ID_GETTER reads.
     */
    public static final Property<LoginModel> customerId = new Property<>(__INSTANCE, 4, 5, long.class, "customerId", true, "customerId");

    @SuppressWarnings("unchecked")
    public static final Property<LoginModel>[] __ALL_PROPERTIES = new Property[]{
            token,
            mobile,
            openid,
            setPassword,
            customerId
    };
    public static final Property<LoginModel> __ID_PROPERTY = customerId;

    @Override
    public Class<LoginModel> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public Property<LoginModel>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<LoginModel> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<LoginModel> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<LoginModel> getCursorFactory() {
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
     * Reads the id from customerId, the same field LoginModelCursor.put sets after writing.
     */
    static final class LoginModelIdGetter implements IdGetter<LoginModel> {
        @Override
        public long getId(LoginModel object) {
            return object.getCustomerId();
        }
    }
}
