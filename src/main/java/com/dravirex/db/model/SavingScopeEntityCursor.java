/*
 * Writes SavingScopeEntity objects into ObjectBox through two native collect calls on the same
 * cursor. The first sends the strings, the converted secList and six numbers with key 0. The
 * second sends pageSize and pageIndex with the entity's scopeId and returns the stored id, which
 * put writes back. Property ids come from SavingScopeEntity_, and the nested Factory builds this
 * cursor for a given transaction.
 */
package com.dravirex.db.model;

import com.dravirex.db.StringListConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.List;

/**
 * ObjectBox cursor for SavingScopeEntity entities
 */
public final class SavingScopeEntityCursor extends Cursor<SavingScopeEntity> {
    private static final SavingScopeEntity_.SavingScopeEntityIdGetter ID_GETTER = SavingScopeEntity_.__ID_GETTER;

    private static final int __ID_section = SavingScopeEntity_.section.id;
    private static final int __ID_searchingKey = SavingScopeEntity_.searchingKey.id;
    private static final int __ID_scopeReferenceId = SavingScopeEntity_.scopeReferenceId.id;
    private static final int __ID_type = SavingScopeEntity_.type.id;
    private static final int __ID_courseId = SavingScopeEntity_.courseId.id;
    private static final int __ID_chapterId = SavingScopeEntity_.chapterId.id;
    private static final int __ID_sectionId = SavingScopeEntity_.sectionId.id;
    private static final int __ID_pageSize = SavingScopeEntity_.pageSize.id;
    private static final int __ID_pageIndex = SavingScopeEntity_.pageIndex.id;
    private static final int __ID_timeUsed = SavingScopeEntity_.timeUsed.id;
    private static final int __ID_secList = SavingScopeEntity_.secList.id;

    /**
     * One converter per cursor, turning the List<String> secList into the String column that
     * SavingScopeEntity_ declares for it.
     */
    private final StringListConverter secListConverter = new StringListConverter();

    public SavingScopeEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, SavingScopeEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(SavingScopeEntity entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(SavingScopeEntity entity) {
        String searchingKey = entity.getSearchingKey();
        int __id2 = searchingKey != null ? __ID_searchingKey : 0;
        String scopeReferenceId = entity.getScopeReferenceId();
        int __id3 = scopeReferenceId != null ? __ID_scopeReferenceId : 0;
        List<String> secList = entity.getSecList();
        // A null list gets property id 0 and is never passed to the converter, so the converter
        // only sees non-null lists.
        int __id5 = secList != null ? __ID_secList : 0;
        String secList_Converted = __id5 != 0 ? secListConverter.convertToDatabaseValue(secList) : null;

        // Flag 1 with key 0 opens the put. timeUsed, section and type take the first numeric
        // slots, and courseId, chapterId and sectionId follow. The return value is not used.
        collect313311(this.cursor, 0, 1, __id2, searchingKey, __id3, scopeReferenceId, __id5, secList_Converted, 0, null, __ID_timeUsed, entity.getTimeUsed(), __ID_section, entity.getSection(), __ID_type, entity.getType(), __ID_courseId, entity.getCourseId(), __ID_chapterId, entity.getChapterId(), __ID_sectionId, entity.getSectionId(), 0, 0, 0, 0);
        // Flag 2 completes the put with the real key. This call must come after the first, since
        // only it returns the id.
        long scopeId = collect004000(this.cursor, entity.getScopeId(), 2, __ID_pageSize, entity.getPageSize(), __ID_pageIndex, entity.getPageIndex(), 0, 0, 0, 0);
        // The entity now holds the id the store assigned or kept.
        entity.setScopeId(scopeId);
        return scopeId;
    }

    static final class Factory implements CursorFactory<SavingScopeEntity> {
        @Override
        public Cursor<SavingScopeEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new SavingScopeEntityCursor(tx, cursor, boxStore);
        }
    }
}
