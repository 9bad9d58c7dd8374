package app.dao;

import app.util.ChatRecordOpera;

/**
 * Chat records of group sessions: the same operations as ChatRecordMimeDao, on TBL_CHAT_RECORD_GRP.
 */
public class ChatRecordGroupDao extends ChatRecordMimeDao {

    public ChatRecordGroupDao() {
        super(ChatRecordOpera.DaoChatRecordOperaMsgGrp);
    }
}
