/*
 * MIDlet entry point that creates and starts a single GameCanvas on the first startApp, and
 * forwards pause and destroy to its hideNotify.
 */
package src;

import javax.microedition.midlet.MIDlet;

/**
 * 游戏的主类
 */
public class Midlet extends MIDlet {
private GameCanvas gameCanvas = null;

protected void startApp() {
    if(gameCanvas==null){
    gameCanvas = new GameCanvas();
    gameCanvas.startGame(this);
    }
}

protected void pauseApp() {
    gameCanvas.hideNotify();
}

protected void destroyApp(boolean unconditional) {
    gameCanvas.hideNotify();
}
}
