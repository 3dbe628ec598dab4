/*
 * Declares the settings screen's view type and an abstract presenter base bound to that view,
 * which the settings presenters extend.
 */
package com.galsatec.hub.ui.settings.contract;

import com.galsatec.comm.ui.base.BasePresenter;
import com.galsatec.comm.ui.base.BaseView;

public interface SettingsContract {

    interface SettingsView extends BaseView {
    }

    abstract class BaseSettingsPresenter extends BasePresenter<SettingsView> {
    }
}
