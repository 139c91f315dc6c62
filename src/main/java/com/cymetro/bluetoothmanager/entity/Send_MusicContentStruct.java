/*
 * Command struct with type 2 and command 0x75 that sends the current track, artist and album as
 * one space-separated string, given to ByteBuilder with a width of 128.
 */
package com.cymetro.bluetoothmanager.entity;

import com.cymetro.common.util.ByteBuilder;

public class Send_MusicContentStruct extends Send_BaseStruct {
    private String track;
    private String artist;
    private String album;

    public Send_MusicContentStruct(String track,String artist,String album){
        super((short) 2, (short) 0x75);
        this.track=track;
        this.artist=artist;
        this.album=album;
    }
    @Override
    public byte[] toBytes() {
        StringBuilder sb = new StringBuilder();
        boolean none = true;
        // When the track is non-blank, a blank or null artist or album is replaced by "未知", so
        // track "Song" with a null artist and an empty album gives "Song 未知 未知 ". If the track is
        // blank, the other two are appended as they are, and a null appends the text "null".
        if(track!=null && !track.trim().equals("")){
            none=false;
        }
        sb.append(track).append(' ');
        if(!none &&(artist==null||artist.trim().equals(""))){
            sb.append("未知").append(' ');
        }else{
            sb.append(artist).append(' ');
        }
        if(!none &&(album==null||album.trim().equals(""))){
            sb.append("未知").append(' ');
        }else{
            sb.append(album).append(' ');
        }
        String music = sb.toString();
        ByteBuilder bb=new ByteBuilder();
        bb.put(music,128 ,false);
        return bb.toBytes();
    }

    @Override
    public String toString() {
        return "Send_MusicContentStruct{" +
                ", album='" + album + '\'' +
                "track='" + track + '\'' +
                ", artist='" + artist + '\'' +
                '}';
    }
}
