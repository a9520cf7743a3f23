/*
 * Runs one animation tick: it locks the canvas, lets decodeFrames draw into it and posts it. Then,
 * while the engine is visible and not static, it reposts itself once frameDelay has passed.
 */
package com.rendara.android.vlw;

class FrameRunnable implements Runnable {
	final WallpaperEngine engine;

	FrameRunnable(WallpaperEngine engine) {
		this.engine = engine;
	}

	public void run() {
		long time = System.currentTimeMillis();

	   	synchronized(engine.surfaceHolder) { 
			try {
		    	engine.canvas = engine.surfaceHolder.lockCanvas();	    		
		    	engine.decodeFrames();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (engine.canvas != null) { 					
					engine.surfaceHolder.unlockCanvasAndPost(engine.canvas);
				}
			}
	   	}
		
		if (engine.visible && !engine.staticScreen) {
			long delay = System.currentTimeMillis() - time;
			// Busy-waits instead of posting with a delay; with frameDelay 33 and a 10 ms decode it
			// spins about 24 ms.
			while (delay <= engine.frameDelay) {
				delay = System.currentTimeMillis() - time;
				Thread.yield();
			}
			
			engine.wallpaper.handler.postDelayed(engine.frameRunnable, 0);
		}
	}
}
