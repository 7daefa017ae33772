/*
 * Holds one animated combatant: frame and hit-box data parsed from a binary resource, a cursor of
 * current frame and cell over that data, a screen position with step sizes, and combat stats such
 * as hp, mp and attack. The resource constructor parses the stream through loadData, points the
 * cursor at frame 0 cell 0 and marks the fighter active. The copy constructor instead duplicates
 * another fighter's arrays and stats. Every frame and cell accessor indexes frames[frameIndex], so
 * setFrame keeps that index in range. collides combines hitData with posX/posY and the current
 * frame's flip type to test overlap between two active fighters.
 */
package src;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * 动画类，可用这个类显示帧动画
 */
public final class Fighter {

    /**
     * 帧数据数组
     * 
     * @sharpe 对于数组frames：第一维指的是每一帧，第二维为该帧的数据：
     *         第二个元素为该帧的元素个数，第三个元素为该帧的翻转类型（0-7），
     *         之后为该帧各元素的值
     */
    private short frames[][];

    /** 每个动画的帧数**/
    private int frameCount;

    /** 每个动画的碰撞区 **/
    private byte[][] hitData;

    /** 每个动画的碰撞区的矩形个数 **/
    private int hitCount;

    /** 播放第几帧 **/
    private int frameIndex;

    /** 上一帧 **/
    private int prevFrameIndex;

    /**
     * 元素索引
     **/
    private int cellIndex;

    /** 角色在屏幕上的X坐标 **/
    public int posX;

    /** 角色在屏幕上的Y坐标 **/
    public int posY;

    /** 角色在屏幕上的Z坐标 **/
    public int posZ;

    /** 角色X轴方向的移动步长 **/
    public int stepX = 4;

    /** 角色Y轴方向的移动步长，**/
    public int stepY = 4;

    // 角色的行为，用于程序中判断角色的行为如行走，攻击个等等
    private int action;
    
    /**
     * Cleared only by attack when damage empties hp, or by setAlive.
     */
    private boolean isAlive = true;
    
    public final boolean isVisible() {  
        return m_bVisible; 
    } 

    public final void setVisible(boolean b) {  
        m_bVisible = b;
    }
    
    /**
     * Rolls a heal amount into mAddHP, which is stored here but not applied. Takes damage equal to
     * the other fighter's attack plus a random bonus. len is computed from hp before the damage,
     * scaled against maxHP on a 78 scale; e.g. hp 50 of maxHP 100 gives 3900/100 = 39.
     */
    public final void attack(Fighter fighter) {
    	mAddHP = GameCanvas.nextInt(4, 8);
    	mLostHP = fighter.attack + GameCanvas.nextInt(0, 6);
    	len = (hp * 78) / maxHP;
    	// Damage that would leave hp at zero or below clamps hp to 0 and marks the fighter dead;
    	// e.g. hp 20 with mLostHP 27 ends at hp 0.
    	if ((hp - mLostHP) <= 0) {
    		hp = 0;
    		isAlive = false;
    	} else {
    		hp -= mLostHP;
    	}
    }

    public final void setAction(int action) {
	this.action = action;
    }

    public final int getAction() {
	return action;
    }
    
    public final void setAlive(boolean b) {
   	isAlive = b;
       }
       
    public final boolean isAlive() {
   	return isAlive;
       }

    public int extraB;

    public int extraC;

    public int anchorX;

    public int anchorY;
    public int hp = 10;
    public int maxHP = 100;
    public int mp = 10;
    public int maxMP = 100;
    public int level = 1;
    /**
     * Must be true on both fighters for collides to report a hit; the resource constructor sets
     * it.
     */
    private boolean m_bIsActive;
    private boolean m_bVisible = true;
    public int attack = 25;
    public int mLostHP;
    public int mAddHP;
    public int scaleX = 1;
    public int scaleY = 1;
    public int counter;
    public int extraD;
    /**
     * Starts full at 78, the same scale attack uses when it recomputes this from hp.
     */
    public int len = 78;
   

    public final void setAnchor(int i, int j) {
	anchorX = i;
	anchorY = j;
    }

    public final void setStep(int x, int y) {
	stepX = x;
	stepY = y;
    }


    /**
     * Floors mp at 0 instead of going negative; e.g. mp 10 with i 15 gives 0.
     */
    public final void consumeMp(int i) {
	if ((mp - i) <= 0) {
	    mp = 0;
	} else {
	    mp -= i;
	}
    }

    /**
     * Caps mp at maxMP; e.g. mp 90 plus 30 with maxMP 100 ends at 100.
     */
    public final void restoreMp(int i) {
	mp += i;
	if (mp > maxMP) {
	    mp = maxMP;
	}
    }

    /**
     * Caps hp at maxHP in the same way as restoreMp.
     */
    public final void restoreHp(int i) {
	hp += i;
	if (hp > maxHP) {
	    hp = maxHP;
	}
    }

    /**
     * -1 for hp or attack selects the defaults maxHP 300 and attack 100. hp is refilled to the new
     * maximum and counter is reset.
     */
    public final void resetStats(int hp, int attack, int spare) {
	counter = 0;
	if (hp == -1) {
	    maxHP = 300;
	    this.hp = maxHP;
	} else {
	    maxHP = hp;
	    this.hp = maxHP;

	}
	if (attack == -1) {
	    this.attack = 100;
	} else {
	    this.attack = attack;
	}
    }

    /**
     * 把一个精灵对象,载入动画数据
     * 
     * @param res
     *                具体的路径
     */
    public Fighter(String res) {
	// 载入资源，并解析
	loadData(res);
	// 精灵的动画帧默认为 0
	// 设置此动画运行于哪一帧
	setFrame(0);
	// 元素索引置为 0，表示此帧动画的第一个元素
	setIndex(0);
	// 对象类初始化完成,精灵被激活
	m_bIsActive = true;
    }

    // 装载动画数据
    private void loadData(String r) {
	// Stream layout: a short hit count, then four bytes per hit rectangle (x offset, y offset,
	// width, height), then a short frame count. Each frame follows as a short element count, three
	// header shorts, and that many element shorts. Frame arrays are sized length+3 so that
	// elements start at index 3, which getCurrentValue relies on.
	try {
	     
	   InputStream in = this.getClass().getResourceAsStream(r);
	   DataInputStream input = new DataInputStream(in);
	    hitCount = input.readShort();
	    // 读取碰撞区
	    hitData = new byte[hitCount][4];
	    for (short i = 0; i < hitCount; i++) {
		hitData[i][0] = input.readByte();
		hitData[i][1] = input.readByte();
		hitData[i][2] = input.readByte();
		hitData[i][3] = input.readByte();
	    }
	    frameCount = input.readShort();
	    frames = new short[frameCount][];
	    for (short i = 0; i < frameCount; i++) {
		short length = input.readShort();
		frames[i] = new short[length + 3];
		frames[i][0] = input.readShort();
		frames[i][1] = input.readShort();
		frames[i][2] = input.readShort();
		for (short j = 0; j < length; j++) {
		    frames[i][j + 3] = input.readShort();
		}
	    }
	    in.close();
	} catch (Exception e) {
	    // Any exception while reading is printed, and the fields keep whatever was assigned before
	    // the failure.
	    e.printStackTrace();
	}
    }

    // 初始化角色的动画数据
    // 是一个克隆的角色
    public Fighter(Fighter sprite) {

	// New arrays are allocated, so a later setFrameType on this copy does not alter the source
	// fighter's frames.
	frameCount = sprite.frameCount; // 动画帧数
	hitCount = sprite.hitCount;     // 碰撞矩形个数

	// 对象数组的初始化
	frames = new short[frameCount][];
	hitData = new byte[hitCount][];

	for (int i = 0; i < frameCount; i++) {
	    short length = sprite.frames[i][0];
	    frames[i] = new short[length];
	    System.arraycopy(sprite.frames[i], 0, frames[i], 0, length);
	}

	for (int i = 0; i < hitCount; i++) {
	    hitData[i] = new byte[4];
	    System.arraycopy(sprite.hitData[i], 0, hitData[i], 0, 4);
	}

	// Cursor, position and stats are copied. posZ, step sizes, anchors, visibility and
	// prevFrameIndex keep their field defaults.
	frameIndex = sprite.frameIndex;
	cellIndex = sprite.cellIndex;
	posX = sprite.posX;
	posY = sprite.posY;
	hp = sprite.hp;
	maxHP = sprite.maxHP;
	mp = sprite.mp;
	maxMP = sprite.maxMP;
	level = sprite.level;
	attack = sprite.attack;
	m_bIsActive = sprite.m_bIsActive;
	action = sprite.action;
    }

    /**
     * 设置此动画运行于哪一帧
     * 
     * @param frameIndex
     *                帧索引，越界时输出提示并使用第0帧
     */
    public final void setFrame(int frameIndex) {
	// An out-of-range index is printed and replaced by frame 0; e.g. index 5 with frameCount 5
	// plays frame 0.
	if (frameIndex < 0 || frameIndex >= frameCount) {
	    System.out.println("IndexOutOfBoundsException(): "+frameIndex);
	    frameIndex=0;
	}
	// The outgoing frame is remembered only when it is above 2, so moving among frames 0–2 keeps
	// the last higher frame; e.g. 4→1→0 leaves prevFrameIndex at 4.
	if(this.frameIndex >2) {
            prevFrameIndex = this.frameIndex;
	}
	this.frameIndex = frameIndex;
	// The cell cursor restarts because the new frame may have fewer elements than the old one.
	cellIndex = 0;
    }

    /**
     * 得到当前正运行的帧索引
     * 
     * @return 返回当前正在播放第几帧
     */
    public final int getFrame() {
	return frameIndex;
    }
    
    public final int getPrevFrame() {
        return prevFrameIndex;
    }

    /**
     * 设置当前动画运行到的元素索引
     * 
     * @param index
     *                元素索引
     */
    public final void setIndex(final int index) {
	// Any index outside the current frame's length falls back to cell 0 rather than failing.
	if ((index >= 0) && (index < getFrameLength())) {
	    this.cellIndex = index;
	} else {
	    this.cellIndex = 0;
	}
    }

    /**
     * 返回一个可用的元素索引
     */
    public final int getClampedIndex() {
	// Returns the smaller of cellIndex and getRemaining(); e.g. length 5 and cell 3 give remaining
	// 1, so the result is 1.
	return cellIndex > getRemaining() ? getRemaining() : cellIndex;
    }

    /**
     * 得当当前元素的索引值
     * 
     * @return 元素索引
     */
    public final int getIndex() {
	return cellIndex;
    }

    /**
     * 返回当前帧剩余的元素个数
     */
    public final int getRemaining() {
	// Counts cells after the current one; e.g. length 5 at cell 0 gives 4, and at the last cell
	// gives 0.
	return getFrameLength() - cellIndex - 1;
    }

    /**
     * 设置当前帧的翻转类型
     */
    public final void setFrameType(int type) {
	// Types outside 0–7 are stored as 0. The value is written into this fighter's frame data, so
	// it persists whenever that frame is shown again.
	if ((type < 0) || (type > 7)) {
	    frames[frameIndex][2] = 0;
	} else {
	    frames[frameIndex][2] = (short) type;
	}
    }

    /**
     * 获得当前的类型
     */
    public final int getFrameType() {
	return frames[frameIndex][2];
    }

    /**
     * 使元素索引向前移动，如果越界则回到第一个
     */
    public final void nextIndex() {
	// Wraps past the last cell back to 0; e.g. length 4 at cell 3 goes to 0.
	cellIndex = (cellIndex + 1) % getFrameLength();
    }

    /**
     * 使元素索引往后移动，如果越界则移到最后一个
     */
    public final void prevIndex() {
	if (cellIndex == 0) {
	    cellIndex = getFrameLength() - 1;
	} else {
	    cellIndex--;
	}
    }

    /**
     * 得到当前帧，当前元素对应的值。
     * 
     * @return 当前索引对应值
     */
    public final int getCurrentValue() {
	// The +3 skips the three header shorts stored ahead of each frame's elements.
	return frames[frameIndex][cellIndex + 3];
    }

    /**
     * 返回当前帧总的元素个数
     */
    public final int getFrameLength() {
	return frames[frameIndex][1];
    }

    // 得到碰撞区的X坐标
    private int getHitX(int index) {
	if ((index >= 0) && (index < hitCount)) {
	    // Flip type 2 mirrors the box horizontally around posX; e.g. offset 10 and width 20 at
	    // posX 100 give 70 instead of 110.
	    return getFrameType() == 2 ? -(hitData[index][0] + getHitWidth(index)) + posX : hitData[index][0] + posX;
	}
	// Returns -1000 for an invalid index, which places the box far from any on-screen box.
	return -1000;
    }

    // 得到碰撞区的Y坐标
    private int getHitY(int index) {
	if ((index >= 0) && (index < hitCount)) {
	    return hitData[index][1] + posY;
	}
	return -1000;
    }

    // 得到碰撞区的宽
    private int getHitWidth(int index) {
	if ((index >= 0) && (index < hitCount)) {
	    // Width is read as an unsigned byte so widths up to 255 work; e.g. a stored -56 becomes
	    // 200. Height is left signed.
	    if (hitData[index][2] < 0) {
		return hitData[index][2] + 256;
	    }
	    return hitData[index][2];
	}
	return 0;
    }

    // 得到碰撞区的高
    private int getHitHeight(int index) {
	if ((index >= 0) && (index < hitCount)) {
	    return hitData[index][3];
	}
	return 0;
    }

    /**
     * 碰撞检测，检测sprite对象的第0个碰撞区与this对象指定的碰撞区是否相交
     * 
     * @param sprite
     *                sprite对象
     * @param index1
     *                未使用
     * @param index2
     *                this对象的第index2种的碰撞区
     * @param type
     *                未使用，始终按相交模式检测
     */
    public final boolean collides(Fighter sprite, int index1, int index2, int type) {
	// Returns false unless both fighters are active.
	if (!sprite.m_bIsActive || !this.m_bIsActive) {
	    return false;
	}
	int x1, y1, w1, h1, x2, y2, w2, h2;
	// The other fighter always contributes its first hit rectangle.
	x2 = sprite.getHitX(0);
	y2 = sprite.getHitY(0);
	w2 = sprite.getHitWidth(0);
	h2 = sprite.getHitHeight(0);
	// 碰撞检测的模式：1 相交，2 包含
	int mode = 1;
	if (this.m_bIsActive) {
	    x1 = getHitX(index2);
	    y1 = getHitY(index2);
	    w1 = getHitWidth(index2);
	    h1 = getHitHeight(index2);
	    if (mode == 1) {
		// Edges are inclusive, so boxes that merely touch count as a collision.
		if ((y2 + h2 >= y1) && (y2 <= y1 + h1) && (x2 + w2 >= x1) && (x2 <= x1 + w1)) {
		    return true;
		}
	    } else if (mode == 2) {
		if ((y2 >= y1) && (y2 + h2 <= y1 + h1) && (x2 >= x1) && (x2 + w2 <= x1 + w1)) {
		    return true;
		}
	    }
	}
	return false;
    }

    /**
     * 设置从(x,y)坐标处画出动画
     * 
     * @param x
     *                横坐标
     * @param y
     *                纵坐标
     */
    public final void setPosition(int x, int y) {
	posX = x;
	posY = y;
    }

    /**
     * 动画前往作一步移动
     */
    public final void step() {
	// Adds the step sizes, which default to 4 on each axis.
	posX += stepX;
	posY += stepY;
    }

    public final void move(int x, int y) {
	posX += x;
	posY += y;
    }

    /**
     * The second argument moves posZ, not posY, leaving the screen Y unchanged.
     */
    public final void moveWithDepth(int x, int y) {
	posX += x;
	posZ += y;
    }

    // 设置角色是否是可用的
    public final void setActive(boolean isActive) {
	m_bIsActive = isActive;
    }

    // 获取角色是否是可用的
    public final boolean isActive() {
	return m_bIsActive;
    }
  
}
