/*
 * Frames each outgoing String as '*', its UTF-8 byte length, CRLF, and then the UTF-8 bytes, which
 * is the format LengthPrefixDecoder reads. The length counts bytes, not characters: "你好" gives the
 * header "*6\r\n".
 */
package codec;

import java.io.UnsupportedEncodingException;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public class LengthPrefixEncoder extends ProtocolEncoderAdapter {

    @Override
    public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws UnsupportedEncodingException {
        // Messages must be Strings. Any other type throws ClassCastException.
        String dc = (String) message;
        byte[] message_in_bytes = dc.getBytes("UTF-8");
        String data_size = "*" + String.valueOf(dc.getBytes("UTF-8").length) + "\r\n";// *400\r\n
        byte[] data_size_in_bytes = data_size.getBytes("UTF-8");

        IoBuffer buf = IoBuffer.allocate(64);
        // Auto-expand lets the 64-byte buffer grow to fit larger messages.
        buf.setAutoExpand(true);
        buf.put(data_size_in_bytes);
        buf.put(message_in_bytes);

        // flip moves the position back to the start so the written bytes can be read.
        buf.flip();

        out.write(buf);
        out.flush();
        buf.free();
    }
}
