package com.lormevio.common.base;

/**
 * A static page: its layout under a back toolbar titled with the manifest label.
 */
public abstract class BaseLayoutActivity extends BaseActivity {
}
