/*
 * Empty interface used as a common type: ServerChannel implements it and ChannelHolder stores one.
 */
package com.i.channel.contract;

public interface Channel2 {
}
