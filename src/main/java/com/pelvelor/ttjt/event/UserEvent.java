/*
 * Declares user event types: four empty classes recognised by type alone, and updateUserInfoEvent,
 * which carries a UserModel. CertificationFragment subscribes to loginEvent and registerEvent.
 */
package com.pelvelor.ttjt.event;

import com.pelvelor.ttjt.model.UserModel;

public interface UserEvent {
    public class registerEvent{};
    public class loginEvent{};
    public class messageEvent{};
    public class allMessageEvent{};
    public class updateUserInfoEvent{
        public UserModel userModel;

        public updateUserInfoEvent(UserModel userModel) {
            this.userModel = userModel;
        }

        public UserModel getUserModel() {
            return userModel;
        }

        public void setUserModel(UserModel userModel) {
            this.userModel = userModel;
        }
    }
}
