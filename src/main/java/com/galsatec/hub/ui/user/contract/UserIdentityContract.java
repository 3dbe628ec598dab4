/*
 * Declares the identity screen's model, view and presenter types as extensions of the shared
 * user-info contract, with no members of their own.
 */
package com.galsatec.hub.ui.user.contract;

import com.galsatec.comm.ui.user.contract.IUserInfoContract;
import com.galsatec.comm.ui.user.presenter.IUserInfoPresenter;

public interface UserIdentityContract {

    interface Model extends IUserInfoContract.Model {

    }

    interface View2 extends IUserInfoContract.View {

    }

    /**
     * Ties the presenter to a view type that must implement View2.
     */
    abstract class UserIdentityBasePresenter<V extends UserIdentityContract.View2> extends IUserInfoPresenter<V> {

    }
}
