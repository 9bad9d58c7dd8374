/*
 * Splits the incoming byte stream into frames written as '*', a decimal length, CRLF, and then
 * that many payload bytes, and emits each payload as a byte array. It follows
 * CumulativeProtocolDecoder rules: returning true asks to be called again on the remaining buffer,
 * and returning false waits for more data.
 */
package codec;

import app.util.Logger;
import app.util.TypeUtil;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class LengthPrefixDecoder extends CumulativeProtocolDecoder {

    @Override
    protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) {
        if (in.remaining() > 0) {
            // The mark lets an incomplete header or payload rewind to the '*' so it can be read
            // again once more bytes arrive.
            in.mark();
            if (in.get() == '*') {
                StringBuffer size = new StringBuffer();
                byte b;
                byte last = 0;
                boolean headerComplete = false;
                while (in.hasRemaining()) {
                    b = in.get();
                    if (last == '\r' && b == '\n') {
                        headerComplete = true;
                        break;
                    }
                    if (b != '\r' || b != '\n') {
                        size.append((char) b);
                    }
                    last = b;
                }
                // header line not complete yet, wait for more data
                if (!headerComplete) {
                    in.reset();
                    return false;
                }
                // A negative length is logged and the header is dropped without reading a payload.
                int length = TypeUtil.stringToInt(size.toString());
                if (length < 0) {
                    Logger.getInstance().error("包头解析后，消息长度无效 length size =" + length);
                    return true;
                } else if (length > in.remaining()) {
                    in.reset();
                    return false;
                } else if (length == 0) {
                    Logger.getInstance().error("包头解析后，消息长度 length size =0");
                    return true;
                } else {

                    byte[] mydata = new byte[length];
                    in.get(mydata, 0, length);
                    out.write(mydata);

                    // Bytes left after a frame belong to the next frame, so returning true makes
                    // the loop decode again.
                    if (in.remaining() > 0) { // 粘包
                        return true;
                    } else {
                        return false;
                    }
                }
            } else {
                // The byte that was not '*' has already been consumed and is discarded. Returning
                // true moves on to the next byte.
                Logger.getInstance().info("* not found");
                return true;
            }
        }
        return false;
    }
}
