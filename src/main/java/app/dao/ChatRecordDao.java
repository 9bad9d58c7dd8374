package app.dao;

import app.util.ChatRecordOpera;

/**
 * Chat records of private sessions: the same operations as ChatRecordMimeDao, on TBL_CHAT_RECORD_PRI.
 */
public class ChatRecordDao extends ChatRecordMimeDao {

    public ChatRecordDao() {
        super(ChatRecordOpera.DaoChatRecordOperaMsgPri);
    }
}
