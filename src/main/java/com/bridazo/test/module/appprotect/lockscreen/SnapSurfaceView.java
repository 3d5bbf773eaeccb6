/*
 * Takes a front-camera photo shortly after its surface appears and saves it as a JPEG in the app's
 * files directory, named after the package passed to setIntrudePackageName. surfaceCreated opens
 * the first front-facing camera, starts the preview and posts a capture 500 ms later.
 * onPictureTaken processes and writes the image on a new thread, then reports back through
 * CaptureHandler: message 100 calls onPhotoTaken and sets two intruder flags in preferences, and
 * 101 calls onPhotoError. releaseCamera, which also runs when the surface is destroyed, frees the
 * camera and cancels a capture that has not run yet.
 */
package com.bridazo.test.module.appprotect.lockscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.solvivan.rocketclean.AppLockPrefs;
import com.solvivan.rocketclean.LocaleUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class SnapSurfaceView extends SurfaceView implements Camera.PictureCallback, SurfaceHolder.Callback {

	private Camera v4CameraCameraV4;
	/**
	 * Stays -1 until surfaceCreated finds a front-facing camera; both the preview and the saved
	 * image use it for rotation.
	 */
	private int cameraId = -1;
	private String intruderPackage;

	private LocationManager locationManager;
	private LocationListener locationListener;
	private Location lastLocation;

	/**
	 * Created during construction, so it delivers messages on the thread that built the view.
	 */
	private CaptureHandler handler = new CaptureHandler(this);
	private Runnable captureRunnable = new Runnable() {
		@Override
		public final void run() {
			try {
				// This view is passed as the JPEG callback, so the result arrives in
				// onPictureTaken. A RuntimeException here is only printed and sends no error
				// message.
				v4CameraCameraV4.takePicture(null, null, SnapSurfaceView.this);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	};

	public SnapSurfaceView(Context context) {
		super(context);
		if (!isInEditMode()) {
			setupSurface();
		}
	}

	public SnapSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			setupSurface();
		}
	}

	private String getLocation() {
		// Returns "" unless a location manager and a last fix exist and the network is connected.
		if (locationManager == null || lastLocation == null) {
			return "";
		}
		StringBuilder append = new StringBuilder();
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager != null) {
				NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
				if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
					Locale locale = new Locale(LocaleUtils.getLanguage(), LocaleUtils.getCountry());
					// Only the first reverse-geocoding result is used. It is formatted as "line,
					// locality, admin area(postal), country", and any missing part is skipped;
					// without a postal code a bare ", " separates the admin area and the country.
					List<Address> fromLocation = new Geocoder(getContext(), locale).getFromLocation(lastLocation.getLatitude(),
							lastLocation.getLongitude(), 1);
					if (!(fromLocation == null || fromLocation.isEmpty())) {
						Address address = fromLocation.get(0);
						if (address.getAddressLine(0) != null) {
							append.append(address.getAddressLine(0)).append(", ");
						}
						if (address.getLocality() != null) {
							append.append(address.getLocality()).append(", ");
						}
						if (address.getAdminArea() != null) {
							append.append(address.getAdminArea());
						}
						if (address.getPostalCode() == null) {
							append.append(", ");
						} else {
							append.append("(").append(address.getPostalCode()).append("), ");
						}
						if (address.getCountryName() != null) {
							append.append(address.getCountryName());
						}
						return append.toString();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	private void setupSurface() {
		// Keeps the screen on while the surface exists and registers this view for surface
		// lifecycle callbacks; the push-buffers type is required by older platform versions for
		// camera preview.
		getHolder().setKeepScreenOn(true);
		getHolder().addCallback(this);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	/**
	 * Returns the rotation in degrees for the given camera relative to the current display
	 * rotation; it is used both for the preview orientation and for the saved image.
	 */
	private int getCameraRotation(int cameraId) {
		int rotation;
		android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
		android.hardware.Camera.getCameraInfo(cameraId, info);
		boolean isFrontFacing = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
		switch (((WindowManager)getContext().getSystemService
				(Context.WINDOW_SERVICE)).
				getDefaultDisplay().
				getRotation()) {
			case Surface.ROTATION_0:
				rotation = 0;
				break;
			case Surface.ROTATION_90:
				rotation = 90;
				break;
			case Surface.ROTATION_180:
				rotation = 180;
				break;
			case Surface.ROTATION_270:
				rotation = 270;
				break;
			default:
				rotation = 0;
				break;
		}
		int result;
		if (isFrontFacing) {
			// Front camera image is mirrored, so compensate the rotation direction
			result = (info.orientation + rotation) % 360;
			result = (360 - result) % 360;
		} else {
			// Back camera: an orientation of 90 with display rotation 90 gives (90 - 90 + 360) %
			// 360 = 0; adding 360 keeps the result non-negative.
			result = (info.orientation - rotation + 360) % 360;
		}
		return result;
	}

	@Override
	public void onPictureTaken(final byte[] data, Camera camera) {
		if (data != null) {
			// Decoding, transforming and writing the file happen off the calling thread; results
			// return only through handler messages.
			new Thread(new Runnable() {
				@Override
				public final void run() {
					Bitmap image = BitmapFactory.decodeByteArray(data, 0, data.length);
					if (image != null) {
						Matrix matrix = new Matrix();
						// Mirrors the image horizontally before rotating, so the saved photo is
						// flipped left to right and then turned by the camera rotation.
						matrix.preScale(-1.0f, 1.0f);
						matrix.postRotate(getCameraRotation(cameraId));
						Bitmap rotatedImage = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
						image.recycle();
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						rotatedImage.compress(Bitmap.CompressFormat.JPEG, 100, baos);
						final byte[] photoBytes = baos.toByteArray();
						File path = new File(getContext().getFilesDir().getAbsolutePath() + "/Intruder Selfies");
						if (!path.exists()) {
							path.mkdir();
						}
						// The name is the package plus a second-resolution timestamp, so two
						// captures in the same second target the same file and the later one
						// overwrites the earlier.
						String filename = intruderPackage + "_" + DateFormat.format("yyyyMMdd-HHmmss", Calendar.getInstance())
						                             + ".jpg";
						File outFile = new File(path, filename);
						if (!outFile.exists()) {
							try {
								// If createNewFile reports false, the thread returns without
								// sending any message, so neither listener callback fires.
								if (!outFile.createNewFile()) {
									return;
								}
							} catch (IOException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(101);
								return;
							}
						}
						FileOutputStream outStream = null;
						try {
							outStream = new FileOutputStream(outFile);
							outStream.write(photoBytes);
						} catch (IOException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(101);
							return;
						} finally {
							if (outStream != null) {
								try {
									outStream.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
						// The absolute path goes along as the message object, but the handler only
						// uses the message code.
						Message msg = handler.obtainMessage(100, outFile.getAbsolutePath());
						handler.sendMessage(msg);
					}
				}
			}).start();
		}
	}

	public final void releaseCamera() {
		if (v4CameraCameraV4 != null) {
			v4CameraCameraV4.release();
			v4CameraCameraV4 = null;
		}
		// Removing the pending capture keeps captureRunnable from calling takePicture after the
		// camera has been released and set to null.
		handler.removeCallbacks(captureRunnable);
	}

	public void setIntrudePackageName(String intrudePackageName) {
		intruderPackage = intrudePackageName;
	}

	private PhotoTakenListener photoListener;

	public void setOnPhotoTakenListener(PhotoTakenListener photoTakenListener) {
		this.photoListener = photoTakenListener;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		// Sets the preview orientation only once a camera is open; errors are printed and the
		// preview keeps its previous orientation.
		if (!(holder == null || v4CameraCameraV4 == null)) {
			try {
				v4CameraCameraV4.setDisplayOrientation(getCameraRotation(cameraId));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		int numberOfCams = Camera.getNumberOfCameras();
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		// Picks the first front-facing camera. An exception while reading camera info stops the
		// search, keeping whatever cameraId held before.
		for (int i = 0; i < numberOfCams; i++) {
			try {
				Camera.getCameraInfo(i, cameraInfo);
				if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					cameraId = i;
					break;
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
				break;
			}
		}
		// With no front camera found, nothing is opened and no message is sent, so neither
		// listener callback fires.
		if (cameraId >= 0) {
			try {
				v4CameraCameraV4 = Camera.open(cameraId);
				v4CameraCameraV4.setPreviewDisplay(holder);
				v4CameraCameraV4.startPreview();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The 500 ms delay lets the preview start before the picture is taken; if opening
			// failed, the error is reported at once through message 101.
			if (cameraId >= 0 && v4CameraCameraV4 != null) {
				handler.postDelayed(captureRunnable, 500);
			} else {
				handler.sendEmptyMessage(101);
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	static final class CaptureHandler extends Handler {
		/**
		 * The weak reference lets the view be garbage-collected while messages are still queued;
		 * messages that arrive after that are ignored.
		 */
		private WeakReference<SnapSurfaceView> viewRef;

		CaptureHandler(SnapSurfaceView snapSurfaceView) {
			viewRef = new WeakReference<>(snapSurfaceView);
		}

		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			SnapSurfaceView snapSurfaceView = viewRef.get();
			if (snapSurfaceView != null) {
				switch (msg.what) {
					case 100:
						if (snapSurfaceView.photoListener != null) {
							snapSurfaceView.photoListener.onPhotoTaken();
						}
						AppLockPrefs.setIntruderBadge(true);
						AppLockPrefs.setNewIntruderFlag(true);
						return;
					case 101:
						if (snapSurfaceView.photoListener != null) {
							snapSurfaceView.photoListener.onPhotoError();
							return;
						}
						return;
					case 102:
						// Message 102 stops location updates and clears the listener so they are
						// not removed twice.
						if (!(snapSurfaceView.locationManager == null || snapSurfaceView.locationListener == null)) {
							snapSurfaceView.locationManager.removeUpdates(snapSurfaceView.locationListener);
							snapSurfaceView.locationListener = null;
							return;
						}
						return;
					default:
						return;
				}
			}
		}
	}

	public interface PhotoTakenListener {
		void onPhotoTaken();
		void onPhotoError();
	}
}
