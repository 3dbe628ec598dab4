/*
 * Groups the view, model and presenter types of the temperature screen. The view adds setters for
 * title and subtitle. The model and presenter add nothing beyond their base types.
 */
package com.galsatec.hub.ui.etc.contract;

import com.galsatec.comm.ui.base.BaseModel;
import com.galsatec.comm.ui.base.BasePresenter;
import com.galsatec.comm.ui.base.BaseView;

public interface EtcContract {
    //所有的View必须继承于此
    interface EtcView extends BaseView {

        void setTitle(String title);

        void setSubtitle(String subtitle);


    }

    interface EtcModel extends BaseModel {

    }

    //Pressenter层相当于java中控制中心.(控制Model与View完成交互)
    abstract class EtcPresenter extends BasePresenter<EtcView> {

    }


}
