package src;

import javax.microedition.midlet.MIDlet;

/**
 * 游戏的主类
 */
public class Midlet extends MIDlet {
private GameCanvas gameCavas = null;

protected void startApp() {
    // startApp also runs on every resume, so the canvas is created only once.
    if(gameCavas==null){
    gameCavas = new GameCanvas();
    gameCavas.startGame(this);
    }
}

protected void pauseApp() {
    gameCavas.hideNotify();
}

protected void destroyApp(boolean unconditional) {
    gameCavas.hideNotify();
}
}
