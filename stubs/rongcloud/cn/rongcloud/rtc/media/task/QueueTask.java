// Stand-in for RongCloud RTCLib's cn.rongcloud.rtc.media.task.QueueTask: a task that marks itself done with finish().
package cn.rongcloud.rtc.media.task;

public abstract class QueueTask implements Runnable {
    private volatile boolean finished;

    public void finish() { finished = true; }
}
