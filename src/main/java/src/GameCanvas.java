package src;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 游戏画布：开场、菜单、对话和战斗都画在这里，一个线程每 80 毫秒走一步
 */
public final class GameCanvas extends Canvas implements Runnable {

    /** 游戏状态：文字页、主菜单 **/
    static final int TEXT = 0, MENU = 1;

    /** 左软键（确定）和右软键（返回）的键值 **/
    static final int SOFT_OK = -6, BACK = -7;

    /** 数字键 0-9 对应的游戏动作：2/4/6/8 移动，5 确定 **/
    static final int[] digitActions = { 0, 0, UP, 0, LEFT, FIRE, RIGHT, 0, DOWN, 0 };

    private static final Random random = new Random();

    Midlet midlet;

    /** 线程是否还在走 **/
    boolean running;

    int state;

    /** 菜单的光标 **/
    int cursor;

    /** 文字页，'\n' 在页内换行 **/
    String[] pages;
    int page;

    /** 文字页看完后进入的状态 **/
    int after;

    boolean sound = true;

    /**
     * 返回 min 到 max 之间的随机数（包括 min 和 max）
     */
    static int nextInt(int min, int max) {
	return min + random.nextInt(max - min + 1);
    }

    /**
     * 开始游戏：全屏显示开场文字，并启动游戏线程
     */
    public void startGame(Midlet m) {
	midlet = m;
	setFullScreenMode(true);
	showPages(new String[] { join(GameText.companyInfo) }, MENU);
	Display.getDisplay(m).setCurrent(this);
	running = true;
	new Thread(this).start();
    }

    public void run() {
	while (running) {
	    tick();
	    repaint();
	    try {
		Thread.sleep(80);
	    } catch (InterruptedException e) {
	    }
	}
    }

    // 游戏走一步
    synchronized void tick() {
    }

    protected void hideNotify() {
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
	String s = a[0];
	for (int i = 1; i < a.length; i++) {
	    s += "\n" + a[i];
	}
	return s;
    }

    // 显示文字页，看完后进入状态 next；没有文字页时直接进入
    void showPages(String[] p, int next) {
	pages = p;
	page = -1;
	after = next;
	state = TEXT;
	nextPage();
    }

    void nextPage() {
	if (++page >= pages.length) {
	    open(after);
	}
    }

    void open(int s) {
	state = s;
	cursor = 0;
    }

    protected synchronized void keyPressed(int key) {
	int action = key == SOFT_OK ? FIRE : key >= KEY_NUM0 && key <= KEY_NUM9 ? digitActions[key - KEY_NUM0] : getGameAction(key);
	if (state == TEXT) {
	    nextPage();
	} else if (key == BACK) {
	    open(MENU);
	} else if (action == UP || action == DOWN) {
	    int n = labels().length;
	    cursor = (cursor + (action == UP ? n - 1 : 1)) % n;
	} else if (action == FIRE) {
	    select();
	}
    }

    // 当前菜单的标题
    String title() {
	return GameText.companyInfo[0];
    }

    // 当前菜单的各项，带上状态标记
    String[] labels() {
	String[] a = new String[GameText.mainMenu.length];
	System.arraycopy(GameText.mainMenu, 0, a, 0, a.length);
	a[2] += "：" + GameText.soundNames[sound ? 1 : 0];
	return a;
    }

    void select() {
	if (cursor == 2) {
	    sound = !sound;
	} else if (cursor == 3) {
	    showPages(new String[] { GameText.helpKeys + "\n" + join(GameText.comboNames) }, MENU);
	} else if (cursor == 4) {
	    showPages(new String[] { join(GameText.companyInfo) }, MENU);
	} else if (cursor == 5) {
	    // 退出游戏
	    running = false;
	    midlet.destroyApp(true);
	    midlet.notifyDestroyed();
	}
    }

    protected void paint(Graphics g) {
	g.setColor(0);
	g.fillRect(0, 0, getWidth(), getHeight());
	g.setColor(0xFFFFFF);
	if (state == TEXT) {
	    drawText(g, pages[page], 20);
	} else {
	    drawList(g);
	}
    }

    // 画一页文字：'\n' 换行，过长的行按屏幕宽度折行；返回下一行的 y
    int drawText(Graphics g, String s, int y) {
	Font f = g.getFont();
	int start = 0;
	for (int i = 0; i <= s.length(); i++) {
	    if (i == s.length() || s.charAt(i) == '\n' || f.substringWidth(s, start, i - start + 1) > getWidth() - 8) {
		g.drawString(s.substring(start, i), 4, y, Graphics.TOP | Graphics.LEFT);
		y += f.getHeight();
		start = i < s.length() && s.charAt(i) == '\n' ? i + 1 : i;
	    }
	}
	return y;
    }

    // 画菜单，光标所在的一项加底色
    void drawList(Graphics g) {
	String[] a = labels();
	int y = drawText(g, title(), 4) + 6;
	for (int i = 0; i < a.length; i++) {
	    if (i == cursor) {
		g.setColor(0x3366CC);
		g.fillRect(0, y, getWidth(), g.getFont().getHeight());
		g.setColor(0xFFFFFF);
	    }
	    y = drawText(g, a[i], y);
	}
    }
}
