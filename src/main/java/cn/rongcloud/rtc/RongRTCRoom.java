/*
 * Deprecated room facade, a lazily created singleton. Each method first sends a ReportUtil task or
 * operation record, built from its arguments and the current IM user id, then delegates the real
 * work to the RongRTCManager singleton with the same arguments and callback.
 */
package cn.rongcloud.rtc;

import cn.rongcloud.rtc.base.RCRTCAVStreamType;
import cn.rongcloud.rtc.callback.JoinRoomCallback;
import cn.rongcloud.rtc.callback.OperationCallback;
import cn.rongcloud.rtc.callback.SubscribeLiveStreamCallback;
import cn.rongcloud.rtc.room.RoomSetting;
import cn.rongcloud.rtc.utils.ReportUtil;

import io.rong.imlib.RongIMClient;

@Deprecated
public class RongRTCRoom {
  /**
   * Initialization-on-demand holder: INSTANCE is built on first access to SingletonHolder, and JVM
   * class initialization makes that creation happen once.
   */
  public static RongRTCRoom getInstance() {
    return RongRTCRoom.SingletonHolder.INSTANCE;
  }

  private static class SingletonHolder {
    static RongRTCRoom INSTANCE = new RongRTCRoom();
  }

  /**
   * 加入房间
   * @param roomId  需要加入的房间 Id
   * @param roomSetting  房间设置
   * @param listener  加入房间回调
   */
  public void  joinRoom(String roomId,
                        RoomSetting roomSetting,
                        JoinRoomCallback listener) {
    // roomSetting and its room and live types are dereferenced here, so a null setting throws
    // before the join is delegated.
    ReportUtil.appTask(ReportUtil.TAG.JOINROOM, "roomId|uid|roomType|liveType", roomId, RongIMClient.getInstance().getCurrentUserId(), roomSetting.getRoomType().getValue(), roomSetting.getLiveType().getValue());
    RongRTCManager.getInstance().joinRoomWithSetting(roomId, roomSetting, listener);
  }

  /**
   * 加入房间使用默认配置
   * @param roomId  需要加入的房间 Id
   * @param listener  加入房间回调
   */
  public void joinRoomDefault(String roomId, JoinRoomCallback listener) {
    // Reports 0 for both roomType and liveType, the codes this report uses for a default join,
    // then delegates to the manager's no-setting join.
    ReportUtil.appTask(ReportUtil.TAG.JOINROOM, "roomId|uid|roomType|liveType", roomId, RongIMClient.getInstance().getCurrentUserId(), 0, 0);
    RongRTCManager.getInstance().joinRoom(roomId, listener);

  }

  /**
   * 离开房间
   * @param roomId  需要离开的房间 Id
   * @param listener  离开房间回调
   */
  public void leaveRoom(String roomId, OperationCallback listener) {
    ReportUtil.appTask(ReportUtil.TAG.LEAVEROOM, "roomId|uid", roomId,  RongIMClient.getInstance().getCurrentUserId());
    RongRTCManager.getInstance().leaveRoom(roomId, listener);
  }

  /**
   * 订阅直播数据流
   * @param liveUrl  直播地址
   * @param liveConfig  直播输出配置
   * @param type  订阅类型
   * @param listener  订阅直播数据流回调
   */
  public void subscribeLiveStream(final String liveUrl, final RoomSetting.LiveConfig liveConfig,
                                  final RCRTCAVStreamType type, final SubscribeLiveStreamCallback listener) {
    // liveConfig and type are both dereferenced for the report, so neither may be null. The report
    // records the media type and the simulcast flag of the requested stream.
    ReportUtil.appTask(ReportUtil.TAG.SUBSCRIBELIVESTREAM, "liveUrl|liveType|mediaType|streamType", liveUrl, liveConfig.getLiveType(),type.getMediaType(),type.getSimulcast());
    RongRTCManager.getInstance().subscribeLiveStream(liveUrl, liveConfig, type, listener);
  }

  /**
   * 取消订阅直播数据流
   * @param liveUrl  直播地址
   * @param listener  执行状态回调
   */
  public void unsubscribeLiveStream(String liveUrl, OperationCallback listener) {
    // The reported clientId is getSessionId(), that is, the manager's device UUID.
    ReportUtil.appTask(ReportUtil.TAG.UNSUBSCRIBELIVESTREAM, "liveUrl|clientId", liveUrl, getSessionId());
    RongRTCManager.getInstance().unsubscribeLiveStream(liveUrl, listener);
  }

  /**
   * 设置RTC媒体服务地址
   * @param url 媒体服务地址
   */
  public void setMediaServerUrl(String url) {
    ReportUtil.appOperate(ReportUtil.TAG.setMediaServerUrl, "mediaUrl", url);
    // The url is logged first, then passed to the manager's clearMediaRoom, which receives it as
    // its only argument.
    RongRTCManager.getInstance().clearMediaRoom(url);
  }

  /**
   * 获取本端客户端的 sessionId
   */
  public String getSessionId() {
    // The session id is the manager's device UUID, the same value reported as clientId when
    // unsubscribing.
    return RongRTCManager.getInstance().getDeviceUuid();
  }

}
