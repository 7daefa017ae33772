/*
 * first_ has to be the first in its JVM to start the game, since only then is the opening page
 * still showing. last_ chooses Quit (item 5), which stops the loop, and after a pause the
 * emulator's current MIDlet is no longer the game.
 */
package src;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * 开场和退出：按名字的顺序运行，退出放在最后
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartQuitTest {

    @Test
    public void first_splashThenMainMenuAfterAKey() throws Exception {
	GameCanvas c = Phone.start();
	assertEquals(GameCanvas.TEXT, c.state);
	assertEquals(GameCanvas.join(GameText.companyInfo), c.pages[c.page]);
	Phone.keys(Canvas.KEY_NUM1);
	assertEquals(GameCanvas.MENU, c.state);
    }

    @Test
    public void last_quitEndsTheMidlet() throws Exception {
	GameCanvas c = Phone.start();
	c.open(GameCanvas.MENU);
	c.cursor = 5;
	Phone.keys(Canvas.KEY_NUM5);
	assertFalse(c.running);
	Thread.sleep(300);
	assertNotSame(Phone.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
