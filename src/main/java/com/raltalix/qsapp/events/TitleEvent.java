package com.raltalix.qsapp.events;

/**
 * Posted when a group was renamed; the open chat shows the new title.
 */
public class TitleEvent {
    private String tilte;

    public String getTilte() {
        return tilte;
    }

    public void setTilte(String tilte) {
        this.tilte = tilte;
    }
}
