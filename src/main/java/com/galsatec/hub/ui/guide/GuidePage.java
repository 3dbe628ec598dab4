package com.galsatec.hub.ui.guide;

/**
 * A guide page that plays its intro animations when shown.
 */

public interface GuidePage {
  /**
   * Called each time a page is selected; implementations should be idempotent.
   */
  void startAnimations();
}
