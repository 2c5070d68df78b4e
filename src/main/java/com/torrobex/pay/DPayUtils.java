/*
 * Static helpers that parse decimal strings into BigDecimal, compute, round to two places with
 * HALF_UP, and return a Double.
 */
package com.torrobex.pay;

import android.text.TextUtils;

import java.math.BigDecimal;

public class DPayUtils {

    /**
     * 通过字符串的形式获取double类型的数据
     *
     * @param pStringNo 改之前的数字；
     * @return 将数字类型 改为 0.00的形式
     */
    public static Double getNumberFromString(String pStringNo) {
        // No empty-string check here, so "" or non-numeric text throws NumberFormatException;
        // "2.345" gives 2.35.
        BigDecimal number = new BigDecimal(pStringNo);
        return number.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static Double getNumberSubtract(String pStringFir, String pStringSec) {
        BigDecimal resultNumberFir = new BigDecimal(pStringFir);
        BigDecimal resultNumberSec = new BigDecimal(pStringSec);
        // A negative difference is clamped to 0.00, so ("1.00", "2.50") gives 0.0, while ("5",
        // "1.234") gives 3.766, rounded to 3.77.
        if (resultNumberFir.subtract(resultNumberSec).doubleValue() < 0) {
            return 0.00;
        } else {
            return resultNumberFir.subtract(resultNumberSec).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        }
    }
    public static Double getNumberAdd(String pStringFir, String pStringSec) {
        BigDecimal resultNumberFir = new BigDecimal(pStringFir);
        BigDecimal resultNumberSec = new BigDecimal(pStringSec);
        return resultNumberFir.add(resultNumberSec).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
    public static Double getNumberDivide(String pStringFir, String pStringSec) {
        // TextUtils.isEmpty covers both null and "", so either missing operand yields 0.00 instead
        // of an exception.
        if (TextUtils.isEmpty(pStringFir) || TextUtils.isEmpty(pStringSec)) {
            return 0.00;
        }
        BigDecimal resultNumberFir = new BigDecimal(pStringFir);
        BigDecimal resultNumberSec = new BigDecimal(pStringSec);
        // Checking signum for a zero divisor avoids the ArithmeticException from divide; ("10",
        // "3") gives 3.33.
        if (resultNumberFir.signum() == 0 || resultNumberSec.signum() == 0) {
            return 0.00;
        } else {
            // 直接按两位小数四舍五入，避免无限小数时抛出异常
            return resultNumberFir.divide(resultNumberSec, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
        }
    }

    public static Double getNumberMultiply(String pStringFir, String pStringSec) {
        if (TextUtils.isEmpty(pStringFir) || TextUtils.isEmpty(pStringSec)) {
            return 0.00;
        }
        BigDecimal resultNumberFir = new BigDecimal(pStringFir);
        BigDecimal resultNumberSec = new BigDecimal(pStringSec);
        // A zero operand returns 0.00 directly; ("1.5", "1.5") gives 2.25.
        if (resultNumberFir.signum() == 0 || resultNumberSec.signum() == 0) {
            return 0.00;
        } else {
            return resultNumberFir.multiply(resultNumberSec).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        }
    }
}
