// Stands in for the Baijiayun live SDK's com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel (not served): what the app passes to enter a live room.
package com.baijiayun.livecore.models

import com.baijiayun.livecore.context.LPConstants

class LPJoinCodeEnterRoomModel(
    roomId: String?,
    userName: String?,
    avatar: String?,
    userType: LPConstants.LPUserType?
)
