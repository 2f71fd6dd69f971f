/*
 * Writes LoginModel objects into ObjectBox. The nested Factory builds this cursor for a given
 * transaction, and put packs the entity's fields into one native collect call, using property ids
 * taken from LoginModel_. put then stores the returned id in customerId.
 */
package com.dravirex.communication.response;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox cursor for LoginModel entities
 */
public final class LoginModelCursor extends Cursor<LoginModel> {
    /**
     * Shared id getter from LoginModel_, which reads customerId.
     */
    private static final LoginModel_.LoginModelIdGetter ID_GETTER = LoginModel_.__ID_GETTER;

    private static final int __ID_token = LoginModel_.token.id;
    private static final int __ID_mobile = LoginModel_.mobile.id;
    private static final int __ID_openid = LoginModel_.openid.id;
    private static final int __ID_setPassword = LoginModel_.setPassword.id;


    public LoginModelCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, LoginModel_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(LoginModel entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(LoginModel entity) {
        String token = entity.getToken();
        // A null string gets property id 0, which marks its slot as unused, so no value is written
        // for it.
        int __id1 = token != null ? __ID_token : 0;
        String mobile = entity.getMobile();
        int __id2 = mobile != null ? __ID_mobile : 0;
        String openid = entity.getOpenid();
        int __id3 = openid != null ? __ID_openid : 0;

        // This single call carries every field, so it is flagged 3 and given customerId as the
        // key; the byte-array and spare numeric slots get id 0. SavingScopeEntityCursor instead
        // splits its put into calls flagged 1 and then 2.
        long customerId = collect313311(this.cursor, entity.getCustomerId(), 3, __id1, token, __id2, mobile, __id3, openid, 0, null, __ID_setPassword, entity.getSetPassword(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // The entity now carries the id the store returned.
        entity.setCustomerId(customerId);
        return customerId;
    }

    static final class Factory implements CursorFactory<LoginModel> {
        @Override
        public Cursor<LoginModel> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new LoginModelCursor(tx, cursor, boxStore);
        }
    }
}
