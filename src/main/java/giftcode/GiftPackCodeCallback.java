/*
 * Declares the callback type that receives a BeanGiftPackCodeList through DataCallback.
 */
package giftcode;

import com.qihoo.wargame.uimodule.main.me.message.bean.BeanGiftPackCodeList;

import app.common.lib.data.callback.DataCallback;

public interface GiftPackCodeCallback extends DataCallback<BeanGiftPackCodeList> {
}
