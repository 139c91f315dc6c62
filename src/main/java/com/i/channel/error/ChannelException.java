/*
 * Checked exception that ServerChannel throws when the service returns -1 for a request.
 */
package com.i.channel.error;

public class ChannelException extends Exception {

    public ChannelException() {
        super();
    }

    public ChannelException(String msg) {
        super(msg);
    }

}
