/*
 * hasMore is true while page is below totalPages: page 2 of 3 gives true, page 3 of 3 false.
 */
package com.lormevio.retrofit.model;

import java.util.List;

/**
 * 分页结果，页码从 1 开始.
 */
public class PageResultsModel<T> {
    private List<T> content;
    private int page;       //当前页
    private int totalPages; //总页数

    public List<T> getContent() {
        return content;
    }

    public int getPage() {
        return page;
    }

    public boolean hasMore() {
        return page < totalPages;
    }
}
