package cn.evvonex.base;

/**
 * Envelope every server answer shares: a code and a message.
 */
public class BaseBean {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
