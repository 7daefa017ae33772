/*
 * Drives fights on the shared emulated canvas: setUp builds a stage-0 fight with weapon 0 and
 * sound off, and moves every enemy out of reach. Each test then brings chosen enemies next to the
 * hero with inReach. Keys go straight to keyPressed through Phone.keys. Tests that hold the canvas
 * lock keep the game thread's synchronized tick from moving enemies meanwhile, while those that
 * sleep without the lock let tick strike.
 */
package src;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

public class FightTest {

    /**
     * The one canvas from Phone is shared by every test, so each test starts from the state setUp
     * rebuilds.
     */
    GameCanvas c;

    @Before
    public void setUp() throws Exception {
	c = Phone.start();
	synchronized (c) {
	    c.sound = false; // 这里没有声卡，免得打出一串错误
	    c.weapon = 0;
	    c.stage = 0;
	    c.startFight();
	    for (int i = 0; i < c.enemies.length; i++) {
		// At (170, 60) no enemy reaches the hero standing at (30, 150).
		c.enemies[i].setPosition(170, 60); // 够不着主角
	    }
	}
    }

    // 把敌人放到主角面前，双方互相够得着
    Fighter inReach(int i) {
	Fighter e = c.enemies[i];
	// Puts the enemy 20 px to the hero's right, facing left, so each can hit the other; an enemy
	// facing right cannot reach behind itself.
	e.setPosition(c.hero.posX + 20, c.hero.posY);
	e.setFrameType(2);
	return e;
    }

    @Test
    public void newGameShowsTheDialogPagesThenTheFight() {
	synchronized (c) {
	    c.open(GameCanvas.MENU);
	    Phone.keys(Canvas.KEY_NUM5);
	    assertEquals(GameCanvas.TEXT, c.state);
	    assertArrayEquals(GameCanvas.split(GameText.dialogLines[0]), c.pages);
	    // The stage 0 dialog has two pages: the first key turns to page two, and the second ends
	    // the pages with START.
	    assertEquals(2, c.pages.length);
	    Phone.keys(Canvas.KEY_NUM1);
	    assertEquals(GameCanvas.TEXT, c.state);
	    Phone.keys(Canvas.KEY_NUM1);
	    assertEquals(GameCanvas.FIGHT, c.state);
	    assertEquals(3, c.enemies.length);
	    // The stage 0 boss has 100 + 50 × 0 = 100 HP.
	    assertEquals(100, c.enemies[2].maxHP);
	}
    }

    @Test
    public void attackInReachLowersEnemyHpAndAKillAddsStones() {
	synchronized (c) {
	    Fighter e = inReach(0);
	    int stones = c.stones;
	    Phone.keys(Canvas.KEY_NUM5);
	    // A stage 0 enemy starts with 30 HP: one hit wounds it, the second kills it and pays 10
	    // stones, and enemy 1 stays out of reach.
	    assertTrue(e.hp < 30 && e.isAlive());
	    assertEquals(30, c.enemies[1].hp);
	    Phone.keys(Canvas.KEY_NUM5);
	    assertFalse(e.isAlive());
	    assertEquals(stones + 10, c.stones);
	}
    }

    @Test
    public void anEnemyInReachLowersTheHerosHp() throws Exception {
	inReach(0);
	// Runs without the lock so tick can act; an enemy in reach strikes after 12 ticks, about 960
	// ms.
	Thread.sleep(1500);
	assertTrue(c.hero.hp < 200);
    }

    @Test
    public void aComboCostsSpAndHitsHarderOnlyWithItsWeapon() {
	synchronized (c) {
	    Fighter e = inReach(0);
	    e.resetStats(1000, 5, 0);
	    c.weapon = 0;
	    // A preset "555" plus key 3 makes "5553", which completes combo 1: it is refused with
	    // weapon 0, then costs 20 MP and lands three hits with weapon 1.
	    c.keys = "555";
	    Phone.keys(Canvas.KEY_NUM3);
	    assertEquals(100, c.hero.mp);
	    assertEquals(1000, e.hp);
	    c.weapon = 1;
	    c.keys = "555";
	    Phone.keys(Canvas.KEY_NUM3);
	    assertEquals(80, c.hero.mp);
	    assertTrue(e.hp <= 1000 - 3 * c.hero.attack);
	}
    }

    @Test
    public void clearingAStageGivesTheWeaponAndOpensTheNextStage() {
	synchronized (c) {
	    c.owned[1] = false;
	    c.stageOpen = 1;
	    int stones = c.stones;
	    for (int i = 0; i < c.enemies.length; i++) {
		// One press then kills all three enemies: 10 + 10 + 100 = 120 stones, weapon 1 and
		// stageOpen 2.
		inReach(i).hp = 1;
	    }
	    Phone.keys(Canvas.KEY_NUM5);
	    assertEquals(stones + 120, c.stones);
	    assertTrue(c.owned[1]);
	    assertEquals(2, c.stageOpen);
	    assertEquals(GameText.comboNames[1], c.pages[c.page]);
	    // Dismissing the weapon page leads through NEXT to stage 1 and its dialog.
	    Phone.keys(Canvas.KEY_NUM1);
	    assertEquals(1, c.stage);
	    assertArrayEquals(GameCanvas.split(GameText.dialogLines[1]), c.pages);
	    // 第 4 关之后回主菜单，死亡模式不会因此开启
	    c.stage = 4;
	    c.startFight();
	    for (int i = 0; i < c.enemies.length; i++) {
		inReach(i).hp = 1;
	    }
	    // Stage 4 grants no weapon, so no page appears and the clear goes straight to the main
	    // menu; key 1 then does nothing there.
	    Phone.keys(Canvas.KEY_NUM5, Canvas.KEY_NUM1);
	    assertEquals(GameCanvas.MENU, c.state);
	    assertEquals(2, c.stageOpen);
	}
    }

    @Test
    public void decliningTheReviveAtTheHerosDeathEndsOnTheMainMenu() throws Exception {
	// With the counter at 11 the next tick strikes and kills the 1-HP hero, and tick then makes
	// revive offer 2, which returns to the main menu.
	inReach(0).counter = 11;
	c.hero.hp = 1;
	Thread.sleep(500);
	assertFalse(c.hero.isAlive());
	assertEquals(GameCanvas.OFFER, c.state);
	assertEquals(2, c.offer);
	Phone.keys(GameCanvas.BACK);
	assertEquals(GameCanvas.MENU, c.state);
    }

    @Test
    public void theShopSellsAPotionWhenTheStonesSufficeAndRefusesOtherwise() {
	synchronized (c) {
	    c.stones = 150;
	    c.hero.hp = 50;
	    // BACK opens the in-game menu, 5 opens the shop and 5 buys item 1 for 100 stones,
	    // restoring HP from 50 to 150.
	    Phone.keys(GameCanvas.BACK, Canvas.KEY_NUM5, Canvas.KEY_NUM5);
	    assertEquals(GameCanvas.SHOP, c.state);
	    assertEquals(50, c.stones);
	    assertEquals(150, c.hero.hp);
	    Phone.keys(Canvas.KEY_NUM5);
	    assertEquals(GameText.fewStones, c.pages[c.page]);
	    assertEquals(50, c.stones);
	    assertEquals(150, c.hero.hp);
	}
    }

    @Test
    public void equippingAnOwnedWeaponChangesTheHerosAttack() {
	synchronized (c) {
	    c.owned[2] = true;
	    // BACK, 8 and 5 open the weapons list; 8, 8 and 5 equip weapon 2, giving attack 20 + 10 ×
	    // 2 = 40.
	    Phone.keys(GameCanvas.BACK, Canvas.KEY_NUM8, Canvas.KEY_NUM5, Canvas.KEY_NUM8, Canvas.KEY_NUM8, Canvas.KEY_NUM5);
	    assertEquals(2, c.weapon);
	    assertEquals(40, c.hero.attack);
	    assertEquals(GameText.comboNames[2], c.pages[c.page]);
	}
    }

    @Test
    public void pauseAppInAFightOpensTheMenuAndTheEnemiesHoldStill() throws Exception {
	int x, y;
	synchronized (c) {
	    // The positions are read under the lock right after the pause, then compared after 400 ms,
	    // about five ticks, which return early outside FIGHT.
	    Phone.midlet.pauseApp();
	    x = c.enemies[0].posX;
	    y = c.enemies[0].posY;
	}
	assertEquals(GameCanvas.PAUSE, c.state);
	Thread.sleep(400);
	assertEquals(x, c.enemies[0].posX);
	assertEquals(y, c.enemies[0].posY);
	Phone.keys(GameCanvas.BACK);
	assertEquals(GameCanvas.FIGHT, c.state);
    }
}
