package com.lormevio.data;

/**
 * 计算器推荐位，同 GroupModel.
 */
public class CalculatorModel extends GroupModel {
}
