/*
 * Pairs an int code and a name with a Class object; the public fields are set in the constructor
 * and read through the getters.
 */
package app.income.bean;

public class ClassBinding {
    public int code;
    public String name;
    public Class type;


    public <T> ClassBinding(int code, String name, Class<T> type) {
        this.code = code;
        this.name = name;
        this.type = type;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public Class getType() {
        return type;
    }
}
