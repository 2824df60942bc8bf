/*
 * Groups the login Model, View and Presenter interfaces. Only View adds methods: two receive a
 * UserLoginBean from local or third-party login, and setFreeRoom takes a HomeLiveBean. Model and
 * Presenter add nothing to their base interfaces.
 */
package com.jaltavan.quanz.mvp.contact.user;

import com.jaltavan.quanz.mvp.base.BaseModel;
import com.jaltavan.quanz.mvp.base.BasePresenter;
import com.jaltavan.quanz.mvp.base.BaseView;
import com.jaltavan.quanz.mvp.bean.home.HomeLiveBean;
import com.jaltavan.quanz.mvp.bean.user.UserLoginBean;

public interface IUserLoginContact {
    public interface Model extends BaseModel {
    }

    public interface View extends BaseView {
        void setLocalLoginData(UserLoginBean userLoginBean);

        void setThirdLogin(UserLoginBean userLoginBean);

        void setFreeRoom(HomeLiveBean loginBean);
    }

    public interface Presenter extends BasePresenter {
    }
}
