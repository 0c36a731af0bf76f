/*
 * Holds chart data for a payment history: a list of years, each holding month entries, plus
 * summary totals and the list of missed months. All of these are plain fields with setters. The
 * only logic is in PaymentModel, whose count decides how a month is classified. The class is
 * neither Serializable nor annotated, unlike the other data classes.
 */
package com.lormevio.data;

import java.util.List;

public class PaymentChartModel {

    private List<PaymentYearModel> yearList;
    private List<String> missedMonths;
    private int missedCount; //查询起始月到上月的欠费月累计数量
    private String startMonth;
    private String thisMonth;
    /**
     * These totals are stored as set. Nothing here derives them from yearList, so they can
     * disagree with the per-month data.
     */
    private int totalCount;
    private int totalYearCount;
    /**
     * The total is kept as a float, so large sums lose precision beyond about seven significant
     * digits.
     */
    private float totalPay;

    public float getTotalPay() {
        return totalPay;
    }

    public void setTotalPay(float totalPay) {
        this.totalPay = totalPay;
    }

    public int getTotalYearCount() {
        return totalYearCount;
    }

    public void setTotalYearCount(int totalYearCount) {
        this.totalYearCount = totalYearCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getMissedCount() {
        return missedCount;
    }

    public void setMissedCount(int missedCount) {
        this.missedCount = missedCount;
    }

    public String getStartMonth() {
        return startMonth;
    }

    public void setStartMonth(String startMonth) {
        this.startMonth = startMonth;
    }

    public String getThisMonth() {
        return thisMonth;
    }

    public void setThisMonth(String thisMonth) {
        this.thisMonth = thisMonth;
    }

    public List<String> getMissedMonths() {
        return missedMonths;
    }

    public void setMissedMonths(List<String> missedMonths) {
        this.missedMonths = missedMonths;
    }

    public List<PaymentYearModel> getYearList() {
        return yearList;
    }

    public void setYearList(List<PaymentYearModel> yearList) {
        this.yearList = yearList;
    }

    public static class PaymentYearModel {

        /**
         * The year is a String while PaymentModel.month is an int. Code that sorts or compares
         * years must parse this value first.
         */
        private String year;
        private List<PaymentModel> monthList;

        public String getYear() {
            return year;
        }

        public void setYear(String year) {
            this.year = year;
        }

        public List<PaymentModel> getMonthList() {
            return monthList;
        }

        public void setMonthList(List<PaymentModel> monthList) {
            this.monthList = monthList;
        }
    }

    public static class PaymentModel {
        private int month;
        private float pay;
        private int count;
        /**
         * The mark flag is set independently of count. A month can be marked unfinished whatever
         * its count.
         */
        private boolean mark;//未缴纳完成的月

        public int getMonth() {
            return month;
        }

        public void setMonth(int month) {
            this.month = month;
        }

        public float getPay() {
            return pay;
        }

        public void setPay(float pay) {
            this.pay = pay;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public boolean isMark() {
            return mark;
        }

        public void setMark(boolean mark) {
            this.mark = mark;
        }

        /**
         * Together with isNormal and isMulti, this puts any count into exactly one class. For
         * example, -1 and 0 are off, 1 is normal, and 3 is multi.
         */
        public boolean isOff() {
            return count <= 0;
        }

        public boolean isNormal() {
            return count == 1;
        }

        public boolean isMulti() {
            return count > 1;
        }

    }
}
