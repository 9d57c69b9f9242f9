/*
 * Fetches the system config with an empty parameter map and hands the callback only its
 * tank_wiki_adv part. Every outcome ends in exactly one onResult call.
 */
package advconfig

import android.content.Context
import app.http.ApiResponse
import app.http.HttpError
import app.http.ResponseCallback
import app.ui.callback.OnResultCallback
import app.util2.GsonUtil
import com.qihoo.wargame.sysinit.sysconfig.SysConfigDataModel
import com.qihoo.wargame.sysinit.sysconfig.SysConfigTankWikiAdv
import upload.ApiUrls
import upload.HttpHelper

/**
 * Asks the system config again for the market's menus (the tank wiki advert), for pages opened
 * before the config arrived.
 */
object AdvLoader {
    fun load(context: Context?, callback: OnResultCallback<SysConfigTankWikiAdv>) {
        HttpHelper.getAsync(context, ApiUrls.SYS_CONFIG, HashMap<String, String>(), object : ResponseCallback {
            override fun onSuccess(response: ApiResponse?) {
                // A response that isn't a success is treated like a config with no advert.
                val data = if (response != null && response.isSuccess()) GsonUtil.fromJson(response.data, SysConfigDataModel::class.java) else null
                val adv = data?.tank_wiki_adv
                // The flag is true only when the advert is non-null, so a true result always
                // carries a value.
                callback.onResult(adv != null, adv)
            }

            override fun onFailure(message: String?, error: HttpError?) {
                // A network failure gives (false, null), the same as a missing advert; the message
                // and error are not passed on.
                callback.onResult(false, null)
            }
        })
    }
}
