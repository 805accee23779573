package com.base.library.core;

/**
 * Screen with the base toolbar (title, back control, optional nav layout from getNavToolbarLayoutResId()).
 * Extends the core directly, not the swipe-back base, so findViewById stays generic.
 */
public abstract class AbstractBaseToolbarCoreActivity extends AbstractBaseCoreActivity {
}
