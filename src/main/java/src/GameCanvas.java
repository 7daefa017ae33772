/*
 * Runs a phone fighting game as a small state machine: state decides what paint draws and where
 * keyPressed sends each key, while a thread started by startGame calls tick and repaint every 80
 * ms. Text pages go through showPages, which stores in after what follows the last page; the
 * pseudo-states START and NEXT build a fight or begin the next stage instead of opening a menu.
 * Enemies move only in tick and the hero only on key presses, and a cleared stage grants a weapon,
 * opens stages and saves. Progress lives in one record of the "save" record store, which load
 * reads at start. Paid offers grant their effect only when SmsBilling.pay succeeds. tick and
 * keyPressed are both synchronized on the canvas, so key handling and game steps do not
 * interleave.
 */
package src;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.rms.RecordStore;

import billing.SmsBilling;

/**
 * 游戏画布：开场、菜单、对话和战斗都画在这里，一个线程每 80 毫秒走一步
 */
public final class GameCanvas extends Canvas implements Runnable {

    /** 游戏状态：文字页、主菜单、战斗、选关、游戏中菜单、商店、武器、购买 **/
    static final int TEXT = 0, MENU = 1, FIGHT = 2, STAGES = 3, PAUSE = 4, SHOP = 5, WEAPONS = 6, OFFER = 7;

    /** 文字页看完后：开始当前关卡的战斗，或进入下一关（不是状态） **/
    static final int START = 8, NEXT = 9;

    /** 连击 0-3 的按键 **/
    static final String[] combos = { "555", "5553", "55533", "55539" };

    /** 左软键（确定）和右软键（返回）的键值 **/
    static final int SOFT_OK = -6, BACK = -7;

    /** 数字键 0-9 对应的游戏动作：2/4/6/8 移动，5 确定 **/
    static final int[] digitActions = { 0, 0, UP, 0, LEFT, FIRE, RIGHT, 0, DOWN, 0 };

    /**
     * Shared by nextInt.
     */
    private static final Random random = new Random();

    /**
     * Kept from startGame and used on quit to destroy the application.
     */
    Midlet midlet;

    /** 线程是否还在走 **/
    boolean running;

    /**
     * Holds one of TEXT to OFFER; START and NEXT are never stored here, because endPages handles
     * them before calling open.
     */
    int state;

    /** 菜单的光标 **/
    int cursor;

    /** 文字页，'\n' 在页内换行 **/
    String[] pages;
    /**
     * Reset to 0 by showPages whenever pages is replaced.
     */
    int page;

    /** 文字页看完后进入的状态 **/
    int after;

    /**
     * Toggled by item 2 of the main and in-game menus, saved with the progress and checked by
     * beep.
     */
    boolean sound = true;

    /** 主角，敌人的模板，当前关卡的敌人（最后一个是首领） **/
    Fighter hero, template;
    /**
     * Rebuilt by startFight and null until it first runs; tick and drawFight read it only in
     * FIGHT, which is entered from a fight.
     */
    Fighter[] enemies;
    /**
     * Both images stay null if createImage throws, because startGame only prints the exception.
     */
    Image heroImage, enemyImage;

    /**
     * Indexes GameText.stageNames and GameText.dialogLines; stages 5 and up also need deathMode
     * (see isOpen).
     */
    int stage;

    /** 已开启的关卡数；第 5、6 关还要开启死亡模式 **/
    int stageOpen = 1;
    /**
     * Set only by a paid offer 1, which also raises stageOpen to 6.
     */
    boolean deathMode;

    /** 灵魂石 **/
    int stones;

    /** 手中的武器和拥有的武器 **/
    int weapon;
    /**
     * One flag per weapon 0-4, and only weapon 0 starts owned; weapon i allows combos 0 to i and
     * an attack of 20 + 10 × i.
     */
    boolean[] owned = { true, false, false, false, false };

    /** 正在提供的购买，和之后回到的状态 **/
    int offer, offerBack;

    /** 战斗中最后按下的几个键，用于连击 **/
    String keys = "";

    /**
     * 返回 min 到 max 之间的随机数（包括 min 和 max）
     */
    static int nextInt(int min, int max) {
	// Example: nextInt(3, 5) adds random.nextInt(3), which is 0-2, to 3, giving 3-5; max below min
	// makes Random.nextInt throw.
	return min + random.nextInt(max - min + 1);
    }

    /**
     * 开始游戏：全屏显示开场文字，并启动游戏线程
     */
    public void startGame(Midlet m) {
	midlet = m;
	// Saved progress is read first, so weapon, owned and sound hold their stored values before any
	// menu or fight uses them.
	load();
	hero = new Fighter("/hero.dat");
	// Serves only as a template: startFight copies it once per enemy, so each enemy keeps its own
	// HP and frame.
	template = new Fighter("/enemy.dat");
	try {
	    heroImage = Image.createImage("/hero.png");
	    enemyImage = Image.createImage("/enemy.png");
	} catch (Exception e) {
	    e.printStackTrace();
	}
	setFullScreenMode(true);
	// The opening page leads to the main menu when any key dismisses it.
	showPage(join(GameText.companyInfo), MENU);
	Display.getDisplay(m).setCurrent(this);
	// running is set before the thread starts because run leaves its loop as soon as running is
	// false.
	running = true;
	new Thread(this).start();
    }

    public void run() {
	// Sleep time is added after each step, so the game advances at most about 12.5 times a second
	// (1000 / 80).
	while (running) {
	    tick();
	    repaint();
	    try {
		Thread.sleep(80);
	    } catch (InterruptedException e) {
	    }
	}
    }

    // 游戏走一步：只在战斗画面里动画和敌人才会动
    synchronized void tick() {
	// Menus, pages and offers freeze the fight, because enemies advance only here.
	if (state != FIGHT) {
	    return;
	}
	animate(hero);
	for (int i = 0; i < enemies.length; i++) {
	    if (enemies[i].isAlive()) {
		animate(enemies[i]);
		enemyMove(enemies[i]);
	    }
	}
	// offer changes state to OFFER, so the next tick returns at once and the revive offer is made
	// only once.
	if (!hero.isAlive()) {
	    offer(2, MENU); // 不复活就回主菜单
	}
    }

    // 播放下一个元素；走路和攻击的帧播完后回到站立
    void animate(Fighter f) {
	// A walk (1) or attack (2) frame with no elements left goes back to standing (0), keeping the
	// facing; frame 0 is only ever advanced here.
	if (f.getFrame() != 0 && f.getRemaining() == 0) {
	    pose(f, 0, f.getFrameType() == 2);
	} else {
	    f.nextIndex();
	}
    }

    // 设置帧和朝向（朝左为翻转类型 2）
    void pose(Fighter f, int frame, boolean left) {
	if (f.getFrame() != frame) {
	    f.setFrame(frame);
	}
	// Type 2 is the MIDP TRANS_MIRROR transform passed to drawRegion in drawFighter, so a
	// left-facing fighter is drawn mirrored.
	f.setFrameType(left ? 2 : 0);
    }

    // 敌人走向主角，够得着时大约每秒打一次
    void enemyMove(Fighter e) {
	boolean left = hero.posX < e.posX;
	e.setFrameType(left ? 2 : 0);
	if (e.collides(hero, 0, 1, 1)) {
	    // counter counts ticks spent in reach: at 12 ticks of 80 ms, about 960 ms, the enemy
	    // strikes and the count restarts. Leaving reach does not reset it.
	    if (++e.counter >= 12) {
		e.counter = 0;
		pose(e, 2, left);
		// The enemy's strike lands through the hero's attack method with the enemy as argument.
		hero.attack(e);
		beep();
	    }
	} else {
	    // Moves one step of 3 px across and 2 px down or up toward the hero; e.g. hero (30,150),
	    // enemy (150,70) gives a step of (-3, +2).
	    e.setStep(sign(hero.posX - e.posX) * 3, sign(hero.posY - e.posY) * 2);
	    e.step();
	    pose(e, 1, left);
	}
    }

    static int sign(int i) {
	return i > 0 ? 1 : i < 0 ? -1 : 0;
    }

    void beep() {
	if (sound) {
	    try {
		// Plays note 72 for 60 ms at volume 80; failures such as a missing audio device are
		// ignored.
		Manager.playTone(72, 60, 80);
	    } catch (Exception e) {
	    }
	}
    }

    // 开始第 s 关：先看对话（第 5、6 关没有对话），再战斗
    void startStage(int s) {
	stage = s;
	// A stage with no dialog gets an empty page list, and showPages then goes straight to START
	// and the fight.
	showPages(s < GameText.dialogLines.length ? split(GameText.dialogLines[s]) : new String[0], START);
    }

    void startFight() {
	// The attack follows the equipped weapon with the same formula equip uses: weapon 2 gives 20 +
	// 10 × 2 = 40.
	hero.resetStats(200, 20 + 10 * weapon, 0);
	hero.mp = hero.maxMP;
	// len is the dark HP bar width in drawFight; 78 px is the full bar, on the same scale as hp *
	// 78 / maxHP.
	hero.len = 78;
	hero.setAlive(true);
	hero.setPosition(30, 150);
	pose(hero, 0, false);
	// Builds stage + 3 enemies, e.g. 3 on stage 0 and 9 on stage 6. The last is the boss: on stage
	// 0 it has 100 HP and attack 10, against 30 HP and attack 5 for the others.
	enemies = new Fighter[stage + 3];
	for (int i = 0; i < enemies.length; i++) {
	    Fighter e = enemies[i] = new Fighter(template);
	    if (i == enemies.length - 1) {
		e.resetStats(100 + 50 * stage, 10 + 3 * stage, 0);
	    } else {
		e.resetStats(30 + 15 * stage, 5 + 2 * stage, 0);
	    }
	    // x alternates 150 and 130, and y spreads down from 70; on stage 0, i × 140 / 3 gives y =
	    // 70, 116 and 163.
	    e.setPosition(150 - i % 2 * 20, 70 + i * 140 / enemies.length);
	}
	// Cleared so a combo cannot be completed with keys left over from the previous fight.
	keys = "";
	state = FIGHT;
    }

    void fightKey(int key, int action) {
	// FIRE, from 5, the left soft key or the device fire key, records '5'. Other digits record
	// themselves and any other key records '.'. Example: 5, 5, 5 then 3 leaves "5553", which ends
	// combo 1.
	keys += action == FIRE ? '5' : key >= KEY_NUM0 && key <= KEY_NUM9 ? (char) key : '.';
	// Keeps the last five characters, the length of the longest combo.
	keys = keys.substring(Math.max(0, keys.length() - 5));
	if (action == FIRE) {
	    // Every enemy in reach takes one hit; hit skips enemies that are already dead.
	    pose(hero, 2, hero.getFrameType() == 2);
	    for (int i = 0; i < enemies.length; i++) {
		if (hero.collides(enemies[i], 0, 1, 1)) {
		    hit(enemies[i]);
		}
	    }
	} else if (action == LEFT || action == RIGHT) {
	    // x moves in 6 px steps and is clamped to [12, width − 12]; vertical moves use 4 px steps
	    // within [60, height − 4] and keep the facing.
	    hero.posX = Math.max(12, Math.min(getWidth() - 12, hero.posX + (action == LEFT ? -6 : 6)));
	    pose(hero, 1, action == LEFT);
	} else if (action == UP || action == DOWN) {
	    hero.posY = Math.max(60, Math.min(getHeight() - 4, hero.posY + (action == UP ? -4 : 4)));
	    pose(hero, 1, hero.getFrameType() == 2);
	}
	for (int i = 0; i < combos.length; i++) {
	    if (keys.endsWith(combos[i])) {
		combo(i);
	    }
	}
	// Runs after every fight key; tick never calls it, so a cleared stage is noticed on the key
	// that kills the last enemy.
	checkClear();
    }

    // 连击 i：武器至少为 i 且体力够时，范围内的敌人各受 i + 2 次攻击；灵魂之剑打到全屏的敌人
    void combo(int i) {
	// Combo i needs weapon ≥ i and costs 10 × (i + 1) MP. Example: combo 1 with weapon 1 takes MP
	// from 100 to 80; with weapon 0 it is refused and costs nothing.
	if (weapon < i || hero.mp < 10 * (i + 1)) {
	    return;
	}
	hero.consumeMp(10 * (i + 1));
	for (int j = 0; j < enemies.length; j++) {
	    // Weapon 4 reaches every enemy regardless of distance. Each target takes i + 2 hits, from
	    // 2 for combo 0 up to 5 for combo 3.
	    if (weapon == 4 || hero.collides(enemies[j], 0, 1, 1)) {
		for (int n = 0; n < i + 2; n++) {
		    hit(enemies[j]);
		}
	    }
	}
    }

    // 主角打中一个敌人；打死的敌人离开画面，得到灵魂石（首领 100 颗）
    void hit(Fighter e) {
	// Returning early for dead enemies keeps a kill from paying stones twice.
	if (!e.isAlive()) {
	    return;
	}
	// The enemy's attack method, called with the hero, is what lowers the enemy's HP here.
	e.attack(hero);
	beep();
	if (!e.isAlive()) {
	    // The boss is recognised as the last array element. Clearing stage 0 pays 10 + 10 + 100 =
	    // 120 stones.
	    stones += e == enemies[enemies.length - 1] ? 100 : 10;
	    // Hidden enemies are skipped by drawFight.
	    e.setVisible(false);
	}
    }

    // 敌人全灭：得到下一把武器，开启下一关，然后进入下一关（第 4、6 关后回主菜单）
    void checkClear() {
	for (int i = 0; i < enemies.length; i++) {
	    if (enemies[i].isAlive()) {
		return;
	    }
	}
	String[] msg = new String[0];
	// Only stages 0-3 grant a weapon (weapons 1-4), and only when it is not yet owned. Otherwise
	// msg stays empty and no page is shown.
	if (stage < 4 && !owned[stage + 1]) {
	    owned[stage + 1] = true;
	    msg = new String[] { GameText.comboNames[stage + 1] };
	}
	// Clearing stage s opens up to stage s + 1, e.g. clearing stage 0 sets stageOpen to 2; stage 4
	// opens nothing, since stage 5 needs a purchase.
	if (stage != 4) {
	    stageOpen = Math.max(stageOpen, stage + 2);
	}
	// Saved before the pages appear, so the reward survives even if the game is left on the
	// message.
	save();
	// After stage 4 or 6 the game returns to the main menu; otherwise NEXT starts stage + 1, at
	// once if msg is empty.
	showPages(msg, stage == 4 || stage == 6 ? MENU : NEXT);
    }

    // 暂停：战斗中打开游戏中菜单，敌人就停下了
    protected void hideNotify() {
	// MIDP calls hideNotify when the canvas leaves the screen; only a running fight is turned into
	// the in-game menu.
	if (state == FIGHT) {
	    open(PAUSE);
	}
    }

    // 读取存档；没有存档时用各字段的初始值
    void load() {
	try {
	    // Opens the store, creating it if missing; the fields are read in exactly the order save
	    // writes them.
	    RecordStore rs = RecordStore.openRecordStore("save", true);
	    if (rs.getNumRecords() > 0) {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
		stageOpen = in.readInt();
		deathMode = in.readBoolean();
		stones = in.readInt();
		for (int i = 0; i < owned.length; i++) {
		    owned[i] = in.readBoolean();
		}
		weapon = in.readInt();
		sound = in.readBoolean();
	    }
	    rs.closeRecordStore();
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    void save() {
	try {
	    ByteArrayOutputStream b = new ByteArrayOutputStream();
	    DataOutputStream out = new DataOutputStream(b);
	    // The field order here must match load.
	    out.writeInt(stageOpen);
	    out.writeBoolean(deathMode);
	    out.writeInt(stones);
	    for (int i = 0; i < owned.length; i++) {
		out.writeBoolean(owned[i]);
	    }
	    out.writeInt(weapon);
	    out.writeBoolean(sound);
	    byte[] d = b.toByteArray();
	    RecordStore rs = RecordStore.openRecordStore("save", true);
	    // The first record added to a new store gets ID 1, so both branches keep the progress in
	    // the record that load reads.
	    if (rs.getNumRecords() > 0) {
		rs.setRecord(1, d, 0, d.length);
	    } else {
		rs.addRecord(d, 0, d.length);
	    }
	    rs.closeRecordStore();
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    boolean isOpen(int s) {
	// Stages below stageOpen are open, and stages 5 and up also need deathMode. Example: with
	// stageOpen 7 and no death mode, stage 5 is locked.
	return s < stageOpen && (s < 5 || deathMode);
    }

    // 按 '@' 把文字分成几段（CLDC 没有 String.split）
    static String[] split(String s) {
	Vector v = new Vector();
	int start = 0;
	for (int i = s.indexOf('@'); i >= 0; i = s.indexOf('@', start)) {
	    v.addElement(s.substring(start, i));
	    start = i + 1;
	}
	v.addElement(s.substring(start));
	String[] a = new String[v.size()];
	v.copyInto(a);
	return a;
    }

    // 把几行连成一页（行里可能有 '@'，如 EMAIL，所以用 '\n' 换行）
    static String join(String[] a) {
	// The array must have at least one element.
	String s = a[0];
	for (int i = 1; i < a.length; i++) {
	    s += "\n" + a[i];
	}
	return s;
    }

    // 显示文字页，看完后进入状态 next；没有文字页时直接进入
    void showPages(String[] p, int next) {
	page = 0;
	pages = p;
	after = next;
	// With no pages, state never becomes TEXT, so paint never indexes the empty array.
	if (p.length > 0) {
	    state = TEXT;
	} else {
	    endPages();
	}
    }

    void showPage(String s, int next) {
	showPages(new String[] { s }, next);
    }

    // 翻页；page 始终是有效的一页，画面线程随时可以画
    void nextPage() {
	if (page + 1 < pages.length) {
	    page++;
	} else {
	    endPages();
	}
    }

    void endPages() {
	// START and NEXT are handled here and never stored in state; any other value is opened as a
	// menu.
	if (after == START) {
	    startFight();
	} else if (after == NEXT) {
	    startStage(stage + 1);
	} else {
	    open(after);
	}
    }

    void open(int s) {
	state = s;
	// A fresh cursor keeps it inside the new menu's item count.
	cursor = 0;
    }

    protected synchronized void keyPressed(int key) {
	// The left soft key counts as FIRE, digits go through digitActions (so 5 is FIRE and 8 is
	// DOWN), and other keys use getGameAction.
	int action = key == SOFT_OK ? FIRE : key >= KEY_NUM0 && key <= KEY_NUM9 ? digitActions[key - KEY_NUM0] : getGameAction(key);
	if (state == TEXT) {
	    // Any key turns a text page, including BACK and keys with no action such as 1.
	    nextPage();
	} else if (state == OFFER) {
	    // BACK declines and returns to offerBack, FIRE tries to pay, and other keys are ignored.
	    if (key == BACK) {
		open(offerBack);
	    } else if (action == FIRE) {
		buyOffer();
	    }
	} else if (state == FIGHT && key != BACK) {
	    fightKey(key, action);
	} else if (key == BACK) {
	    // 战斗、商店和武器回到游戏中菜单，游戏中菜单回到战斗，其他回到主菜单
	    open(state == FIGHT || state > PAUSE ? PAUSE : state == PAUSE ? FIGHT : MENU);
	} else if (action == UP || action == DOWN) {
	    int n = labels().length;
	    // Adding n − 1 instead of subtracting 1 keeps the cursor non-negative; at 0 in a six-item
	    // menu UP gives (0 + 5) % 6 = 5.
	    cursor = (cursor + (action == UP ? n - 1 : 1)) % n;
	} else if (action == FIRE) {
	    select();
	}
    }

    // 当前菜单的标题
    String title() {
	if (state == STAGES) {
	    return GameText.mainMenu[1];
	} else if (state == PAUSE) {
	    return GameText.stageNames[stage];
	} else if (state == SHOP) {
	    return GameText.shopItems[0] + "\n" + GameText.stoneLabel + stones;
	}
	return state == WEAPONS ? GameText.shopMenu[1] : GameText.companyInfo[0];
    }

    // 当前菜单的各项，带上状态标记
    String[] labels() {
	// Labels are rebuilt on every call, so the marks always follow the current sound, stageOpen,
	// deathMode, owned and weapon.
	String[] src = state == STAGES ? GameText.stageNames : state == PAUSE ? GameText.shopMenu : state == SHOP ? GameText.shopItems : state == WEAPONS ? GameText.weaponNames : GameText.mainMenu;
	int first = state == SHOP ? 1 : 0; // 商店的第 0 项是标题
	String[] a = new String[src.length - first];
	for (int i = 0; i < a.length; i++) {
	    a[i] = src[i + first];
	    // Item 2 of the main and in-game menus shows the sound setting. Locked stages get
	    // marks[0], and owned weapons get marks[1], or marks[2] when equipped.
	    if (i == 2 && (state == MENU || state == PAUSE)) {
		a[i] += "：" + GameText.soundNames[sound ? 1 : 0];
	    } else if (state == STAGES && !isOpen(i)) {
		a[i] += GameText.marks[0];
	    } else if (state == WEAPONS && owned[i]) {
		a[i] += GameText.marks[weapon == i ? 2 : 1];
	    }
	}
	return a;
    }

    void select() {
	if (state == STAGES) {
	    if (isOpen(cursor)) {
		startStage(cursor);
	    } else {
		// A locked stage below 5 offers opening the regular stages (offer 0); stage 5 or above
		// offers death mode (offer 1).
		offer(cursor < 5 ? 0 : 1, STAGES);
	    }
	} else if (state == SHOP) {
	    // Shop labels skip the title item 0, so cursor 0 is shop item 1.
	    buy(cursor + 1);
	} else if (state == WEAPONS) {
	    equip(cursor);
	} else if (cursor == 2) {
	    // 主菜单和游戏中菜单的第 2 项都是声音设置
	    sound = !sound;
	} else if (state == PAUSE) {
	    pauseSelect();
	} else if (cursor < 2) {
	    if (cursor == 0) {
		startStage(0);
	    } else {
		open(STAGES);
	    }
	} else if (cursor == 3) {
	    showPage(GameText.helpKeys + "\n" + join(GameText.comboNames), MENU);
	} else if (cursor == 4) {
	    showPage(join(GameText.companyInfo), MENU);
	} else if (cursor == 5) {
	    // 退出游戏
	    save();
	    // Stops the game loop before the MIDlet is destroyed.
	    running = false;
	    midlet.destroyApp(true);
	    midlet.notifyDestroyed();
	}
    }

    void pauseSelect() {
	if (cursor < 2) {
	    // Item 0 opens the shop and item 1 the weapons list; item 2 never gets here because select
	    // handles sound first.
	    open(cursor == 0 ? SHOP : WEAPONS);
	} else if (cursor == 3) {
	    showPage(join(GameText.companyInfo), PAUSE);
	} else {
	    // Any other item saves and leaves the fight for the main menu.
	    save();
	    open(MENU);
	}
    }

    // 商店：红药水 100 颗、黄药水 50 颗灵魂石，免费医疗恢复 10 点 HP
    void buy(int i) {
	// Item 1 costs 100 stones and item 2 costs 50; item 3 is a paid offer and is handled before
	// the price check.
	int price = i == 1 ? 100 : i == 2 ? 50 : 0;
	if (i == 3) {
	    offer(3, SHOP);
	    return;
	}
	// Example: with 150 stones, item 1 leaves 50 and a second item 1 shows fewStones without
	// taking any stones.
	if (stones < price) {
	    showPage(GameText.fewStones, SHOP);
	    return;
	}
	stones -= price;
	if (i == 1) {
	    hero.restoreHp(100);
	} else if (i == 2) {
	    hero.restoreMp(50);
	} else {
	    hero.restoreHp(10);
	}
    }

    // 装备一把已有的武器，并显示它的连击
    void equip(int i) {
	if (owned[i]) {
	    weapon = i;
	    // Takes effect immediately, before the next startFight recomputes the attack with the same
	    // formula.
	    hero.attack = 20 + 10 * i;
	    save();
	    showPage(GameText.comboNames[i], WEAPONS);
	} else {
	    // An unowned weapon brings up offer 4, which unlocks every weapon.
	    offer(4, WEAPONS);
	}
    }

    void offer(int i, int back) {
	// Unlike open, this keeps the cursor, so declining returns to the menu item that was selected.
	offer = i;
	offerBack = back;
	state = OFFER;
    }

    // 确定购买：付费成功才得到效果并存档，否则只显示失败
    void buyOffer() {
	// The offer index selects the product code; on failure nothing is granted and the page leads
	// back to offerBack.
	if (!SmsBilling.pay(GameText.productCodes[offer])) {
	    showPage(GameText.payFailed, offerBack);
	    return;
	}
	if (offer == 0) {
	    stageOpen = Math.max(stageOpen, 5);
	} else if (offer == 1) {
	    deathMode = true;
	    stageOpen = Math.max(stageOpen, 6);
	} else if (offer == 2) {
	    hero.setAlive(true);
	    // Revives with full HP and 50 bonus stones.
	    hero.hp = hero.maxHP;
	    stones += 50;
	} else if (offer == 3) {
	    stones += 500;
	} else {
	    for (int i = 0; i < owned.length; i++) {
		owned[i] = true;
	    }
	    stones += 20000;
	}
	save();
	showPages(split(GameText.purchaseMessages[offer]), offer == 2 ? FIGHT : offerBack); // 复活后接着战斗
    }

    protected void paint(Graphics g) {
	// Clears the screen to black, then draws in white.
	g.setColor(0);
	g.fillRect(0, 0, getWidth(), getHeight());
	g.setColor(0xFFFFFF);
	if (state == TEXT) {
	    drawText(g, pages[page], 20);
	} else if (state == FIGHT) {
	    drawFight(g);
	} else if (state == OFFER) {
	    // The offer screen stacks cheatOptions[offer] and, 6 px lower, purchasePrompts[offer],
	    // with the two soft key labels in the bottom corners.
	    drawText(g, GameText.purchasePrompts[offer], drawText(g, GameText.cheatOptions[offer], 4) + 6);
	    g.drawString(GameText.softKeys[0], 4, getHeight() - 2, Graphics.BOTTOM | Graphics.LEFT);
	    g.drawString(GameText.softKeys[1], getWidth() - 4, getHeight() - 2, Graphics.BOTTOM | Graphics.RIGHT);
	} else {
	    drawList(g);
	}
    }

    // 画一页文字：'\n' 换行，过长的行按屏幕宽度折行；返回下一行的 y
    int drawText(Graphics g, String s, int y) {
	Font f = g.getFont();
	int start = 0;
	for (int i = 0; i <= s.length(); i++) {
	    // A line ends at the end of the text, at '\n', or when adding character i would exceed
	    // width − 8 (168 px on a 176 px screen); i == length is tested first, so substringWidth
	    // never reads past the end.
	    if (i == s.length() || s.charAt(i) == '\n' || f.substringWidth(s, start, i - start + 1) > getWidth() - 8) {
		g.drawString(s.substring(start, i), 4, y, Graphics.TOP | Graphics.LEFT);
		y += f.getHeight();
		// A '\n' is skipped; a wrapped line starts again with the character that did not fit.
		start = i < s.length() && s.charAt(i) == '\n' ? i + 1 : i;
	    }
	}
	// Returns the y below the last line, so callers can stack text underneath.
	return y;
    }

    // 画战斗：上方是 HP 条（暗色为上次受伤前的长度）、SP 条、灵魂石和关卡名
    void drawFight(Graphics g) {
	// Enemies are drawn first so the hero appears on top.
	for (int i = 0; i < enemies.length; i++) {
	    if (enemies[i].isVisible()) {
		drawFighter(g, enemies[i], enemyImage);
	    }
	}
	drawFighter(g, hero, heroImage);
	g.setColor(0x660000);
	g.fillRect(4, 4, hero.len, 5);
	g.setColor(0xFF0000);
	// HP bar width scales to 78 px, e.g. 150 of 200 HP gives 150 × 78 / 200 = 58 px.
	g.fillRect(4, 4, hero.hp * 78 / hero.maxHP, 5);
	g.setColor(0x3366FF);
	g.fillRect(4, 12, hero.mp * 78 / hero.maxMP, 5);
	g.setColor(0xFFFFFF);
	g.drawString(GameText.stoneLabel + stones, getWidth() - 4, 2, Graphics.TOP | Graphics.RIGHT);
	g.drawString(GameText.stageNames[stage], 4, 20, Graphics.TOP | Graphics.LEFT);
    }

    // 图片是等宽的 4 格，画当前元素对应的一格
    void drawFighter(Graphics g, Fighter f, Image img) {
	// Cell width is a quarter of the image; e.g. a 96 px image has 24 px cells, and value 2 starts
	// at x = 48. The region is anchored bottom-centre, so posY is the fighter's feet.
	int w = img.getWidth() / 4;
	g.drawRegion(img, f.getCurrentValue() * w, 0, w, img.getHeight(), f.getFrameType(), f.posX, f.posY, Graphics.BOTTOM | Graphics.HCENTER);
    }

    // 画菜单，光标所在的一项加底色
    void drawList(Graphics g) {
	String[] a = labels();
	int y = drawText(g, title(), 4) + 6;
	for (int i = 0; i < a.length; i++) {
	    if (i == cursor) {
		// The highlight is filled first so the item text lands on it, and the colour then goes
		// back to white.
		g.setColor(0x3366CC);
		g.fillRect(0, y, getWidth(), g.getFont().getHeight());
		g.setColor(0xFFFFFF);
	    }
	    y = drawText(g, a[i], y);
	}
    }
}
