/*
 * Deletes one chat message by its uuid. deleteMessage looks the message up in the one-to-one table
 * when chatType is 1, or in the group table otherwise. It then either reports to the SDK listener,
 * deletes locally through onDeleteMsgRes, or posts a server DeleteMsgTask on AsyncExecutor.
 * onDeleteMsgRes is the shared completion step. On code 0 it queues a database delete task on
 * ProtoWorker, and on any other code it passes the failure to the listener.
 */
package com.sankuai.xm.im.helper;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.db.DBService;
import com.sankuai.xm.im.db.task.DBDeleteGrpMsgTask;
import com.sankuai.xm.im.db.task.DBDeleteMsgTask;
import com.sankuai.xm.im.http.task.DeleteMsgTask;
import com.sankuai.xm.login.LoginMyInfo;
import com.sankuai.xm.protobase.ProtoWorker;
import com.sankuai.xm.protobase.utils.AsyncExecutor;

public class DeleteMsgHelper {
    private IMMgr mIMMgr = null;

    public DeleteMsgHelper(IMMgr imMgr) {
        mIMMgr = imMgr;
    }

    public void deleteMessage(String msgUuid, int chatType) {
        MsgInfo msgInfo;
        if (chatType == 1) {
            msgInfo = DBService.getInstance().getMsgTable().getMsg(msgUuid);
        } else {
            msgInfo = DBService.getInstance().getGrpMsgTable().getGrpMsg(msgUuid);
        }

        // A message absent from the table is reported to the listener as code 0, with no server or
        // database work.
        if (msgInfo == null) {
            if (chatType == 1) {
                mIMMgr.getSDK().getListener().onDeleteMessageRes(0, msgUuid);
            } else {
                mIMMgr.getSDK().getListener().onDeleteGroupMessageRes(0, msgUuid);
            }
        } else if (msgInfo.msgId <= 0) {
            // 本地消息 直接走删除流程
            onDeleteMsgRes(0, msgUuid, chatType);
        } else {
            // A positive msgId means the server knows the message, so the delete request is built
            // from the logged-in user's uid, appId and cookie and runs off the calling thread.
            short appId = LoginMyInfo.getInstance().getAppId();
            long uid = LoginMyInfo.getInstance().getUid();
            String sid = LoginMyInfo.getInstance().getCookie();
            DeleteMsgTask task = new DeleteMsgTask(mIMMgr, uid, appId, 1, msgInfo.msgId, sid,
                    chatType, msgUuid);
            AsyncExecutor.getInstance().post(task);
        }
    }

    public void onDeleteMsgRes(int resCode, String msgUuid, int chatType) {
        // This method calls the listener only for nonzero codes. For code 0 it just queues the
        // database delete.
        if (resCode == 0) {
            if (chatType == 2) {
                DBDeleteGrpMsgTask grpMsgTask = new DBDeleteGrpMsgTask(mIMMgr, msgUuid);
                ProtoWorker.getInstance().post(grpMsgTask);
            } else {
                DBDeleteMsgTask msgTask = new DBDeleteMsgTask(mIMMgr, msgUuid);
                ProtoWorker.getInstance().post(msgTask);
            }
        } else {
            if (chatType == 2) {
                mIMMgr.getSDK().getListener().onDeleteGroupMessageRes(resCode, msgUuid);
            } else {
                mIMMgr.getSDK().getListener().onDeleteMessageRes(resCode, msgUuid);
            }
        }
    }
}
