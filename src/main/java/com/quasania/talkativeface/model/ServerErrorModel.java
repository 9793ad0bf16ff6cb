package com.quasania.talkativeface.model;

/**
 * Sticky server error event: error is true when the upload failed.
 */
public final class ServerErrorModel {
    public boolean error;

    public ServerErrorModel(boolean error) {
        this.error = error;
    }
}
