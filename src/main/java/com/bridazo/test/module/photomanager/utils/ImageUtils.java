/*
 * Lists images from the shared media store, decodes them either as 64x64 thumbnails or as bitmaps
 * sampled down to a size chosen from the aspect ratio, sorts paths into screenshot or camera
 * folders, and hands pixel math to a native library. queryImages builds ImageInfo records with
 * only size, time and path filled. The other helpers work on a single path or on raw pixels and
 * share no mutable state. Matrices are flattened row-major before they cross into native code.
 */
package com.bridazo.test.module.photomanager.utils;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.solvivan.rocketclean.ImageLoader;
import com.solvivan.rocketclean.AppContext;
import com.bridazo.test.module.photomanager.model.ImageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageUtils {

	static {
		// Loads the library behind both native methods; if it cannot be found, class
		// initialisation fails and no method here can be used.
		System.loadLibrary("image");
	}
	private static final String[] projectionColumns = {
			MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA,
			MediaStore.Images.ImageColumns.SIZE, MediaStore.Images.ImageColumns.DATE_MODIFIED
	};

	private static native double[] nativeMatrixMultiply(double[] matrixFlat1, double[] matrixFlat2, int size);

	public static List<ImageInfo> queryImages() {
		final List<ImageInfo> list = new ArrayList<>();

		Cursor cursor = null;
		try {
			// Rows come newest first by DATE_MODIFIED; a null cursor yields an empty list.
			cursor = AppContext.getContext().getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projectionColumns, null, null, MediaStore.Images.ImageColumns.DATE_MODIFIED + " desc");
			if (null != cursor) {
				while (cursor.moveToNext()) {
                    // getColumnIndexOrThrow throws if a column is absent; the finally block still
                    // closes the cursor.
                    long imageSize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.SIZE));
                    long imageDateModified = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_MODIFIED));
					String imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
					ImageInfo imageInfo = new ImageInfo(imageSize, imageDateModified, imagePath);
					list.add(imageInfo);
				}
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return list;
	}


	/**
	 * 按图片路径加载缩略图并缩放为64x64, 加载失败时改用BitmapFactory解码
	 *
	 * @return Bitmap 新的图片
	 */
	public static Bitmap loadThumbnail(String imagePath) {
		Bitmap bitmap;
		try {
			// The image is center-cropped to 256x256 first, then stretched to 64x64 without
			// filtering.
			bitmap = scaleTo64x64(ImageLoader.with(AppContext.getContext())
					.load(imagePath)
					.asBitmap()
					.centerCrop()
					.into(256, 256)
					.get());
		} catch (Exception e) {
			e.printStackTrace();
			// 出异常表示解码失败, 切换到第二种方式
			int[] imageSize = getImageSize(imagePath);
			int imageWidth = imageSize[0];
			int imageHeight = imageSize[1];
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Example: 1000x3000 gives min(3, 11) = 3; images under 256 on a side give 0, which
			// BitmapFactory treats as 1.
			opts.inSampleSize = Math.min(imageWidth / 256, imageHeight / 256);
			bitmap = BitmapFactory.decodeFile(imagePath, opts);

			// If decodeFile returned null, scaleTo64x64 also returns null, so callers can receive
			// null.
			bitmap = scaleTo64x64(bitmap);
		}
		return bitmap;
	}

	public static Bitmap decodeScaledBitmap(String imagePath) {
		// 原图片大小信息
		int[] imageSize = getImageSize(imagePath);
		int imageWidth = imageSize[0];
		int imageHeight = imageSize[1];
		// Odd sides are rounded up to even before the target is derived, e.g. 3001 becomes 3002.
		if (imageWidth % 2 == 1) {
			++imageWidth;
		}
		if (imageHeight % 2 == 1) {
			++imageHeight;
		}
		// 计算压缩后的图片大小
		int surfaceWidth = imageWidth > imageHeight ? imageHeight : imageWidth;
		int surfaceHeight = imageWidth > imageHeight ? imageWidth : imageHeight;
		double surfaceRatio = (double) surfaceWidth / (double) surfaceHeight;
		int targetSurfaceWidth;
		int targetSurfaceHeight;
		// Square down to 9:16: a longer side of 832 to 2494 is halved, 2495 to 5119 quartered,
		// otherwise divided by (int)(long/640), at least 1. Example: 3000x4000 becomes 750x1000.
		if (surfaceRatio <= 1 && surfaceRatio > 9D / 16D) {
			if (surfaceHeight >= 832 && surfaceHeight < 2495) {
				targetSurfaceWidth = surfaceWidth / 2;
				targetSurfaceHeight = surfaceHeight / 2;
			} else if (surfaceHeight >= 2495 && surfaceHeight < 5120) {
				targetSurfaceWidth = surfaceWidth / 4;
				targetSurfaceHeight = surfaceHeight / 4;
			} else {
				int zoom = (int) ((double) surfaceHeight / 640D);
				if (zoom <= 0) {
					zoom = 1;
				}
				targetSurfaceWidth = surfaceWidth / zoom;
				targetSurfaceHeight = surfaceHeight / zoom;
			}
		} else if (surfaceRatio <= 9D / 16D && surfaceRatio > 0.5D) {
			int zoom = (int) ((double) surfaceHeight / 640D);
			if (zoom <= 0) {
				zoom = 1;
			}
			targetSurfaceWidth = surfaceWidth / zoom;
			targetSurfaceHeight = surfaceHeight / zoom;
		} else {
			// Narrower than 1:2, surfaceHeight/(640/ratio) equals the shorter side over 640,
			// rounded up; 1000x3000 gives zoom 2 and a 500x1500 target.
			int targetZoom = (int) Math.ceil((double) surfaceHeight / (640D / surfaceRatio));
			if (targetZoom <= 0) {
				targetZoom = 1;
			}
			targetSurfaceWidth = surfaceWidth / targetZoom;
			targetSurfaceHeight = surfaceHeight / targetZoom;
		}
		// 是否需要压缩编码解码
		BitmapFactory.Options decodeOpts = new BitmapFactory.Options();
		decodeOpts.inJustDecodeBounds = true;
		Bitmap destBitmap = null;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
		// allocated.
		BitmapFactory.decodeFile(imagePath, decodeOpts);
		int srcHeight = decodeOpts.outHeight;
		int srcWidth = decodeOpts.outWidth;
		int inSampleSize = 1;

		if (srcHeight > targetSurfaceHeight || srcWidth > targetSurfaceWidth) {
			final int halfHeight = srcHeight / 2;
			final int halfWidth = srcWidth / 2;
			// Doubles inSampleSize while both halved sides stay above the target; 3000x4000
			// against 750x1000 stops at 2.
			while (halfHeight / inSampleSize > targetSurfaceHeight && halfWidth / inSampleSize > targetSurfaceWidth) {
				inSampleSize *= 2;
			}
		}
		decodeOpts.inSampleSize = inSampleSize;
		decodeOpts.inJustDecodeBounds = false;

		// outHeight and outWidth still hold the full source size, so these ratios compare source
		// with target; when either exceeds 1 the larger replaces the loop's value, e.g.
		// ceil(4000/1000) = 4 replaces 2.
		final int heightRatio = (int) Math.ceil((float) decodeOpts.outHeight / (float) targetSurfaceHeight);
		final int widthRatio = (int) Math.ceil((float) decodeOpts.outWidth / (float) targetSurfaceWidth);
		if (heightRatio > 1 || widthRatio > 1) {
			if (heightRatio > widthRatio) {
				decodeOpts.inSampleSize = heightRatio;
			} else {
				decodeOpts.inSampleSize = widthRatio;
			}
		}
		decodeOpts.inJustDecodeBounds = false;
		destBitmap = BitmapFactory.decodeFile(imagePath, decodeOpts);
		return destBitmap;
	}

	/**
	 * Returns {width, height} read from the file header without decoding pixels.
	 */
	private static int[] getImageSize(String imagePath) {
		final int[] result = new int[2];
		BitmapFactory.Options options = new BitmapFactory.Options();
		// 原数据解码,得到图片实际宽高
		options.inJustDecodeBounds = true;
		options.inSampleSize = 1;
		BitmapFactory.decodeFile(imagePath, options);

		result[0] = options.outWidth;
		result[1] = options.outHeight;
		return result;
	}

	public static boolean isScreenshot(ImageInfo imageInfo) {
		return isScreenshotPath(imageInfo.imagePath);
	}

	/**
	 * Case-insensitive; a path with no parent makes getParent return null, and the caught
	 * exception yields false.
	 */
	private static boolean isScreenshotPath(String path) {
		boolean result = false;
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			try {
				// 文件父目录路径包含screenshot;且是在DCIM和Pictures目录下面包括子目录，且不区分大小写
				if (file.getParent().toLowerCase().contains("screenshot") && isInStandardDirectory(file)) {
					result = true;
				}
			} catch (Exception ignored) {}
		}
		return result;
	}

	private static boolean isInStandardDirectory(File file) {
		boolean result = false;

		try {
			// A plain string prefix test against the public DCIM and Pictures paths, lowercased on
			// both sides.
			if (file.getPath().toLowerCase().startsWith(dcimDirectory.getPath().toLowerCase()) || file.getPath().toLowerCase().startsWith(picturesDirectory.getPath().toLowerCase())) {
				result = true;
			}
		} catch (Exception ignored) {}
		return result;
	}

	public static boolean isCameraPhoto(ImageInfo imageInfo) {
		return isCameraPath(imageInfo.imagePath);
	}

	/**
	 * Same rules as isScreenshotPath, matching "camera" in the parent path instead.
	 */
	private static boolean isCameraPath(String path) {
		boolean result = false;
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			try {
				// 文件父目录路径包含camera;且是在DCIM和Pictures目录下面包括子目录，且不区分大小写
				if (file.getParent().toLowerCase().contains("camera") && isInStandardDirectory(file)) {
					result = true;
				}
			} catch (Exception ignored) {

			}
		}
		return result;
	}

	/// 仅供loadThumbnail()使用
	private static Bitmap scaleTo64x64(Bitmap bitmap) {
		Bitmap destBitmap = null;
		try {
			// A null bitmap throws NullPointerException here, which is caught so null is returned.
			destBitmap = Bitmap.createScaledBitmap(bitmap, 64, 64, false);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return destBitmap;
	}

	public static void extractRgb(int pixel, int[] rgb) {
		// rgb needs at least three slots; alpha is dropped.
		rgb[0] = Color.red(pixel);  // rgb[0] = (pixel & 0x00FF0000) >> 16
		rgb[1] = Color.green(pixel);// rgb[1] = (pixel & 0x0000FF00) >> 8
		rgb[2] = Color.blue(pixel); // rgb[2] = (pixel & 0x000000FF) >> 0
	}

	public static double[][] multiplyMatrices(double[][] matrix1, double[][] matrix2) {
		// Both inputs need at least 64 rows of at least 64 values, and only the top-left 64x64
		// block is used. Element [i][j] sits at i*64+j in the flat arrays, and the native result
		// is unpacked the same way into a new 64x64 array.
		final int matrixSize = 64;
		final int matrixSize2 = matrixSize * matrixSize;
		final double[] matrixFlat1 = new double[matrixSize2];
		final double[] matrixFlat2 = new double[matrixSize2];
		// 将二维矩阵转一维
		for (int i = 0; i < matrixSize; ++i) {
			System.arraycopy(matrix1[i], 0, matrixFlat1, i * matrixSize, matrixSize);
			System.arraycopy(matrix2[i], 0, matrixFlat2, i * matrixSize, matrixSize);
		}
		// 一维矩阵相乘
		final double[] matrixFlatResult = nativeMatrixMultiply(matrixFlat1, matrixFlat2, matrixSize);
		// 转换成二维矩阵
		final double[][] result = new double[matrixSize][matrixSize];
		for (int i = 0; i < matrixSize; i++) {
			System.arraycopy(matrixFlatResult, i * matrixSize, result[i], 0, matrixSize);
		}
		return result;
	}

	public static long computeLaplacianVariance(int[] pixels, int w, int h) {
		// Passes a fixed threshold of 100 to the native routine.
		return nativeLaplacianVariance(pixels, w, h, 100);
	}

	private static native long nativeLaplacianVariance(int[] pixels, int w, int h, long threshold);

	/**
	 * Resolved once at class load; isInStandardDirectory compares paths against these two.
	 */
	private static final File dcimDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
	private static final File picturesDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
}
