package com.raltalix.qsapp.events;

/**
 * An EventBus event: a name and its data. Subscribers test the name with event.equals("name").
 */
public class CommonEvent<T> {
    private final String name;
    public T data;

    public CommonEvent(String name, T data) {
        this.name = name;
        this.data = data;
    }

    /** Equal to a String holding its name, or to an event of the same name. */
    @Override
    public boolean equals(Object o) {
        if (o instanceof String) {
            return o.equals(name);
        }
        return o instanceof CommonEvent && ((CommonEvent) o).name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
