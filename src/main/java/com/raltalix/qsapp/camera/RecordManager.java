/*
 * Drives a video recording through CameraRecordRenderer and reports its lifecycle to one
 * RecordListener. startRecord, stopReord and cancelReord check mStatus, update it at once on the
 * calling thread, and queue the renderer work with the view's queueEvent, so that work runs later.
 * Starting chooses a new temp file, builds an EncoderConfig for it and then enables recording. A
 * stop reports the file path only after the renderer signals success, while a cancel reports at
 * once with a null path.
 */
package com.raltalix.qsapp.camera;

import android.hardware.Camera.Size;

import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.camera.camerautil.CameraController;
import com.raltalix.qsapp.camera.camerautil.CameraRecordRenderer;
import com.raltalix.qsapp.camera.video.EncoderConfig;
import com.raltalix.qsapp.camera.video.VideoEncoderCore;
import com.raltalix.qsapp.camera.widget.CameraSurfaceView;
import com.raltalix.qsapp.utils.FileUtils;
import com.raltalix.qsapp.utils.L;

import java.io.File;

public class RecordManager {
	private static final String TAG = "RecordTask_M";

	private enum RecordStatus {
		RECORDING, //录制中
		FINISH,//录制完成
		IDLE,//空闲
	}

	/**
	 * Keeps its last value if the preview size or renderer is missing when a new recording is
	 * prepared.
	 */
	private EncoderConfig mEncoderConfig;//当前 编码参数

	private String mCurrentVideoPath = null;//当前录制视频地址

	private RecordStatus mStatus;

	private RecordListener mListener = null;
	
	private String mSucceedVideoPath = null; // 录制获得的成功视频

	public interface RecordListener {
		/**
		 * 准备录制
		 */
		void onRecordBefore();

		/**
		 * 正在录制
		 */
		void onRecording();

		/**
		 * 录制结束后
		 * @param isCancel
		 * @param recordVideoPath
		 */
		void onRecordAfter(boolean isCancel, String recordVideoPath);
	}
	
	public RecordManager() {
		mStatus = RecordStatus.IDLE;

	}

	/**
	 * 准备编码(只是生成了编码的Config)
	 * @param view
     */
	private void prepareEncoder(final CameraSurfaceView view) {
		L.d(TAG, "init");

		// Path and config are built inside the queued event, so mCurrentVideoPath and
		// mEncoderConfig change only when it runs, not when this method returns.
		view.queueEvent(new Runnable() {

			@Override
			public void run() {
				// 准备 当前录制视频的 编码等一系列 数据
				CameraRecordRenderer renderer = view.getRenderer();
				File outFile = FileUtils.generateTempVideoRecordPath(HuLuApplication.getAppContext());
				mCurrentVideoPath = outFile.getAbsolutePath();

				Size mRecordSize = CameraController.getInstance()
						.getmCameraPreviewSize();
				if (null == mRecordSize || null == renderer) {
					L.e(TAG, "size or renderer is null");
				} else {
					// The preview size is passed height first and width second, followed by the
					// view's surface size.
					mEncoderConfig = new EncoderConfig(outFile, mRecordSize.height,
							mRecordSize.width, view.getSurfaceWidth(), view.getSurfaceHeight(), 3686400);
					renderer.setEncoderConfig(mEncoderConfig);
				}
			}
		});

		mStatus = RecordStatus.IDLE;
	}

	/**
	 * 开始编码
	 * @param view
	 */
	private void startEncoding(final CameraSurfaceView view) {
		L.d(TAG, "start");
		
		// Cleared so getSucceedVideoPath returns null until this new recording is reported as
		// successful.
		mSucceedVideoPath = null;


		view.queueEvent(new Runnable() {

			@Override
			public void run() {
				CameraRecordRenderer renderer = view.getRenderer();
				// This event is queued after prepareEncoder's, which hands the renderer its
				// encoder config.
				renderer.setRecordingEnabled(true);
			}
		});

		mStatus = RecordStatus.RECORDING;
	}

	/**
	 * 停止编码
	 * @param view
     */
	private void stopEncoding(final CameraSurfaceView view) {
		L.d(TAG, "stop");
		
		view.queueEvent(new Runnable() {

			@Override
			public void run() {
				CameraRecordRenderer renderer = view.getRenderer();
				// Set and reported on the main thread once the renderer's stop has finished the file;
				// a failed stop reports nothing, and a cancel is reported by cancelEncoding.
				final String path = mCurrentVideoPath;
				// The listener is installed before recording is disabled so the renderer's success
				// callback reaches it. The path captured above names the file being finished even
				// if a newer recording later changes mCurrentVideoPath.
				renderer.setRecordVideoListener(new VideoEncoderCore.RecordVideoListener() {
					@Override
					public void onRecordFail(boolean cancel) {
					}

					@Override
					public void onRecordSuccess() {
						// Moves to the UI thread so mSucceedVideoPath and the listener are touched
						// there, not on the thread that delivered the callback.
						HuLuApplication.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mSucceedVideoPath = path;

								if (null != mListener)
									mListener.onRecordAfter(false, mSucceedVideoPath);
							}
						});
					}
				});
				renderer.setRecordingEnabled(false);
				// Marks this as a normal stop; cancelEncoding passes true here instead.
				renderer.setRecordingCancel(false);
			}
		});
		
		mStatus = RecordStatus.FINISH;
	}
	
	/**
	 * 取消编码
	 * @param view
     */
	private void cancelEncoding(final CameraSurfaceView view) {
		L.d(TAG, "cancel");

		view.queueEvent(new Runnable() {

			@Override
			public void run() {
				CameraRecordRenderer renderer = view.getRenderer();
				renderer.setRecordingEnabled(false);
				renderer.setRecordingCancel(true);
			}
		});

		// FINISH is set and the cancel reported on the caller's thread straight away, before the
		// queued renderer event has run.
		mStatus = RecordStatus.FINISH;

		mSucceedVideoPath = null;

		if (null != mListener)
			mListener.onRecordAfter(true, mSucceedVideoPath);

	}

	/**
	 * onRecording fires after both events are queued but before either has run on the renderer.
	 */
	private void beginRecording(CameraSurfaceView view) {
		if (null != mListener)
			mListener.onRecordBefore();

		prepareEncoder(view);
		startEncoding(view);

		if (null != mListener)
			mListener.onRecording();
	}

	/**
	 * 取消录制
	 * @param view
	 */
	public void cancelReord(CameraSurfaceView view) {

		L.d(TAG, "cancelReord--status-->" + mStatus.name());

		if (null == view) {
			L.e(TAG, "mCameraSurfaceView is null");
			return;
		}

		// FINISH means a stop or cancel was already issued, so a repeat is ignored. A cancel from
		// IDLE still reports onRecordAfter(true, null).
		switch (mStatus) {
		case FINISH:
			L.d(TAG, "重复结束");
			break;
		case RECORDING:
		case IDLE:
			cancelEncoding(view);
			break;
		default:
			L.d(TAG, "状态无效");
			break;
		}

	}

	public EncoderConfig getCurrentEncoderConfig() {
		return mEncoderConfig;
	}
	
	public String getSucceedVideoPath() {
		return mSucceedVideoPath;
	}

	public void setListener(RecordListener listener) {
		mListener = listener;
	}

	/**
	 * 开始 录制 启动配置流程
	 * @param view
	 */
	public void startRecord(CameraSurfaceView view) {
		L.d(TAG, "startRecord--status-->" + mStatus.name());

		if (null == view) {
			L.e(TAG, "mCameraSurfaceView is null");
			return;
		}

		// FINISH is accepted so a new recording can start after the last one ended, each with a
		// fresh temp file.
		switch (mStatus) {
		case RECORDING://录制中的时候 重复请求启动 直接 忽略
			L.d(TAG, "重复启动录制");
			break;
		case FINISH:
		case IDLE:
			beginRecording(view);

			break;

		default:
			L.d(TAG, "状态无效");
			break;
		}
	}

	/**
	 *
	 * 正常录制 结束
	 * @param view
	 */
	public void stopReord(CameraSurfaceView view) {

		L.d(TAG, "stopReord--status-->" + mStatus.name());

		if (null == view) {
			L.e(TAG, "mCameraSurfaceView is null");
			return;
		}

		switch (mStatus) {
		case FINISH:
			L.d(TAG, "重复结束");
			break;
		case RECORDING:
			stopEncoding(view);
			break;

		// IDLE is handled like RECORDING; with no recording going there is no success to report.
		case IDLE:
			stopEncoding(view);
			break;
		default:
			L.d(TAG, "状态无效");
			break;
		}

	}
}
