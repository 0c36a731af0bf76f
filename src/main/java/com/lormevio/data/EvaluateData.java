/*
 * User reviews carried as a plain array of strings.
 */
package com.lormevio.data;

/**
 * 用户评价.
 */
public class EvaluateData {
    public String[] evaluation;
}
