/*
 * Declares the callback contract for request results and the five request verbs a concrete manager
 * must implement. The listener interfaces build on each other: IRequestListener has success and
 * error, IPreRequestListener adds a pre-execute hook, and IUploadFileListener adds upload
 * progress.
 */
package com.calritia.app.request;

import com.calritia.app.model.ServiceInfo;

/**
 * 
 * 基础Http 外部操作类
 */
public abstract class BaseHttpManager {

	public interface IRequestListener {

		void onSuccess(ServiceInfo mServiceInfo);

		void onError(String errorStatus, String errorMessage);

	}

	public interface IPreRequestListener extends IRequestListener {
		void onPreExecute();
	}

	public interface IUploadFileListener extends IPreRequestListener {
		void OnUploadProgress(int progress);
	}

	protected abstract void get();

	protected abstract void post();

	protected abstract void upload();

	protected abstract void update();

	protected abstract void delete();
}
