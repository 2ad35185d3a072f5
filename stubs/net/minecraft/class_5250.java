// Stand-in for Minecraft 1.21.4's text.MutableText: it keeps key and arguments.
package net.minecraft;

public class class_5250 implements class_2561 {
    public final String key;
    public final Object[] args;

    class_5250(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public class_5250 method_27692(class_124 formatting) {
        return this;
    }
}
