package com.sankuai.xm.proto.login;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * Key exchange request (sent in clear): the link's RC4 key encrypted with the server's RSA public key.
 * The server answers 196711 with rescode(int) and isencrypt(byte).
 */
public class PExchangeReq extends ProtoPacket {
    public int keyType;
    public byte[] key;
    public byte[] extern;

    @Override
    public byte[] marshall() {
        setUri(196710);
        pushInt(keyType);
        pushBytes(key);
        pushBytes(extern);
        return super.marshall();
    }
}
