// Stands in for the Baijiayun live SDK's com.baijiayun.livecore.context.LPConstants (not served): the user type the app names.
package com.baijiayun.livecore.context

class LPConstants {
    enum class LPUserType { Student }
}
