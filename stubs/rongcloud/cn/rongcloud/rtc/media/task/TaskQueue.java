// Stand-in for RongCloud RTCLib's cn.rongcloud.rtc.media.task.TaskQueue: runs each task as it is added, once started.
package cn.rongcloud.rtc.media.task;

import java.util.ArrayDeque;
import java.util.Queue;

public class TaskQueue {
    private static final TaskQueue INSTANCE = new TaskQueue();
    private final Queue<QueueTask> pending = new ArrayDeque<>();
    private boolean started;

    public static TaskQueue getInstance() { return INSTANCE; }

    public void start() {
        synchronized (this) { started = true; }
        drain();
    }

    public void add(QueueTask task) {
        synchronized (this) { pending.add(task); }
        drain();
    }

    public synchronized void clear() { pending.clear(); }

    private void drain() {
        QueueTask next;
        while (true) {
            synchronized (this) {
                if (!started || (next = pending.poll()) == null) return;
            }
            next.run();
        }
    }
}
