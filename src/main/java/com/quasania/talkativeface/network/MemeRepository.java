package com.quasania.talkativeface.network;

import javax.inject.Inject;

/**
 * The upload repository: the video server's API.
 */
public final class MemeRepository {
    public final VideoApi api;

    @Inject
    public MemeRepository(VideoApi api) {
        this.api = api;
    }
}
