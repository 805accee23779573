package com.base.library.core;

/**
 * Base of the tab-host screens; they hide the toolbar with setToolbarHide(true).
 */
public abstract class AbstractBaseToolbarMainCoreActivity extends AbstractBaseCoreActivity {
}
