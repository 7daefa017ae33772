/*
 * Starts the game once inside headless MicroEmulator and gives every caller the same canvas. start
 * polls every 50 ms, up to 200 times (about 10 s), until the current MIDlet is a Midlet showing a
 * GameCanvas, and returns null if that never happens. keys passes key codes straight to keyPressed
 * on the calling thread.
 */
package src;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * 测试用：在无界面的 MicroEmulator 里启动游戏，每个测试 JVM 一次
 */
final class Phone {

    static Midlet midlet;
    static GameCanvas canvas;

    static synchronized GameCanvas start() throws InterruptedException {
	if (canvas == null) {
	    System.setProperty("java.awt.headless", "true");
	    Headless.main(new String[] { "--appclassloader", "system", "src.Midlet" });
	    for (int i = 0; i < 200 && canvas == null; i++) {
		Thread.sleep(50);
		if (MIDletBridge.getCurrentMIDlet() instanceof Midlet) {
		    midlet = (Midlet) MIDletBridge.getCurrentMIDlet();
		    if (Display.getDisplay(midlet).getCurrent() instanceof GameCanvas) {
			canvas = (GameCanvas) Display.getDisplay(midlet).getCurrent();
		    }
		}
	    }
	}
	return canvas;
    }

    static void keys(int... codes) {
	for (int i = 0; i < codes.length; i++) {
	    canvas.keyPressed(codes[i]);
	}
    }
}
