/*
 * Static text tables used for the title, menus, shop, purchase flow, weapons, combos, stage names
 * and stage dialogue. cheatOptions, productCodes, purchasePrompts and purchaseMessages each have
 * five entries, and the options, prompts and messages describe the same purchase at the same
 * index.
 */
package src;

/**
 * 存储游戏要显示的文字内容
 */
public final class GameText {
    protected final static String companyInfo[] = { "灵魂之剑", "星河游戏出品", "联系电话：010-55501234", "EMAIL：", "support@studio.example"};
    protected final static String mainMenu[] = {"新游戏","继续游戏", "声音设置", "游戏帮助", "游戏关于", "退出游戏" };
    protected final static String shopMenu[] = { "物品商店", "武器设置", "系统设置", "关于", "退出游戏" };
    protected final static String shopItems[] = {
	"[由lm激活分享]",	
	"红药水 恢复HP(生命值)100", 
	"黄药水 恢复SP(体力值)50",
	"购买500颗“灵魂石”",
	"免费医疗（帮助恢复少量HP）"};
    /**
     * Indexed by sound state: 0 is off and 1 is on.
     */
    protected final static String soundNames[] = { "关", "开" }; //声音设置显示的状态
    protected final static String stoneLabel = "灵魂石：";
    /**
     * Three item states in order: not unlocked, owned, equipped.
     */
    protected final static String marks[] = { "（未开启）", "（已拥有）", "（已装备）" };
    protected final static String fewStones = "灵魂石不足！";
    protected final static String payFailed = "购买失败！";
    protected final static String softKeys[] = { "确定", "返回" };
    protected final static String helpKeys = "方向键或2/4/6/8移动，5或左软键攻击，右软键菜单";
    /**
     * Five weapons, matching the five entries in comboNames.
     */
    protected final static String weaponNames[] = { "疾风", "钨钢", "天翔", "鬼泣", "灵魂之剑" }; //武器的名称
    protected final static String comboNames[] = { 
	"领悟连击555：疾风刀", 
	"领悟连击5553：冲锋陷阵", 
	"领悟连击55533：横扫千军", 
	"领悟连击55539：惊天动地",
	"灵魂之剑（组合连击）"};
    
    protected final static String cheatOptions[] = {
	"开启所有关卡",
	"开启死亡模式",
	"原地复活",
	"购买灵魂石",
	"一次性购买"
    };
    
    protected final static String productCodes[] = {
	"2103050200105108",
	"2103050200105108",
	"2103050200106108",
	"2103050200101108",
	"2103050200103108"
    };
    
    protected final static String  purchasePrompts[]={
    	"点击“确定”，可开启所有的战场!",
    	"点击“确定”，可开启死亡模式!",
    	"点击“确定”，可原地复活!",
    	"点击“确定”，可获得500颗“灵魂石”!",
    	"点击“确定”，可开启游戏的所有功能，拥有所有武器及20000颗灵魂石。"
	};
    
    /**
     * An '@' inside an entry splits it into separate lines of text.
     */
    protected final static String  purchaseMessages[]={
    	"所有战场已开启!@感谢您使用星河游戏的产品!",
    	"更强的试炼还在等待着你，死亡模式已开启!",
    	"欢迎回到屠龙者的队伍，按任意键继续您的征程!（得到50颗灵魂石）",
    	"您已成功购买500颗灵魂石，用它给您的武器注入更强大的力量吧!",
    	"恭喜您已经成功的终身拥有了本款产品，马上举起您的利刃加入屠龙者的战团吧!感谢您使用星河游戏的产品!"
	};
    
    /**
     * Seven stage names, while dialogLines holds only five entries.
     */
    protected final static String stageNames[] = {
	"湿地森林",
	"死亡地带",
	"遗忘之都",
	"恶魔洞穴",
	"魔龙顶",
	"死亡模式",
	"第七关"
    };
   /**
    * Each entry is one stage's opening exchange, with '@' separating one speaker's line from the
    * next.
    */
   protected final static String dialogLines[] = {
	"牛头人：哈哈哈哈，好久没有吃到人肉了，今天居然有人类送上门给我做晚餐了。小的们去把他给我抓了熬汤。@小喽喽：是，牛老大。",
	"魔灵：居然有人类胆敢闯入我的死亡领域，小的们将这个人类送到地狱去。",
	"骷髅将军：是谁活的不耐烦了胆敢来到我的领地寻死。@小喽喽：老大是一个人类，听说他干掉了牛老大和魔灵老大。@骷髅将军：看来这个人类不简单，你们都给我上，我要让他成为我们的同类。@小喽喽：是。",
	"蛇女：大王，有一个人类闯入了魔洞。@蛇妖女王：那你们还愣着，还不快去杀了他。@蛇女：大王，这个人恐怕就是杀了三位的那个人类，现在朝您来了恐怕是为了得到灵魂之剑，此人实力非凡恐怕我们不是他的对手。@蛇妖女王：我倒要看看这个人类有多厉害，再啰嗦我先让你消失。@蛇女：是，大王。",
	"魔龙护卫：老大，又有一个人类来送死了，不过这个有点面熟，像是之前被你的旋风刮走的那个。@魔龙：哦？！！还真是命大，不知死活的家伙。正好我饿了，护卫去给我把他抓来填肚子。@魔龙护卫：是。",
    };
}
