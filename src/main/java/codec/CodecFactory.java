/*
 * Supplies MINA with the length-prefix encoder and decoder. One instance of each is created in the
 * constructor and returned for every session, so all sessions share them.
 */
package codec;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

public class CodecFactory implements ProtocolCodecFactory {

    private LengthPrefixEncoder encoder;
    private LengthPrefixDecoder decoder;

    public CodecFactory() {
        encoder = new LengthPrefixEncoder();
        decoder = new LengthPrefixDecoder();
    }

    public ProtocolDecoder getDecoder(IoSession session) {
        return decoder;
    }

    public ProtocolEncoder getEncoder(IoSession session) {
        return encoder;
    }
}
