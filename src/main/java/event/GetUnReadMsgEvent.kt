package event

import com.qihoo.wargame.usercenter.bean.MeData

/** Posted when the user's data arrives with their unread message count; the screens light their badges from it. */
class GetUnReadMsgEvent(val data: MeData?) {
    fun getMeData(): MeData? = data

    companion object {
        @JvmField
        val INSTANCE = this

        fun create(data: MeData?) = GetUnReadMsgEvent(data)

        fun fromUserData(data: MeData?) = create(data)
    }
}
