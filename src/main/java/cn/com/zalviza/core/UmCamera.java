/*
 * Drives a UM030CCamera device as the app's single camera. The constructor opens the device.
 * startEngine starts capture of both raw frames and an H.264 stream, then launches one worker
 * thread that pulls each buffer pair. While previewing is set, the thread draws raw frames with
 * face boxes onto Manager.previewSurface. It hands H.264 data to the UmRecorder once the stream's
 * SPS and PPS have been seen. The running flag is shared between the worker thread and stopEngine,
 * and previewing links preview and recording, so the engine is stopped only when neither still
 * needs it.
 */
package cn.com.zalviza.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Log;

import com.synetec.um030cviewor.UM030CCamera;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

final class UmCamera extends ACamera {
	private static String TAG = "UmCamera";

	static UM030CCamera camera = null;

	private static UmCamera instance = null;

	static ACamera getInstance() {
		return UmCamera.getUmInstance();
	}

	/**
	 * The bitmap is sized to the device's raw image. A failed open is only logged, so the instance
	 * is still created and cached.
	 */
	private UmCamera() {
		camera = new UM030CCamera();
		m_bmpImg = Bitmap.createBitmap(camera.GetRawImgWidth(),
				camera.GetRawImgHeight(), Bitmap.Config.RGB_565);
		tryOpen();
	}

	private boolean tryOpen() {
		boolean ret = true;
		if (0 != camera.UNOpenCamera()) {
			Log.w(TAG, "open unic camera fail");
			ret = false;
		}
		return ret;
	}

	/**
	 * Lazy singleton with no synchronization: the first caller builds the instance and opens the
	 * device, and later callers get the same object.
	 */
	static UmCamera getUmInstance() {
		if (null == instance) {
			instance = new UmCamera();
		}
		return instance;
	}

	/**
	 * Closes and reopens the device, so the result reflects whether a fresh open succeeds right
	 * now.
	 */
	boolean isExist() {
		camera.UNCloseCamera();
		return tryOpen();
	}

	private int CamReStartCamera() {

		int ret = 0;
		camera.UNStopCapture();

		camera.UNCloseCamera();

		ret = camera.UNOpenCamera();

		if (0 == ret) {

			ret = camera.StartCapture(streamType, 0, Manager.videoBitRate,
					audioFrameLen);

		}
		return ret;
	}

	private int streamType = 2;
	private int audioFrameLen = 480;// 读取的音频长度
	private Thread thread = null;
	private boolean running = false;
	final int STREAM_TYPE_YUV420SP = 0;
	final int STREAM_TYPE_H264 = 1;
	final int STREAM_TYPE_YUV420SP_AND_H264 = 2;
	// 分辨率
	private final int RES_1280x720 = 0;
	private final int RES_640x480 = 1;
	private final int RES_320x240 = 2;
	private Rect m_rtImg;

	/**
	 * Face info is a flat int array with five ints per face: x at index 0, y at index 1 and the
	 * side length at index 2 of each group.
	 */
	private final static int FACE_ITEM_FIELD_NUM = 5;

	private final static int FACE_ITEM_X_INDEX = 0;

	private final static int FACE_ITEM_Y_INDEX = 1;

	private final static int FACE_ITEM_SIZE_INDEX = 2;

	/**
	 * 将图像绘制在Preview上
	 * 
	 * @param imgBuf
	 *            待绘制的图像
	 */
	private final void drawImage(byte[] imgBuf, int count, int[] face) {

		ByteBuffer buff = ByteBuffer.wrap(imgBuf);
		m_bmpImg.copyPixelsFromBuffer(buff);

		Canvas canvas = Manager.previewSurface.getHolder().lockCanvas();
		if (canvas != null) {
			canvas.drawBitmap(m_bmpImg, null, m_rtImg, null);
			if (0 < count) {
				Paint paint = new Paint();
				paint.setColor(Color.RED);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(2.0f);

				float ratio = (float) m_rtImg.width() / (float) m_bmpImg.getWidth();

				for (int i = 0; i < count; i++) {

					int left = m_rtImg.left + (int) (face[i * FACE_ITEM_FIELD_NUM + FACE_ITEM_X_INDEX] * ratio + 0.5f);
					int top = m_rtImg.top + (int) (face[i * FACE_ITEM_FIELD_NUM + FACE_ITEM_Y_INDEX] * ratio + 0.5f);
					int right = left + (int) (face[i * FACE_ITEM_FIELD_NUM + FACE_ITEM_SIZE_INDEX] * ratio + 0.5f);
					int bottom = top + (int) (face[i * FACE_ITEM_FIELD_NUM + FACE_ITEM_SIZE_INDEX] * ratio + 0.5f);
					Rect rect = new Rect(left, top, right , bottom);
					canvas.drawRect(rect, paint);
				}
			}

			// Every successful lockCanvas must be paired with this post, or the surface stays
			// locked.
			Manager.previewSurface.getHolder().unlockCanvasAndPost(canvas);
		}

	}

	// 设置预览尺寸
	public void MatchImgView(int iWidth, int iHeigh) {

		int wVideo = Manager.previewSurface.getWidth();
		int hVideo = Manager.previewSurface.getHeight();

		float wRatio = (float) wVideo / (float) iWidth;
		float hRatio = (float) hVideo / (float) iHeigh;

		float ratio = 0;
		if (wRatio < hRatio) {
			ratio = wRatio;
		} else {
			ratio = hRatio;
		}
		iWidth = (int) ((float) iWidth * ratio);
		iHeigh = (int) ((float) iHeigh * ratio);

		m_rtImg = new Rect((wVideo - iWidth) / 2, (hVideo - iHeigh) / 2, iWidth
				+ (wVideo - iWidth) / 2, iHeigh + (hVideo - iHeigh) / 2);
		Log.i(TAG, "Current Preview weight: " + wVideo + " " + "height: "
				+ hVideo);
	}

	private Bitmap m_bmpImg;
	byte[] h264SpsPps = null;
	boolean exist = false;

	/**
	 * Scans for 00 00 00 01 start codes and reads the NAL type from the low five bits of the
	 * following byte. After both an SPS (7) and a PPS (8) have appeared, the offset of the next
	 * NAL of any other type becomes the length of the parameter prefix, which is copied into
	 * h264SpsPps. For example, an SPS at 0, a PPS at 20 and a slice at 28 give a length of 28. If
	 * no such prefix is found, it returns 0.
	 */
	private final int parseSpsPps(final byte[] h264BitStream) {
		boolean isSps = false;
		boolean isPps = false;
		int iSpsPpsLen = 0;
		// The bound i + 4 < length keeps the type byte at i + 4 inside the array.
		for (int i = 0; i + 4 < h264BitStream.length; i++) {
			if (0 == h264BitStream[0 + i] && 0 == h264BitStream[1 + i]
					&& 0 == h264BitStream[2 + i] && 1 == h264BitStream[3 + i]) {

				int type = (h264BitStream[i + 4] & 0x1F);
				if (7 == type) {
					isSps = true;
				} else if (8 == type) {
					isPps = true;
				} else {
					if (isSps && isPps) {
						iSpsPpsLen = i;

						h264SpsPps = new byte[iSpsPpsLen];
						System.arraycopy(h264BitStream, 0, h264SpsPps, 0,
								iSpsPpsLen);

						Log.i(TAG, "h264 param data len:" + iSpsPpsLen);

						return iSpsPpsLen;
					}
				}
			}
		}
		Log.e(TAG, "parse h264 param fail");
		return 0;

	}

	/**
	 * Does nothing if running is already set. It always returns true, even when capture fails to
	 * start. running is set before the thread exists, so the thread's loop condition holds from
	 * its first check.
	 */
	boolean startEngine() {

		if (!running) {
			running = true;

			int ret;
			// 预览尺寸
			if (null != Manager.previewSurface) {
				MatchImgView(camera.GetRawImgWidth(), camera.GetRawImgHeight());
			}
			// 采集用分辨率
			int captureRes = RES_1280x720;
			if (Manager.videoResolution.width == 1280
					&& Manager.videoResolution.height == 720) {
				captureRes = RES_1280x720;
				Log.i(TAG, "capture with 1280x720");
			} else if (Manager.videoResolution.width == 640
					&& Manager.videoResolution.height == 480) {
				captureRes = RES_640x480;
				Log.i(TAG, "capture with 640x480");
			} else if (Manager.videoResolution.width == 320
					&& Manager.videoResolution.height == 240) {
				captureRes = RES_320x240;
				Log.i(TAG, "capture with 320x240");
			} else {
				Log.e(TAG, String.format(
						"ignore unspport resolution %dx%d with 1280x720",
						Manager.videoResolution.width,
						Manager.videoResolution.height));
			}

			// 开始生产数据
			ret = camera.UNStartCapture(STREAM_TYPE_YUV420SP_AND_H264,
					captureRes, Manager.videoBitRate, audioFrameLen);
			if (0 == ret) {

				thread = new Thread(new Runnable() {
					private int iRetry = 0;

					public void run() {

						VideoRecorder vr = VideoRecorder.getInstance();
						UmRecorder r = null;
						if (vr instanceof UmRecorder) {
							r = (UmRecorder) vr;
						}
						// 清空
						h264SpsPps = null;

						Log.i(TAG, "thread engine start run");
						while (running) {
							if (5 == iRetry) {
								// 重新打开摄像头
								if (0 != CamReStartCamera()) {

									try {
										Thread.sleep(100);
									} catch (Exception ee) {
										ee.printStackTrace();
									}

									break;
								} else {

									iRetry = 0;
								}
							}

							// Fresh arrays on each pass; index 0 holds the returned buffer length,
							// and raw index 3 is passed on as the face count.
							int[] rawBufInfo = new int[4];
							int[] h264BufInfo = new int[4];

							// 取数据
							int ret = camera.UNGetVideoBuf(1, rawBufInfo,
									h264BufInfo);

							// 计算失败次数
							if (0 != ret) {
								iRetry++;

								if (5 == iRetry) {
									Log.e(TAG, "try open camera 5 times fail");
									break;
								}
							} else {
								iRetry = 0;
							}

							if (0 == ret) {

								// 绘制预览
								if (previewing && null != Manager.previewSurface
										&& rawBufInfo[0] > 0) {
									drawImage(camera.GetRawBuf(),
											rawBufInfo[3],
											camera.GetRawFaceInfo());
								} else {
									try {
										Thread.sleep(20);
									} catch (Exception ee) {
										ee.printStackTrace();
									}
								}
								// 采集视频、并编码
								if (h264BufInfo[0] > 0) {
									byte[] h264BitStream = camera.GetH264Buf();

									// 上传sps、pps参数信息
									if (((103 == h264BitStream[4]) || (104 == h264BitStream[4]))
											&& null == h264SpsPps) {

										int iSpsPpsLen = parseSpsPps(h264BitStream);

										if (0 > iSpsPpsLen) {
											continue;
										}
										r.writeData(h264BitStream, 0,
												iSpsPpsLen);

									}
									if (null != h264SpsPps && null != r) {
										r.writeData(h264BitStream, 0,
												h264BufInfo[0]);
									}
								}
							}
						}

						Log.i(TAG, "camera thread exit");
						// Stopping capture and clearing previewing and running here lets
						// startPreview start again after the thread ends.
						camera.UNStopCapture();
						previewing = false;
						running = false;
					}
				});
				thread.start();
			} else {
				Log.e(TAG, "start capture fail: " + ret);
				running = false;
				previewing = false;
			}
		}

		return true;
	}

	@Override
	boolean startPreview() {

		if (previewing) {
			Log.i(TAG, "preview is alread running");
			return false;
		} else {
			previewing = true;
			startEngine();
		}

		return true;
	}

	/**
	 * Clearing running lets the worker loop exit, and join waits for it before capture is stopped
	 * here.
	 */
	boolean stopEngine() {

		if (running) {
			try {
				running = false;
				thread.join();
			} catch (Exception e) {
				Log.e(TAG, "wait camera thread stop exception: " + e.toString());
			}

			// 停止捕获
			camera.UNStopCapture();
		}

		return true;
	}

	@Override
	boolean stopPreview() {

		if (!previewing) {
			Log.i(TAG, "preview is alread stop");
			return false;
		} else {
			// The same worker thread feeds the recorder, so the engine keeps running while a
			// recording is active.
			previewing = false;
			if (!VideoRecorder.getInstance().isRecording) {
				stopEngine();
			}
		}

		return true;
	}

	@Override
	String takePicture(String folderPath, int videoWidth, int videoHeight) {
		return null;
	}

	@Override
	List<Camera.Size> getSupportedPictureSizes() {
		return null;
	}

	@Override
	void setCameraParameters() {

	}

	@Override
	List<int[]> getSupportedFps() {
		List<int[]> fpsRangeList = new ArrayList<int[]>();
		fpsRangeList.add(new int[] {25, 25});
		return fpsRangeList;
	}

	@Override
	void doRelease() {
		if (null != camera) {
			camera.release();
		}

	}

}
