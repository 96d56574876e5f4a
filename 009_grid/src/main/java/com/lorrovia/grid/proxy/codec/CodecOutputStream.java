/*
 * In-memory output stream that a codec encodes into; write(CodecInput) appends exactly the input's
 * offset/size window of bytes.
 */
package com.lorrovia.grid.proxy.codec;

import com.lorrovia.grid.meta.API;

import java.io.ByteArrayOutputStream;

@API
public class CodecOutputStream extends ByteArrayOutputStream {
    static final String FILE_VERSION = "$Revision: 6327 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/proxy/codec/CodecOutputStream.java $";

	public void write(CodecInput in) {
		write(in.array(), in.offset(), in.size());
	}
}
