package com.lorrovia.grid.proxy.codec;

import com.lorrovia.grid.proxy.AdminProxy;
import com.lorrovia.grid.proxy.ProxyException;

import java.io.IOException;

@AdminProxy
public interface EncryptionCodecProxy {
	// There is a side-effect registering the encrypter based upon the caller id
	public byte[] exchangePublicKey(byte[] remotePublicKeyBytes) throws ProxyException, IOException ;
}
