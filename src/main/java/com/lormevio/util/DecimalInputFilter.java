package com.lormevio.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 普通输入框，限制输入的小数位数
 */
public class DecimalInputFilter implements InputFilter {

    private int decimalDigits = 2;

    public DecimalInputFilter() {
    }

    /**
     * @param decimalDigits 小数位数
     */
    public DecimalInputFilter(int decimalDigits) {
        this.decimalDigits = decimalDigits;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence res = null;

        // Deletions arrive with an empty source and always pass.
        if (!"".equals(source.toString())) {
            String dotFlag = ".";

            // 以点分割，用分割后的数组长度决定是否截取数字
            String[] array = dest.toString().split("\\" + dotFlag);// 注意：分隔符为正则表达式，所以提前转义

            // "12." splits into one element because trailing empty strings are dropped, so no
            // limit applies right after the dot; nor does it to input at or before the dot.
            if (array.length > 1 && dstart > dest.toString().indexOf(dotFlag)) {
                String check = array[1];// 若数组长度大于1，即表明已输入点，数组下标1为小数部分
                // 点存在的情况下，检测小数点后的位数
                int indexPosition = check.length();

                // 需要截取掉的长度
                int availableCount = indexPosition + 1 - decimalDigits;

                if (availableCount > 0) {
                    // 截取掉指定要截取的长度
                    int fin = Math.max(start, end - availableCount);

                    // With decimalDigits 2, dest "12.34" gives availableCount 1, so a
                    // one-character insert shrinks to empty and is rejected, as it is after a
                    // pasted "12.345", which overshoots already. A null result keeps
                    // the input as typed.
                    res = source.subSequence(start, fin);
                }
            }
        }
        return res;
    }
}
