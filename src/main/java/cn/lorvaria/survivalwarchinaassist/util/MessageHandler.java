package cn.lorvaria.survivalwarchinaassist.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handler that runs the HandlerMission carried in each message's obj on its looper. Request
 * callbacks use it to hand UI work to the main thread.
 */
public class MessageHandler extends Handler {

    /**
     * A piece of work to run on the handler's looper.
     */
    public interface HandlerMission {
        void exec();
    }

    public MessageHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        ((HandlerMission) msg.obj).exec();
    }
}
