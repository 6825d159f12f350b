// Stand-in for the voice-chat service (声网): joins a room, keeps the mute flags, leaves.
package voip;

public class VoiceChat {
    public String room;
    public boolean earphone;
    public boolean microphone;

    public boolean join(String roomId) {
        room = roomId == null || roomId.isEmpty() ? null : roomId;
        return room != null;
    }

    public void mute(boolean earphoneOn, boolean microphoneOn) {
        earphone = earphoneOn;
        microphone = microphoneOn;
    }

    public void leave() {
        room = null;
    }
}
