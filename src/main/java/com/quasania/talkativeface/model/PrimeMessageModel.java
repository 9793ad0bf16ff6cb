package com.quasania.talkativeface.model;

/**
 * Sticky event for a newly saved video: its path, and whether it still waits to be handled.
 */
public final class PrimeMessageModel {
    private final String path;
    private Boolean enabled;

    public PrimeMessageModel(String path, Boolean enabled) {
        this.path = path;
        this.enabled = enabled;
    }

    public String getPath() {
        return path;
    }

    public Boolean isEnabled() {
        return enabled;
    }

    public void setHandled(Boolean enabled) {
        this.enabled = enabled;
    }
}
