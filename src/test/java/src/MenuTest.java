/*
 * Exercises the main menu on the shared canvas, which setUp reopens at the main menu each time:
 * cursor wrapping, the sound toggle, the help and about pages, stage locks and a save read back by
 * a fresh canvas.
 */
package src;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.Before;
import org.junit.Test;

public class MenuTest {

    GameCanvas c;

    @Before
    public void setUp() throws Exception {
	c = Phone.start();
	c.open(GameCanvas.MENU);
    }

    @Test
    public void cursorMovesAndSoundTurnsOffAndOn() {
	Phone.keys(Canvas.KEY_NUM2);
	// UP at item 0 wraps to the last of six items; three DOWN presses then reach item 2, the sound
	// toggle.
	assertEquals(5, c.cursor);
	Phone.keys(Canvas.KEY_NUM8, Canvas.KEY_NUM8, Canvas.KEY_NUM8);
	assertEquals(2, c.cursor);
	boolean on = c.sound;
	Phone.keys(Canvas.KEY_NUM5);
	assertEquals(!on, c.sound);
	assertTrue(c.labels()[2].endsWith(GameText.soundNames[on ? 0 : 1]));
	// The left soft key maps to FIRE, so it toggles sound just as 5 does.
	Phone.keys(GameCanvas.SOFT_OK);
	assertEquals(on, c.sound);
    }

    @Test
    public void helpAndAboutShowTheirTextsAndBackReturns() {
	c.cursor = 3;
	Phone.keys(Canvas.KEY_NUM5);
	assertEquals(GameCanvas.TEXT, c.state);
	assertTrue(c.pages[0].startsWith(GameText.helpKeys + "\n" + GameText.comboNames[0]));
	Phone.keys(GameCanvas.BACK);
	assertEquals(GameCanvas.MENU, c.state);
	c.cursor = 4;
	Phone.keys(Canvas.KEY_NUM5);
	assertEquals(GameCanvas.join(GameText.companyInfo), c.pages[0]);
	Phone.keys(GameCanvas.BACK);
	assertEquals(GameCanvas.MENU, c.state);
    }

    @Test
    public void stageSelectStartsAnOpenStageAndRefusesALockedOne() {
	c.stageOpen = 7;
	c.deathMode = false;
	c.cursor = 1;
	Phone.keys(Canvas.KEY_NUM5);
	assertEquals(GameCanvas.STAGES, c.state);
	// stageOpen 7 covers stage 5, but without death mode it stays locked and brings up offer 1.
	c.cursor = 5; // 没有死亡模式
	Phone.keys(Canvas.KEY_NUM5);
	assertEquals(GameCanvas.OFFER, c.state);
	assertEquals(1, c.offer);
	Phone.keys(GameCanvas.BACK);
	assertEquals(GameCanvas.STAGES, c.state);
	c.cursor = 1;
	Phone.keys(Canvas.KEY_NUM5);
	assertEquals(GameCanvas.TEXT, c.state);
	assertEquals(1, c.stage);
    }

    @Test
    public void aWrittenRecordIsReadBackByStartGame() throws Exception {
	c.stageOpen = 3;
	c.deathMode = true;
	c.stones = 123;
	c.owned[2] = true;
	c.weapon = 2;
	c.save();
	GameCanvas other = new GameCanvas();
	// The second canvas reads the record in startGame; its loop is stopped and the display goes
	// back to the shared canvas.
	other.startGame(Phone.midlet);
	other.running = false;
	Display.getDisplay(Phone.midlet).setCurrent(c);
	assertEquals(3, other.stageOpen);
	assertTrue(other.deathMode);
	assertEquals(123, other.stones);
	assertTrue(other.owned[2] && !other.owned[3]);
	assertEquals(2, other.weapon);
    }
}
