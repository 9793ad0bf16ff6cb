package d.h.a.t;

/**
 * Sticky server error event: a is true when the upload failed.
 */
public final class c_2 {
    public boolean a;

    public c_2(boolean a) {
        this.a = a;
    }
}
