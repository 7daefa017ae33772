/*
 * Checks the paid offers by setting the billing answer with answerPaid. setUp builds a stage-0
 * fight so the hero and enemies exist, locks every stage above 0 and opens the main menu.
 */
package src;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

import billing.SmsBilling;

public class PurchaseTest {

    GameCanvas c;

    @Before
    public void setUp() throws Exception {
	c = Phone.start();
	c.stage = 0;
	c.startFight();
	c.stageOpen = 1;
	c.deathMode = false;
	c.open(GameCanvas.MENU);
    }

    @Test
    public void unpaidAnOfferGrantsNothingAndSaysSo() {
	SmsBilling.answerPaid(false);
	// 8 and 5 open stage select, then 8 and 5 pick locked stage 1, which brings up offer 0.
	Phone.keys(Canvas.KEY_NUM8, Canvas.KEY_NUM5, Canvas.KEY_NUM8, Canvas.KEY_NUM5);
	assertEquals(GameCanvas.OFFER, c.state);
	assertEquals(0, c.offer);
	Phone.keys(Canvas.KEY_NUM5);
	assertEquals(GameText.productCodes[0], SmsBilling.lastCode);
	assertEquals(GameText.payFailed, c.pages[c.page]);
	assertEquals(1, c.stageOpen);
	// After the failure page, any key goes back to stage select.
	Phone.keys(Canvas.KEY_NUM1);
	assertEquals(GameCanvas.STAGES, c.state);
    }

    // 付费成功：请求了第 i 项的计费代码，显示它的消息
    void buy(int i) {
	c.offer(i, GameCanvas.FIGHT);
	Phone.keys(GameCanvas.SOFT_OK);
	assertEquals(GameText.productCodes[i], SmsBilling.lastCode);
	assertArrayEquals(GameCanvas.split(GameText.purchaseMessages[i]), c.pages);
    }

    @Test
    public void paidEachPurchaseGrantsItsEffect() {
	SmsBilling.answerPaid(true);
	int stones = c.stones;
	buy(0);
	assertEquals(5, c.stageOpen);
	buy(1);
	assertTrue(c.deathMode && c.isOpen(5));
	c.hero.hp = 1;
	// The enemy's strike kills the 1-HP hero, so the revive can be checked.
	c.hero.attack(c.enemies[0]);
	buy(2);
	assertTrue(c.hero.isAlive());
	assertEquals(200, c.hero.hp);
	buy(3);
	buy(4);
	assertTrue(c.owned[4]);
	assertEquals(stones + 50 + 500 + 20000, c.stones);
	// Resets the answer so later tests are refused payment again.
	SmsBilling.answerPaid(false);
    }
}
