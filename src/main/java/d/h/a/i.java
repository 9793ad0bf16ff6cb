package d.h.a;

/**
 * Sticky event for a newly saved video: its path, and whether it still waits to be handled.
 */
public final class i {
    private final String path;
    private Boolean enabled;

    public i(String path, Boolean enabled) {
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
