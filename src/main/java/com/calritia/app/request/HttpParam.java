package com.calritia.app.request;

import com.calritia.app.model.UploadFile;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 请求参数: method, relative path, string parameters and the files of an upload.
 */
public class HttpParam {

	private HttpMothed mMothed;
	private String mUrl;
	private Map<String, String> mParams;
	private List<UploadFile> mFileList;
	/**
	 * Starts true; only setmIsAutoExecuteThread changes it.
	 */
	private boolean mIsAutoExecuteThread = true;
	private boolean mIsShowNetError;

	/**
	 * hasSecurityCertificate is always false (plain http only). The last flag is the initial
	 * isShowNetError. JSONException is declared because HttpManager catches it.
	 */
	public HttpParam(HttpMothed mothed, String url, Map<String, String> params,
			boolean hasSecurityCertificate, List<UploadFile> fileList,
			boolean isShowNetError) throws JSONException {
		// hasSecurityCertificate is accepted but not kept. The map and list are stored as given.
		mMothed = mothed;
		mUrl = url;
		mParams = params;
		mFileList = fileList;
		mIsShowNetError = isShowNetError;
	}

	/** BASE_URL (this machine) when set, else REQUEST_URL, followed by the path. */
	static String fullUrl(String path) {
		// BASE_URL wins whenever it is non-null. The path is appended as-is with no separator, so
		// "/a" after base "…/api" gives "…/api/a".
		return (IRequestConst.BASE_URL != null ? IRequestConst.BASE_URL
				: IRequestConst.REQUEST_URL) + path;
	}

	public String getUrl() {
		// mUrl stays relative; the full address is rebuilt on every call.
		return fullUrl(mUrl);
	}

	public HttpMothed getmMothed() {
		return mMothed;
	}

	public Map<String, String> getParams() {
		return mParams;
	}

	public List<UploadFile> getFileList() {
		return mFileList;
	}

	public boolean ismIsAutoExecuteThread() {
		return mIsAutoExecuteThread;
	}

	public void setmIsAutoExecuteThread(boolean isAuto) {
		mIsAutoExecuteThread = isAuto;
	}

	public boolean isShowNetError() {
		return mIsShowNetError;
	}

	public void setIsShowNetError(boolean isShowNetError) {
		mIsShowNetError = isShowNetError;
	}
}
