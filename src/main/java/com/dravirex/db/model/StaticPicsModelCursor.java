/*
 * Writes StaticPicsModel objects into ObjectBox with one native collect call flagged 3. Two
 * strings and the isLocal flag go in, picId is sent as the key, and the returned id is stored back
 * into picId. Property ids come from StaticPicsModel_.
 */
package com.dravirex.db.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox cursor for StaticPicsModel entities
 */
public final class StaticPicsModelCursor extends Cursor<StaticPicsModel> {
    private static final StaticPicsModel_.StaticPicsModelIdGetter ID_GETTER = StaticPicsModel_.__ID_GETTER;

    private static final int __ID_courseId = StaticPicsModel_.courseId.id;
    private static final int __ID_isLocal = StaticPicsModel_.isLocal.id;
    private static final int __ID_resourceName = StaticPicsModel_.resourceName.id;

    public StaticPicsModelCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, StaticPicsModel_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(StaticPicsModel entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(StaticPicsModel entity) {
        String courseId = entity.getCourseId();
        // Null strings get property id 0, marking their slot unused, so nothing is written for
        // them.
        int __id1 = courseId != null ? __ID_courseId : 0;
        String resourceName = entity.getResourceName();
        int __id3 = resourceName != null ? __ID_resourceName : 0;

        // isLocal goes into a numeric slot as 1 for true and 0 for false. The third string slot
        // and the byte-array slot are left empty.
        long picId = collect313311(this.cursor, entity.getPicId(), 3, __id1, courseId, __id3, resourceName, 0, null, 0, null, __ID_isLocal, entity.isLocal() ? 1 : 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Keeps the entity's picId equal to the id the store returned.
        entity.setPicId(picId);
        return picId;
    }

    static final class Factory implements CursorFactory<StaticPicsModel> {
        @Override
        public Cursor<StaticPicsModel> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new StaticPicsModelCursor(tx, cursor, boxStore);
        }
    }
}
