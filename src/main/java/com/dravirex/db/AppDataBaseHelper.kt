/*
 * Wraps an ObjectBox store as a DatabaseDelegate: initDelegate opens the store and killSelf closes
 * it. Every query in between reaches the store through ObjectBox.get(). When no store has been
 * opened, saves therefore do nothing and queries return null. Rows are LoginModel users,
 * SavingScopeEntity records grouped by searchingKey, and StaticPicsModel records keyed by
 * courseId. The scope and picture saves look up an existing row first and reuse its id, so put
 * overwrites that row rather than adding another.
 */
package com.dravirex.db

import android.content.Context
import com.galvebex.baselibrary.delegate.DatabaseDelegate
import com.dravirex.communication.response.LoginModel
import com.dravirex.db.model.SavingScopeEntity
import com.dravirex.db.model.SavingScopeEntity_
import com.dravirex.db.model.StaticPicsModel
import com.dravirex.db.model.StaticPicsModel_

/**
 * 使用说明：关于数据缓存处理中枢
 */
class AppDataBaseHelper(private val context: Context) : DatabaseDelegate {
    override fun delegateConfigure() {
    
    }
    
    companion object {
        @Volatile
        var INSTANCE: AppDataBaseHelper? = null
        
        /**
         * Double-checked locking keeps a single instance, built on the application context so it
         * does not hold a shorter-lived Context.
         */
        fun getInstance(context: Context): AppDataBaseHelper = INSTANCE ?: synchronized(AppDataBaseHelper::class) {
            INSTANCE ?: AppDataBaseHelper(context.applicationContext).also { INSTANCE = it }
        }
    }
    
    override fun initDelegate() {
        ObjectBox.init(context)
    }
    
    override fun killSelf() {
        ObjectBox.get()?.close()
    }
    
    /**
     * Returns the first LoginModel in default query order, or null when none is stored.
     */
    fun getLoginUser(): LoginModel? = ObjectBox.get()?.boxFor(LoginModel::class.java)
        ?.query()?.build()?.find(0, 1)?.firstOrNull()
    
    fun updateLoginUser(loginModel: LoginModel) {
        val box = ObjectBox.get()?.boxFor(LoginModel::class.java)
        val user = box?.query()?.build()?.find(0, 1)
            ?.firstOrNull()
        if (user == null) box?.put(loginModel)
        else if (user.customerId != loginModel.customerId) {
            box?.removeAll()
            box?.put(loginModel)
        } else {
            loginModel.customerId = user.customerId
            box?.put(loginModel)
        }
    }
    
    fun removeAllScopes(searchingKey: String) {
        ObjectBox.get()?.boxFor(SavingScopeEntity::class.java)?.query()
            ?.equal(SavingScopeEntity_.searchingKey, searchingKey)?.build()?.remove()
    }
    
    /**
     * Picks the row with the highest timeUsed for the key; with timeUsed values 5 and 9, the row
     * with 9 is returned.
     */
    fun queryLastScopes(searchingKey: String): SavingScopeEntity? =
        ObjectBox.get()?.boxFor(SavingScopeEntity::class.java)?.query()
            ?.equal(SavingScopeEntity_.searchingKey, searchingKey)
            ?.orderDesc(SavingScopeEntity_.timeUsed)
            ?.build()?.find(0, 1)?.firstOrNull()
    
    /**
     * findLazy yields a lazily loaded list, ordered by section from highest to lowest.
     */
    fun queryScopes(searchingKey: String): List<SavingScopeEntity>? =
        ObjectBox.get()?.boxFor(SavingScopeEntity::class.java)?.query()
            ?.equal(SavingScopeEntity_.searchingKey, searchingKey)
            ?.orderDesc(SavingScopeEntity_.section)
            ?.build()?.findLazy()
    
    fun saveScope(scope: SavingScopeEntity) {
        val box = ObjectBox.get()?.boxFor(SavingScopeEntity::class.java)
        val find = box?.query()?.equal(SavingScopeEntity_.scopeReferenceId, scope.scopeReferenceId)?.build()
            ?.find(0L, 1)?.firstOrNull()
        // Copying the matched scopeId makes put replace the stored row for this scopeReferenceId
        // instead of inserting a duplicate.
        find?.let { scope.scopeId = it.scopeId }
        box?.put(scope)
    }
    
    fun updatePic(model: StaticPicsModel) {
        val box = ObjectBox.get()?.boxFor(StaticPicsModel::class.java)
        val find =
            box?.query()?.equal(StaticPicsModel_.courseId, model.courseId)?.build()?.find(0L, 1)
                ?.firstOrNull()
        // Reusing the stored picId makes put update the existing row for this courseId.
        find?.let { model.picId = it.picId }
        box?.put(model)
    }
    
    fun queryStaticPic(id: String): StaticPicsModel? =
    	  ObjectBox.get()?.boxFor(StaticPicsModel::class.java)?.query()
      		?.equal(StaticPicsModel_.courseId,id)?.build()?.find(0L,1)?.firstOrNull()
    
    
    fun cleanUser(){
    	  ObjectBox.get()?.boxFor(LoginModel::class.java)?.removeAll()
    }
}
