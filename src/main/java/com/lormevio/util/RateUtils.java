/*
 * Fills a rate label and value from one rate string; a blank string leaves both views unchanged.
 */
package com.lormevio.util;

import android.widget.TextView;

public class RateUtils {

    /**
     * 利率文字 "最低-最高|单位"(如 "0.03-0.05|天"):标签显示"最低日利率",数值显示 "0.03%"。
     */
    public static void bindRate(String monthlyRate, TextView tip, TextView value) {
        if (StringUtils.isBlank(monthlyRate)) return;
        int dash = monthlyRate.indexOf('-');
        int bar = monthlyRate.indexOf('|');
        // Needs a dash before a bar. E.g. "0.5-1.2|月" gives "最低月利率" and "0.5%"; only 天 is renamed
        // to 日.
        if (dash >= 0 && bar > dash) {
            String unit = monthlyRate.substring(bar + 1);
            tip.setText("最低" + ("天".equals(unit) ? "日" : unit) + "利率");
            value.setText(monthlyRate.substring(0, dash) + "%");
        } else {
            // Any other text, such as "0.8", is shown as is, without a percent sign.
            tip.setText("月利率");
            value.setText(monthlyRate);
        }
    }
}
