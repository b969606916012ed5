/*
 * Declares three empty loan event classes whose type alone identifies the event.
 */
package com.pelvelor.ttjt.event;

public interface LoanEvent {

    public class applyed{};
    public class paymennted{};
    public class CashOrderEvent{};
}
