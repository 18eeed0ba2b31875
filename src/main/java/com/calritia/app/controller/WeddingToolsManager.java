/*
 * Wraps the REST calls for wedding process items and their details, car teams and bookings, seat
 * plans and seat details, notices, games and member info behind one lazily created instance. Each
 * public request method first asks NetworkManager whether data is up. If it is not, the method
 * calls listener.onNetWorkError and builds no request. Otherwise it builds an HttpManager or
 * HttpManageNew from an HttpMothed, a relative api path and the caller's params, attaches an
 * IPreRequestListener that forwards onPreExecute and onError unchanged, and calls request(). On
 * success the caller gets the raw response JSONObject, the ServiceInfo status string, or a
 * ResultInfo filled by one of the four parser methods at the end. The class keeps no state apart
 * from the shared instance, so the calls are independent and can be made in any order.
 */
package com.calritia.app.controller;

import com.calritia.app.model.CarTeam;
import com.calritia.app.model.MessageInfo;
import com.calritia.app.model.ResultInfo;
import com.calritia.app.model.ServiceInfo;
import com.calritia.app.model.WeddingGameOne;
import com.calritia.app.model.WeddingProcessChildItem;
import com.calritia.app.model.WeddingProcessItem;
import com.calritia.app.request.BaseHttpManager;
import com.calritia.app.request.ContentListener;
import com.calritia.app.request.HttpManageNew;
import com.calritia.app.request.HttpManager;
import com.calritia.app.request.HttpMothed;
import com.calritia.app.utils.NetworkManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each call builds its own manager and anonymous listener and holds nothing per request, so one
 * shared object can serve every caller.
 */
public class WeddingToolsManager {
    /**
     * Shared instance; it stays null until instance() runs for the first time.
     */
    private static WeddingToolsManager instance;

    public static WeddingToolsManager instance() {
        // The object is created only when the field is still null, so the first call builds it and
        // every later call returns that same object.
        if (instance == null) {
            instance = new WeddingToolsManager();
        }
        return instance;
    }

    public void getWeddingToolsBg(final ContentListener<JSONObject> listener) {
        // The network check comes first, so an offline caller gets onNetWorkError immediately and
        // no request object is built or sent.
        if (NetworkManager.instance().isDataUp()) {
            // Params are null because this GET on api/WeddingToolBanner sends no query values of
            // its own.
            HttpManager httpManager = new HttpManager(HttpMothed.GET, "api/WeddingToolBanner",
                    null);
            httpManager.setRequestListener(new BaseHttpManager.IPreRequestListener() {

                @Override
                public void onSuccess(ServiceInfo result) {
                    // The response is cast straight to JSONObject. When it is null, this branch
                    // calls nothing, so the listener gets neither onSuccess nor onError from this
                    // success path.
                    JSONObject datajsonObject = (JSONObject) result.getResponse();
                    if (datajsonObject != null) {
                        listener.onSuccess(datajsonObject);
                    }
                }

                @Override
                public void onError(String code, String msg) {
                    // Error code and message go to the caller untouched; this class never
                    // reinterprets or retries a failed request.
                    listener.onError(code, msg);

                }

                @Override
                public void onPreExecute() {
                    // Lets the caller react when the manager signals that the request is about to
                    // run, for example to show progress.
                    listener.onPreExecute();
                }
            });
            // Nothing is sent until this call, so the listener must be attached before it.
            httpManager.request();
        } else {
            // Offline path; the caller's onPreExecute, onSuccess and onError are not called at all
            // here.
            listener.onNetWorkError();
        }
    }

    /*
         * 婚礼流程*/
    public void postWeddingProcessItem(Map<String, String> params,
                                       final ContentListener<JSONObject> listener) {
        // POSTs the params to api/weddingProcessItem. getWeddingProcessItem,
        // updateWeddingProcessItem and deleteWeddingProcessDetail use the same path, and only the
        // HttpMothed tells these four calls apart.
        if (NetworkManager.instance().isDataUp()) {
            HttpManager httpManager = new HttpManager(HttpMothed.POST, "api/weddingProcessItem",
                    params);
            httpManager.setRequestListener(new BaseHttpManager.IPreRequestListener() {

                @Override
                public void onSuccess(ServiceInfo result) {
                    JSONObject datajsonObject = (JSONObject) result.getResponse();
                    // A null body ends the call without any listener callback, as in the banner
                    // request.
                    if (datajsonObject != null) {
                        listener.onSuccess(datajsonObject);
                    }

                }

                @Override
                public void onError(String code, String msg) {
                    listener.onError(code, msg);

                }

                @Override
                public void onPreExecute() {
                    listener.onPreExecute();
                }
            });
            httpManager.request();
        } else {
            listener.onNetWorkError();
        }
    }

	/*
     * 更新婚礼流程
	 * */

    public void updateWeddingProcessItem(
            Map<String, String> params,
            final ContentListener<JSONObject> listener) {
        if (NetworkManager.instance().isDataUp()) {
            // Uses HttpMothed.UPDATE on the item path, with params naming the item and its new
            // values. Success hands back the response JSONObject rather than a status.
            HttpManager httpManager = new HttpManager(HttpMothed.UPDATE,
                    "api/weddingProcessItem", params);
            httpManager.setRequestListener(new BaseHttpManager.IPreRequestListener() {

                @Override
                public void onSuccess(ServiceInfo result) {
                    JSONObject datajsonObject = (JSONObject) result.getResponse();
                    // Only a non-null JSONObject reaches onSuccess; a null body is dropped
                    // silently.
                    if (datajsonObject != null) {
                        listener.onSuccess(datajsonObject);
                    }
                }

                @Override
                public void onError(String code, String msg) {
                    listener.onError(code, msg);

                }

                @Override
                public void onPreExecute() {
                    listener.onPreExecute();
                }
            });
            httpManager.request();
        } else {
            listener.onNetWorkError();
        }
    }

    /*
  * 添加子流程*/
    public void postWeddingProcessChildItem(Map<String, String> params,
                                       final ContentListener<JSONObject> listener) {
        // Targets api/WeddingProcessDetail, the path shared with editWeddingProcessChildDetail and
        // deleteWeddingProcessChildDetail. This is a separate resource from
        // api/weddingProcessItem.
        if (NetworkManager.instance().isDataUp()) {
            HttpManager httpManager = new HttpManager(HttpMothed.POST, "api/WeddingProcessDetail",
                    params);
            httpManager.setRequestListener(new BaseHttpManager.IPreRequestListener() {

                @Override
                public void onSuccess(ServiceInfo result) {
                    JSONObject datajsonObject = (JSONObject) result.getResponse();
                    if (datajsonObject != null) {
                        // The caller receives the created detail's response JSON as is; it is not
                        // parsed into a WeddingProcessChildItem here.
                        listener.onSuccess(datajsonObject);
                    }

                }

                @Override
                public void onError(String code, String msg) {
                    listener.onError(code, msg);

                }

                @Override
                public void onPreExecute() {
                    listener.onPreExecute();
                }
            });
            httpManager.request();
        } else {
            listener.onNetWorkError();
        }
    }

    /*
     * 删除婚礼流程*/
    public void deleteWeddingProcessDetail(Map<String, String> params, final ContentListener<String> listener) {

        // Sends DELETE to api/weddingProcessItem, the item path also used by the item create,
        // update and list calls, not the detail path used by the child methods.
        if (NetworkManager.instance().isDataUp()) {
            HttpManager httpManager = new HttpManager(HttpMothed.DELETE, "api/weddingProcessItem", params);
            httpManager.setRequestListener(new BaseHttpManager.IPreRequestListener() {

                @Override
                public void onSuccess(ServiceInfo result) {
                    // Only the status string from ServiceInfo is passed on, not the response body.
                    // It is forwarded even when null, so a listener must handle a null status.
                    String data = result.getStatus();
                    listener.onSuccess(data);
                }

                @Override
                public void onError(String code, String msg) {
                    listener.onError(code, msg);
                }

                @Override
                public void onPreExecute() {
                    listener.onPreExecute();
                }
            });
            httpManager.request();
        } else {
            listener.onNetWorkError();
        }
    }

    /*编辑子流程*/
    public void editWeddingProcessChildDetail(Map<String, String> params, final ContentListener<String> listener) {

        if (NetworkManager.instance().isDataUp()) {
            // Uses HttpMothed.UPDATE on the detail path. Unlike updateWeddingProcessItem, it
            // reports success as a status string instead of a JSONObject.
            HttpManager httpManager = new HttpManager(HttpMothed.UPDATE, "api/WeddingProcessDetail", params);
            httpManager.setRequestListener(new BaseHttpManager.IPreRequestListener() {

                @Override
                public void onSuccess(ServiceInfo result) {
                    // The status is forwarded without a null check, as in the other
                    // status-returning delete and update calls.
                    String data = result.getStatus();
                    listener.onSuccess(data);
                }

                @Override
                public void onError(String code, String msg) {
                    listener.onError(code, msg);
                }

                @Override
                public void onPreExecute() {
                    listener.onPreExecute();
                }
            });
            httpManager.request();
        } else {
            listener.onNetWorkError();
        }
    }

    /*删除子流程*/
    public void deleteWeddingProcessChildDetail(Map<String, String> params, final ContentListener<String> listener) {

        if (NetworkManager.instance().isDataUp()) {
            // Sends DELETE to the same detail path that the child create and edit methods use;
            // params must identify the detail to remove.
            HttpManager httpManager = new HttpManager(HttpMothed.DELETE, "api/WeddingProcessDetail", params);
            httpManager.setRequestListener(new BaseHttpManager.IPreRequestListener() {

                @Override
                public void onSuccess(ServiceInfo result) {
                    String data = result.getStatus();
                    listener.onSuccess(data);
                }

                @Override
                public void onError(String code, String msg) {
                    listener.onError(code, msg);
                }

                @Override
                public void onPreExecute() {
                    listener.onPreExecute();
                }
            });
            httpManager.request();
        } else {
            listener.onNetWorkError();
        }
    }

    /*婚礼流程列表*/
    public void getWeddingProcessItem(final Map<String, String> params,
                                       final ContentListener<ResultInfo<WeddingProcessItem>> listener) {

        // Lists process items with a GET on the same path the item create, update and delete calls
        // use. The params carry the paging or filter values the server expects.
        if (NetworkManager.instance().isDataUp()) {
            HttpManager httpManager = new HttpManager(HttpMothed.GET, "api/weddingProcessItem", params);
            httpManager.setRequestListener(new BaseHttpManager.IPreRequestListener() {

                @Override
                public void onSuccess(ServiceInfo result) {
                    JSONObject data = (JSONObject) result.getResponse();
                    // A fresh ResultInfo is made for each response. initProcessData fills and
                    // returns this same object, so info and nInfo refer to one instance.
                    final  ResultInfo<WeddingProcessItem> nInfo = new ResultInfo<WeddingProcessItem>();
                    if (data != null) {
                        // Parsing happens inside the success callback, so the listener receives
                        // typed WeddingProcessItem objects with their child items already
                        // attached.
                        ResultInfo<WeddingProcessItem> info = initProcessData(nInfo,data);
                        listener.onSuccess(info);
                    }
                }

                @Override
                public void onError(String code, String msg) {
                    listener.onError(code, msg);
                }

                @Override
                public void onPreExecute() {
                    listener.onPreExecute();
                }
            });
            httpManager.request();
        } else {
            listener.onNetWorkError();
        }
    }

    /* 添加婚礼车队*/
    public void addWeddingCarTeam(Map<String, String> params, final ContentListener<String> listener) {
        if (NetworkManager.instance().isDataUp()) {
            // POSTs to api/MemberWeddingCar. The car team list, count update and delete calls use
            // the same path with GET, UPDATE and DELETE.
            HttpManager httpManager = new HttpManager(HttpMothed.POST, "api/MemberWeddingCar",
                    params);
            httpManager.setRequestListener(new BaseHttpManager.IPreRequestListener() {
                @Override
                public void onSuccess(ServiceInfo result) {
                    String data = result.getStatus();
                    listener.onSuccess(data);

                }

                @Override
                public void onError(String code, String msg) {
                    listener.onError(code, msg);

                }

                @Override
                public void onPreExecute() {
                    listener.onPreExecute();
                }
            });
            httpManager.request();
        } else {
            listener.onNetWorkError();
        }
    }
    /*请求车队列表接口*/
    public void getCarTeamListInfo(Map<String, String> params, String index, final ContentListener<ResultInfo<CarTeam>> listener){
        if (NetworkManager.instance().isDataUp()) {
            // Only params shape this GET; the response is a paged envelope that initDataList turns
            // into CarTeam entries.
            HttpManager httpManager = new HttpManager(HttpMothed.GET, "api/MemberWeddingCar",
                    params);
            httpManager.setRequestListener(new BaseHttpManager.IPreRequestListener() {
                @Override
                public void onSuccess(ServiceInfo result) {
                    final ResultInfo<CarTeam> nInfo = new ResultInfo<CarTeam>();
                    JSONObject data = (JSONObject) result.getResponse();
                    if (data != null) {
                        // initDataList fills and returns nInfo itself, so info is the same object
                        // created just above.
                        final ResultInfo<CarTeam> info = initDataList(nInfo, data);
                        listener.onSuccess(info);
                    }
                }

                @Override
                public void onError(String code, String msg) {
                    listener.onError(code, msg);

                }

                @Override
                public void onPreExecute() {
                    listener.onPreExecute();
                }
            });
            httpManager.request();
        } else {
            listener.onNetWorkError();
        }
    }
    /*更新车队数量*/
    public void updateWeddingCarTeamCount(Map<String,String> params,final ContentListener<String> listener){
        if (NetworkManager.instance().isDataUp()) {
            // Sends UPDATE to the car team path. The params carry whatever identifies the team and
            // its new car count, and success is reported as a status string.
            HttpManager httpManager = new HttpManager(HttpMothed.UPDATE,"api/MemberWeddingCar",params);
            httpManager.setRequestListener(new BaseHttpManager.IPreRequestListener() {
                @Override
                public void onSuccess(ServiceInfo result) {
                    String data = result.getStatus();
                    listener.onSuccess(data);

                }

                @Override
                public void onError(String code, String msg) {
                    listener.onError(code, msg);

                }

                @Override
                public void onPreExecute() {
                    listener.onPreExecute();
                }
            });
            httpManager.request();
        } else {
            listener.onNetWorkError();
        }
    }

    /*删除婚礼车队*/
    public void deleteWeddingCarTeam(Map<String,String> params,final ContentListener<String> listener){
        if (NetworkManager.instance().isDataUp()) {
            // Sends DELETE to the car team path; the status string is forwarded even when it is
            // null.
            HttpManager httpManager = new HttpManager(HttpMothed.DELETE,"api/MemberWeddingCar",params);
            httpManager.setRequestListener(new BaseHttpManager.IPreRequestListener() {
                @Override
                public void onSuccess(ServiceInfo result) {
                    String data = result.getStatus();
                    listener.onSuccess(data);

                }

                @Override
                public void onError(String code, String msg) {
                    listener.onError(code, msg);

                }

                @Override
                public void onPreExecute() {
                    listener.onPreExecute();
                }
            });
            httpManager.request();
        } else {
            listener.onNetWorkError();
        }
    }
     /*车队预定*/
    public void bookWeddingCarTeam(Map<String,String> params,final ContentListener<String> listener){
        if (NetworkManager.instance().isDataUp()) {
            // Booking uses its own path, api/WeddingCarTeamBook, not the car team path, and
            // reports only a status string.
            HttpManager httpManager = new HttpManager(HttpMothed.POST,"api/WeddingCarTeamBook",params);
            httpManager.setRequestListener(new BaseHttpManager.IPreRequestListener() {
                @Override
                public void onSuccess(ServiceInfo result) {
                    String data = result.getStatus();
                    listener.onSuccess(data);

                }

                @Override
                public void onError(String code, String msg) {
                    listener.onError(code, msg);

                }

                @Override
                public void onPreExecute() {
                    listener.onPreExecute();
                }
            });
            httpManager.request();
        } else {
            listener.onNetWorkError();
        }
    }
	/*
	 * 添加任务排座*/
    public void postWeddingSeat(Map<String, String> params,
                                       final ContentListener<JSONObject> listener) {
        if (NetworkManager.instance().isDataUp()) {
            // POSTs the seat plan to api/weddingSeat. The update and list seat calls share this
            // path and differ only in HttpMothed.
            HttpManager httpManager = new HttpManager(HttpMothed.POST, "api/weddingSeat",
                    params);
            httpManager.setRequestListener(new BaseHttpManager.IPreRequestListener() {

                @Override
                public void onSuccess(ServiceInfo result) {
                    JSONObject data = (JSONObject) result.getResponse();
                    if (data != null) {
                        // A non-null response JSONObject goes straight to the caller; a null
                        // response produces no callback.
                        listener.onSuccess(data);
                    }

                }

                @Override
                public void onError(String code, String msg) {
                    listener.onError(code, msg);

                }

                @Override
                public void onPreExecute() {
                    listener.onPreExecute();
                }
            });
            httpManager.request();
        } else {
            listener.onNetWorkError();
        }

    }
    /*
    * 更新任务排座*/
    public void postUpdateWeddingSeat(Map<String,String> params,final ContentListener<JSONObject> listener){
        if (NetworkManager.instance().isDataUp()) {
            // Sends UPDATE to api/weddingSeat and returns the response JSONObject, unlike the seat
            // detail update, which returns a status.
            HttpManager httpManager = new HttpManager(HttpMothed.UPDATE,"api/weddingSeat",params);
            httpManager.setRequestListener(new BaseHttpManager.IPreRequestListener() {
                @Override
                public void onSuccess(ServiceInfo result) {
                    JSONObject data = (JSONObject) result.getResponse();
                    if (data != null) {
                        listener.onSuccess(data);
                    }

                }

                @Override
                public void onError(String code, String msg) {
                    listener.onError(code, msg);

                }

                @Override
                public void onPreExecute() {
                    listener.onPreExecute();
                }
            });
            httpManager.request();
        } else {
            listener.onNetWorkError();
        }
    }

    /*创建任务排座详情*/
    public void postWeddingSeatDetail(Map<String, Object> params, final ContentListener<JSONObject> listener){
        if (NetworkManager.instance().isDataUp()) {
            // These params are Map<String,Object>, so they go through HttpManageNew, while every
            // other method feeds HttpManager a Map<String,String>. Both accept the same
            // IPreRequestListener.
            HttpManageNew httpManager  = new HttpManageNew(HttpMothed.POST,"api/weddingSeatDetail",params);
            httpManager.setRequestListener(new BaseHttpManager.IPreRequestListener() {
                @Override
                public void onSuccess(ServiceInfo result) {
                    JSONObject data = (JSONObject) result.getResponse();
                    if (data != null) {
                        listener.onSuccess(data);
                    }

                }

                @Override
                public void onError(String code, String msg) {
                    listener.onError(code, msg);

                }

                @Override
                public void onPreExecute() {
                    listener.onPreExecute();
                }
            });
            httpManager.request();
        } else {
            listener.onNetWorkError();
        }
    }
    /*	 * 删除任务排座详情*/
    public void deleteWeddingSeatDeatil(Map<String,String> params,final ContentListener<String> listener){
        if (NetworkManager.instance().isDataUp()) {
            // The delete takes Map<String,String>, so it uses the plain HttpManager even though
            // the create and update detail calls use HttpManageNew on the same path.
            HttpManager httpManager  = new HttpManager(HttpMothed.DELETE,"api/weddingSeatDetail",params);
            httpManager.setRequestListener(new BaseHttpManager.IPreRequestListener() {
                @Override
                public void onSuccess(ServiceInfo result) {
                    String data = result.getStatus();
                    listener.onSuccess(data);

                }

                @Override
                public void onError(String code, String msg) {
                    listener.onError(code, msg);

                }

                @Override
                public void onPreExecute() {
                    listener.onPreExecute();
                }
            });
            httpManager.request();
        } else {
            listener.onNetWorkError();
        }
    }
    /*更新任务排座详情*/
    public void updateWeddingSeatDeatil(Map<String,Object> params,final ContentListener<String> listener){
        if (NetworkManager.instance().isDataUp()) {
            // Like postWeddingSeatDetail, it accepts Object-valued params and so builds an
            // HttpManageNew, here with HttpMothed.UPDATE.
            HttpManageNew httpManager  = new HttpManageNew(HttpMothed.UPDATE,"api/weddingSeatDetail",params);
            httpManager.setRequestListener(new BaseHttpManager.IPreRequestListener() {
                @Override
                public void onSuccess(ServiceInfo result) {
                    String string = result.getStatus();
                    // A null status is dropped here, so onSuccess fires only with a non-null
                    // status; several other status calls forward null.
                    if (string != null) {
                        listener.onSuccess(string);
                    }
                }

                @Override
                public void onError(String code, String msg) {
                    listener.onError(code, msg);

                }

                @Override
                public void onPreExecute() {
                    listener.onPreExecute();
                }
            });
            httpManager.request();
        } else {
            listener.onNetWorkError();
        }
    }


    /*排座座位表列表*/
    public void getWeddingSeatList(Map<String, String> params, final ContentListener<JSONObject> listener) {
        if (NetworkManager.instance().isDataUp()) {
            // Reads the seat list with a GET on api/weddingSeat and returns the whole response
            // JSON for the caller to read.
            HttpManager httpManager = new HttpManager(HttpMothed.GET, "api/weddingSeat",
                    params);
            httpManager.setRequestListener(new BaseHttpManager.IPreRequestListener() {

                @Override
                public void onSuccess(ServiceInfo result) {
                    // There is no null check here, so a null response reaches onSuccess as null
                    // and the listener must handle that.
                    JSONObject datajsonObject = (JSONObject) result.getResponse();
                    listener.onSuccess(datajsonObject);
                }

                @Override
                public void onError(String code, String msg) {
                    listener.onError(code, msg);

                }

                @Override
                public void onPreExecute() {
                    listener.onPreExecute();
                }
            });
            httpManager.request();
        } else {
            listener.onNetWorkError();
        }
    }

	/*
     * 获取消息列表*/
    public void getMessageInfoList(Map<String, String> params,
                                            final ContentListener<ResultInfo<MessageInfo>> listener) {
        if (NetworkManager.instance().isDataUp()) {
            // GETs api/notice and parses the paged result with initMessageData before calling the
            // listener.
            HttpManager httpManager = new HttpManager(HttpMothed.GET, "api/notice",
                    params);
            httpManager.setRequestListener(new BaseHttpManager.IPreRequestListener() {

                @Override
                public void onSuccess(ServiceInfo result) {
                    JSONObject data = (JSONObject) result.getResponse();
                    // The empty ResultInfo is only used when data is non-null; otherwise no
                    // callback is made.
                    final ResultInfo<MessageInfo> nInfo = new ResultInfo<MessageInfo>();
                    if (data != null) {
                        ResultInfo<MessageInfo> info = initMessageData(nInfo, data);
                        listener.onSuccess(info);
                    }

                }

                @Override
                public void onError(String code, String msg) {
                    listener.onError(code, msg);

                }

                @Override
                public void onPreExecute() {
                    listener.onPreExecute();
                }
            });
            httpManager.request();
        } else {
            listener.onNetWorkError();
        }
    }

    /*删除消息*/
    public void deleteMessageInfo(final Map<String,String> params,final ContentListener<String> listener){
        if (NetworkManager.instance().isDataUp()){
            // Sends DELETE to api/notice, the same path as the notice list and detail GETs. A null
            // status produces no onSuccess.
            HttpManager httpManager = new HttpManager(HttpMothed.DELETE,"api/notice",params);
            httpManager.setRequestListener(new BaseHttpManager.IPreRequestListener() {
                @Override
                public void onSuccess(ServiceInfo result) {
                    String string = result.getStatus();
                    if (string != null){
                        listener.onSuccess(string);
                    }
                }

                @Override
                public void onError(String code, String msg) {
                    listener.onError(code,msg);

                }

                @Override
                public void onPreExecute() {
                    listener.onPreExecute();
                }
            });
            httpManager.request();
        } else {
            listener.onNetWorkError();
        }

    }

    /*消息内容详情*/
    public void getMessageInfoDetail(Map<String,String> params,final ContentListener<JSONObject> listener){
        if (NetworkManager.instance().isDataUp()) {
            // Uses the same GET on api/notice as getMessageInfoList. Only the params and the
            // handling of the result differ: raw JSON here, a parsed ResultInfo there.
            HttpManager httpManager = new HttpManager(HttpMothed.GET,"api/notice",params);
            httpManager.setRequestListener(new BaseHttpManager.IPreRequestListener() {
                @Override
                public void onSuccess(ServiceInfo result) {
                    JSONObject data = (JSONObject) result.getResponse();
                    if (data != null){
                        listener.onSuccess(data);
                    }
                }

                @Override
                public void onError(String code, String msg) {
                    listener.onError(code,msg);

                }

                @Override
                public void onPreExecute() {
                    listener.onPreExecute();
                }
            });
            httpManager.request();
        } else {
            listener.onNetWorkError();
        }
    }

    /*获取婚礼游戏列表*/
    public void getWeddingGameList(Map<String , String> params , final ContentListener<ResultInfo<WeddingGameOne>> listener){
        if (NetworkManager.instance().isDataUp()){
            // GETs api/weddingGame and parses the page into WeddingGameOne items with
            // initWeddingGameData.
            HttpManager httpManager = new HttpManager(HttpMothed.GET,"api/weddingGame",params);
            httpManager.setRequestListener(new BaseHttpManager.IPreRequestListener() {
                @Override
                public void onSuccess(ServiceInfo result) {

                    JSONObject data = (JSONObject) result.getResponse();
                    ResultInfo<WeddingGameOne> nInfo = new ResultInfo<WeddingGameOne>();
                    if (data != null){
                        // initWeddingGameData returns the same object it receives, so info and
                        // nInfo are one instance.
                        ResultInfo<WeddingGameOne> info = initWeddingGameData(nInfo,data);
                        listener.onSuccess(info);
                    }
                }

                @Override
                public void onError(String code, String msg) {
                    listener.onError(code,msg);

                }

                @Override
                public void onPreExecute() {
                    listener.onPreExecute();
                }
            });
            httpManager.request();
        } else {
            listener.onNetWorkError();
        }
    }
    /*获取游戏详情请求*/
    public void getWeddingGameDetail(Map<String,String> params,final ContentListener<JSONObject> listener){
        if (NetworkManager.instance().isDataUp()) {
            // Shares the api/weddingGame path with the game list, but returns the response JSON
            // unparsed; the params decide which data the server sends.
            HttpManager httpManager = new HttpManager(HttpMothed.GET,"api/weddingGame",params);
            httpManager.setRequestListener(new BaseHttpManager.IPreRequestListener() {
                @Override
                public void onSuccess(ServiceInfo result) {
                    JSONObject data = (JSONObject) result.getResponse();
                    if (data != null){
                        listener.onSuccess(data);
                    }

                }

                @Override
                public void onError(String code, String msg) {
                    listener.onError(code,msg);
                }

                @Override
                public void onPreExecute() {
                    listener.onPreExecute();
                }
            });
            httpManager.request();
        } else {
            listener.onNetWorkError();
        }
    }
    /*请求用户信息接口*/
    public void getMemeberInfo(Map<String,String> params ,final ContentListener<JSONObject> listener){
        if (NetworkManager.instance().isDataUp()){
            // GETs api/memberInfo; the params choose the member data requested.
            HttpManager httpManager = new HttpManager(HttpMothed.GET,"api/memberInfo",params);
            httpManager.setRequestListener(new BaseHttpManager.IPreRequestListener() {
                @Override
                public void onSuccess(ServiceInfo result) {
                    // As in getWeddingSeatList, a null response is passed on to onSuccess
                    // unchecked.
                    JSONObject datajsonObject = (JSONObject) result.getResponse();
                    listener.onSuccess(datajsonObject);
                }

                @Override
                public void onError(String code, String msg) {
                    listener.onError(code,msg);
                }

                @Override
                public void onPreExecute() {
                    listener.onPreExecute();
                }
            });
            httpManager.request();
        } else {
            listener.onNetWorkError();
        }
    }


    /*解析婚礼流程的json数据*/
    protected ResultInfo<WeddingProcessItem> initProcessData(ResultInfo<WeddingProcessItem> RInfo,
                                                            JSONObject data){
        // Expects an envelope such as {"totalPage":3,"totalCount":25,"data":[...]}. Both counts
        // are read with optInt, so a missing or non-numeric key gives 0. Each element of data
        // becomes one WeddingProcessItem, and its weddingProcessDetails array becomes the item's
        // child list.
        if (data != null){
            List<WeddingProcessItem> list = new ArrayList<WeddingProcessItem>();
            // optJSONArray returns null when "data" is missing or not an array. In that case the
            // loop is skipped and an empty list is still stored below.
            JSONArray newsArray = data.optJSONArray("data");
            RInfo.setTotalPage(data.optInt("totalPage"));
            RInfo.setTotalCount((data.optInt("totalCount")));
            if (newsArray != null && newsArray.length() > 0){
                for (int i = 0; i < newsArray.length(); i++){
                    WeddingProcessItem info = new WeddingProcessItem();
                    // optJSONObject(i) is looked up again for every field. optString returns its
                    // default rather than throwing when a key is absent, so one missing field does
                    // not stop parsing.
                    info.setId(newsArray.optJSONObject(i).optString("id"));
                    info.setProcessTitle(newsArray.optJSONObject(i).optString("processTitle"));
                    info.setH5Url(newsArray.optJSONObject(i).optString("h5Url"));
                    JSONArray processArray = newsArray.optJSONObject(i).optJSONArray("weddingProcessDetails");
                    // A child list is created for every item, so each item carries a non-null list
                    // even when it has no details.
                    List<WeddingProcessChildItem> childItems = new ArrayList<WeddingProcessChildItem>();
                    if (processArray != null && processArray.length()>0){
                        for (int j = 0; j < processArray.length(); j++){
                            try {
                                // getJSONObject throws JSONException for an entry that is not an
                                // object. The catch prints the trace and skips only that entry,
                                // and the inner loop goes on with the next index.
                                JSONObject detailJsonObject = processArray.getJSONObject(j);
                                if (detailJsonObject != null){
                                    WeddingProcessChildItem childItem = new WeddingProcessChildItem();
                                    childItem.setId(detailJsonObject.optString("id"));

                                    childItem.setTypeid(detailJsonObject.optString("weddingProcessItemId"));
                                    childItem.setProcessTime(detailJsonObject.optString("processTime"));
                                    childItem.setProcessAddress(detailJsonObject.optString("processAddress"));
                                    childItem.setProcessContent(detailJsonObject.optString("processContent"));
                                    childItem.setTypeid(newsArray.optJSONObject(i).optString("id"));
                                    childItems.add(childItem);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                // Children are attached after the inner loop finishes, and the item is added even
                // when its detail array was missing or empty.
                info.setProcessChildItems(childItems);
                list.add(info);

                }
            }
            // The list is always set when data is non-null, so callers see an empty list rather
            // than a null one for a page with no entries.
            RInfo.setInfoList(list);
        }

            // Returns the object passed in. When data is null it comes back untouched, with counts
            // and list never set by this method.
            return RInfo;
    }
    /**
     * Parses a notice page in the same envelope shape as initProcessData, turning each element of
     * "data" into a MessageInfo.
     */
    protected ResultInfo<MessageInfo> initMessageData(ResultInfo<MessageInfo> RInfo,
                                                        JSONObject data){

        if (data != null){
            List<MessageInfo> list = new ArrayList<MessageInfo>();
            JSONArray newsArray = data.optJSONArray("data");
            RInfo.setTotalPage(data.optInt("totalPage"));
            RInfo.setTotalCount((data.optInt("totalCount")));

            if (newsArray != null && newsArray.length()>0){
                for (int i=0 ;i<newsArray.length(); i++){
                    MessageInfo info = new MessageInfo();
                    info.setId(newsArray.optJSONObject(i).optString("id"));
                    info.setTitle(newsArray.optJSONObject(i).optString("title"));
                    info.setImg_url("");
                    info.setUrl(newsArray.optJSONObject(i).optString("url"));
                    info.setContent(newsArray.optJSONObject(i).optString("content"));
                    // The server's templateType field is what gets stored as the message type.
                    info.setType(newsArray.optJSONObject(i).optString("templateType"));
                    // Keeps only the first 10 characters of longer time values. A 19-character
                    // time keeps characters 0 to 9, and a value of 10 characters or fewer is
                    // stored whole.
                    if (newsArray.optJSONObject(i).optString("time").length()>10) {
                        info.setDate(newsArray.optJSONObject(i).optString("time").substring(0, 10));
                    }else {
                        info.setDate(newsArray.optJSONObject(i).optString("time"));
                    }
                    info.setPhone(newsArray.optJSONObject(i).optString("phone"));
                    // optString renders a JSON boolean true as "true", so both boolean true and
                    // the string "true" mark the message read. Any other value, or a missing key,
                    // marks it unread.
                    if (newsArray.optJSONObject(i).optString("isRead").equals("true")){
                        info.setRead(true);
                    }else {
                        info.setRead(false);
                    }
                    list.add(info);
                }
            }
            // Set whenever data is non-null, even when "data" held no messages.
            RInfo.setInfoList(list);
        }

        return RInfo;
       }
    
    
    /**
     * Builds CarTeam entries from a car team page. Count, norms and id come from each element
     * itself, and the name, image and prices come from whichever nested car or package object is
     * present.
     */
    public ResultInfo<CarTeam> initDataList(ResultInfo<CarTeam> RInfo, JSONObject data) {

        if (data != null) {
            List<CarTeam> list = new ArrayList<CarTeam>();
            JSONArray newsArray = data.optJSONArray("data");
            RInfo.setTotalPage(data.optInt("totalPage"));
            RInfo.setTotalCount((data.optInt("totalCount")));
            if (newsArray != null && newsArray.length() > 0) {
                for (int i = 0; i < newsArray.length(); i++) {
                    CarTeam info = new CarTeam();
                    // These three fields are set for every element, whether or not either nested
                    // object exists.
                    info.setCarCount(newsArray.optJSONObject(i).optString("carCount"));
                    info.setNorms(newsArray.optJSONObject(i).optString("norms"));
                    info.setId(newsArray.optJSONObject(i).optString("id"));

                    // optJSONObject returns null when the key is absent or not an object, which
                    // the two checks below rely on.
                    JSONObject jsonObjectCar = newsArray.optJSONObject(i).optJSONObject("weddingCar");
                    JSONObject jsonObjectPackage = newsArray.optJSONObject(i).optJSONObject("weddingCarPackage");
                    if (jsonObjectCar != null) {
                        info.setCarType("婚车");
                        info.setCarName(jsonObjectCar.optString("carName"));
                        info.setShowPrice(jsonObjectCar.optString("showPrice"));
                        info.setImageUrl(jsonObjectCar.optString("imageUrl"));
                        // Chooses between the car's two prices by norms. A norms value containing
                        // "4小时" anywhere takes halfPrice, and every other value takes fullPrice.
                        if (newsArray.optJSONObject(i).optString("norms").contains("4小时")) {
                            info.setPrice(jsonObjectCar.optString("halfPrice"));
                        } else {
                            info.setPrice(jsonObjectCar.optString("fullPrice"));
                        }

                    }

                    // This block runs after the car block. When both nested objects are present,
                    // the package values overwrite carType, carName, imageUrl, showPrice and
                    // price. When neither is present, only carCount, norms and id are set.
                    if (jsonObjectPackage != null) {
                        info.setCarType("婚车套餐");
                        info.setCarName(jsonObjectPackage.optString("packageName"));
                        info.setImageUrl(jsonObjectPackage.optString("imageUrl"));
                        info.setShowPrice(jsonObjectPackage.optString("showPrice"));
                        info.setPrice(jsonObjectPackage.optString("price"));
                    }

                    // Each element is added even when both nested objects are missing, so the list
                    // length always matches the array length.
                    list.add(info);
                }
            }
            RInfo.setInfoList(list);
        }

       // Returns the same ResultInfo it received, filled only when data was non-null.
       return RInfo;
    }
    /*解析婚礼游戏数据*/
    protected ResultInfo<WeddingGameOne> initWeddingGameData(ResultInfo<WeddingGameOne> RInfo,
                                                             JSONObject data){

        // Same envelope handling as the other parsers. Each game maps gameTitle to title,
        // gameCover to imageUrl, plus url and the four share fields, all read with optString.
        if (data != null){
            List<WeddingGameOne> list = new ArrayList<WeddingGameOne>();
            JSONArray newsArray = data.optJSONArray("data");
            RInfo.setTotalPage(data.optInt("totalPage"));
            RInfo.setTotalCount(data.optInt("totalCount"));

            if (newsArray != null && newsArray.length() > 0){
                for (int i = 0; i < newsArray.length(); i++){
                    WeddingGameOne info = new WeddingGameOne();
                    info.setId(newsArray.optJSONObject(i).optString("id"));
                    info.setTitle(newsArray.optJSONObject(i).optString("gameTitle"));
                    info.setImageUrl(newsArray.optJSONObject(i).optString("gameCover"));
                    info.setUrl(newsArray.optJSONObject(i).optString("url"));
                    info.setShareContent(newsArray.optJSONObject(i).optString("shareContent"));
                    info.setShareTitle(newsArray.optJSONObject(i).optString("shareTitle"));
                    info.setShareUrl(newsArray.optJSONObject(i).optString("shareUrl"));
                    info.setShareImage(newsArray.optJSONObject(i).optString("shareImage"));
                    list.add(info);
                }
            }
            // An empty or missing "data" array still stores an empty list, so callers can iterate
            // without a null check.
            RInfo.setInfoList(list);
        }

        // Hands back the caller's own ResultInfo object; getWeddingGameList passes it straight to
        // onSuccess.
        return RInfo;
    }



}
