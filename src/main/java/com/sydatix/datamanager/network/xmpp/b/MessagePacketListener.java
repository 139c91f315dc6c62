/*
 * Receives Smack packets and keeps only chat Messages that are not of error type and have a body.
 * Each body is parsed as a JSON object and dispatched on its integer "type" field. Types 1, 245
 * and 246 pass the raw body string to MeetingMessageHandler.handleForceLogout, handleMeetingAdded
 * and handleMeetingModified. Unlisted types fall through to default and are dropped. A body that
 * is not JSON, or has no usable "type", ends in a printed JSONException, and the packet is
 * dropped.
 */
package com.sydatix.datamanager.network.xmpp.b;

import com.sydatix.datamanager.network.xmpp.MeetingMessageHandler;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理收到的聊天消息
 *
 */
public class MessagePacketListener implements PacketListener {

    private String tag = "MessagePacketListener";


    @Override
    public void processPacket(Packet packet) {
        // Smack also delivers other Packet subclasses, such as Presence and IQ; they return here
        // before the cast.
        if (!(packet instanceof Message)) {
            return;
        }
        Message message = (Message) packet;

        // Error messages and body-less messages are skipped, so JSON parsing only ever sees a
        // non-null body.
        if (!message.getType().equals(Message.Type.error) && message.getBody() != null) {
            try {
                JSONObject param = new JSONObject(message.getBody());
                System.out.println(param.toString());
                // getInt throws JSONException if "type" is missing or cannot be read as a number.
                // org.json also accepts a numeric string, so "245" is handled the same as 245.
                int type = param.getInt("type");
                switch (type) {
                    case 2:
                        break;
                    case 11:
                        handleType11(message);
                        break;
                    case 15:
                        handleType15(message);
                        break;
                    case 10:
                        handleType10(message);
                        break;
                    case 30:
                        handleType30(message);
                        break;
                    case 1:
                        handleType1(message);
                        break;
                    case 245:
                        handleType245(message);
                        break;
                    case 246:
                        handleType246(message);
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void handleType11(Message message) {
    }

    private void handleType15(Message message) {
    }

    private void handleType10(Message message) {
    }

    private void handleType30(Message message) {
    }

    private void handleType1(Message message) {
        // The handler gets the whole JSON text, not the parsed JSONObject.
        MeetingMessageHandler.handleForceLogout(message.getBody());
    }

    private void handleType245(Message message) {
        MeetingMessageHandler.handleMeetingAdded(message.getBody());
    }

    private void handleType246(Message message) {
        MeetingMessageHandler.handleMeetingModified(message.getBody());
    }

}
