/*
 * A byte stream over the window offset..offset+size of a CodecInput's array; it reads that array
 * directly, not a copy.
 */
package com.lorrovia.grid.proxy.codec;

import com.lorrovia.grid.meta.API;

import java.io.ByteArrayInputStream;

@API
public class CodecInputStream extends ByteArrayInputStream {
    static final String FILE_VERSION = "$Revision: 6327 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/proxy/codec/CodecInputStream.java $";

	public CodecInputStream(CodecInput in) {
		super(in.array(), in.offset(), in.size());
	}
}
