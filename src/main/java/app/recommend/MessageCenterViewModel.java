/*
 * Loads message-centre data over HTTP and publishes every outcome into one lazily created
 * ListState that observers read through getMessageCenter. Each load posts exactly one
 * BaseResponse: data, empty, a server error code or a transport failure. The UI can therefore
 * choose its view from the data state alone.
 */
package app.recommend;

import api.ApiError;
import app.http.ApiResponse;
import app.http.HttpError;
import app.http.ResponseCallback;
import app.mvvm.request.BaseViewModel;
import app.util2.GsonUtil;
import base.AppContextHolder;

import com.qihoo.api.response.BaseResponse;
import com.qihoo.wargame.uimodule.main.me.message.bean.BeanMessageCenter;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;

import state.ListState;

import org.jetbrains.annotations.NotNull;

import upload.ApiUrls;
import upload.HttpHelper;

public final class MessageCenterViewModel extends BaseViewModel {

    /**
     * Created on the first getMessageCenter call, so an observer attached before loading gets the
     * same object that later results are posted to.
     */
    @NotNull
    public final Lazy messageCenterSource$delegate = LazyKt.lazy(MessageCenterSourceFactory.INSTANCE);

    @NotNull
    public final ListState<BeanMessageCenter> getMessageCenter() {
        return (ListState) messageCenterSource$delegate.getValue();
    }

    /**
     * Asks for the message centre's counts and announcements (MESSAGE_CENTER_URL) and posts the
     * answer to the message centre state: its data, the server's error, or a failed request.
     */
    public final void loadMessageCenter() {
        HttpHelper.getAsync(AppContextHolder.getContext(), ApiUrls.MESSAGE_CENTER_URL, new HashMap<>(), new ResponseCallback() {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                BaseResponse<BeanMessageCenter> response = new BaseResponse<>();
                // A null response is handled like a server error, with code -1 and no message; a
                // success whose data parses to null yields STATE_EMPTY with errno 0.
                if (apiResponse != null && apiResponse.isSuccess()) {
                    BeanMessageCenter data = GsonUtil.fromJson(apiResponse.data, BeanMessageCenter.class);
                    response.setErrno(0);
                    response.setData(data);
                    response.setDataState(data != null ? BaseResponse.DataState.STATE_SUCCESS : BaseResponse.DataState.STATE_EMPTY);
                } else {
                    response.setErrno(apiResponse != null ? apiResponse.code : -1);
                    response.setErrmsg(apiResponse != null ? apiResponse.message : null);
                    response.setDataState(BaseResponse.DataState.STATE_CODE_ERROR);
                }
                getMessageCenter().postValue(response);
            }

            @Override
            public void onFailure(String errorMsg, HttpError error) {
                BaseResponse<BeanMessageCenter> response = new BaseResponse<>();
                // Transport failures carry the message in an ApiError with code -1 and no data,
                // kept apart from STATE_CODE_ERROR, which is used for server-side refusals.
                response.setDataState(BaseResponse.DataState.STATE_ERROR);
                response.setException(new ApiError(-1, errorMsg));
                getMessageCenter().postValue(response);
            }
        });
    }

    public final void release() {

    }

}
