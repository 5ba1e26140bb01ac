package common.event;

/**
 * An EventBus message: a key and up to five payload values in the order they were given.
 */
public class MessageEvent {

    private final String message;
    private final Object[] params;

    public MessageEvent(String message, Object... params) {
        this.message = message;
        this.params = params;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return param(0);
    }

    public Object getSecondParam() {
        return param(1);
    }

    public Object getThirdParam() {
        return param(2);
    }

    public Object getFourthParam() {
        return param(3);
    }

    public Object getFifthParam() {
        return param(4);
    }

    private Object param(int index) {
        return params != null && index < params.length ? params[index] : null;
    }
}
