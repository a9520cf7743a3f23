package com.rendara.android.vlw;

class FrameRunnable implements Runnable {
	final WallpaperEngine engine;

	FrameRunnable(WallpaperEngine engine) {
		super();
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
		
		if (engine.visible == true && engine.staticScreen == false) {
			long delay = System.currentTimeMillis() - time;
			while ((int)delay <= engine.frameDelay) {
				delay = System.currentTimeMillis() - time;
				Thread.yield();
			}
			
			engine.wallpaper.handler.postDelayed(engine.frameRunnable, 0);
		}
	}
}
