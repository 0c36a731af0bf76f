/*
 * Topic entry that carries only its title string.
 */
package com.lormevio.data;

/**
 * 话题.
 */
public class ThemeListModel {
    public String themeTitle;
}
