package cn.evvonex.event;

/**
 * Event posted on RxBus: a type code and, for some types, the data it carries
 * (type 6 carries the tab to select).
 */
public class RxbusEvent<T> {

    private int type;
    private T data;

    public RxbusEvent(int type) {
        this.type = type;
    }

    public RxbusEvent(int type, T data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public T getData() {
        return data;
    }
}
