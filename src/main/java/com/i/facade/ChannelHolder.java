/*
 * Holds one Channel2 reference; ReaderFacade builds one around its ServerChannel.
 */
package com.i.facade;

import com.i.channel.contract.Channel2;

public class ChannelHolder {
    private Channel2 channel;

    public ChannelHolder(Channel2 channel){
        this.channel= channel;
    }
}
