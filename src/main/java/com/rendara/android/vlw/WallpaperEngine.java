/*
 * Plays the bundled H.264 stream out.h264 as the wallpaper. Visibility changes start and stop
 * FrameRunnable ticks on the service handler. Each tick calls decodeFrames, which splits the
 * stream at 00 00 00 01 start codes, passes each complete NAL to the native decoder and draws each
 * decoded RGB565 frame scaled to the surface. Parsing state persists between ticks, and at end of
 * stream the asset is reopened so the video loops.
 */
package com.rendara.android.vlw;

import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.rendara.android.ds.NativeMethod;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

class WallpaperEngine extends WallpaperService.Engine implements SharedPreferences.OnSharedPreferenceChangeListener{
	final DreamLiveWallpaper wallpaper;
	
	// Animated portion.
	boolean staticScreen = false;
	/**
	 * The constructor replaces this through onSharedPreferenceChanged; a frame_rate value outside
	 * 1 to 7 keeps whatever delay was set before.
	 */
	long frameDelay = 40;  // 1/25th of a second
	boolean visible = false;
	
	SurfaceHolder surfaceHolder = null;
	// Used to draw to the surface.
	Canvas canvas = null;
	private Matrix portraitMatrix = null;
	private Matrix landscapeMatrix = null;
	
	// Video player.
	AssetFileDescriptor assetFd = null;
	// h264播放参数
	private int frameWidth = 432;
	private int frameHeight = 720;
	private int surfaceWidth = 0;
	private int surfaceHeight = 0;
	
	/**
	 * RGB_565 uses 2 bytes per pixel, so 432 x 720 x 2 = 622080 bytes. frameByteBuffer wraps the
	 * same array, so the decoder output is read in place.
	 */
	byte[] frameBuffer = new byte[frameWidth * frameHeight * 2];
	ByteBuffer frameByteBuffer = ByteBuffer.wrap(frameBuffer);
	Bitmap frameBitmap = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.RGB_565);

	/**
	 * Holds the last four bytes seen, packed big-endian. It equals 1 only just after 00 00 00 01,
	 * and the start value cannot match before four bytes arrive.
	 */
	int startCodeWindow = 0x0F0F0F0F;
	private FileInputStream inputStream = null;
	private int decodeResult = 0;
	private int copiedCount = 0;
	private boolean firstFrame = true;
	private boolean checkSps = true;
	private int readCount = 0;
	private int nalOffset = 0;
	private int scanPos = 0;
	/**
	 * Holds the current NAL behind its 4-byte start code; a NAL plus the next start code must fit
	 * in 81960 bytes.
	 */
	private byte []nalBuffer = new byte[81960];
	private byte [] readBuffer = new byte[2048];
	
	boolean frameDecoded = false;

	final Runnable frameRunnable = new FrameRunnable(this);

	private SharedPreferences prefs;

	public WallpaperEngine(DreamLiveWallpaper wallpaper) {
		wallpaper.super();
		this.wallpaper = wallpaper;
		openVideo();
		// Read state from preferences.
		prefs = wallpaper.getSharedPreferences("dream_more_pre", 0);
		prefs.registerOnSharedPreferenceChangeListener(this);
		onSharedPreferenceChanged(prefs, null);
		//使SurfaceView画面能够自适应效果最好
		portraitMatrix = new Matrix();
		landscapeMatrix = new Matrix();
	}

	final void decodeFrames() {
			
		frameDecoded = false;
		while (!frameDecoded) {
			try {
				readCount = inputStream.read(readBuffer, 0, readBuffer.length);
			} catch (IOException e) {
				e.printStackTrace();
			}
		 	if (readCount <= 0) {
		 		break;
		 	}
				
		 	scanPos = 0;
		 	while (readCount - scanPos > 0) {
		 		copiedCount = copyUntilStartCode(nalBuffer, nalOffset, readBuffer, scanPos, readCount - scanPos);
		 		nalOffset += copiedCount;
		 		scanPos += copiedCount;
		 		// Runs at most once per start code because the window is cleared on entry. At this
		 		// point nalBuffer holds a start code, the NAL, and the next start code in its last
		 		// four bytes.
		 		while (startCodeWindow == 1) {
		 			startCodeWindow = 0xffffffff;
						
		 			if (firstFrame) {
		 				firstFrame = false;
		 			} else {						
		 				// Skips NALs until the first whose type is 7, an H.264 sequence parameter
		 				// set; a header byte 0x67 gives 0x67 & 0x1f = 7.
		 				if (checkSps) {
		 					if ((nalBuffer[4] & 0x1f) != 7) {
		 						nalBuffer[0] = nalBuffer[1] = nalBuffer[2] = 0;
		 						nalBuffer[3] = 1;
		 						nalOffset = 4;
		 						break;
		 					}
		 					checkSps = false;
		 				}
			
 						// nalOffset - 4 leaves out the trailing start code; with nalOffset 1004
 						// the decoder gets 1000 bytes.
 						decodeResult = NativeMethod.decodeNalStatic(nalBuffer, nalOffset-4, frameBuffer);
		 				if (decodeResult > 0) {
		 					frameByteBuffer.rewind();
		 					frameBitmap.copyPixelsFromBuffer(frameByteBuffer);
							
							if (canvas != null) {
								// 横竖屏适应
								if (surfaceWidth < surfaceHeight) {
									canvas.drawBitmap(frameBitmap, portraitMatrix, null);
								} else {
									canvas.drawBitmap(frameBitmap, landscapeMatrix, null);
								}
		 					}
		 					// The outer loop stops only after this chunk is fully scanned, so no
		 					// read bytes are lost and one chunk can draw several frames.
		 					frameDecoded = true;
		 				}
		 			}
		 			nalBuffer[0] = nalBuffer[1] = nalBuffer[2] = 0;
		 			nalBuffer[3] = 1;
		 			nalOffset = 4;
		 		}
		 	}
		}
			
	 	// At end of stream the last frame is drawn again and the asset is reopened, which also
	 	// reinitialises the native decoder.
	 	if (readCount <= 0) {
			// Play the video again from start.
	 		if (surfaceWidth < surfaceHeight) {
	 			canvas.drawBitmap(frameBitmap, portraitMatrix, null);
	 		} else {
	 			canvas.drawBitmap(frameBitmap, landscapeMatrix, null);
	 		}
			this.closeStreams();
			openVideo();
	    }
	}

	// 复制数据直到遇到起始码 00 00 00 01, 返回复制的字节数
	int copyUntilStartCode(byte[] dest, int destPos, byte[] src, int srcPos, int len) {
		int readPos = 0;

		while (readPos < len) {
			byte b = src[readPos + srcPos];
			dest[readPos + destPos] = b;
			// A byte 0x01 after 00 00 00 leaves 0x00000001. Negative bytes sign-extend, but those
			// bits are shifted out before they could affect a match.
			startCodeWindow = (startCodeWindow << 8) | b;
			++readPos;
			if (startCodeWindow == 1) {
				break;
			}
		}
		return readPos;
	}

	public void openVideo() {
		String filePath = "out.h264";
		try {
			assetFd = this.wallpaper.getResources().getAssets().openFd(filePath);
			inputStream = assetFd.createInputStream();						
		} catch (IOException e) {		
			e.printStackTrace(); 
			return;
		}	
		
		NativeMethod.initDecoderStatic(frameWidth, frameHeight);	
	}
	
	public void closeStreams() {
		try {
    		if (assetFd != null) {
    			assetFd.close();
    		}
			if (inputStream != null) {
				inputStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void onDestroy() {
		super.onDestroy();
		wallpaper.handler.removeCallbacks(frameRunnable);
		prefs.unregisterOnSharedPreferenceChangeListener(this);
		closeStreams();
	}

	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		staticScreen = prefs.getBoolean("screen_static", false);
		String str = prefs.getString("frame_rate", "4");
		// Integer division gives delays of 200, 100, 50, 33, 20, 10 and 4 ms for values 1 to 7.
		if (str.equals("1")) {
			frameDelay = 1000 / 5;
        } else if (str.equals("2")) {
        	frameDelay = 1000 / 10;
        } else if (str.equals("3")) {
        	frameDelay = 1000 / 20;
        } else if (str.equals("4")) {
        	frameDelay = 1000 / 30;
        } else if (str.equals("5")) {
        	frameDelay = 1000 / 50;
        } else if (str.equals("6")) {
        	frameDelay = 1000 / 100;
        } else if(str.equals("7")){
        	frameDelay = 1000 / 250;
        }
	
	}

	public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		super.onSurfaceChanged(holder, format, width, height);
		surfaceHeight = height;
		surfaceWidth = width;
		// Only the matrix for the current orientation is rescaled; a 1080 x 1920 surface gives
		// scales 2.5 and about 2.67, so each axis is stretched separately.
		if (surfaceWidth < surfaceHeight) {
			portraitMatrix.setScale((float)width / (float)frameWidth, (float)height / (float)frameHeight);
		} else {
			landscapeMatrix.setScale((float)width / (float)frameWidth, (float)height / (float)frameHeight);
		}
	}

	public void onSurfaceCreated(SurfaceHolder holder) {
		super.onSurfaceCreated(holder);
		// FrameRunnable locks on this holder, so ticks need it set first.
		surfaceHolder = holder;
	}

	public void onSurfaceDestroyed(SurfaceHolder holder) {
		super.onSurfaceDestroyed(holder);
		visible = false;
		wallpaper.handler.removeCallbacks(frameRunnable);
	}

	public void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
		
		this.visible = visible;
		
		// The first tick comes after 20 ms, and FrameRunnable reposts itself from then on.
		if (visible) {
			wallpaper.handler.postDelayed(frameRunnable, 20);
		} else {
			wallpaper.handler.removeCallbacks(frameRunnable);
		}
	}

}
