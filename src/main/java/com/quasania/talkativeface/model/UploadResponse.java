package com.quasania.talkativeface.model;

/**
 * The video server's answer, {"video": {"id": "..."}}: getVideo().getId() is the new video's id.
 */
public final class UploadResponse {
    private Video video;

    public Video getVideo() {
        return video;
    }

    public static final class Video {
        private String id;

        public String getId() {
            return id;
        }
    }
}
