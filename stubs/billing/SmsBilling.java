/*
 * Stand-in for the operator's SMS billing, which cannot be had here. It records the product code it
 * is asked for and answers unpaid; only a test's own call to answerPaid makes it answer paid.
 */
package billing;

public final class SmsBilling {

    private static boolean paid;

    /** 最后一次请求的计费代码 **/
    public static String lastCode;

    public static boolean pay(String productCode) {
	lastCode = productCode;
	return paid;
    }

    /** 只给测试用 **/
    public static void answerPaid(boolean b) {
	paid = b;
    }
}
