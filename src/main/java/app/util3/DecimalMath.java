package app.util3;

import java.math.BigDecimal;

/**
 * 高精度数字运算，用于避免浮点数运算的精度问题。
 *
 * Java中的float和double都属于浮点类型，double比float更精确（双精度）。
 * 所以 如果直接进行小数的运算 是不能保证结果准确性的，这时就需要使用到BigDecimal类。
 * BigDecimal类一般用于需要大量精确计算小数，浮点数等情况下。BigDecimal 是不可变的、任意精度的有符号十进制数。
 */

public class DecimalMath {

    /**
     * 提供（相对）精确到除法运算。当发生除不尽的情况时，由scale参数指定
     * 精度，以后的数字四舍五入。
     *
     * @param v1 被除数
     * @param v2 除数
     * @param scale 表示需要精确到小数点以后几位。
     * @return 两个参数的商
     */
    public static double divideDouble(double v1, double v2, int scale) {

        // Zero is accepted; only a negative scale is rejected.
        if (scale < 0) {
            throw new IllegalArgumentException("保留的小数位数必须大于零");
        }
        // Double.toString gives the shortest decimal form, so 0.1 divides as 0.1 and not as its
        // binary expansion. divideDouble(10, 3, 2) gives 3.33.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // A zero divisor throws ArithmeticException.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 除法
     * @param v1 被除数
     * @param v2 除数
     * @param scale 保留的小数位数
     * @return 两个参数的商
     */
    public static String divideToString(String v1, String v2, int scale) {

        if (scale < 0) {
            throw new IllegalArgumentException("保留的小数位数必须大于零");
        }
        // Inputs must be plain decimal strings, or NumberFormatException is thrown.
        // divideToString("2", "3", 4) gives "0.6667".
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * 乘法
     * @param multiplicand 被乘数
     * @param multiplier 乘数
     * @return 两个参数的积
     */
    public static String multiplyToString(String multiplicand, String multiplier, int saveScale) {

        if (saveScale < 0) {
            throw new IllegalArgumentException("保留的小数位数必须大于零");
        }
        BigDecimal b1 = new BigDecimal(multiplicand);
        BigDecimal b2 = new BigDecimal(multiplier);
        // Rounding happens once, on the exact product: "2.345" times "1" at scale 2 gives "2.35".
        return b1.multiply(b2).setScale(saveScale, BigDecimal.ROUND_HALF_UP).toString();
    }

}
