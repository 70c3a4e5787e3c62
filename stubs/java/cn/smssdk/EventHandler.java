// Stand-in for the SMS verification SDK: receives its events; both callbacks do nothing unless overridden.
package cn.smssdk;

public class EventHandler {
    public void beforeEvent(int event, Object data) {
    }

    public void afterEvent(int event, int result, Object data) {
    }
}
