/*
 * Fetches bride-say articles, their comments and steward-say comments, posts comments to both, and
 * sends like requests, converting each reply for the caller's ContentListener. Every request
 * method follows one pattern. When NetworkManager reports data down, it calls onNetWorkError and
 * stops; otherwise it creates an HttpManager for one endpoint and HTTP method, attaches an
 * IPreRequestListener that passes onPreExecute and onError straight through, and calls request().
 * Successful GET replies are parsed by initData for a single article, or by getStewardInfoList for
 * the paged comment lists that both comment endpoints share; POST replies are forwarded as raw
 * JSON. Apart from likeOrUnlike, a null reply produces no success callback.
 */
package com.calritia.app.controller;

import com.calritia.app.model.BrideMemberInfo;
import com.calritia.app.model.BrideSayComment;
import com.calritia.app.model.BrideSays;
import com.calritia.app.model.ResultInfo;
import com.calritia.app.model.ServiceInfo;
import com.calritia.app.request.BaseHttpManager;
import com.calritia.app.request.ContentListener;
import com.calritia.app.request.HttpManager;
import com.calritia.app.request.HttpMothed;
import com.calritia.app.utils.NetworkManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrideSaysManager {
	private static BrideSaysManager instance;

	/**
	 * Creates the one shared instance on first use; the manager keeps no per-request state.
	 */
	public static BrideSaysManager instance() {
		if (instance == null)
			instance = new BrideSaysManager();
		return instance;
	}

	/***
	 * 新娘说
	 * @param params
	 * @param listener
	 */
	public void getBrideSaysDetailInfo(Map<String, String> params,
			final ContentListener<BrideSays> listener) {
		// Caller params go unchanged to the "api/bridesay" GET, and the reply is parsed by
		// initData.
		if (NetworkManager.instance().isDataUp()) {
			final HttpManager httpManager = new HttpManager(HttpMothed.GET,
					"api/bridesay", params);
			httpManager
					.setRequestListener(new BaseHttpManager.IPreRequestListener() {

						@Override
						public void onSuccess(ServiceInfo result) {
							JSONObject data = (JSONObject) result.getResponse();
							if (data != null) {
								BrideSays info = initData(data);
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

	/**
	 * Expects a reply shaped as {data:{..., brideMember:{...}, comments:[...]}}. Every scalar is
	 * read with optString, so a missing key becomes an empty string, and numeric values such as
	 * commentCount and like are kept as their text.
	 */
	private BrideSays initData(JSONObject jsonObjectdata) {
		BrideSays brideSays = new BrideSays();
		List<BrideSayComment> brideSayComments=new ArrayList<BrideSayComment>();
		// When the reply or its "data" member is missing, an empty BrideSays is returned rather
		// than null.
		if (jsonObjectdata != null) {
			JSONObject data=jsonObjectdata.optJSONObject("data");
			if (data != null) {
				brideSays.setId(data.optString("id"));
				brideSays.setTitle(data.optString("title"));
				brideSays.setBrideSayType(data.optString("brideSayType"));
				brideSays.setCommentCount(data.optString("commentCount"));
				brideSays.setLike(data.optString("like"));
				brideSays.setPublishTime(data.optString("publishTime"));
				brideSays.setContent(data.optString("content"));
				brideSays.setIsFavorite(data.optString("isFavorite"));
				brideSays.setIsLike(data.optString("isLike"));
				brideSays.setShareTitle(data.optString("shareTitle"));
				brideSays.setShareContent(data.optString("shareContent"));
				brideSays.setShareImage(data.optString("shareImage"));
				brideSays.setShareUrl(data.optString("shareUrl"));
				brideSays.setUrl(data.optString("url"));
				JSONObject jsonObject=data.optJSONObject("brideMember");
				// The member is set only when "brideMember" is an object; otherwise it stays
				// unset.
				if (jsonObject != null) {
					BrideMemberInfo brideMemberInfo=new BrideMemberInfo();
					brideMemberInfo.setId(jsonObject.optString("id"));
					brideMemberInfo.setAvatar(jsonObject.optString("avatar"));
					brideMemberInfo.setNickName(jsonObject.optString("nickName"));
					
					brideSays.setBrideMember(brideMemberInfo);
				}
				JSONArray jsonArray=data.optJSONArray("comments");
				// Comments are attached only when "comments" is an array. An empty array yields an
				// empty list, while a missing one leaves comments unset.
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.length(); i++) {
						BrideSayComment brideSayComment=new BrideSayComment();
						brideSayComment.setMemberId(jsonArray.optJSONObject(i).optString("memberId"));
						brideSayComment.setNickName(jsonArray.optJSONObject(i).optString("nickName"));
						brideSayComment.setAvatar(jsonArray.optJSONObject(i).optString("avatar"));
						brideSayComment.setContent(jsonArray.optJSONObject(i).optString("content"));
						brideSayComment.setCommentTime(jsonArray.optJSONObject(i).optString("commentTime"));
						brideSayComments.add(brideSayComment);
					}
					brideSays.setComments(brideSayComments);
				}
			}
		}
		return brideSays;
	}

	/**
	 * 新娘说评论列表
	 * @param brideSayId
	 * @param pageIndex
	 */
	public void getCommentListInfo(String brideSayId,int pageIndex,
			final ContentListener<ResultInfo<BrideSayComment>> listener) {
		if (NetworkManager.instance().isDataUp()) {
			// The page index is turned into text and sent as an "X-PageIndex" map entry beside the
			// article id; for example, pageIndex 2 is sent as "2".
			Map<String, String> parmars = new HashMap<String, String>();
			parmars.put("brideSayId", brideSayId);
			parmars.put("X-PageIndex", pageIndex+"");
			final HttpManager httpManager = new HttpManager(HttpMothed.GET,
					"api/bridesaycomment", parmars);
			httpManager
					.setRequestListener(new BaseHttpManager.IPreRequestListener() {

						@Override
						public void onSuccess(ServiceInfo result) {
							ResultInfo<BrideSayComment> nInfo = new ResultInfo<BrideSayComment>();
							JSONObject data = (JSONObject) result.getResponse();
							if (data != null) {
								// The bride-say comment list is parsed by getStewardInfoList,
								// because the same comment field names are read for both
								// endpoints.
								ResultInfo<BrideSayComment> info = getStewardInfoList(
		        						nInfo, data);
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
	
	/**
     * 发表评论(新娘说)
     * @param params
     * @param listener
     */
    public void postCommentsBrideSay(Map<String,String> params,final ContentListener<JSONObject> listener){
    	if (NetworkManager.instance().isDataUp()) {
			// Uses the same "api/bridesaycomment" path as the paged GET in getCommentListInfo, but
			// with POST and caller-supplied params.
			final HttpManager httpManager = new HttpManager(HttpMothed.POST,
					"api/bridesaycomment", params);
			httpManager
					.setRequestListener(new BaseHttpManager.IPreRequestListener() {

						@Override
						public void onSuccess(ServiceInfo result) {
							JSONObject datajsonObject = (JSONObject) result.getResponse();
							if (datajsonObject != null) {
								// The full reply, not its "data" member, goes to the listener.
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
    
	
	/**
	 * 管家说评论列表
	 * @param id
	 * @param pageIndex
	 */
	public void getStewardCommentListInfo(String id,int pageIndex,
			final ContentListener<ResultInfo<BrideSayComment>> listener) {
		if (NetworkManager.instance().isDataUp()) {
			Map<String, String> parmars = new HashMap<String, String>();
			// Works like the bride-say comment list, but is keyed by "stewardSayId" and calls
			// "api/stewardsaycomment".
			parmars.put("stewardSayId", id);
			parmars.put("X-PageIndex", pageIndex+"");
			final HttpManager httpManager = new HttpManager(HttpMothed.GET,
					"api/stewardsaycomment", parmars);
			httpManager
					.setRequestListener(new BaseHttpManager.IPreRequestListener() {

						@Override
						public void onSuccess(ServiceInfo result) {
							ResultInfo<BrideSayComment> nInfo = new ResultInfo<BrideSayComment>();
							JSONObject data = (JSONObject) result.getResponse();
							if (data != null) {
								ResultInfo<BrideSayComment> info = getStewardInfoList(
		        						nInfo, data);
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
	
	/**
     * 发表评论（管家说）
     * @param params
     * @param listener
     */
    public void postCommentsStewardSay(Map<String,String> params,final ContentListener<JSONObject> listener){
    	if (NetworkManager.instance().isDataUp()) {
			// Posts the caller's params to the same path that getStewardCommentListInfo reads with
			// GET.
			final HttpManager httpManager = new HttpManager(HttpMothed.POST,
					"api/stewardsaycomment", params);
			httpManager
					.setRequestListener(new BaseHttpManager.IPreRequestListener() {

						@Override
						public void onSuccess(ServiceInfo result) {
							JSONObject datajsonObject = (JSONObject) result.getResponse();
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
	
    /**
     * 点赞
     * @param code like type
     * @param id source id
     * @param listener
     */
    public void likeOrUnlike(String code,String id,final ContentListener<String> listener){
    	if (NetworkManager.instance().isDataUp()) {
    		Map<String,String> parmars=new HashMap<String, String>();
    		// code is sent as "likeType" and id as "sourceId".
    		parmars.put("likeType", code);
    		parmars.put("sourceId", id);
			final HttpManager httpManager = new HttpManager(HttpMothed.POST,
					"api/like", parmars);
			httpManager
					.setRequestListener(new BaseHttpManager.IPreRequestListener() {

						@Override
						public void onSuccess(ServiceInfo result) {
							// onSuccess is called on every successful reply, even a null one. The
							// message is an empty string unless the reply has a "message" key.
							String messageString="";
							JSONObject jsonObject=(JSONObject) result.getResponse();
							if (jsonObject != null) {
								if (jsonObject.has("message")) {
									messageString=jsonObject.optString("message");
								}else {
									messageString="";
								}
							}
							listener.onSuccess(messageString);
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
	
	public ResultInfo<BrideSayComment> getStewardInfoList(
			ResultInfo<BrideSayComment> RInfo, JSONObject data) {
		if (data != null) {
			List<BrideSayComment> list = new ArrayList<BrideSayComment>();
			// Expects a reply shaped as {totalPage, totalCount, data:[{avatar, commentTime,
			// content, memberId, nickName}, ...]}, and missing totals become 0.
			JSONArray mArray = data.optJSONArray("data");
			RInfo.setTotalPage(data.optInt("totalPage"));
			RInfo.setTotalCount(data.optInt("totalCount"));
			if (mArray != null && mArray.length() > 0) {
				for (int i = 0; i < mArray.length(); i++) {
					BrideSayComment info = new BrideSayComment();
					try {
						// An element that is not a JSON object throws before list.add, so it is
						// logged and left out. For example, three elements with one bad one give
						// two comments.
						info.setAvatar(mArray.getJSONObject(i).optString("avatar"));
						info.setCommentTime(mArray.getJSONObject(i).optString("commentTime"));
						info.setContent(mArray.getJSONObject(i).optString("content"));
						info.setMemberId(mArray.getJSONObject(i).optString("memberId"));
						info.setNickName(mArray.getJSONObject(i).optString("nickName"));
						list.add(info);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			// The list is set even when "data" is missing, giving an empty list; a null data
			// argument returns RInfo untouched.
			RInfo.setInfoList(list);
		}
		return RInfo;
	}

}
