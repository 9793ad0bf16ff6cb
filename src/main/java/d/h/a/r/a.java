package d.h.a.r;

/**
 * The video server's answer, {"video": {"id": "..."}}: a().a() is the new video's id.
 */
public final class a {
    private Video video;

    public Video a() {
        return video;
    }

    public static final class Video {
        private String id;

        public String a() {
            return id;
        }
    }
}
