/*
 * Loan home page lists, grouped as hot, limit, rate and speed lists of HomeLoanModel.
 */
package com.lormevio.data;

import java.util.List;

/**
 * 贷款首页分组.
 */
public class HomeGroupModel {
    public List<HomeLoanModel> hotList;
    public List<HomeLoanModel> limitList;
    public List<HomeLoanModel> rateList;
    public List<HomeLoanModel> speedList;
}
