/*
 * Groups certification event types: an empty IDcardEvent marker, and reloadEvent, which the
 * fragment posts on the EventBus to carry a freshly fetched AuthenModel to subscribers.
 */
package com.pelvelor.ttjt.event;

import com.pelvelor.ttjt.model.AuthenModel;

public interface CertificationEvent {
    public class IDcardEvent{}

    public class reloadEvent{
        public AuthenModel authenModel;

        public reloadEvent(AuthenModel authenModel) {
            this.authenModel = authenModel;
        }

        public AuthenModel getAuthenModel() {
            return authenModel;
        }

        public void setAuthenModel(AuthenModel authenModel) {
            this.authenModel = authenModel;
        }
    }
}
