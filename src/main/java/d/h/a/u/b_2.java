package d.h.a.u;

import com.quasania.talkativeface.network.VideoApi;

import javax.inject.Inject;

/**
 * The upload repository: the video server's API.
 */
public final class b_2 {
    public final VideoApi api;

    @Inject
    public b_2(VideoApi api) {
        this.api = api;
    }
}
