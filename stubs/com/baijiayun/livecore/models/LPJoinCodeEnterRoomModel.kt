// Stands in for the Baijiayun live SDK's com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel (not served): what the app passes to enter a live room.
package com.baijiayun.livecore.models

import com.baijiayun.livecore.context.LPConstants

class LPJoinCodeEnterRoomModel(
    val roomId: String?,
    val userName: String?,
    val avatar: String?,
    val userType: LPConstants.LPUserType?
)
