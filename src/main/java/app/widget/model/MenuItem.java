/*
 * A named menu entry with a value, a type and a selected flag that starts false. The four-argument
 * constructor stores null as the value and ignores its value and bg arguments.
 */
package app.widget.model;

public class MenuItem {
    public final String name;
    public final Object value;
    public final int type;
    public boolean selected;

    public MenuItem(String name, Object value) {
        this.name = name;
        this.value = value;
        type = 0;
        selected = false;
    }

    public MenuItem(String name, int value, Object bg, int type) {

        this.name = name;
        this.value = null;
        this.type = type;
        selected = false;
    }
}
